package com.obrivio.impl.image2;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

/**
 * Images the SDK draws without resources. SCENES_BTN_CLOSE_NEW is the close button: a grey circle
 * with a white cross.
 */
public enum EmbeddedImage {
	SCENES_BTN_CLOSE_NEW;

	private static final int SIZE = 64;

	public BitmapDrawable toBitmapDrawable() {
		Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.GRAY);
		canvas.drawCircle(SIZE / 2f, SIZE / 2f, SIZE / 2f, paint);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(SIZE / 10f);
		canvas.drawLine(SIZE * 0.3f, SIZE * 0.3f, SIZE * 0.7f, SIZE * 0.7f, paint);
		canvas.drawLine(SIZE * 0.7f, SIZE * 0.3f, SIZE * 0.3f, SIZE * 0.7f, paint);
		return new BitmapDrawable(Resources.getSystem(), bitmap);
	}
}
