// Stand-in for the AppLovin SDK, an ad service that is not rebuilt here (see README).
package com.applovin.nativeAds;

import java.util.List;

public interface AppLovinNativeAdLoadListener
{
	void onNativeAdsLoaded(List in_ads);

	void onNativeAdsFailedToLoad(int in_errorCode);
}
