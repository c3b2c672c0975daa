/*
 * Checks, through the Adjust SDK's log, that AdjustManager queues an event carrying the event
 * token, the account id as a callback parameter and, when false is passed first, the sandbox
 * environment. It also checks that pausing the activity ends a subsession. The GameActivity is
 * built first so that ActivityManager holds it.
 */
package com.lorbeza.framework.adjust;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.lorbeza.SdkRecords;
import com.lorbeza.engine.application.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdjustManagerTest
{
	@Test
	public void queuesAnEventWithTheAccountIdAndFollowsTheActivity() throws Exception
	{
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		AdjustManager manager = new AdjustManager();
		manager.initAdjust(false, "abcdefghijkl", "player-7");
		manager.sendEvent("evtok1");
		String event = SdkRecords.awaitLog("Adjust", "Path:      /event");
		assertTrue(event, event.contains("event_token      evtok1") && event.contains("callback_params  {\"accountId\":\"player-7\"}") && event.contains("environment      sandbox"));

		// pause() runs the activity's onPause, after which an Adjust "Subsession end" log is
		// expected.
		controller.pause();
		assertNotNull(SdkRecords.awaitLog("Adjust", "Subsession end"));
	}
}
