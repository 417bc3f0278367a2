/*
 * Lets the user choose how an image becomes the wallpaper, then applies it on a background task.
 * The image path comes from the "save_path" extra or, when that is empty, from the intent's data
 * URI. It is resolved and decoded to fit the CropScreen only after the first layout. Pressing set
 * stores the chosen mode, maps the on-screen crop handle back to full-image pixels in applyCrop
 * and runs SaveWallpaperTask, whose Boolean reaches handleResult through ResultHandler as message
 * 0. The other button hands the file to an app that accepts ACTION_ATTACH_DATA, and a RESULT_OK
 * from either route finishes this screen with RESULT_OK.
 */
package com.mw.nice.ui.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.mw.fanny.lavender.R;
import com.mw.nice.ui.views.CropScreen;

import java.io.File;
import java.lang.ref.WeakReference;

import unnamed.ActivityUtils;
import unnamed.BitmapWallpaperUtils;
import unnamed.NetworkUtils;
import unnamed.PreferenceUtils;
import unnamed.RegionChecker;
import unnamed.ScreenUtils;

public class WallpaperSettingsActivity extends Activity implements View.OnClickListener {
    /**
     * Mode buttons in a fixed order, each tagged with its mode number from 1 to 4; restoreMode and
     * the click listeners compare against these tags.
     */
    private View[] modeViews;

    private CropScreen cropScreen;
    private ProgressDialog progressDialog;
    private String savePath;
    private int wallpaperId;
    /**
     * False only for mode 3, in which applyCrop sends the whole image instead of a crop rectangle.
     */
    private boolean cropEnabled = true;
    private View setButton;
    /**
     * The inSampleSize used to decode the preview; applyCrop multiplies preview coordinates by it
     * to get full-image pixels, so with a value of 4 preview x=100 becomes x=400.
     */
    private int sampleSize;
    private ResultHandler resultHandler;

