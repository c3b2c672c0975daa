package com.lorbeza.engine.application;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorbeza.framework.store.util.IabHelper;

/**
 * The activity the engine runs in. The managers reach it through ActivityManager.
 */
public class GameActivity extends Activity
{
	@Override
	protected void onCreate(Bundle in_savedInstanceState)
	{
		super.onCreate(in_savedInstanceState);
		ActivityManager.setActivity(this);
	}

	/**
	 * Purchase results that Google Play hands back go on to the store helper.
	 */
	@Override
	protected void onActivityResult(int in_requestCode, int in_resultCode, Intent in_data)
	{
		super.onActivityResult(in_requestCode, in_resultCode, in_data);
		IabHelper.handleActivityResult(in_requestCode, in_resultCode, in_data);
	}
}
