/*
 * Drives AppLovinManager against the stub AppLovin SDK and checks the strings recorded in
 * ShadowAppLovinManager.s_callbacks, such as "Interstitial PreloadSuccess None". Network loss is
 * simulated by clearing Robolectric's active network, which the stub reads before every load.
 * Native ads are checked by their callback text, their image bytes, the activity they start and
 * the Lorbeza traces of their impression postbacks. Purchases are checked by the AppLovinSdk log
 * that the stub's event service writes.
 */
package com.lorbeza.framework.applovin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.lorbeza.engine.application.GameActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppLovinManagerTest
{
	/**
	 * The first four bytes of every PNG file.
	 */
	private static final byte[] PNG_SIGNATURE = { (byte) 0x89, 'P', 'N', 'G' };

	private GameActivity m_activity;
	private AppLovinManager m_manager;

	@Before
	public void setUp()
	{
		// s_callbacks is static, so it is cleared before each test to hold only that test's
		// callbacks.
		ShadowAppLovinManager.s_callbacks.clear();
		m_activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		m_manager = new AppLovinManager();
		m_manager.init();
	}

	private void disconnect()
	{
		// With no active network the stub's isNetworkActive is false, so loads fail with
		// NO_NETWORK, which the callbacks report as NotConnectedToInternet.
		shadowOf((ConnectivityManager) m_activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private void assertCallbacks(String... in_expected)
	{
		// Compares the whole list in order, then clears it so the next check sees only later
		// callbacks.
		assertEquals(Arrays.asList(in_expected), ShadowAppLovinManager.s_callbacks);
		ShadowAppLovinManager.s_callbacks.clear();
	}

	/**
	 * Returns the messages logged under Lorbeza, the tag Application.trace uses, that start with
	 * in_prefix, in log order.
	 */
	private static List<String> tracesStartingWith(String in_prefix)
	{
		List<String> traces = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Lorbeza"))
		{
			if ( item.msg.startsWith(in_prefix) )
			{
				traces.add(item.msg);
			}
		}
		return traces;
	}

	@Test
	public void cachesAnInterstitialOnlyWithANetwork()
	{
		assertFalse(m_manager.isInterstitialCached());
		m_manager.cacheInterstitial();
		assertCallbacks("Interstitial PreloadSuccess None");
		assertTrue(m_manager.isInterstitialCached());

		disconnect();
		m_manager.cacheInterstitial();
		assertCallbacks("Interstitial PreloadError NotConnectedToInternet");
	}

	@Test
	public void showsACachedInterstitialOnce()
	{
		m_manager.cacheInterstitial();
		m_manager.showInterstitial("level_end");
		m_manager.cacheInterstitial();
		// The second show has an empty placement. The third finds nothing cached, since each show
		// takes the ready interstitial, and reports NotAvailable.
		m_manager.showInterstitial("");
		m_manager.showInterstitial("");
		// These five match, in order, the stub dialog's calls to adDisplayed, videoPlaybackBegan,
		// videoPlaybackEnded with full playback, and adHidden.
		String[] played = { "Interstitial PreloadSuccess None", "Interstitial Shown None", "Interstitial BeganPlayback None", "Interstitial FullPlayback None", "Interstitial Hidden None" };
		assertCallbacks(played[0], played[1], played[2], played[3], played[4], played[0], played[1], played[2], played[3], played[4], "Interstitial NotAvailable None");
		assertFalse(m_manager.isInterstitialCached());
	}

	@Test
	public void preCachingKeepsAnInterstitialReady()
	{
		// With pre-caching on, the test expects an interstitial to stay cached even after a show.
		m_manager.setInterstitialPreCachingStatus(true);
		assertTrue(m_manager.isInterstitialCached());
		m_manager.showInterstitial("");
		assertTrue(m_manager.isInterstitialCached());

		m_manager.setInterstitialPreCachingStatus(false);
		// Turning pre-caching off leaves nothing cached until cacheInterstitial loads an
		// interstitial.
		assertFalse(m_manager.isInterstitialCached());
		m_manager.cacheInterstitial();
		assertTrue(m_manager.isInterstitialCached());
	}

	@Test
	public void showsACachedRewardedVideo()
	{
		// Showing before caching is expected to report NotAvailable and to play nothing.
		m_manager.showRewardedVideo(42, "shop");
		assertFalse(m_manager.isRewardedVideoCached());
		m_manager.cacheRewardedVideo();
		assertTrue(m_manager.isRewardedVideoCached());
		m_manager.showRewardedVideo(42, "shop");
		// Unlike the interstitial, no playback callbacks are expected here; the stub rewarded
		// video reports only its display, the reward and its hiding.
		assertCallbacks("RewardedVideo NotAvailable None", "RewardedVideo PreloadSuccess None", "RewardedVideo Showing None", "RewardedVideo Rewarded None", "RewardedVideo Dismissed None");
		assertFalse(m_manager.isRewardedVideoCached());

		disconnect();
		m_manager.cacheRewardedVideo();
		assertCallbacks("RewardedVideo PreloadError NotConnectedToInternet");
	}

	@Test
	public void loadsANativeAdWithPngImages()
	{
		m_manager.loadNativeAd();
		String loaded = ShadowAppLovinManager.s_callbacks.get(0);
		// The pattern holds the loaded flag, the ad id, the title, call-to-action and description
		// in brackets, the icon and image sizes, the star rating and the error, as in "NativeAd
		// true 1 [Native ad 1] [Open] [...] icon N bytes, image N bytes, 4.5 None".
		assertTrue(loaded, loaded.matches("NativeAd true \\d+ \\[Native ad \\d+\\] \\[Open\\] \\[.+\\] icon \\d+ bytes, image \\d+ bytes, 4.5 None"));
		// The image bytes are expected to start with the PNG signature, as the stub's PNG files in
		// the cache directory do.
		assertArrayEquals(PNG_SIGNATURE, Arrays.copyOf(ShadowAppLovinManager.s_iconImage, 4));
		assertArrayEquals(PNG_SIGNATURE, Arrays.copyOf(ShadowAppLovinManager.s_contentImage, 4));
		ShadowAppLovinManager.s_callbacks.clear();

		disconnect();
		m_manager.loadNativeAd();
		// A failed load is expected to report false, id 0, empty texts, no image bytes, rating 0.0
		// and the error name.
		assertCallbacks("NativeAd false 0 [] [] [] icon 0 bytes, image 0 bytes, 0.0 NotConnectedToInternet");
	}

	@Test
	public void clicksAndViewsOnlyTheCurrentNativeAd()
	{
		m_manager.loadNativeAd();
		// The ad id is the third space-separated token of the load callback.
		long id = Long.parseLong(ShadowAppLovinManager.s_callbacks.get(0).split(" ")[2]);
		// A click on any id other than the loaded ad's opens nothing.
		m_manager.onNativeAdClicked(id + 1);
		assertNull(shadowOf(m_activity).getNextStartedActivity());
		m_manager.onNativeAdClicked(id);
		Intent opened = shadowOf(m_activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("https://ads.example.com/click/" + id, opened.getDataString());

		m_manager.onNativeAdViewed(id);
		m_manager.onNativeAdViewed(id + 1);
		// The stub's postback fails only for an empty URL, with INVALID_URL (-900). The other id's
		// postback is therefore expected to go out with an empty URL, which leaves two spaces
		// after "failed".
		assertEquals(Arrays.asList("postUrl success https://ads.example.com/impression/" + id, "postUrl failed  with code -900"), tracesStartingWith("postUrl"));
	}

	private void deliverPurchase(int in_resultCode, Intent in_result)
	{
		Intent purchase = new Intent("com.android.vending.billing.PURCHASE");
		// receiveResult only accepts an intent this activity started, so the intent is started
		// first with request code 1001. The result then reaches GameActivity.onActivityResult and
		// IabHelper.
		m_activity.startActivityForResult(purchase, 1001);
		shadowOf(m_activity).receiveResult(purchase, in_resultCode, in_result);
	}

	@Test
	public void onlyASuccessfulPurchaseIsTrackedWithItsPrice()
	{
		ShadowAppLovinManager.s_products.put("gems_100", new ArrayList<String>(Arrays.asList("0.99", "USD")));
		Intent bought = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"gems_100\"}");
		// These are three results that IabHelper rejects: a cancelled one, one with response code
		// 1, and one whose purchase data has no productId, so getString throws JSONException. new
		// Intent(bought) copies the extras, and putExtra replaces only the one it names.
		deliverPurchase(Activity.RESULT_CANCELED, bought);
		deliverPurchase(Activity.RESULT_OK, new Intent(bought).putExtra("RESPONSE_CODE", 1));
		deliverPurchase(Activity.RESULT_OK, new Intent(bought).putExtra("INAPP_PURCHASE_DATA", "{}"));
		// None of the three reaches the SDK's event service, which would log under AppLovinSdk.
		assertTrue(ShadowLog.getLogsForTag("AppLovinSdk").isEmpty());

		deliverPurchase(Activity.RESULT_OK, bought);
		String tracked = ShadowLog.getLogsForTag("AppLovinSdk").get(0).msg;
		// The tracked purchase carries the price and currency set for gems_100 in s_products.
		assertTrue(tracked, tracked.contains("gems_100") && tracked.contains("amount=0.99") && tracked.contains("currency=USD"));
	}
}
