package com.obrivio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.lang.reflect.Constructor;

/**
 * The SDK's one declared screen: it hosts the IActivity delegate named in its intent and hands it
 * the lifecycle callbacks.
 */
public class ObriVioActivity extends Activity {
	private static final String EXTRA_DELEGATE = "obrivio_extra_delegate";

	private IActivity delegate;

	public static Intent getIntent(Context context, Class delegateClass) {
		Intent intent = new Intent(context, ObriVioActivity.class);
		intent.putExtra(EXTRA_DELEGATE, delegateClass.getName());
		// Callers often hold the application context, which needs a new task to start a screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Delegate constructors may be protected, so the (Activity) constructor is opened here.
			Constructor constructor = Class.forName(getIntent().getStringExtra(EXTRA_DELEGATE))
					.getDeclaredConstructor(Activity.class);
			constructor.setAccessible(true);
			delegate = (IActivity) constructor.newInstance(this);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		delegate.onCreate(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		delegate.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		delegate.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		delegate.onDestroy();
		super.onDestroy();
	}
}
