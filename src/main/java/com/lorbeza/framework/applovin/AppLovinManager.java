/*
 * Bridges the AppLovin ad SDK to native game code. The game calls into this class to start the
 * SDK, preload and show interstitials and rewarded videos, and load a native ad. Each SDK listener
 * answers by calling one of the native methods at the bottom with an InterstitialState or
 * ShowVideoState ordinal and an ErrorType ordinal, so the order of those enums is the contract
 * with the native side. The last loaded native ad stays in m_nativeAd, so later click and view
 * reports can be matched by ad id. As a purchase listener registered with IabHelper, it also
 * reports successful purchases to AppLovin's event service.
 */
package com.lorbeza.framework.applovin;

import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinPostbackListener;
import com.applovin.sdk.AppLovinSdk;
import com.lorbeza.engine.application.ActivityManager;
import com.lorbeza.engine.application.Application;
import com.lorbeza.framework.store.util.IPurchaseListener;
import com.lorbeza.framework.store.util.IabHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppLovinManager implements IPurchaseListener {

    /**
     * Rewarded video instance created in init; every rewarded-video method uses it, so init must
     * run first.
     */
    private AppLovinIncentivizedInterstitial m_video;
    /**
     * Dialog from the latest showInterstitial call; each call replaces it.
     */
    private AppLovinInterstitialAdDialog interstitialAdDialog;
    /**
     * Last native ad received; null until a load succeeds. Click and impression calls only act on
     * this ad.
     */
    private AppLovinNativeAd m_nativeAd;

    /**
     * Starts the SDK, subscribes to purchase results and creates the rewarded video instance; call
     * it once before any other method.
     */
    public final void init() {
        AppLovinSdk.initializeSdk(ActivityManager.getActivity());
        IabHelper.addPurchaseListener(this);
        m_video = AppLovinIncentivizedInterstitial.create(ActivityManager.getActivity());
    }

    /**
     * Reports NotAvailable at once when no interstitial is ready. Otherwise it builds a new
     * dialog, attaches playback, display and click listeners that each report one
     * InterstitialState with no error, and shows it. An empty in_name shows without a placement,
     * and in_name must not be null.
     */
    public final void showInterstitial(final String in_name) {
        if (AppLovinInterstitialAd.isAdReadyToDisplay(ActivityManager.getActivity())) {
            AppLovinSdk sdk = AppLovinSdk.getInstance(ActivityManager.getActivity());
            interstitialAdDialog = AppLovinInterstitialAd.create(sdk, ActivityManager.getActivity());
            interstitialAdDialog.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {

                @Override
                public void videoPlaybackBegan(AppLovinAd ad) {
                    onInterstitialStateChanged(InterstitialState.BeganPlayback.ordinal(), ErrorType.None.ordinal());
                }

                @Override
                public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
                    // The SDK's fullyWatched flag chooses between FullPlayback and
                    // PartialPlayback; the viewed percentage is not passed on.
                    onInterstitialStateChanged((fullyWatched ? InterstitialState.FullPlayback.ordinal() : InterstitialState.PartialPlayback.ordinal()), ErrorType.None.ordinal());
                }
            });
            interstitialAdDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {

                @Override
                public void adDisplayed(AppLovinAd ad) {
                    onInterstitialStateChanged(InterstitialState.Shown.ordinal(), ErrorType.None.ordinal());
                }

                @Override
                public void adHidden(AppLovinAd ad) {
                    onInterstitialStateChanged(InterstitialState.Hidden.ordinal(), ErrorType.None.ordinal());
                }
            });
            interstitialAdDialog.setAdClickListener(new AppLovinAdClickListener() {

                @Override
                public void adClicked(AppLovinAd ad) {
                    onInterstitialStateChanged(InterstitialState.Clicked.ordinal(), ErrorType.None.ordinal());
                }
            });
            if (!in_name.isEmpty()) {
                interstitialAdDialog.show(in_name);
            } else {
                interstitialAdDialog.show();
            }
        } else {
            onInterstitialStateChanged(InterstitialState.NotAvailable.ordinal(), ErrorType.None.ordinal());
        }
    }

    /**
     * The preload result arrives later through the listener: success reports PreloadSuccess, and
     * failure reports PreloadError with the SDK code mapped through getError.
     */
    public final void cacheRewardedVideo() {
        m_video.preload(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd in_appLovinAd) {
                onRewardedVideoStatusChanged(ShowVideoState.PreloadSuccess.ordinal(), ErrorType.None.ordinal());
            }

            @Override
            public void failedToReceiveAd(int in_errorCode) {
                onRewardedVideoStatusChanged(ShowVideoState.PreloadError.ordinal(), getError(in_errorCode).ordinal());
            }
        });
    }

    /**
     * Delegates to the rewarded video instance's readiness check.
     */
    public final boolean isRewardedVideoCached() {
        if (m_video.isAdReadyToDisplay()) {
            return true;
        }
        return false;
    }

    /**
     * The player id is set as the SDK user identifier, as a decimal string, before the video is
     * shown, so reward verification refers to that player. Each reward, display and click outcome
     * maps to one ShowVideoState, and only a validation failure carries a mapped error code.
     */
    public final void showRewardedVideo(final long in_playerId, final String in_placementId) {
        if (m_video.isAdReadyToDisplay()) {
            m_video.setUserIdentifier(Long.toString(in_playerId));
            AppLovinAdRewardListener listener = new AppLovinAdRewardListener() {
                @Override
                public void userRewardVerified(AppLovinAd in_appLovinAd, Map in_map) {
                    onRewardedVideoStatusChanged(ShowVideoState.Rewarded.ordinal(), ErrorType.None.ordinal());
                }

                @Override
                public void userOverQuota(AppLovinAd in_appLovinAd, Map in_map) {
                    onRewardedVideoStatusChanged(ShowVideoState.OverQuota.ordinal(), ErrorType.None.ordinal());
                }

                @Override
                public void userRewardRejected(AppLovinAd in_appLovinAd, Map in_map) {
                    onRewardedVideoStatusChanged(ShowVideoState.Rejected.ordinal(), ErrorType.None.ordinal());
                }

                @Override
                public void validationRequestFailed(AppLovinAd in_appLovinAd, int in_errorCode) {
                    onRewardedVideoStatusChanged(ShowVideoState.ValidationFailed.ordinal(), getError(in_errorCode).ordinal());
                }

                @Override
                public void userDeclinedToViewAd(AppLovinAd in_appLovinAd) {
                    onRewardedVideoStatusChanged(ShowVideoState.Declined.ordinal(), ErrorType.None.ordinal());
                }
            };

            AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                    onRewardedVideoStatusChanged(ShowVideoState.Showing.ordinal(), ErrorType.None.ordinal());
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    onRewardedVideoStatusChanged(ShowVideoState.Dismissed.ordinal(), ErrorType.None.ordinal());
                }
            };

            AppLovinAdClickListener clickListener = new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd appLovinAd) {
                    onRewardedVideoStatusChanged(ShowVideoState.Clicked.ordinal(), ErrorType.None.ordinal());
                }
            };

            // With a placement, the click listener is passed too. Without one, the show overload
            // gets null for clicks, so Clicked is not reported in that case.
            if (!in_placementId.isEmpty()) {
                m_video.show(ActivityManager.getActivity(), in_placementId, listener, null, displayListener, clickListener);
            } else {
                m_video.show(ActivityManager.getActivity(), listener, null, displayListener, null);
            }
        } else {
            onRewardedVideoStatusChanged(ShowVideoState.NotAvailable.ordinal(), ErrorType.None.ordinal());
        }
    }

    /**
     * Requests the next interstitial from the ad service and reports the result through the same
     * native callback used while showing, as PreloadSuccess or PreloadError.
     */
    public final void cacheInterstitial() {
        AppLovinSdk sdk = AppLovinSdk.getInstance(ActivityManager.getActivity());
        sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {

            @Override
            public void adReceived(AppLovinAd ad) {
                onInterstitialStateChanged(InterstitialState.PreloadSuccess.ordinal(), ErrorType.None.ordinal());
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                onInterstitialStateChanged(InterstitialState.PreloadError.ordinal(), getError(errorCode).ordinal());
            }
        });
    }

    /**
     * Uses the same static readiness check as showInterstitial.
     */
    public final boolean isInterstitialCached() {
        return AppLovinInterstitialAd.isAdReadyToDisplay(ActivityManager.getActivity());
    }

    /**
     * Turns automatic preloading on for interstitial-size regular and rewarded ads, or turns it
     * off completely with NONE.
     */
    public final void setInterstitialPreCachingStatus(boolean in_shouldPreCache) {
        AppLovinSdk sdk = AppLovinSdk.getInstance(ActivityManager.getActivity());
        if (in_shouldPreCache) {
            sdk.getSettings().setAutoPreloadSizes("INTERSTITIAL");
            sdk.getSettings().setAutoPreloadTypes("REGULAR,REWARD");
        } else {
            sdk.getSettings().setAutoPreloadSizes("NONE");
            sdk.getSettings().setAutoPreloadTypes("NONE");
        }
    }

    /**
     * Asks for one native ad. On success the first ad is stored, and its icon and image are turned
     * into PNG bytes before everything goes to onNativeAdLoaded. On failure the native side gets
     * false, id 0, empty strings, empty arrays, rating 0 and the mapped error.
     */
    public final void loadNativeAd() {
        AppLovinSdk sdk = AppLovinSdk.getInstance(ActivityManager.getActivity());
        sdk.getNativeAdService().loadNativeAds(1, new AppLovinNativeAdLoadListener() {

            @Override
            public void onNativeAdsLoaded(List in_appLovinNativeAds) {
                m_nativeAd = (AppLovinNativeAd) in_appLovinNativeAds.get(0);
                // Both images are fetched inside this listener, so the native callback runs only
                // after both are encoded.
                byte[] icon = createByteArrayFromUrl(m_nativeAd.getIconUrl());
                byte[] image = createByteArrayFromUrl(m_nativeAd.getImageUrl());
                onNativeAdLoaded(true, m_nativeAd.getAdId(), m_nativeAd.getTitle(), m_nativeAd.getCtaText(), m_nativeAd.getDescriptionText(), icon, image, m_nativeAd.getStarRating(),
                ErrorType.None.ordinal());
            }

            @Override
            public void onNativeAdsFailedToLoad(int errorCode) {
                // Code 204 is the one getError maps to NoAdsAvailable, so it gets its own trace
                // message.
                if (errorCode == 204) {
                    Application.trace("AppLovin - No more native ads to display");
                } else {
                    Application.trace("AppLovin - Native ad failed to load with error code %s", String.valueOf(errorCode));
                }
                // One zero-length array serves as both image arguments.
                byte[] emptyArray = new byte[0];
                onNativeAdLoaded(false, 0, "", "", "", emptyArray, emptyArray, 0.0f, getError(errorCode).ordinal());
            }
        });
    }

    /**
     * Reads the URI through the activity's content resolver and re-encodes the bitmap as PNG; PNG
     * is lossless, so the quality value 100 has no effect. An IOException is traced, and the empty
     * array is returned.
     */
    private final byte[] createByteArrayFromUrl(String in_url) {
        byte[] imgAsBytes = new byte[0];
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Uri imageUri = Uri.parse(in_url);
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(ActivityManager.getActivity().getContentResolver(), imageUri);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            imgAsBytes = out.toByteArray();
        } catch (IOException e) {
            Application.trace("Failed creating Bitmap.");
        }
        return imgAsBytes;
    }

    /**
     * Opens the click target only when the id matches the stored ad; other ids are ignored.
     */
    public final void onNativeAdClicked(long in_nativeAdId) {
        if (m_nativeAd != null && in_nativeAdId == m_nativeAd.getAdId()) {
            m_nativeAd.launchClickTarget(ActivityManager.getActivity());
        }
    }

    /**
     * Posts the stored ad's impression tracking URL; getImpressionUrl returns an empty string for
     * an id that does not match.
     */
    public final void onNativeAdViewed(long in_nativeAdId) {
        String impressionTrackingUrl = getImpressionUrl(in_nativeAdId);
        postUrl(impressionTrackingUrl);
    }

    private final String getImpressionUrl(long in_nativeAdId) {
        if (m_nativeAd != null && in_nativeAdId == m_nativeAd.getAdId()) {
            return m_nativeAd.getImpressionTrackingUrl();
        }
        return "";
    }

    /**
     * Dispatches the postback asynchronously, and its outcome is only traced.
     */
    private void postUrl(String in_url) {
        AppLovinSdk sdk = AppLovinSdk.getInstance(ActivityManager.getActivity());
        sdk.getPostbackService().dispatchPostbackAsync(in_url, new AppLovinPostbackListener() {

            @Override
            public void onPostbackSuccess(String in_url) {
                Application.trace("postUrl success %s", in_url);
            }

            @Override
            public void onPostbackFailure(String in_url, int in_errorCode) {
                Application.trace("postUrl failed %s with code %s", in_url, String.valueOf(in_errorCode));
            }
        });
    }

    /**
     * getProductInfo is native; index 0 is read as the amount and index 1 as the currency, and
     * both go with the purchase intent to AppLovin's purchase tracking.
     */
    @Override
    public void onPurchaseSuccess(PurchaseArgs purchaseArgs) {
        ArrayList<String> productInfo = getProductInfo(purchaseArgs.productId);

        Map<String, String> params = new HashMap<String, String>();
        params.put("amount", productInfo.get(0));
        params.put("currency", productInfo.get(1));
        AppLovinSdk.getInstance(ActivityManager.getActivity()).getEventService().trackInAppPurchase(purchaseArgs.intent, params);
    }

    /**
     * Maps each listed SDK code to its ErrorType; for example, -103 gives NotConnectedToInternet
     * and 204 gives NoAdsAvailable. Any other code becomes Unknown.
     */
    private ErrorType getError(int in_errorCode) {
        ErrorType error;
        switch (in_errorCode) {
            case (204): {
                error = ErrorType.NoAdsAvailable;
                break;
            }
            case (-1): {
                error = ErrorType.AdRequestUnspecifiedError;
                break;
            }
            case (-102): {
                error = ErrorType.AdRequestNetworkTimeout;
                break;
            }
            case (-103): {
                error = ErrorType.NotConnectedToInternet;
                break;
            }
            case (-200): {
                error = ErrorType.UnableToPrecacheResources;
                break;
            }
            case (-201): {
                error = ErrorType.UnableToPrecacheImageResources;
                break;
            }
            case (-202): {
                error = ErrorType.UnableToPrecacheVideoResources;
                break;
            }
            case (-6): {
                error = ErrorType.UnableToRenderNativeAd;
                break;
            }
            case (-700): {
                error = ErrorType.UnableToPreloadNativeAd;
                break;
            }
            case (-300): {
                error = ErrorType.IncentivizedAdNotPreloaded;
                break;
            }
            case (-400): {
                error = ErrorType.IncentivizedUnknownServerError;
                break;
            }
            case (-500): {
                error = ErrorType.IncentivizedValidationNetworkTimeout;
                break;
            }
            case (-600): {
                error = ErrorType.IncentivizedUserClosedVideo;
                break;
            }
            case (-900): {
                error = ErrorType.InvalidUrl;
                break;
            }
            default: {
                error = ErrorType.Unknown;
                break;
            }
        }
        return error;
    }

    /**
     * Native methods reached through JNI; state and error arguments arrive as enum ordinals.
     */
    private native ArrayList<String> getProductInfo(final String in_sku);

    private final native void onInterstitialStateChanged(int in_state, int in_error);

    private final native void onNativeAdLoaded(boolean in_loaded, long in_id, String in_title, String in_callToAction, String in_description, byte[] in_iconImage, byte[] in_contentImage,
            float in_starRating, int in_error);

    private native void onRewardedVideoStatusChanged(final int in_status, final int in_error);

    /**
     * Native code receives ordinals, so reordering or inserting constants changes what it sees;
     * for example, Shown is 3.
     */
    enum InterstitialState {
        PreloadSuccess, PreloadError, NotAvailable, Shown, Hidden, Clicked, BeganPlayback, PartialPlayback, FullPlayback
    }

    /**
     * Also passed by ordinal; for example, Rewarded is 6 and NotAvailable is 2.
     */
    enum ShowVideoState {
        PreloadSuccess, PreloadError, NotAvailable, Showing, Dismissed, Clicked, Rewarded, OverQuota, Rejected, ValidationFailed, Declined
    }

    /**
     * None is ordinal 0 and marks success; NoAdsAvailable is 1 and Unknown is last.
     */
    enum ErrorType {
        None, 
        // AdRequest Errors
        NoAdsAvailable, AdRequestNetworkTimeout, NotConnectedToInternet, AdRequestUnspecifiedError, 
        // Precaching errors
        UnableToPrecacheResources,
        UnableToPrecacheImageResources,
        UnableToPrecacheVideoResources,
        // Native ad loading errors
        UnableToRenderNativeAd,
        UnableToPreloadNativeAd,
        // Incentivized Ad Errors
        IncentivizedAdNotPreloaded,
        IncentivizedUnknownServerError,
        IncentivizedValidationNetworkTimeout, IncentivizedUserClosedVideo, InvalidUrl, Unknown
    }
}
