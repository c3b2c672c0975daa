// Stand-in for the AppLovin SDK, an ad service that is not rebuilt here (see README).
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener
{
	void videoPlaybackBegan(AppLovinAd in_ad);

	void videoPlaybackEnded(AppLovinAd in_ad, double in_percentViewed, boolean in_fullyWatched);
}
