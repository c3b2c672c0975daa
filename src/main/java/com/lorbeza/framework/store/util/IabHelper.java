package com.lorbeza.framework.store.util;

import android.app.Activity;
import android.content.Intent;

import com.lorbeza.engine.application.Application;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands each successful purchase that Google Play returns to the activity on to every purchase
 * listener.
 */
public class IabHelper
{
	private static final List<IPurchaseListener> s_listeners = new ArrayList<IPurchaseListener>();

	public static void addPurchaseListener(IPurchaseListener in_listener)
	{
		s_listeners.add(in_listener);
	}

	/**
	 * Only a result that is OK, with response code 0 and purchase data naming a product, reaches
	 * the listeners.
	 */
	public static void handleActivityResult(int in_requestCode, int in_resultCode, Intent in_data)
	{
		if ( in_resultCode != Activity.RESULT_OK || in_data == null || in_data.getIntExtra("RESPONSE_CODE", -1) != 0 )
		{
			Application.trace("IabHelper: purchase not completed, result %d", in_resultCode);
			return;
		}
		IPurchaseListener.PurchaseArgs args = new IPurchaseListener.PurchaseArgs();
		try
		{
			args.productId = new JSONObject(String.valueOf(in_data.getStringExtra("INAPP_PURCHASE_DATA"))).getString("productId");
		}
		catch (JSONException e)
		{
			Application.trace("IabHelper: bad purchase data %s", e.getMessage());
			return;
		}
		args.intent = in_data;
		for (IPurchaseListener listener : s_listeners)
		{
			listener.onPurchaseSuccess(args);
		}
	}
}
