package com.lorbeza;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;

/**
 * Reads what the SDKs keep on this device, waiting up to ten seconds for their own threads.
 */
public class SdkRecords
{
	private static final long WAIT_MILLIS = 10000;

	/**
	 * The first message logged under in_tag that starts with in_prefix, or null.
	 */
	public static String awaitLog(String in_tag, String in_prefix) throws InterruptedException
	{
		for (long end = System.currentTimeMillis() + WAIT_MILLIS; System.currentTimeMillis() < end; Thread.sleep(100))
		{
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(in_tag))
			{
				if ( item.msg.startsWith(in_prefix) )
				{
					return item.msg;
				}
			}
		}
		return null;
	}

	/**
	 * The rows of in_table in the Amplitude SDK's database that hold in_text, once there are
	 * in_count of them or the wait is over.
	 */
	public static List<JSONObject> awaitRows(File in_database, String in_table, String in_text, int in_count) throws Exception
	{
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (long end = System.currentTimeMillis() + WAIT_MILLIS; rows.size() < in_count && System.currentTimeMillis() < end; Thread.sleep(100))
		{
			rows.clear();
			try (SQLiteDatabase database = SQLiteDatabase.openDatabase(in_database.getPath(), null, SQLiteDatabase.OPEN_READONLY);
					Cursor cursor = database.rawQuery("SELECT * FROM " + in_table, null))
			{
				while ( cursor.moveToNext() )
				{
					if ( cursor.getString(1).contains(in_text) )
					{
						rows.add(new JSONObject(cursor.getString(1)));
					}
				}
			}
			catch (SQLiteException e)
			{
				// The SDK's thread has not made its database yet.
			}
		}
		return rows;
	}
}
