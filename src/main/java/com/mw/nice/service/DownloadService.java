/*
 * Bound service that downloads a list of wallpaper URLs one at a time and tracks progress in a
 * custom notification. Clients use the Messenger from onBind. Message 10 asks for status, and the
 * reply on replyTo is 12 while downloading or 11 when idle. Message 11 starts a download of the
 * "wallpapers" string list. ServiceHandler, ConnectivityReceiver and DownloadCompleteReceiver all
 * feed dispatchMessage on the handler's thread, so state changes happen in order. Each finished or
 * already present file posts 16, which moves to the next URL; losing Wi-Fi posts 14.
 */
package com.mw.nice.service;

import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.widget.RemoteViews;

import com.mw.fanny.lavender.R;
import com.mw.nice.MainActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import unnamed.FileUtils;
import unnamed.NetworkUtils;

public class DownloadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	@Override
	public void onCreate() {
		// The download-complete receiver is registered here for the service's whole life. The
		// connectivity receiver is only registered while a run is active.
		super.onCreate();
		handler = new ServiceHandler(this);
		messenger = new Messenger(handler);
		setupNotification();
		registerDownloadReceiver();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		notificationManager = null;
		notification = null;
		notificationView = null;
		// Removes the connectivity receiver only if a run left it registered; the download
		// receiver was registered in onCreate.
		unregisterConnectivityReceiver();
		unregisterReceiver(downloadReceiver);
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed; this service
		// reads nothing from start intents.
		return START_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	public DownloadService() {
		
	}
    /**
     * Notification.
     */
    Notification notification;
    RemoteViews notificationView;
    NotificationManager notificationManager;
    DownloadManager downloadManager;
    /**
     * Id of the latest enqueued request; each enqueue overwrites it.
     */
    long downloadId;
    private void setupNotification(){
        notificationView = new RemoteViews(getPackageName(), R.layout.notification_custom);
        notificationView.setTextViewText(R.id.tv_title, getString(R.string.app_name));

        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		Intent notificationIntent = new Intent(DownloadService.this, MainActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		PendingIntent intent = PendingIntent.getActivity(DownloadService.this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification.Builder notificationBuilder = new Notification.Builder(this)
				.setAutoCancel(true)
				.setSmallIcon(R.mipmap.ic_launcher)
				.setDefaults(Notification.DEFAULT_LIGHTS)
				.setContentIntent(intent);
		// Above JELLY_BEAN build() is used. On the two API levels above ICE_CREAM_SANDWICH up to
		// JELLY_BEAN, getNotification() is used.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			notification = notificationBuilder.build();
		} else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			notification = notificationBuilder.getNotification();
		}

    }
    /**
     * Holds the service weakly, so queued messages do not keep it alive; a message that arrives
     * after the service is collected is dropped.
     */
    private static class ServiceHandler extends Handler {
        private WeakReference serviceRef;
        public ServiceHandler(DownloadService service) {
            serviceRef = new WeakReference(service);
        }
        @Override
        public void handleMessage(Message msg) {
            DownloadService service = (DownloadService)serviceRef.get();
            if (service != null) {
                service.dispatchMessage(msg);
            }
        }
    }
    


    
    private Messenger messenger;
    /**
     * The current run's URLs and the index of the one being fetched. Both keep their values after
     * a stop until the next start message replaces them.
     */
    private List pendingUrls;
    private int currentIndex;
    private ServiceHandler handler;
    private Messenger replyTo = null;
    private ConnectivityReceiver connectivityReceiver;
    private BroadcastReceiver downloadReceiver;
    /**
     * True from the first enqueue until completion or Wi-Fi loss. While it is true, start messages
     * are ignored and status replies are 12.
     */
    boolean downloading;
    private void dispatchMessage(Message msg) {
        Bundle data;
        // tmpIndex is the 1-based number of the file being fetched, and it equals the count
        // finished once case 16 increments currentIndex. Example: with 4 URLs and currentIndex 0
        // the text reads 1 of 4, and a completion then moves currentIndex to 1 with progress 1 *
        // 100 / 4 = 25.
        int total = 0, progress = 0,tmpIndex = currentIndex + 1;
        if (pendingUrls != null) {
            total = pendingUrls.size();
            if(tmpIndex <= total){
            	// These RemoteViews edits only show the next time the notification is posted with
            	// notify.
            	notificationView.setTextViewText(R.id.tv_downloaded, tmpIndex+"");
            	notificationView.setTextViewText(R.id.tv_total, total+"");
            	notification.when = System.currentTimeMillis();
            }
        }
        switch (msg.what) {
        case 10: // state query
        	
            // The reply target is kept for this and later status replies.
            replyTo = msg.replyTo;
            replyStatus();
            break;
        case 11: // start downloading the given wallpapers

            replyTo = msg.replyTo;
            data = msg.getData();
            if(data != null){
                startDownload(data.getStringArrayList("wallpapers"));
            }
            break;
        case 14: // wifi lost
			// Marks the run stopped and shows the Wi-Fi notice. pendingUrls, currentIndex and the
			// connectivity receiver are left as they are. A new start message begins again from
			// index 0, and files already on disk are skipped by downloadCurrent.
			downloading = false;
			notificationView.setViewVisibility(R.id.pb_notification, View.GONE);
			notificationView.setViewVisibility(R.id.tv_info, View.VISIBLE);
			notificationView.setTextViewText(R.id.tv_info, getString(R.string.download_wifi));
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.contentView = notificationView;
			notificationManager.notify(168, notification);
			break;
        case 16: // one file finished
        	// A completion that arrives with no run started, or with an empty list, changes
        	// nothing.
        	if (pendingUrls == null || total == 0) {
        		 break;
			}
        	currentIndex++;
        	if(currentIndex < total){
        		// un-complete
        		notificationView.setViewVisibility(R.id.tv_info, View.GONE);
        		notificationView.setViewVisibility(R.id.pb_notification, View.VISIBLE);
        		progress = tmpIndex * 100 / total;
        		notificationView.setProgressBar(R.id.pb_notification, 100, progress, false);
        		// Ongoing while more files remain and uses lights only, while the final notice
        		// uses all defaults.
        		notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
        		notification.contentView = notificationView;
        		notification.defaults = Notification.DEFAULT_LIGHTS;
        		notificationManager.notify(168, notification);
        		downloadCurrent();
        	}else {
        		// complete
        		if(currentIndex == total){
            		notificationView.setViewVisibility(R.id.pb_notification, View.GONE);
            		notificationView.setViewVisibility(R.id.tv_info, View.VISIBLE);
            		notificationView.setTextViewText(R.id.tv_info, getString(R.string.download_complete));
            		notification.flags = Notification.FLAG_AUTO_CANCEL;
            		notification.contentView = notificationView;
        			notification.defaults = Notification.DEFAULT_ALL;
            		notificationManager.notify(168, notification);
            		downloading = false;
            		unregisterConnectivityReceiver();
				}
			}
			break;
        default:
            break;
        }
        
    }

    
    /**
     * Ignored while a run is in progress. The connectivity receiver is registered before the first
     * enqueue, so Wi-Fi loss is reported from the start.
     */
    private void startDownload(List urls){
        if(!downloading){
            registerConnectivityReceiver();
            pendingUrls = urls;
            currentIndex = 0;
            if (downloadManager == null) {
                downloadManager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
            }
            downloadCurrent();
        }
    }


    /**
     * Uses the replyTo of the latest 10 or 11 message; a failed send is only logged.
     */
    private void replyStatus() {
        Message msg = null;
        if (downloading) {
            msg = Message.obtain(null, 12);
        } else {
            msg = Message.obtain(null, 11);
        }
        try{
            replyTo.send(msg);
        }catch (RemoteException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Posts to the handler instead of calling dispatchMessage directly, so receivers and
     * downloadCurrent queue their events in order rather than reentering it.
     */
    private void sendMessage(int what,Object obj){
    	if(null == handler){
    		return;
    	}
		Message msg = Message.obtain();
		msg.what=what;
		msg.obj=obj;
		handler.sendMessage(msg);
    }

    private void downloadCurrent() {
    	downloading = true;
        String url = (String) pendingUrls.get(currentIndex);
    	String localPath = FileUtils.getExistingPath(this,url);
    	// A file already on disk counts as done at once. Because the 16 is posted rather than
    	// handled inline, a run of existing files advances one message at a time instead of
    	// recursing.
    	if(localPath != null){
    		sendMessage(16,null);
    	}else{
            Uri uri = Uri.parse(url);
            Request req = new Request(uri);
            // The request is Wi-Fi only, not allowed while roaming, and hidden from the Downloads
            // app and from the system download notification, so only the custom notification shows
            // progress.
            req.setAllowedNetworkTypes(Request.NETWORK_WIFI);
            req.setAllowedOverRoaming(false);
            
            req.setVisibleInDownloadsUi(false);
            req.setNotificationVisibility(Request.VISIBILITY_HIDDEN);
             localPath = FileUtils.getDownloadPath(this,url);
            req.setDestinationUri(Uri.fromFile(new File(localPath)));
             downloadId = downloadManager.enqueue(req);
    	}
    }
    

    private void registerConnectivityReceiver(){
        // Unregisters any earlier receiver first so at most one is registered.
        unregisterConnectivityReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        connectivityReceiver = new ConnectivityReceiver(this);
        registerReceiver(connectivityReceiver, filter);
    }
    
    private void unregisterConnectivityReceiver(){
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
    }
    
    private void registerDownloadReceiver(){
        IntentFilter filterDownloadComplete = new IntentFilter();
        filterDownloadComplete.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

        downloadReceiver = new DownloadCompleteReceiver(this);
        registerReceiver(downloadReceiver, filterDownloadComplete);
    }
    
    private static class ConnectivityReceiver extends BroadcastReceiver{
        private WeakReference serviceRef;
        public ConnectivityReceiver(DownloadService service) {
            serviceRef = new WeakReference(service);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == ConnectivityManager.CONNECTIVITY_ACTION) {
                // Posts 14 only when Wi-Fi is not connected after a change; regaining Wi-Fi posts
                // nothing.
                if (!NetworkUtils.isWifiConnected(context)) {
                    DownloadService service = (DownloadService)serviceRef.get();
                    if (service != null) {
                        service.sendMessage(14, null);
                    }
                }
                
            }
        }
    }
    
    private static class DownloadCompleteReceiver extends BroadcastReceiver{
        private WeakReference serviceRef;
        public DownloadCompleteReceiver(DownloadService service) {
            serviceRef = new WeakReference(service);
        }
        @Override
        public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
				// The download id goes in the message's obj; a missing extra gives -1.
				Long dId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
				DownloadService service = (DownloadService)serviceRef.get();
				if (service != null) {
					service.sendMessage(16, dId);
				}
			}
        }
    };

}
