// Stand-in for the AppLovin SDK, an ad service that is not rebuilt here (see README).
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Collections;

/**
 * A rewarded video that is watched to its end and rewarded as soon as it is shown.
 */
public class AppLovinIncentivizedInterstitial
{
	private final AppLovinSdk m_sdk;
	private AppLovinAd m_ad;
	private String m_userIdentifier;

	private AppLovinIncentivizedInterstitial(AppLovinSdk in_sdk)
	{
		m_sdk = in_sdk;
	}

	public static AppLovinIncentivizedInterstitial create(Context in_context)
	{
		return new AppLovinIncentivizedInterstitial(AppLovinSdk.getInstance(in_context));
	}

	public boolean isAdReadyToDisplay()                      { return m_ad != null; }
	public void setUserIdentifier(String in_userIdentifier)  { m_userIdentifier = in_userIdentifier; }

	public void preload(AppLovinAdLoadListener in_listener)
	{
		if ( !m_sdk.isNetworkActive() )
		{
			in_listener.failedToReceiveAd(AppLovinSdk.NO_NETWORK);
			return;
		}
		m_ad = new AppLovinAd();
		in_listener.adReceived(m_ad);
	}

	public void show(Context in_context, String in_placement, AppLovinAdRewardListener in_rewardListener, AppLovinAdVideoPlaybackListener in_playbackListener,
			AppLovinAdDisplayListener in_displayListener, AppLovinAdClickListener in_clickListener)
	{
		show(in_context, in_rewardListener, in_playbackListener, in_displayListener, in_clickListener);
	}

	/**
	 * This stub rewards at once and never calls the playback or click listener, while the real SDK
	 * reports video playback to the playback listener.
	 */
	public void show(Context in_context, AppLovinAdRewardListener in_rewardListener, AppLovinAdVideoPlaybackListener in_playbackListener,
			AppLovinAdDisplayListener in_displayListener, AppLovinAdClickListener in_clickListener)
	{
		AppLovinAd ad = m_ad;
		m_ad = null;
		if ( ad == null )
		{
			return;
		}
		if ( in_displayListener != null )
		{
			in_displayListener.adDisplayed(ad);
		}
		if ( in_rewardListener != null )
		{
			in_rewardListener.userRewardVerified(ad, Collections.singletonMap("user_id", m_userIdentifier));
		}
		if ( in_displayListener != null )
		{
			in_displayListener.adHidden(ad);
		}
	}
}
