/*
 * Shows a wallpaper's preview image and a footer button that either downloads the full image or,
 * once a copy exists, opens WallpaperSettingsActivity with that copy's path. The Wallpaper comes
 * from the "wallpaper" parcelable extra, and isSaved decides both the button's starting progress
 * and what a click does. A download started from the button keeps its task in pendingTask so that
 * leaving by back can pass it to DownloadManager2.cancel. When the settings screen returns
 * RESULT_OK for request 11, this screen also finishes with RESULT_OK.
 */
package com.mw.nice.ui.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.mw.fanny.lavender.R;
import com.mw.nice.entity.Wallpaper;
import com.mw.nice.ui.view.ProgressButton;
import com.mw.nice.ui.views.ScaleImageView;

import unnamed.DownloadManager2;
import unnamed.FileUtils;
import com.squareup.picasso.Picasso;

public class WallpaperPreviewActivity extends Activity {
    private Wallpaper wallpaper;
    private ScaleImageView previewImage;
    private ProgressButton footerButton;
    /**
     * Set only when a click starts a download; until then onBackPressed hands null to
     * DownloadManager2.cancel.
     */
    private DownloadManager2.DownloadTask pendingTask;

    private void loadPreview() {
        Picasso.with(this)
                .load(wallpaper.previewUrl)
                .into(previewImage);
    }

    private boolean isSaved() {
        // A non-empty localPath counts as saved without asking FileUtils; otherwise the image is
        // saved when FileUtils returns a non-null path for the remote url.
        return (!TextUtils.isEmpty(wallpaper.localPath)) || (FileUtils.getSavedPath(this, wallpaper.url) != null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 11 is the settings screen started from the footer button; a RESULT_OK there
        // passes the success back to this screen's caller.
        if ((requestCode == 11) && (resultCode == Activity.RESULT_OK)) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        DownloadManager2.cancel(pendingTask);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wallpaper_preview);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("");
        }

        wallpaper = getIntent().getParcelableExtra("wallpaper");
        previewImage = (ScaleImageView) findViewById(R.id.iv_wp_preview);
        loadPreview();

        footerButton = (ProgressButton) findViewById(R.id.btn_footer);
        // 100 shows an image that is already saved, and 0 one that still needs downloading.
        footerButton.setProgress(isSaved() ? 100 : 0);
        footerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSaved()) {
                    Intent intent = new Intent(WallpaperPreviewActivity.this, WallpaperSettingsActivity.class);
                    // Uses the same order as isSaved: localPath first, then the path FileUtils
                    // gives for the url.
                    intent.putExtra("save_path", !TextUtils.isEmpty(wallpaper.localPath) ? wallpaper.localPath
                            : FileUtils.getSavedPath(WallpaperPreviewActivity.this, wallpaper.url));
                    startActivityForResult(intent, 11);
                } else {
                    // The footer button goes to the task along with the url, and a later click
                    // checks isSaved again.
                    pendingTask = new DownloadManager2.DownloadTask(
                            WallpaperPreviewActivity.this,
                            footerButton,
                            wallpaper.url);
                    DownloadManager2.start(pendingTask);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
