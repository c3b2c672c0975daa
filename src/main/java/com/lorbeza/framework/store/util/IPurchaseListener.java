/*
 * Called for each purchase IabHelper accepts, with the product id and Google Play's result intent.
 */
package com.lorbeza.framework.store.util;

import android.content.Intent;

public interface IPurchaseListener
{
	void onPurchaseSuccess(PurchaseArgs in_args);

	class PurchaseArgs
	{
		public String productId;
		public Intent intent;
	}
}
