/*
 * Push client service built on the wecloud ClientService; only the eight-argument override does
 * anything, and the other five have empty bodies.
 */
package com.mw.nice.service;

import android.content.Context;
import android.content.Intent;

import com.mw.nice.MainActivity;

import io.wecloud.message.ClientService;

import unnamed.PushMessage;

public class GoMsgPushService extends ClientService {

  @Override
  public void a(Context context, long time, String title, String content,
      String packageName, int isMain, String url,int originServer) {
    // The message arguments are unused. NEW_TASK lets a non-activity context start MainActivity,
    // and CLEAR_TOP brings an existing instance to the top.
    Intent i = new Intent();
    i.setClass(context, MainActivity.class);
    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    context.startActivity(i);
  }

  @Override
  protected void a(PushMessage message) {
  }

  @Override
  protected void a() {
  }

  @Override
protected void a(Context context, String url) {
	
}

@Override
protected void a(Context context, int status) {
	
}

@Override
protected void b() {
	
}

}
