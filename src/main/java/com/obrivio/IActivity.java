package com.obrivio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * The activity callbacks that ObriVioActivity hands to the screen it hosts.
 */
public interface IActivity {
	void onCreate(Bundle savedInstanceState);

	void setActivity(Activity activity);
	View onCreateView(String name, Context context, AttributeSet attrs);
	void onContentChanged();
	void onWindowFocusChanged(boolean hasFocus);
	void onAttachedToWindow();
	void onDetachedFromWindow();
	Boolean onCreatePanelMenu(int featureId, Menu menu);
	Boolean onMenuOpened(int featureId, Menu menu);
	Boolean onMenuItemSelected(int featureId, MenuItem item);
	Boolean onSearchRequested();
	Boolean onCreateThumbnail(Bitmap outBitmap, Canvas canvas);
	Boolean onKeyLongPress(int keyCode, KeyEvent event);
	Boolean onTrackballEvent(MotionEvent event);
	Boolean onTouchEvent(MotionEvent event);
	void onUserInteraction();
	Boolean onKeyDown(int keyCode, KeyEvent event);
	Boolean onKeyUp(int keyCode, KeyEvent event);
	Boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event);
	void onBackPressed();
	void onLowMemory();
	void onConfigurationChanged(Configuration newConfig);
	void onActivityResult(int requestCode, int resultCode, Intent data);
	Boolean onCreateOptionsMenu(Menu menu);
	void onOptionsMenuClosed(Menu menu);
	Boolean onPrepareOptionsMenu(Menu menu);
	Boolean onOptionsItemSelected(MenuItem item);
	void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo);
	void onContextMenuClosed(Menu menu);
	Boolean onContextItemSelected(MenuItem item);
	void onStart();
	void onRestoreInstanceState(Bundle savedInstanceState);
	void onPostCreate(Bundle savedInstanceState);
	void onResume();
	void onPostResume();
	void onNewIntent(Intent intent);
	void onSaveInstanceState(Bundle outState);
	void onPause();
	void onUserLeaveHint();
	CharSequence onCreateDescription();
	void onStop();
	void onRestart();
	void onDestroy();
	void onChildTitleChanged(Activity childActivity, CharSequence title);
	Object onRetainNonConfigurationInstance();
	Dialog onCreateDialog(int id);
	Dialog onCreateDialog(int id, Bundle args);
	void onPrepareDialog(int id, Dialog dialog);
	void onPrepareDialog(int id, Dialog dialog, Bundle args);
	void onTitleChanged(CharSequence title, int color);
	View onCreatePanelView(int featureId);
	Boolean onPreparePanel(int featureId, View view, Menu menu);
	void onPanelClosed(int featureId, Menu menu);
	void onWindowAttributesChanged(WindowManager.LayoutParams params);
}
