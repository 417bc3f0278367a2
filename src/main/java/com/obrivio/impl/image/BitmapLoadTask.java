/*
 * Background task that produces a Bitmap for a URL. It first tries a PNG in the app cache
 * directory named after the URL's hash code. Failing that, it does an HTTP GET and writes the
 * decoded image back to that cache file. doInBackground runs the load and onPostExecute delivers
 * the result. The constructor chosen decides the target: an ImageView is given the bitmap, while a
 * LoadCallback is only told, with a null first argument, that the item at the given position is
 * done.
 */
package com.obrivio.impl.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.obrivio.impl.core.BaseTask;
import com.obrivio.impl.request.LoadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class BitmapLoadTask extends BaseTask {
    private String url;
    private Context context;
    private ImageView imageView;
    private LoadCallback callback;

    /**
     * Callback form: no view is set, so the bitmap only ends up in the cache and the callback gets
     * null plus the position.
     */
    public BitmapLoadTask(Context context, String url, LoadCallback callback, int position) {
        this.context = context;
        this.imageView = null;
        this.url = url;
        this.callback = callback;
        this.position = position;
    }

    /**
     * View form: callback stays null, so only the view is updated.
     */
    public BitmapLoadTask(ImageView imageView, String url, int position) {
        this.context = imageView.getContext();

        this.imageView = imageView;
        this.url = url;
        this.position = position;
    }

    private int position;

    @Override
    public Object doInBackground() {
        return loadBitmap();
    }

    @Override
    protected void onPostExecute(Object bitmap) {
        // A failed load passes null, which clears the view's image.
        if (imageView != null) {
            imageView.setImageBitmap((Bitmap) bitmap);
        }

        if (callback != null) {
            callback.onOfferUrlLoaded(null, position);
        }
    }

    private Bitmap loadBitmap() {
        Bitmap bitmap = null;
        // The cache name comes from hashCode, e.g. a hash of -12345 reads "-12345.png", so URLs
        // with equal hashes map to the same file. A missing file decodes to null and falls through
        // to the download.
        bitmap = BitmapFactory.decodeFile(new File(context.getCacheDir(), String.format("%d.png", url.hashCode())).getAbsolutePath());

        if (bitmap == null) {
            InputStream in = null;
            HttpURLConnection conn = null;
            try {
                URL bitmapUrl = new URL(url);
                conn = (HttpURLConnection) bitmapUrl.openConnection();
                conn.setRequestMethod("GET");
                // Connect and read each wait at most 8 seconds; a timeout lands in the catch and
                // the method returns null.
                conn.setConnectTimeout(8 * 1000);
                conn.setReadTimeout(8 * 1000);

                // Any status other than 200, including other 2xx codes, skips decoding and leaves
                // the bitmap null.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    in = conn.getInputStream();

                    bitmap = BitmapFactory.decodeStream(in);

                    File file = new File(context.getCacheDir(), String.format("%d.png", url.hashCode()));

                    // Cache write failures are ignored; the decoded bitmap is still returned. A
                    // body that does not decode writes no cache file.
                    if (bitmap != null) {
                        try {
                            FileOutputStream out = new FileOutputStream(file);

                            // Re-encodes the decoded image as PNG (PNG ignores the quality value),
                            // so the cached bytes can differ from the downloaded ones.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.flush();
                            out.close();
                        } catch (Exception e) {
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // The stream and connection are released on every path, including after
                // exceptions.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        return bitmap;
    }
}
