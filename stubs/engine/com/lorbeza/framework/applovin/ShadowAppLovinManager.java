// Stand-in for the engine's native side, whose C++ implements AppLovinManager's native methods;
// it is not rebuilt here (see README). Under Robolectric it records each callback, with the
// states and errors by name, and answers product info from the table its caller fills.
package com.lorbeza.framework.applovin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AppLovinManager.class)
public class ShadowAppLovinManager
{
	/** The store catalogue: product id to [amount, currency]. */
	public static final Map<String, ArrayList<String>> s_products = new HashMap<String, ArrayList<String>>();
	/** Every callback, one line each. */
	public static final List<String> s_callbacks = new ArrayList<String>();
	/** The images of the last native ad callback. */
	public static byte[] s_iconImage, s_contentImage;

	@Implementation
	protected ArrayList<String> getProductInfo(String in_sku)
	{
		return s_products.get(in_sku);
	}

	@Implementation
	protected void onInterstitialStateChanged(int in_state, int in_error)
	{
		s_callbacks.add("Interstitial " + AppLovinManager.InterstitialState.values()[in_state] + " " + AppLovinManager.ErrorType.values()[in_error]);
	}

	@Implementation
	protected void onRewardedVideoStatusChanged(int in_status, int in_error)
	{
		s_callbacks.add("RewardedVideo " + AppLovinManager.ShowVideoState.values()[in_status] + " " + AppLovinManager.ErrorType.values()[in_error]);
	}

	@Implementation
	protected void onNativeAdLoaded(boolean in_loaded, long in_id, String in_title, String in_callToAction, String in_description, byte[] in_iconImage, byte[] in_contentImage,
			float in_starRating, int in_error)
	{
		s_iconImage = in_iconImage;
		s_contentImage = in_contentImage;
		s_callbacks.add(String.format("NativeAd %b %d [%s] [%s] [%s] icon %d bytes, image %d bytes, %.1f %s", in_loaded, in_id, in_title, in_callToAction, in_description,
				in_iconImage.length, in_contentImage.length, in_starRating, AppLovinManager.ErrorType.values()[in_error]));
	}
}
