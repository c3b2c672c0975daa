// Stand-in for the AppLovin SDK, an ad service that is not rebuilt here (see README).
package com.applovin.sdk;

public class AppLovinAdSize
{
	public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize();
}
