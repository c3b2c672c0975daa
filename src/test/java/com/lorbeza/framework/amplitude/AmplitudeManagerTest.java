/*
 * Drives AmplitudeManager and checks what it stored by reading the Amplitude SDK's database rows
 * with SdkRecords.awaitRows. Each test builds a new GameActivity and manager, but rows are always
 * read from the first test's database path. Rows from earlier tests therefore stay in the tables,
 * so each test matches on text that no other test logs.
 */
package com.lorbeza.framework.amplitude;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.pm.ApplicationInfo;

import com.lorbeza.SdkRecords;
import com.lorbeza.engine.application.GameActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AmplitudeManagerTest
{
	/** The client stays initialized for the first test's application, so its database is kept. */
	private static File s_database;

	private GameActivity m_activity;
	private AmplitudeManager m_manager;

	@Before
	public void setUp()
	{
		m_activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		m_manager = new AmplitudeManager(true, "0123456789abcdef0123456789abcdef");
		if ( s_database == null )
		{
			s_database = m_activity.getDatabasePath("com.amplitude.api");
		}
	}

	/**
	 * Waits for event rows holding in_text and fails unless exactly one is found, so that text
	 * must be unique across every test's events.
	 */
	private static JSONObject event(String in_text) throws Exception
	{
		List<JSONObject> rows = SdkRecords.awaitRows(s_database, "events", in_text, 1);
		assertEquals(1, rows.size());
		return rows.get(0);
	}

	@Test
	public void logsOneEventWithEveryParam() throws Exception
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("score", 10);
		params.put("mode", "easy");
		m_manager.beginEvent("level_end");
		m_manager.addEventParam(params);
		m_manager.addEventParam("items", new ArrayList<Object>(Arrays.asList(1, "sword")));
		// The score changes to 12 and the whole map is added again. Three properties with score 12
		// are expected, so a repeated key replaces its earlier value: score 10, mode easy and
		// items, followed by score 12 and mode easy, leave score 12, mode and items.
		params.put("score", 12);
		m_manager.addEventParamObject(params);
		m_manager.commitEvent();
		// Quoting level_end makes it match the event type as a JSON string value rather than any
		// substring.
		JSONObject logged = event("\"level_end\"").getJSONObject("event_properties");
		assertEquals(3, logged.length());
		assertEquals(12, logged.getInt("score"));
		assertEquals("easy", logged.getString("mode"));
		assertEquals("[1,\"sword\"]", logged.getJSONArray("items").toString());
	}

	@Test
	public void debugBuildsAssertTheEventOrder()
	{
		// Setting the debuggable flag makes Application.isDebug return true, and only then are the
		// order checks below expected to throw.
		m_activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		assertEquals("No event is being formed. Call beginEvent first", assertThrows(AssertionError.class, m_manager::commitEvent).getMessage());
		m_manager.beginEvent("first");
		assertEquals("An event is already being formed", assertThrows(AssertionError.class, () -> m_manager.beginEvent("second")).getMessage());
	}

	@Test
	public void identifiesTheUser() throws Exception
	{
		m_manager.overrideUserId("player-9");
		m_manager.setUserProperty("name", "Ann");
		m_manager.setUserProperty("level", 3);
		// 5000000000 is beyond the int range, and the expected row keeps it whole as a long.
		m_manager.setUserProperty("coins", 5000000000L);
		m_manager.setUserProperty("speed", 1.5f);
		m_manager.setUserProperty("ratio", 0.25);
		m_manager.setUserProperty("badges", new ArrayList<Object>(Arrays.asList("gold", 2)));
		HashMap<String, Object> props = new HashMap<String, Object>();
		props.put("team", "red");
		m_manager.setUserProperties(props);
		m_manager.beginEvent("after_login");
		m_manager.commitEvent();
		// The user id set by overrideUserId is expected on the event logged after it.
		assertEquals("player-9", event("\"after_login\"").getString("user_id"));
		// Seven identify rows with user id player-9 are expected: one for each of the six
		// setUserProperty calls and one for the map. They are compared in table order.
		List<JSONObject> rows = SdkRecords.awaitRows(s_database, "identifys", "\"user_id\":\"player-9\"", 7);
		StringBuilder set = new StringBuilder();
		for (JSONObject row : rows)
		{
			set.append(row.getJSONObject("user_properties").getJSONObject("$set")).append(' ');
		}
		assertEquals("{\"name\":\"Ann\"} {\"level\":3} {\"coins\":5000000000} {\"speed\":1.5} {\"ratio\":0.25} {\"badges\":[\"gold\",2]} {\"team\":\"red\"} ", set.toString());
	}

	@Test
	public void logsRevenueWithAllSixValues() throws Exception
	{
		// receipt-1 appears in no other test's row, so event() finds just this one.
		m_manager.logRevenue("gems_100", 2, 0.99, "purchase", "receipt-1", "signature-1");
		assertEquals("{\"$productId\":\"gems_100\",\"$quantity\":2,\"$price\":0.99,\"$revenueType\":\"purchase\",\"$receipt\":\"receipt-1\",\"$receiptSig\":\"signature-1\"}",
				event("receipt-1").getJSONObject("event_properties").toString());
	}
}
