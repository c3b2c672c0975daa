// Stand-in for the AppLovin SDK, an ad service that is not rebuilt here (see README).
package com.applovin.sdk;

public interface AppLovinAdLoadListener
{
	void adReceived(AppLovinAd in_ad);

	void failedToReceiveAd(int in_errorCode);
}
