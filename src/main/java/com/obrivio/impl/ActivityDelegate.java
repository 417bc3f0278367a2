package com.obrivio.impl;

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

import com.obrivio.IActivity;

/**
 * Base for activity delegates: every callback is a no-op, and the Boolean-returning ones return
 * null, so a subclass overrides only the callbacks it handles.
 */
public abstract class ActivityDelegate implements IActivity {
    /**
     * Set by the constructor and replaceable through setActivity; nothing here checks it for null.
     */
    public Activity activity;

    public ActivityDelegate(Activity activityInstance) {
        this.activity = activityInstance;
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Null here means this delegate supplies no view for the given name.
        return null;
    }

    @Override
    public void onContentChanged() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onAttachedToWindow() {
    }

    @Override
    public void onDetachedFromWindow() {
    }

    @Override
    public Boolean onCreatePanelMenu(int featureId, Menu menu) {
        // Boolean methods return the wrapper type so null can stand apart from true and false;
        // every default here returns null.
        return null;
    }

    @Override
    public Boolean onMenuOpened(int featureId, Menu menu) {
        return null;
    }

    @Override
    public Boolean onMenuItemSelected(int featureId, MenuItem item) {
        return null;
    }

    @Override
    public Boolean onSearchRequested() {
        return null;
    }

    @Override
    public Boolean onCreateThumbnail(Bitmap outBitmap, Canvas canvas) {
        return null;
    }

    @Override
    public Boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return null;
    }

    @Override
    public Boolean onTrackballEvent(MotionEvent event) {
        return null;
    }

    @Override
    public Boolean onTouchEvent(MotionEvent event) {
        return null;
    }

    @Override
    public void onUserInteraction() {
    }

    @Override
    public Boolean onKeyDown(int keyCode, KeyEvent event) {
        return null;
    }

    @Override
    public Boolean onKeyUp(int keyCode, KeyEvent event) {
        return null;
    }

    @Override
    public Boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return null;
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public Boolean onCreateOptionsMenu(Menu menu) {
        return null;
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
    }

    @Override
    public Boolean onPrepareOptionsMenu(Menu menu) {
        return null;
    }

    @Override
    public Boolean onOptionsItemSelected(MenuItem item) {
        return null;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
    }

    @Override
    public Boolean onContextItemSelected(MenuItem item) {
        return null;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPostResume() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onUserLeaveHint() {
    }

    @Override
    public CharSequence onCreateDescription() {
        // Null means this delegate supplies no description.
        return null;
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onChildTitleChanged(Activity childActivity, CharSequence title) {
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Null means nothing is retained across a configuration change.
        return null;
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Both onCreateDialog overloads return null, so this delegate creates no dialog.
        return null;
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        return null;
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {

    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog, Bundle args) {

    }

    @Override
    public void onTitleChanged(CharSequence title, int color) {

    }

    @Override
    public View onCreatePanelView(int featureId) {
        return null;
    }

    @Override
    public Boolean onPreparePanel(int featureId, View view, Menu menu) {
        return null;
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
    }
}
