package com.lorbeza.engine.application;

/**
 * Holds the GameActivity that is running, which GameActivity sets when it is created.
 */
public class ActivityManager
{
	private static GameActivity s_activity;

	public static GameActivity getActivity()
	{
		return s_activity;
	}

	static void setActivity(GameActivity in_activity)
	{
		s_activity = in_activity;
	}
}
