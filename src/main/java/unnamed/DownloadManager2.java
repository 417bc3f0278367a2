package unnamed;

import android.app.Activity;

import com.mw.nice.ui.view.ProgressButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one address on a worker thread to the file FileUtils.getDownloadPath names, showing
 * its progress on a ProgressButton. The data goes to a temporary file first; the file takes its
 * final name on the UI thread, unless the task was cancelled before that.
 */
public class DownloadManager2 {

    public static class DownloadTask implements Runnable {
        private final Activity activity;
        private final ProgressButton button;
        private final String url;
        private volatile boolean cancelled;

        public DownloadTask(Activity activity, ProgressButton button, String url) {
            this.activity = activity;
            this.button = button;
            this.url = url;
        }

        @Override
        public void run() {
            final File target = new File(FileUtils.getDownloadPath(activity, url));
            final File part = new File(target.getPath() + ".part");
            boolean ok = false;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        long total = connection.getContentLength();
                        long done = 0;
                        InputStream in = connection.getInputStream();
                        OutputStream out = new FileOutputStream(part);
                        try {
                            byte[] buffer = new byte[8192];
                            int n;
                            while (!cancelled && (n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                                done += n;
                                if (total > 0) {
                                    showProgress((int) Math.max(1, Math.min(99, done * 100 / total)));
                                }
                            }
                        } finally {
                            out.close();
                            in.close();
                        }
                        ok = !cancelled;
                    }
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            final boolean downloaded = ok;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled && downloaded && part.renameTo(target)) {
                        button.setProgress(100);
                    } else {
                        part.delete();
                        if (!cancelled) {
                            button.setProgress(-1);
                        }
                    }
                }
            });
        }

        private void showProgress(final int progress) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        button.setProgress(progress);
                    }
                }
            });
        }
    }

    public static void start(DownloadTask task) {
        task.button.setProgress(1);
        new Thread(task).start();
    }

    /**
     * Stops the task's download and keeps its file from being saved; null is ignored.
     */
    public static void cancel(DownloadTask task) {
        if (task != null) {
            task.cancelled = true;
        }
    }
}
