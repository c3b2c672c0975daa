// Stand-in for the AppLovin SDK, an ad service that is not rebuilt here (see README).
package com.applovin.sdk;

public interface AppLovinAdDisplayListener
{
	void adDisplayed(AppLovinAd in_ad);

	void adHidden(AppLovinAd in_ad);
}
