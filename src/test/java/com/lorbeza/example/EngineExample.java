/*
 * Grants the internet permission and builds a GameActivity, whose onCreate stores it in
 * ActivityManager, then drives the Adjust, Amplitude and AppLovin managers in that order with
 * sample values. Results are read back in three ways: the SDKs' log lines through
 * SdkRecords.awaitLog, the Amplitude database rows through SdkRecords.awaitRows, and the strings
 * recorded in ShadowAppLovinManager.s_callbacks. It ends by delivering a purchase result to the
 * activity, which passes it to IabHelper, and then waits for the AppLovinSdk log of the tracked
 * purchase.
 */
package com.lorbeza.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.lorbeza.SdkRecords;
import com.lorbeza.engine.application.GameActivity;
import com.lorbeza.framework.adjust.AdjustManager;
import com.lorbeza.framework.amplitude.AmplitudeManager;
import com.lorbeza.framework.applovin.AppLovinManager;
import com.lorbeza.framework.applovin.ShadowAppLovinManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the engine's part on Robolectric's Android, as its native side would, and prints what came
 * back. It asserts nothing. Run it with the command in the README.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineExample
{
	@Test
	public void run() throws Exception
	{
		// Granted before any manager starts, since Robolectric reports a permission that was never
		// granted as denied.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
		// setup() runs onCreate, which puts the activity in ActivityManager, so it is in place
		// before any manager is made.
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		// Gives gems_100 the price 0.99 and the currency USD, the values the purchase at the end
		// is expected to be tracked with.
		ShadowAppLovinManager.s_products.put("gems_100", new ArrayList<String>(Arrays.asList("0.99", "USD")));

		AdjustManager adjust = new AdjustManager();
		adjust.initAdjust(false, "abcdefghijkl", "player-7");
		adjust.sendEvent("evtok1");
		// awaitLog returns null after ten seconds without a matching log, and replaceAll then
		// throws; otherwise runs of whitespace collapse, so "event_token      evtok1" prints as
		// "event_token evtok1".
		System.out.println("Adjust queued: " + SdkRecords.awaitLog("Adjust", "Path:      /event").replaceAll("\\s+", " "));
		System.out.println("Adjust id: " + adjust.getId());

		AmplitudeManager amplitude = new AmplitudeManager(true, "0123456789abcdef0123456789abcdef");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("score", 10);
		// The params go between beginEvent and commitEvent; AmplitudeManagerTest expects an
		// AssertionError in debug builds when this order is broken.
		amplitude.beginEvent("level_end");
		amplitude.addEventParam(params);
		amplitude.addEventParam("items", new ArrayList<Object>(Arrays.asList(1, "sword")));
		amplitude.commitEvent();
		amplitude.overrideUserId("player-7");
		amplitude.setUserProperty("level", 3);
		// receipt-1 is the text the first wait below looks for to find this revenue row.
		amplitude.logRevenue("gems_100", 1, 0.99, "purchase", "receipt-1", "signature-1");
		File database = activity.getDatabasePath("com.amplitude.api");
		// Waits for the revenue row, which is logged last, because the reads below pass empty
		// text, which every row contains, and a count of 1, so they return as soon as any one row
		// is there.
		SdkRecords.awaitRows(database, "events", "receipt-1", 1);
		for (String table : new String[] { "events", "identifys" })
		{
			for (JSONObject row : SdkRecords.awaitRows(database, table, "", 1))
			{
				System.out.println("Amplitude " + table + ": " + row.get("event_type") + ", user " + row.get("user_id") + ", event properties " + row.get("event_properties")
						+ ", user properties " + row.get("user_properties"));
			}
		}

		AppLovinManager appLovin = new AppLovinManager();
		appLovin.init();
		appLovin.cacheInterstitial();
		appLovin.showInterstitial("level_end");
		appLovin.cacheRewardedVideo();
		appLovin.showRewardedVideo(7, "shop");
		appLovin.loadNativeAd();
		for (String callback : ShadowAppLovinManager.s_callbacks)
		{
			System.out.println("Native side got: " + callback);
		}
		// loadNativeAd was the last call, so its callback is last. In a string such as "NativeAd
		// true 3 [Native ad 3] ...", the third space-separated token, 3, is the ad id.
		String nativeAd = ShadowAppLovinManager.s_callbacks.get(ShadowAppLovinManager.s_callbacks.size() - 1);
		long nativeAdId = Long.parseLong(nativeAd.split(" ")[2]);
		appLovin.onNativeAdClicked(nativeAdId);
		// getNextStartedActivity gives null if the click started no activity, and this line then
		// throws.
		System.out.println("Native ad click opened: " + shadowOf(activity).getNextStartedActivity().getDataString());
		appLovin.onNativeAdViewed(nativeAdId);
		// Prints null if no Lorbeza log starting with postUrl appears within ten seconds.
		System.out.println("Impression postback: " + SdkRecords.awaitLog("Lorbeza", "postUrl"));

		Intent purchase = new Intent("com.android.vending.billing.PURCHASE");
		// receiveResult only accepts an intent this activity started. It then calls
		// GameActivity.onActivityResult, which hands the result to IabHelper.
		activity.startActivityForResult(purchase, 1001);
		// RESULT_OK, RESPONSE_CODE 0 and purchase data that names a productId together pass every
		// check in IabHelper.handleActivityResult.
		Intent result = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"gems_100\"}");
		shadowOf(activity).receiveResult(purchase, Activity.RESULT_OK, result);
		System.out.println("AppLovin got: " + SdkRecords.awaitLog("AppLovinSdk", "trackInAppPurchase"));
	}
}
