// Stand-in for the AppLovin SDK, an ad service that is not rebuilt here (see README).
package com.applovin.sdk;

public interface AppLovinPostbackListener
{
	void onPostbackSuccess(String in_url);

	void onPostbackFailure(String in_url, int in_errorCode);
}
