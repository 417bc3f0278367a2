/*
 * Decodes images from files or content URIs at reduced size, and crops a region of a file to
 * install as the system wallpaper. On OutOfMemoryError, decoding steps back through a fixed
 * ladder: default config, then RGB_565 at half the memory per pixel, then also doubling
 * inSampleSize. Each retry reads the source again from its start. setWallpaperCrop tries a region
 * decoder first, falls back to a full decode followed by a crop, optionally fits the crop into a
 * requested size, compresses it to JPEG and hands the bytes to WallpaperManager. Size probes
 * decode bounds only and report (0, 0) when an image cannot be read.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapWallpaperUtils {

    /**
     * Returns the largest power of two not above imageSize / needSize, so the decoded width stays
     * at least needSize. For example, 4000 / 1080 ≈ 3.7 gives 2, and 4320 / 1080 = 4 gives 4. Any
     * image narrower than twice needSize gives 1. Callers pass a positive needSize.
     */
    private static int calculateSampleSize(int imageSize, int needSize) {
        double sampleSize = (double) imageSize / needSize;
        int power = 1;
        while (power * 2 <= sampleSize) {
            power *= 2;
        }
        return power;
    }

    /**
     * Decodes the whole file and then copies out cropTrueBounds; this is the fallback when the
     * region decoder gives nothing. Returns null when all three decode attempts run out of memory,
     * when the crop lies wholly outside the image, or when the copy itself fails.
     */
    private static Bitmap decodeStreamCropped(Context context, FileInputStream is, Rect cropTrueBounds) {
        Bitmap decodeBitmap = null;
        BitmapFactory.Options newOptions = new BitmapFactory.Options();
        Bitmap rectBitmap = null;
        try {
            decodeBitmap = BitmapFactory.decodeStream(is, null, newOptions);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            recycleBitmap(decodeBitmap);
            newOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            try {
                // Each retry reads the file again from its start.
                rewind(is);
                decodeBitmap = BitmapFactory.decodeStream(is, null, newOptions);
            } catch (OutOfMemoryError e1) {
                e1.printStackTrace();
                recycleBitmap(decodeBitmap);
                // inSampleSize is 0 on a fresh Options, so it is first lifted to 1 and then
                // doubled to 2.
                newOptions.inSampleSize = (newOptions.inSampleSize <= 0) ? 1 : newOptions.inSampleSize;
                newOptions.inSampleSize = newOptions.inSampleSize * 2;
                try {
                    rewind(is);
                    decodeBitmap = BitmapFactory.decodeStream(is, null, newOptions);
                } catch (OutOfMemoryError e2) {
                    e2.printStackTrace();
                    recycleBitmap(decodeBitmap);
                    decodeBitmap = null;
                }
            }
        }
        if (decodeBitmap != null) {
            // cropTrueBounds is in full-image pixels; it is scaled down by the sample size of a
            // downsampled retry and cut to the bitmap, so createBitmap gets bounds inside it.
            int scale = Math.max(1, newOptions.inSampleSize);
            // With inSampleSize 2, a crop of (100, 200, 900, 1400) becomes (50, 100, 450, 700) in
            // the decoded bitmap. intersect then clips any part that falls past its edges.
            Rect bounds = new Rect(cropTrueBounds.left / scale, cropTrueBounds.top / scale,
                    cropTrueBounds.right / scale, cropTrueBounds.bottom / scale);
            try {
                if (bounds.intersect(0, 0, decodeBitmap.getWidth(), decodeBitmap.getHeight())) {
                    rectBitmap = Bitmap.createBitmap(decodeBitmap, bounds.left, bounds.top, bounds.width(), bounds.height());
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                recycleBitmap(rectBitmap);
            }
            // createBitmap may hand back the source bitmap itself when the crop covers it whole.
            // So the full decode is recycled only when it is not the bitmap being returned.
            if (rectBitmap == null || !rectBitmap.equals(decodeBitmap)) {
                decodeBitmap.recycle();
            }
        }
        return rectBitmap;
    }

    /**
     * Decodes only cropTrueBounds from the stream, so the full image never sits in memory; it
     * tries the default config and then RGB_565. Returns null before API 10, when the decoder
     * cannot be built, or when both attempts run out of memory.
     */
    private static Bitmap decodeRegion(InputStream is, Rect cropTrueBounds) {
        BitmapRegionDecoder decoder = null;
        Bitmap b = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                // isShareable true lets the decoder keep a reference to the input instead of
                // copying all of it.
                decoder = BitmapRegionDecoder.newInstance(is, true);
                if (decoder != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    try {
                        b = decoder.decodeRegion(cropTrueBounds, options);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        recycleBitmap(b);
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        try {
                            b = decoder.decodeRegion(cropTrueBounds, options);
                        } catch (OutOfMemoryError e1) {
                            e1.printStackTrace();
                            recycleBitmap(b);
                        }
                    }
                    // Frees the decoder's native memory once the region has been decoded; the
                    // returned bitmap stays valid.
                    decoder.recycle();
                    return b;
                }
            }
        } catch (IOException e) {
            Log.d("WpSettingPresenter", "cannot open region decoder for file", e);
            e.printStackTrace();
        }
        return null;
    }

    //decode local bitmap
    public static Bitmap decodeFileScaled(String path, Rect areaRect, BitmapFactory.Options options) {
        // Decodes path with a power-of-two sample size chosen from the image width against
        // areaRect's width; height plays no part. The caller's options are changed in place
        // (inSampleSize, and inPreferredConfig after a failure), and areaRect must be non-null.
        // Returns null for a null path, an area width of zero or less, an unreadable image, or
        // three out-of-memory failures.
        Bitmap rst = null;
        if (path == null || areaRect.width() <= 0) {
            Log.d("WpSettingsPresenter", "createThumbnails()--无效的输入参数, " + path + ", area = " + areaRect + ", opts = " + options);
        } else {
            Point imgSize = getImageSize(path);
            if (imgSize.x > 0 && imgSize.y > 0) {
                // A 3000-pixel-wide file for a 720-wide area gives 3000 / 720 ≈ 4.2, hence sample
                // size 4 and a bitmap 750 pixels wide.
                options.inSampleSize = calculateSampleSize(imgSize.x, areaRect.width());
                try {
                    rst = BitmapFactory.decodeFile(path, options);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    try {
                        rst = BitmapFactory.decodeFile(path, options);
                    } catch (OutOfMemoryError e1) {
                        e.printStackTrace();
                        recycleBitmap(rst);
                        options.inSampleSize = (options.inSampleSize <= 0) ? 1 : options.inSampleSize;
                        // After RGB_565 also fails, the resolution is halved again; for example,
                        // sample size 4 becomes 8.
                        options.inSampleSize = options.inSampleSize * 2;
                        try {
                            rst = BitmapFactory.decodeFile(path, options);
                        } catch (OutOfMemoryError e2) {
                            e.printStackTrace();
                            recycleBitmap(rst);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }

                }
            }
        }
        return rst;
    }

    /**
     * Follows the same ladder as decodeFileScaled but reads path through the ContentResolver as a
     * file URI. It likewise changes the caller's options in place and returns null in the same
     * cases.
     */
    public static Bitmap decodeUriScaled(String path, Rect areaRect, BitmapFactory.Options options, ContentResolver cr) {
        Bitmap rst = null;
        if (path == null || areaRect.width() <= 0) {
            Log.d("wallwall", "createThumbnails()--无效的输入参数, path = " + path + ", area = " + areaRect + ", opts = " + options);
        } else {
            Point imgSize = getUriImageSize(path, cr);
            if (imgSize.x > 0 && imgSize.y > 0) {
                options.inSampleSize = calculateSampleSize(imgSize.x, areaRect.width());
                InputStream fis = openUri(path, cr);
                try {
                    rst = BitmapFactory.decodeStream(fis, null, options);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    try {
                        // Each retry reads the image again from its start.
                        closeQuietly(fis);
                        fis = openUri(path, cr);
                        rst = BitmapFactory.decodeStream(fis, null, options);
                    } catch (OutOfMemoryError e1) {
                        e.printStackTrace();
                        recycleBitmap(rst);
                        options.inSampleSize = (options.inSampleSize <= 0) ? 1 : options.inSampleSize;
                        options.inSampleSize = options.inSampleSize * 2;
                        try {
                            closeQuietly(fis);
                            fis = openUri(path, cr);
                            rst = BitmapFactory.decodeStream(fis, null, options);
                        } catch (OutOfMemoryError e2) {
                            e.printStackTrace();
                            recycleBitmap(rst);
                        } catch (Exception e2) {
                            e.printStackTrace();
                        }
                    }

                } finally {
                    closeQuietly(fis);
                }
            }
        }
        return rst;
    }

    public static Point getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        Point point = new Point(0, 0);
        options.inJustDecodeBounds = true;
        // inJustDecodeBounds makes decodeFile read only the header into outWidth and outHeight
        // without allocating pixels. A result of (0, 0) means the file is missing or is not a
        // decodable image.
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth > 0 && options.outHeight > 0) {
            point.set(options.outWidth, options.outHeight);
        }
        return point;
    }

    public static Point getUriImageSize(String path, ContentResolver cr) {
        InputStream inputStream = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        Point point = new Point(0, 0);
        options.inJustDecodeBounds = true;
        // Any failure to open or read the URI is caught and also leaves (0, 0).
        try {
            inputStream = cr.openInputStream(Uri.parse(toFileUri(path)));
            BitmapFactory.decodeStream(inputStream, null, options);
            if (options.outWidth > 0 && options.outHeight > 0) {
                point.set(options.outWidth, options.outHeight);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(inputStream);
        }
        return point;
    }

    /**
     * Accepts null and already-recycled bitmaps, so failure paths can call it without their own
     * checks.
     */
    private static void recycleBitmap(Bitmap b) {
        if (b != null && !b.isRecycled()) {
            b.recycle();
        }
    }

    /**
     * Opens path through the ContentResolver; null when it cannot be opened.
     */
    private static InputStream openUri(String path, ContentResolver cr) {
        try {
            return cr.openInputStream(Uri.parse(toFileUri(path)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Moves the stream back to the start of its file, so that another decode reads it whole.
     */
    private static void rewind(FileInputStream is) {
        try {
            // The channel shares its position with the stream, so moving it to 0 makes the next
            // read start at the first byte. If this fails, the position stays where the last
            // decode left it.
            is.getChannel().position(0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void closeQuietly(Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Crops localPath to cropRect, fits it centred into cropWidth x cropHeight when both are
     * positive, and sets the result as the wallpaper. Returns false when the file cannot be
     * opened, the crop is missing or empty, decoding fails or the wallpaper cannot be written.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    public static boolean setWallpaperCrop(Context context, String localPath, RectF cropRect, int cropWidth, int cropHeight) {
        // result starts true only when a crop rectangle is given. Without one, the file is opened
        // and closed and false is returned.
        boolean result = cropRect != null;
        FileInputStream is = null;
        try {
            is = new FileInputStream(new File(localPath));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (is != null) {
            Bitmap bitmap = null;
            WallpaperManager wm = WallpaperManager.getInstance(context);
            if (cropRect != null) {
                Rect cropTrueBounds = new Rect();
                // roundOut takes the smallest integer rectangle containing cropRect, so (10.2,
                // 5.7, 100.1, 50.0) becomes (10, 5, 101, 50) and no partly covered pixel is
                // dropped.
                cropRect.roundOut(cropTrueBounds);
                if (cropTrueBounds.width() <= 0 || cropTrueBounds.height() <= 0) {
                    Log.d("WpSettingPresenter", "setWallpaperEx(), cropTrueBounds = " + cropTrueBounds);
                    closeQuietly(is);
                    result = false;
                } else {
                    bitmap = decodeRegion(is, cropTrueBounds);
                    if (bitmap == null) {
                        // decodeRegion has already read from is, so the fallback reads the file
                        // again from its start.
                        rewind(is);
                        bitmap = decodeStreamCropped(context, is, cropTrueBounds);
                    }
                    if (bitmap == null) {
                        Log.d("WpSettingsPresenter", "cannot decode file: " + localPath);
                        closeQuietly(is);
                        result = false;
                    } else {
                        Bitmap scaledOriImage = null;
                        if (cropWidth > 0 && cropHeight > 0) {
                            RectF src = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
                            RectF dst = new RectF(0f, 0f, cropWidth, cropHeight);
                            Matrix m = new Matrix();
                            // CENTER keeps the aspect ratio, scales by the smaller of the two
                            // ratios and centres the result. For example, a 2000 x 1000 crop into
                            // 1080 x 1920 scales by 0.54 to 1080 x 540, drawn 690 pixels from the
                            // top. Areas the image does not cover keep the new bitmap's initial
                            // pixels.
                            m.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
                            try {
                                // The target is exactly cropWidth x cropHeight. On out-of-memory
                                // it is retried in RGB_565, and if that also fails, the unscaled
                                // crop is saved instead.
                                scaledOriImage = Bitmap.createBitmap((int) dst.width(), (int) dst.height(), Bitmap.Config.ARGB_8888);
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                                recycleBitmap(scaledOriImage);
                                try {
                                    scaledOriImage = Bitmap.createBitmap((int) dst.width(), (int) dst.height(), Bitmap.Config.RGB_565);
                                    Log.d("WpSettingsPresenter", "down bitmap config to RGB_565");
                                } catch (OutOfMemoryError e1) {
                                    e1.printStackTrace();
                                    recycleBitmap(scaledOriImage);
                                }
                            }
                            if (scaledOriImage != null) {
                                Canvas canvas = new Canvas(scaledOriImage);
                                Paint paint = new Paint();
                                paint.setFilterBitmap(true);
                                canvas.drawBitmap(bitmap, m, paint);
                                // The crop is recycled once it has been drawn. In the fallback
                                // branches it becomes the image to save, so it is kept there.
                                recycleBitmap(bitmap);
                            } else {
                                scaledOriImage = bitmap;
                            }
                        } else {
                            scaledOriImage = bitmap;
                        }
                        ByteArrayOutputStream tmpOut = new ByteArrayOutputStream(2048);
                        // Compresses to JPEG at quality 90 in memory, so the bytes can go to
                        // setStream and their count can be logged.
                        if (!scaledOriImage.compress(Bitmap.CompressFormat.JPEG, 90, tmpOut)) {
                            Log.d("WpSettingsPresenter", "cannot compress bitmap");
                            result = false;
                        } else {
                            byte[] outByteArray = tmpOut.toByteArray();
                            int outHeight = scaledOriImage.getHeight();
                            int outWidth = scaledOriImage.getWidth();
                            Log.d("WpSettingsPresenter", "crop bitmap mSize: (" + outWidth + ", " + outHeight + ")");
                            Log.d("WpSettingsPresenter", "crop bitmap size: " + outByteArray.length);
                            try {
                                wm.setStream(new ByteArrayInputStream(outByteArray));
                                // Reports the saved bitmap's own width and height as the
                                // wallpaper's desired dimensions.
                                wm.suggestDesiredDimensions(outWidth, outHeight);
                            } catch (Exception e) {
                                Log.d("WpSettingsPresenter", "cannot write stream to wallpaper", e);
                                result = false;
                            }
                        }
                        recycleBitmap(scaledOriImage);
                    }
                }
            }
            // Runs on every path that opened the file. After the earlier failure-path closes this
            // is a second close, which does nothing on an already-closed FileInputStream.
            closeQuietly(is);
        } else {
            return false;
        }
        return result;
    }

    private static String toFileUri(String path) {
        if (path != null && !path.startsWith("file:///")) {
            path = "file:///" + path;
        }
        return path;
    }
}