    /**
     * Message 0 carries the task's Boolean. Anything else, such as the null obj of
     * sendEmptyMessage(0), counts as failure: the failed toast is shown and the screen stays open.
     * The progress dialog is dismissed in both cases.
     */
    private void handleResult(int what, Object result) {
        switch (what) {
            case 0:
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if(result instanceof Boolean?(Boolean)result:false) {
                    if(!NetworkUtils.isNetworkConnected(this)) {
                        Toast.makeText(this, getString(R.string.wallpaper_settings_succeed), Toast.LENGTH_SHORT).show();
                    }
                    // Returning RESULT_OK lets the calling screen finish as well.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(this, getString(R.string.wallpaper_settings_failed), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void startApplyTask(Context context, RectF cropRect, int targetWidth, int targetHeight) {
        // onResult runs from onPostExecute on the main thread, and the result is posted to
        // resultHandler instead of being handled directly.
        new SaveWallpaperTask(context, savePath, cropRect, targetWidth, targetHeight) {
            @Override
            protected void onResult(Boolean result) {
                // Activity is exited.
                if(!ActivityUtils.isActivityValid(WallpaperSettingsActivity.this)) {
                    return;
                }
                if(resultHandler != null) {
                    Message message = Message.obtain();
                    message.what = 0;
                    message.obj = result;
                    resultHandler.sendMessage(message);
                }
            }
        }.execute();
    }

    private void restoreMode() {
        // Mode 4 is the default when nothing is stored yet; the set button's click writes this
        // value.
        int mode = (Integer) PreferenceUtils.getPreference(this,
                "wp_setting_mode",
                4);
        cropEnabled = (mode != 3);
        cropScreen.setCurrentMode(mode);
        // Needs modeViews and their tags, so onCreate must fill them first.
        for(View v : modeViews) {
            v.setSelected(mode == (Integer) v.getTag());
        }
    }

    private void loadCropImage() {
        // Decoding waits for a layout pass because the decode bounds are cropScreen's width and
        // height, which are 0 before layout.
        cropScreen.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            @SuppressWarnings("deprecation")
            public void onGlobalLayout() {
                RegionChecker.removeListener(cropScreen, this);
                try {
                    if(TextUtils.isEmpty(savePath)) {    // The picture is selected from the local storage.
                        final Intent intent = getIntent();
                        final Uri dataUri = intent.getData();
                        // A null data URI makes this call throw, and the catch below then hides
                        // the set button.
                        final String scheme = dataUri.getScheme();

                        // A content URI is resolved through the DATA column of the first row; if
                        // the cursor is null or empty, savePath stays empty and the set button is
                        // hidden below.
                        if (scheme != null && scheme.startsWith("content")) {
                            final ContentResolver cr = getContentResolver();
                            final Cursor c = cr.query(dataUri, null, null, null, null);
                            if (c != null) {
                                try {
                                    if (c.moveToNext()) {
                                        savePath = c.getString(c.getColumnIndex(MediaStore.MediaColumns.DATA));
                                    }
                                } finally {
                                    c.close();
                                }
                            }
                        } else {
                            // A file URI gives its path; any other scheme, or none, passes the
                            // whole data string on as the path.
                            savePath = "file".equals(scheme) ? dataUri.getPath() : intent.getDataString();
                        }
                    }

                    if(!TextUtils.isEmpty(savePath)) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        Bitmap bitmap = BitmapWallpaperUtils.decodeFileScaled(savePath,
                                new Rect(0, 0, cropScreen.getWidth(), cropScreen.getHeight()),
                                options);
                        // When decoding the string as a file gives nothing, the same string is
                        // tried as a URI through the ContentResolver.
                        if(bitmap == null) {
                            bitmap = BitmapWallpaperUtils.decodeUriScaled(savePath,
                                    new Rect(0, 0, cropScreen.getWidth(), cropScreen.getHeight()),
                                    options,
                                    getContentResolver());
                        }
                        // Read after the decode, when options holds the sample size the decode
                        // used.
                        sampleSize = options.inSampleSize;
                        cropScreen.setCropBitmap(bitmap);
                    } else {
                        setButton.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // Any failure while resolving or decoding leaves no image, so setting is
                    // turned off by hiding the button.
                    setButton.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The result always reaches handleResult as message 0. A missing display rect sends false at
     * once, an unreadable image size sends an empty message, and otherwise the task's outcome
     * arrives later.
     */
    public void applyCrop() {
        boolean invalidParameter = false;
        if(cropEnabled) {
            Rect showDstRect = cropScreen.getCurrentShowDstRect();
            if(showDstRect == null) {
                Message message = Message.obtain();
                message.what = 0;
                message.obj = false;
                resultHandler.sendMessage(message);
                return;
            }
            Rect handleRect = cropScreen.getHandleRect();
            float showScale = cropScreen.getShowScale();
            // Converts the handle's offset inside the shown image from screen pixels to
            // preview-bitmap pixels: handle left 110, image left 10 and scale 0.5 give 200.
            int cropX = Math.round((handleRect.left - showDstRect.left) / showScale);
            // x is rounded down to an even value, while width and height are rounded up (301
            // becomes 302), so all three end up even.
            if (cropX % 2 != 0) {
                cropX -= 1;
            }
            int cropWidth = Math.round(handleRect.width() / showScale);
            if (cropWidth % 2 != 0) {
                cropWidth += 1;
            }
            int cropHeight = Math.round(handleRect.height() / showScale);
            if (cropHeight % 2 != 0) {
                cropHeight += 1;
            }
            // The crop always starts at row 0. Scaling by sampleSize turns preview pixels into
            // full-image pixels, so a width of 302 with sampleSize 2 spans 604.
            Rect cropRect = new Rect(cropX * sampleSize, 0, (cropX + cropWidth) * sampleSize, cropHeight * sampleSize);

            Point imageSize = BitmapWallpaperUtils.getImageSize(savePath);
            if(imageSize.x <= 0 || imageSize.y <= 0) {
                invalidParameter = true;
            } else {
                // Clamps the rectangle to the real image size by pulling in its right and bottom
                // edges.
                if(cropRect.width() > imageSize.x) {
                    cropRect.right -= (cropRect.width() - imageSize.x);
                }
                if(cropRect.height() > imageSize.y) {
                    cropRect.bottom -= (cropRect.height() - imageSize.y);
                }
                int[] screenSize = ScreenUtils.getScreenSize(this);
                int outHeight = screenSize[1];
                // Keeps the crop's aspect ratio at screen height but is never narrower than the
                // screen. On a 1080x1920 screen a 1200x1600 crop gives 1440x1920, while 800x1600
                // gives 960, which is raised to 1080.
                int targetWidth = cropRect.width() * outHeight / cropRect.height();
                startApplyTask(this, new RectF(cropRect), targetWidth < screenSize[0] ? screenSize[0] : targetWidth, outHeight);
            }
        } else {
            Point imageSize = BitmapWallpaperUtils.getImageSize(savePath);
            if(imageSize.x <= 0 || imageSize.y <= 0) {
                invalidParameter = true;
            } else {
                int[] screenSize = ScreenUtils.getScreenSize(this);
                // With cropping off, the whole image is sent at exactly the screen size.
                startApplyTask(this, new RectF(0, 0, imageSize.x, imageSize.y), screenSize[0], screenSize[1]);
            }
        }
        // sendEmptyMessage leaves obj null, which handleResult treats as failure.
        if(invalidParameter && resultHandler != null) {
            resultHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 12) && (resultCode == Activity.RESULT_OK)) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_set:
                // The dialog is created once and reused; handleResult dismisses it when the result
                // arrives.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage(getString(R.string.wallpaper_settings_waiting));
                }
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                // Saved before applying so that restoreMode reopens the screen in this mode.
                PreferenceUtils.putPreference(this, "wp_setting_mode", cropScreen.getCurrentMode());
                applyCrop();
                break;
            case R.id.btn_set_as:
                // With no path resolved there is no image to hand on.
                if (savePath == null) {
                    break;
                }
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setDataAndType(Uri.fromFile(new File(savePath)), "image/*");
                intent.putExtra("mimeType", "image/*");
                intent.putExtra("save_path", savePath);
                intent.putExtra("wallpaper_id", wallpaperId);

                PackageManager pm = getPackageManager();
                // Starts the intent only when some activity can handle it, so nothing is launched
                // when none exists.
                if (pm.resolveActivity(intent, 0) != null) {
                    // Before KitKat the intent is wrapped in a chooser titled with the set-as
                    // string.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        intent = Intent.createChooser(intent, getString(R.string.wallpaper_settings_set_as));
                    }
                    // Request 12 is matched in onActivityResult, where RESULT_OK finishes this
                    // screen.
                    startActivityForResult(intent, 12);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_settings);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("");
        }

        Intent intent = getIntent();
        savePath = intent.getStringExtra("save_path");
        wallpaperId = intent.getIntExtra("wallpaper_id", 0);
        // Created before any click can apply a crop, because applyCrop sends to it without a null
        // check.
        resultHandler = new ResultHandler(this);

        modeViews = new View[4];
        modeViews[0] = findViewById(R.id.rb_wp_settings_mode_normal);
        modeViews[1] = findViewById(R.id.rb_wp_settings_mode_fixed);
        modeViews[2] = findViewById(R.id.rb_wp_settings_mode_not_crop);
        modeViews[3] = findViewById(R.id.rb_wp_settings_mode_scrollable);
        // Tags 1 to 4 are the mode numbers that restoreMode and the listeners compare against.
        modeViews[0].setTag(1);
        modeViews[1].setTag(2);
        modeViews[2].setTag(3);
        modeViews[3].setTag(4);
        for(View v : modeViews) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap selects only the tapped button and passes its mode to
                    // cropScreen.setCropMode.
                    int mode = (Integer) v.getTag();
                    // Mode 3 (not crop) applies the whole image.
                    cropEnabled = (mode != 3);
                    for(View view : modeViews) {
                        view.setSelected((Integer) view.getTag() == mode);
                        if(view.isSelected()) {
                            cropScreen.setCropMode(mode);
                        }
                    }
                }
            });
        }
        cropScreen = (CropScreen) findViewById(R.id.cs_wallpaper);
        setButton = findViewById(R.id.btn_set);
        setButton.setOnClickListener(this);
        findViewById(R.id.btn_set_as).setOnClickListener(this);

        // Only registers the layout listener, so restoreMode below runs before the image is
        // decoded.
        loadCropImage();

        restoreMode();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Applies the stored mode again after the system restores view state.
        restoreMode();
    }

    /**
     * Holds the activity through a weak reference, so messages that arrive after the activity is
     * gone are dropped.
     */
    private static class ResultHandler extends Handler {
        private WeakReference activityRef;

        public ResultHandler(WallpaperSettingsActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WallpaperSettingsActivity activity = (WallpaperSettingsActivity) activityRef.get();
            if (activity != null) {
                activity.handleResult(msg.what, msg.obj);
            }
        }
    }

    /**
     * Keeps the application context instead of the activity, and reports through onResult, which
     * does nothing unless a subclass overrides it.
     */
    private static class SaveWallpaperTask extends AsyncTask<Void, Void, Boolean> {
        private Context context;
        private String path;
        private RectF cropRect = null;
        private int targetWidth, targetHeight;

        public SaveWallpaperTask(Context context, String path, RectF cropRect, int targetWidth, int targetHeight) {
            this.context = context.getApplicationContext();
            this.path = path;
            this.cropRect = cropRect;
            this.targetWidth = targetWidth;
            this.targetHeight = targetHeight;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // An OutOfMemoryError while cropping is caught and leaves the result false.
            Boolean result = false;
            try {
                result = BitmapWallpaperUtils.setWallpaperCrop(context, path,
                        cropRect, targetWidth, targetHeight);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void onResult(Boolean result) {

        }

        @Override
        protected void onPostExecute(Boolean result) {
            onResult(result);
        }
    }
}
