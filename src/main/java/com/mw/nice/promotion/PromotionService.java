/*
 * Picks one promotion from a fetched list and shows it as a notification. Each start runs
 * onHandleIntent, which creates a PromotionFetcher with this service as both result and error
 * callback and calls fetch. A result list passes through onResult and handleList to handleItems. A
 * type 1 item becomes a plain notification that opens LoadActivity. Otherwise the chosen item's
 * image is downloaded on a shared one-thread executor, and the notification opens the item's store
 * page. Both kinds use notification id 10000, so a newer one replaces an older one.
 */
package com.mw.nice.promotion;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;

import com.mw.fanny.lavender.R;
import com.mw.nice.entity.PromotionItem;
import com.mw.nice.ui.activity.LoadActivity;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ActivityUtils;
import unnamed.PromotionFetcher;
import unnamed.PromotionData;
import unnamed.DataLoader;

public class PromotionService extends IntentService implements DataLoader.LoadCallback,DataLoader.ErrorCallback{
	/**
	 * One task per chosen item. The image fetch runs on executor's thread, and the notification is
	 * posted from onPostExecute, which AsyncTask runs on the main thread.
	 */
	private class BitmapDownloadTask extends AsyncTask<Void, Void, Bitmap> {
		private PromotionItem item;

		public BitmapDownloadTask(PromotionItem item) {
			this.item = item;
		}

		/**
		 * Downloads the promotion image.
		 */
		@Override
		protected Bitmap doInBackground(Void... params) {
			return downloadBitmap(params);
		}

		/**
		 * Shows the promotion notification with the downloaded image.
		 */
		@Override
		protected void onPostExecute(Bitmap b) {
			onBitmapReady(b);
		}

		/**
		 * On any IOException the result is null and the notification is shown without a large
		 * icon; the stream is closed then too.
		 */
		private Bitmap downloadBitmap(Void... p) {
			InputStream is = null;
			Bitmap b = null;
			try {
				URL url = new URL(item.url);
				URLConnection conn = url.openConnection();
				conn.connect();

				is = conn.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				// decodeStream returns null for data it cannot decode, and that null is passed on
				// the same way as in the IOException case.
				b = BitmapFactory.decodeStream(bis);
				bis.close();
				is.close();
			} catch (IOException e) {

			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
			return b;
		}
		private void onBitmapReady(Bitmap b){
			showBigNotification(item, b);
		}
	}

	/**
	 * Static, so every service instance shares it; with a single thread, image downloads run one
	 * after another.
	 */
	public static ExecutorService executor = Executors.newFixedThreadPool(1);

	public PromotionService() {
		super(PromotionService.class.getSimpleName());
	}

	private void showNotification(PromotionItem item) {
		Intent intent = new Intent(this, LoadActivity.class);
		// NEW_TASK is required because the activity is started from a service context, not from an
		// activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		PendingIntent pendingIntent = PendingIntent.getActivity(
				this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder b = new NotificationCompat.Builder(this);
		b.setContentTitle(item.title);
		b.setContentText(item.text);
		b.setSmallIcon(R.mipmap.ic_launcher);
		b.setAutoCancel(true);
	    b.setContentIntent(pendingIntent);
	    b.setWhen(System.currentTimeMillis());
	    b.setDefaults(Notification.DEFAULT_ALL);
	    
	    NotificationManager notifyMgr = 
		        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notifyMgr.notify(10000,b.build());
	}

	private void showBigNotification(PromotionItem item, Bitmap msgLargeIcon) {

		// Market URI for the item's appId with a URL-encoded referrer query. setPackage below
		// limits the intent to the com.android.vending app.
		String url = "market://details?id="+item.appId+"&referrer=utm_source%3Dsp_promotion%26utm_medium%3DHyperlink%26utm_campaign%3Dsp_promotion";
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		marketIntent.setPackage("com.android.vending");
		
		PendingIntent pendingIntent = PendingIntent.getActivity(
				this, 0, marketIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		NotificationCompat.Builder b = new NotificationCompat.Builder(this);
		b.setLargeIcon(msgLargeIcon);
	    b.setSmallIcon(R.mipmap.ic_launcher);
	    b.setContentTitle(item.title);
	    b.setContentText(item.text);
	    b.setAutoCancel(true);
	    b.setContentIntent(pendingIntent);
	    b.setWhen(System.currentTimeMillis());
	    b.setDefaults(Notification.DEFAULT_ALL);
	    
	    NotificationManager notifyMgr = 
		        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notifyMgr.notify(10000,b.build());
	}

	/**
	 * The elements of the raw list must all be PromotionItem, or the cast throws. A null or empty
	 * list shows nothing.
	 */
	private void handleItems(ArrayList list) {
		if(list == null || list.size() == 0) return;
		PromotionItem target = null;
		boolean isMain = false;
		int i=0,sz = list.size();
		PromotionItem it = null;
		// The first type 1 item wins and skips the install check.
		for(; i<sz; i++){
			it = (PromotionItem) list.get(i);
			// type 1 marks the main promotion
			if(it.type == 1){
				isMain = true;
				target = it;
				break;
			}
		}
		// Otherwise the first item whose appId is not installed is chosen, and if every app is
		// installed the last item is used. Example: [A installed, B not, C not] picks B; [A
		// installed, B installed] picks B as the last one.
		if (!isMain) {
			for(i=0; i<sz; i++){
				it = (PromotionItem) list.get(i);
				if (!ActivityUtils.isAppInstalled(PromotionService.this,it.appId)) {
					target = it;
					break;
				}else{
					if(i == sz-1){
						target = it;
					}
				}
			}
		}

		if (target != null) {
			if (isMain) {
				showNotification(target);
			} else {
				BitmapDownloadTask task = new BitmapDownloadTask(target);
				// Runs on the static one-thread executor rather than AsyncTask's default, so the
				// thread used for the download is chosen here.
				task.executeOnExecutor(executor);
			}
		}
		
	}
	@Override
	public void onResult(Object data) {
		ArrayList list = (ArrayList) data;
		handleList(list);
	}
	@Override
	public void onError(String message, PromotionData data) {
	}
	@Override
	protected void onHandleIntent(Intent intent) {
		PromotionFetcher p = new PromotionFetcher(PromotionService.this, this, this);
		p.fetch();
		// Releases the wake lock that PromotionAlarmReceiver took for this start.
		PromotionAlarmReceiver.completeWakefulIntent(intent);
	}
	public void handleList(ArrayList list){
		handleItems(list);
	}
}
