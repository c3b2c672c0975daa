// Stand-in for the AppLovin SDK, an ad service that is not rebuilt here (see README).
package com.applovin.sdk;

import java.util.Map;

public interface AppLovinAdRewardListener
{
	void userRewardVerified(AppLovinAd in_ad, Map in_response);

	void userOverQuota(AppLovinAd in_ad, Map in_response);

	void userRewardRejected(AppLovinAd in_ad, Map in_response);

	void validationRequestFailed(AppLovinAd in_ad, int in_errorCode);

	void userDeclinedToViewAd(AppLovinAd in_ad);
}
