package com.lorbeza.engine.application;

import android.content.pm.ApplicationInfo;
import android.util.Log;

public class Application
{
	private static final String TAG = "Lorbeza";

	/**
	 * Writes in_message to the log, formatted with in_args when there are any.
	 */
	public static void trace(String in_message, Object... in_args)
	{
		Log.d(TAG, in_args.length == 0 ? in_message : String.format(in_message, in_args));
	}

	/**
	 * True when the running application is debuggable.
	 */
	public static boolean isDebug()
	{
		GameActivity activity = ActivityManager.getActivity();
		return activity != null && (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
