// Stand-in for the AppLovin SDK, an ad service that is not rebuilt here (see README).
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

/**
 * Plays the ready interstitial to its end at once; no user taps it, so no click is reported.
 */
public class AppLovinInterstitialAdDialog
{
	private final AppLovinSdk m_sdk;
	private AppLovinAdDisplayListener m_displayListener;
	private AppLovinAdVideoPlaybackListener m_playbackListener;

	AppLovinInterstitialAdDialog(AppLovinSdk in_sdk)
	{
		m_sdk = in_sdk;
	}

	public void setAdDisplayListener(AppLovinAdDisplayListener in_listener)        { m_displayListener = in_listener; }
	public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener in_listener) { m_playbackListener = in_listener; }
	public void setAdClickListener(AppLovinAdClickListener in_listener)            {}

	public void show()
	{
		show(null);
	}

	public void show(String in_placement)
	{
		AppLovinAd ad = m_sdk.takeInterstitial();
		if ( ad == null )
		{
			return;
		}
		if ( m_displayListener != null )
		{
			m_displayListener.adDisplayed(ad);
		}
		if ( m_playbackListener != null )
		{
			m_playbackListener.videoPlaybackBegan(ad);
			m_playbackListener.videoPlaybackEnded(ad, 100, true);
		}
		if ( m_displayListener != null )
		{
			m_displayListener.adHidden(ad);
		}
	}
}
