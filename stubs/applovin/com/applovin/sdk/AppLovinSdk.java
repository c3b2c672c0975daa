// Stand-in for the AppLovin SDK, an ad service that is not rebuilt here (see README). It serves
// plain ads from this device while a network is active, so that AppLovinManager runs.
package com.applovin.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppLovinSdk
{
	public static final int NO_NETWORK = -103;
	public static final int UNABLE_TO_PRECACHE_IMAGE_RESOURCES = -201;
	public static final int INVALID_URL = -900;

	private static AppLovinSdk s_instance;

	private final Context m_context;
	private final Settings m_settings = new Settings();
	private AppLovinAd m_interstitial;

	private AppLovinSdk(Context in_context)
	{
		m_context = in_context;
	}

	public static void initializeSdk(Context in_context)
	{
		getInstance(in_context);
	}

	/**
	 * One SDK for the application.
	 */
	public static synchronized AppLovinSdk getInstance(Context in_context)
	{
		Context application = in_context.getApplicationContext();
		if ( s_instance == null || s_instance.m_context != application )
		{
			s_instance = new AppLovinSdk(application);
		}
		return s_instance;
	}

	public Settings getSettings()                   { return m_settings; }
	public AdService getAdService()                 { return new AdService(); }
	public NativeAdService getNativeAdService()     { return new NativeAdService(); }
	public PostbackService getPostbackService()     { return new PostbackService(); }
	public EventService getEventService()           { return new EventService(); }

	/**
	 * Not in the real SDK: ads load only while a network is active.
	 */
	public boolean isNetworkActive()
	{
		NetworkInfo network = ((ConnectivityManager) m_context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	/**
	 * Not in the real SDK: an interstitial is ready once loaded, or always while its size is
	 * preloaded automatically.
	 */
	public boolean hasInterstitial()
	{
		return m_interstitial != null || m_settings.m_autoPreloadSizes.contains("INTERSTITIAL");
	}

	/**
	 * Not in the real SDK: takes the ready interstitial for display, or null when none is ready.
	 */
	public AppLovinAd takeInterstitial()
	{
		AppLovinAd ad = m_interstitial;
		m_interstitial = null;
		return ad == null && hasInterstitial() ? new AppLovinAd() : ad;
	}

	public static class Settings
	{
		private String m_autoPreloadSizes = "";

		public void setAutoPreloadSizes(String in_sizes)
		{
			m_autoPreloadSizes = in_sizes;
		}

		/**
		 * This stand-in serves one type of interstitial, so the types change nothing.
		 */
		public void setAutoPreloadTypes(String in_types)
		{
		}
	}

	public class AdService
	{
		public void loadNextAd(AppLovinAdSize in_size, AppLovinAdLoadListener in_listener)
		{
			if ( !isNetworkActive() )
			{
				in_listener.failedToReceiveAd(NO_NETWORK);
				return;
			}
			m_interstitial = new AppLovinAd();
			in_listener.adReceived(m_interstitial);
		}
	}

	public class NativeAdService
	{
		public void loadNativeAds(int in_count, AppLovinNativeAdLoadListener in_listener)
		{
			if ( !isNetworkActive() )
			{
				in_listener.onNativeAdsFailedToLoad(NO_NETWORK);
				return;
			}
			List<AppLovinNativeAd> ads = new ArrayList<AppLovinNativeAd>();
			try
			{
				for (int i = 0; i < in_count; ++i)
				{
					ads.add(new AppLovinNativeAd(m_context));
				}
			}
			catch (IOException e)
			{
				in_listener.onNativeAdsFailedToLoad(UNABLE_TO_PRECACHE_IMAGE_RESOURCES);
				return;
			}
			in_listener.onNativeAdsLoaded(ads);
		}
	}

	public class PostbackService
	{
		public void dispatchPostbackAsync(String in_url, AppLovinPostbackListener in_listener)
		{
			if ( in_url.isEmpty() )
			{
				in_listener.onPostbackFailure(in_url, INVALID_URL);
			}
			else
			{
				in_listener.onPostbackSuccess(in_url);
			}
		}
	}

	public class EventService
	{
		public void trackInAppPurchase(Intent in_purchaseResult, Map<String, String> in_params)
		{
			Log.i("AppLovinSdk", "trackInAppPurchase " + in_purchaseResult.getStringExtra("INAPP_PURCHASE_DATA") + " " + in_params);
		}
	}
}
