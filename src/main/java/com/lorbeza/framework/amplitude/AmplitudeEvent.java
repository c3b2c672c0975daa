/*
 * Holds one named analytics event and its JSON parameters while the event is built up; addParams
 * merges keys from another object, so a repeated key replaces the earlier value.
 */
package com.lorbeza.framework.amplitude;

import com.lorbeza.engine.application.Application;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AmplitudeEvent
{
	private final String m_name;
	private JSONObject   m_params;

	public AmplitudeEvent(String in_name)
	{
		m_name   = in_name;
		m_params = new JSONObject();
	}

	public String getName()         { return m_name; }
	public JSONObject getParams()   { return m_params; }

	/**
	 * A key whose value cannot be put is traced and skipped, and the remaining keys still merge.
	 */
	public void addParams(JSONObject in_props)
	{
		Iterator<String> keys = in_props.keys();
		while ( keys.hasNext() )
		{
			String key = keys.next();
			try
			{
				m_params.put(key, in_props.get(key));
			}
			catch (JSONException e)
			{
				Application.trace(e.getStackTrace().toString());
			}
		}
	}
}
