/*
 * Sends analytics to Amplitude through one client obtained in the constructor. Events follow a
 * begin, add, commit order: beginEvent opens one AmplitudeEvent in m_currentEvent, the
 * addEventParam overloads merge JSON parameters into it, and commitEvent logs it and clears the
 * slot for the next beginEvent. Only debug builds assert this order, so callers must call
 * beginEvent before adding parameters. User properties, the user id and revenue go straight to the
 * client and never touch the open event.
 */
package com.lorbeza.framework.amplitude;

import com.amplitude.api.Amplitude;
import com.amplitude.api.AmplitudeClient;
import com.amplitude.api.Identify;
import com.amplitude.api.Revenue;
import com.lorbeza.engine.application.ActivityManager;
import com.lorbeza.engine.application.Application;
import com.lorbeza.engine.application.GameActivity;

import java.util.ArrayList;
import java.util.HashMap;

import junit.framework.Assert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AmplitudeManager
{
	/**
	 * Sets session-event tracking before initialize, then enables foreground tracking on the
	 * application. The game activity must already exist when this runs.
	 */
	public AmplitudeManager(boolean in_isAutomaticSessionEventsTracking, String in_appID)
	{
		Application.trace("AmplitudeManager.<init>()");
		GameActivity gameActivity = ActivityManager.getActivity();
		m_amplitudeApi = Amplitude.getInstance();
		m_amplitudeApi.trackSessionEvents(in_isAutomaticSessionEventsTracking);
		m_amplitudeApi.initialize(gameActivity, in_appID);
		m_amplitudeApi.enableForegroundTracking(gameActivity.getApplication());
		m_currentEvent = null;
		m_tweaks = new HashMap<String, Object>();
	}

	public void beginEvent(String in_eventName)
	{
		// Create a new event to be sent
		Application.trace("Beginning a new event : %s", in_eventName);
		if ( Application.isDebug() )
		{
			// Make sure this is not overriding an un-commited event
			Assert.assertNull("An event is already being formed", m_currentEvent);
		}
		// Replaces any open event, so outside debug builds an uncommitted event is dropped without
		// notice.
		m_currentEvent = new AmplitudeEvent(in_eventName);
	}
	
	public void commitEvent()
	{
		if ( Application.isDebug() )
		{
			// Make sure beginEvent() was called
			Assert.assertNotNull("No event is being formed. Call beginEvent first", m_currentEvent);
		}
		// Push the event to be sent
		if ( m_amplitudeApi != null )
		{
			// The event is cleared only when a client exists; with no client it stays open, and
			// the next beginEvent would trip the debug assertion.
			Application.trace("Committing event %s: %s", m_currentEvent.getName(), m_currentEvent.getParams().toString());
			m_amplitudeApi.logEvent(m_currentEvent.getName(), m_currentEvent.getParams());
			m_currentEvent = null;
		}
	}

	public void addEventParam(HashMap<String, Object> in_params)
	{
		addEventParamObject(in_params);
	}

	/**
	 * Wraps the list as a JSON array under in_key; for example key "items" with [1, 2] merges
	 * {"items":[1,2]} into the open event. If put fails, the trace runs and the empty object
	 * merges, adding nothing.
	 */
	public void addEventParam(String in_key, ArrayList in_params)
	{
		JSONArray newChild = new JSONArray(in_params);
		JSONObject newPropList = new JSONObject();
		try
		{
			newPropList.put(in_key, newChild);
		}
		catch (JSONException e)
		{
			Application.trace(e.getStackTrace().toString());
		}
		if ( Application.isDebug() )
		{
			// make sure a call to beginEvent has been made
			Assert.assertNotNull("No event is being formed. Call beginEvent first", m_currentEvent);
		}
		m_currentEvent.addParams(newPropList);
	}

	private void addEventParamObject(String in_key, Object in_object)
	{
		JSONObject newPropList = new JSONObject();
		try
		{
			newPropList.put(in_key, in_object);
		}
		catch (JSONException e)
		{
			Application.trace(e.getStackTrace().toString());
		}
		if ( Application.isDebug() )
		{
			// make sure a call to beginEvent has been made
			Assert.assertNotNull("No event is being formed. Call beginEvent first", m_currentEvent);
		}
		m_currentEvent.addParams(newPropList);
	}

	/**
	 * Converts the map to a JSON object, so each map key becomes a top-level event parameter; the
	 * public HashMap overload of addEventParam routes here.
	 */
	public void addEventParamObject(HashMap<String, Object> in_params)
	{
		JSONObject newParamObject = new JSONObject(in_params);
		if ( Application.isDebug() )
		{
			// make sure a call to beginEvent has been made
			Assert.assertNotNull("No event is being formed. Call beginEvent first", m_currentEvent);
		}
		m_currentEvent.addParams(newParamObject);
	}

	/**
	 * Returns without effect when there is no client, unlike the property setters below, which
	 * call the client directly.
	 */
	public void overrideUserId(String in_userId)
	{
		if ( m_amplitudeApi == null )
			return;

		Application.trace("AmplitudeManager.overrideUserId(%s)", in_userId);
		m_amplitudeApi.setUserId(in_userId);
	}

	/**
	 * Each overload sends its own Identify that sets one user property to a value of the given
	 * type.
	 */
	public void setUserProperty(String in_id, String in_prop)
	{
		Identify id = new Identify().set(in_id, in_prop);
		m_amplitudeApi.identify(id);
	}

	public void setUserProperty(String in_id, int in_prop)
	{
		Identify id = new Identify().set(in_id, in_prop);
		m_amplitudeApi.identify(id);
	}

	public void setUserProperty(String in_id, long in_prop)
	{
		Identify id = new Identify().set(in_id, in_prop);
		m_amplitudeApi.identify(id);
	}
	
	public void setUserProperty(String in_id, float in_prop)
	{
		Identify id = new Identify().set(in_id, in_prop);
		m_amplitudeApi.identify(id);
	}
	
	public void setUserProperty(String in_id, double in_prop)
	{
		Identify id = new Identify().set(in_id, in_prop);
		m_amplitudeApi.identify(id);
	}
	
	/**
	 * Lists are sent as a JSON array value.
	 */
	public void setUserProperty(String in_id, ArrayList in_prop)
	{
		JSONArray newChild = new JSONArray(in_prop);
		Identify id = new Identify().set(in_id, newChild);
		m_amplitudeApi.identify(id);
	}
	
	/**
	 * Sends every map entry as a user property in one call.
	 */
	public void setUserProperties(HashMap<String, Object> in_props)
	{
		m_amplitudeApi.setUserProperties(new JSONObject(in_props));
	}

	/**
	 * Builds one Revenue with product, quantity, type, price, receipt and receipt signature, then
	 * logs it with logRevenueV2. The trace line writes every argument, the receipt included.
	 */
	public void logRevenue(String in_productId, int in_quantity, double in_price, String in_revenueType, String in_receipt, String in_receiptSig)
	{
		Application.trace("AmplitudeManager.logRevenue() %s, %d, %f, %s, %s, %s", in_productId, in_quantity, in_price, in_revenueType, in_receipt, in_receiptSig);
		Revenue revenue = new Revenue().setProductId(in_productId).setQuantity(in_quantity).setRevenueType(in_revenueType);
		revenue.setPrice(in_price).setReceipt(in_receipt, in_receiptSig);
		m_amplitudeApi.logRevenueV2(revenue);
	}

	private AmplitudeClient m_amplitudeApi;
	private AmplitudeEvent m_currentEvent;
	private HashMap<String, Object> m_tweaks;
}
