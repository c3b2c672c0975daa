/*
 * Wraps the Adjust attribution SDK: initAdjust configures and starts it for the game activity's
 * application, then sendEvent reports events by token and getId reads the Adjust device id. A
 * nested lifecycle listener forwards activity resume and pause to the SDK, so session tracking
 * follows the app in and out of the foreground.
 */
package com.lorbeza.framework.adjust;

import android.app.Activity;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.lorbeza.engine.application.ActivityManager;
import com.lorbeza.engine.application.Application;
import com.lorbeza.engine.application.GameActivity;

public class AdjustManager
{
	public void sendEvent(String in_eventToken)
	{
		Application.trace(String.format("AdjustManager.sendEvent %s", in_eventToken));
		AdjustEvent adjustEvent = new AdjustEvent(in_eventToken);
		Adjust.trackEvent(adjustEvent);
	}

	/**
	 * Forwards only resume and pause to Adjust; every other lifecycle transition is ignored.
	 */
	private static final class AdjustLifecycleCallbacks implements android.app.Application.ActivityLifecycleCallbacks
	{
		@Override public void onActivityResumed(Activity in_activity)  { Adjust.onResume(); }
		@Override public void onActivityPaused(Activity in_activity)   { Adjust.onPause(); }
		@Override public void onActivityStopped(Activity in_activity)  {}
		@Override public void onActivitySaveInstanceState(Activity in_activity, Bundle in_outState) {}
		@Override public void onActivityDestroyed(Activity in_activity){}
		@Override public void onActivityStarted(Activity in_activity)  {}
		@Override public void onActivityCreated(Activity in_activity, Bundle in_savedInstanceState) {}
	}

	public AdjustManager()
	{
		Application.trace("AdjustManager.<init>()");
	}

	/**
	 * Needs the game activity to exist, because it reads it from ActivityManager. Non-production
	 * runs use the sandbox environment with verbose logging. The accountId session parameter is
	 * set before onCreate starts the SDK.
	 */
	public void initAdjust(boolean in_isProduction, String in_adjustToken, String in_lastUserID)
	{
		GameActivity gameActivity = ActivityManager.getActivity();
		String environment = in_isProduction ? AdjustConfig.ENVIRONMENT_PRODUCTION : AdjustConfig.ENVIRONMENT_SANDBOX;
		AdjustConfig config = new AdjustConfig(gameActivity.getApplication(), in_adjustToken, environment);
		if ( !in_isProduction )
		{
			config.setLogLevel(LogLevel.VERBOSE);
		}
		Adjust.addSessionCallbackParameter("accountId", in_lastUserID);
		Adjust.onCreate(config);
		gameActivity.getApplication().registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
		// The registered callbacks only see later transitions, so the activity already in the
		// foreground is reported here by hand.
		Adjust.onResume();
	}
	public String getId()
	{
		return Adjust.getAdid();
	}
}
