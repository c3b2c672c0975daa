// Stand-in for the AppLovin SDK, an ad service that is not rebuilt here (see README).
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd
{
	public static boolean isAdReadyToDisplay(Context in_context)
	{
		return AppLovinSdk.getInstance(in_context).hasInterstitial();
	}

	public static AppLovinInterstitialAdDialog create(AppLovinSdk in_sdk, Context in_context)
	{
		return new AppLovinInterstitialAdDialog(in_sdk);
	}
}
