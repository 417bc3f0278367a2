package com.mw.nice.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.ScreenUtils;

/**
 * Shows an image fitted into the view with a crop frame over it. The frame always spans the
 * image's full height; its width follows the mode: 1 normal (screen proportions, edges can be
 * dragged), 2 fixed (screen proportions), 3 not crop (the whole image), 4 scrollable (twice the
 * screen's width). The frame is dragged sideways inside the image.
 */
public class CropScreen extends View {

	private Bitmap bitmap;
	private int currentMode = 4;
	private Rect showDstRect;
	private Rect handleRect = new Rect();
	private float showScale;
	private Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private Paint maskPaint = new Paint();
	private Paint framePaint = new Paint();
	private float lastX;
	// -1 drags the left edge, 1 the right edge, 0 moves the frame, 2 ignores the gesture.
	private int dragTarget;
	private int edgeSize;

	public CropScreen(Context context) {
		this(context, null);
	}

	public CropScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskPaint.setColor(0x99000000);
		framePaint.setColor(Color.WHITE);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		edgeSize = (int) (24 * getResources().getDisplayMetrics().density);
	}

	public void setCropBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		layoutImage();
	}

	public void setCurrentMode(int mode) {
		currentMode = mode;
		layoutFrame(handleRect.isEmpty() ? -1 : handleRect.centerX());
	}

	public int getCurrentMode() {
		return currentMode;
	}

	public void setCropMode(int mode) {
		setCurrentMode(mode);
	}

	/**
	 * Where the image is drawn, in view pixels; null while there is no image.
	 */
	public Rect getCurrentShowDstRect() {
		return showDstRect;
	}

	public Rect getHandleRect() {
		return handleRect;
	}

	/**
	 * View pixels per bitmap pixel.
	 */
	public float getShowScale() {
		return showScale;
	}

	private void layoutImage() {
		if (bitmap == null || getWidth() <= 0 || getHeight() <= 0) {
			showDstRect = null;
			handleRect.setEmpty();
		} else {
			showScale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
			int w = Math.round(bitmap.getWidth() * showScale);
			int h = Math.round(bitmap.getHeight() * showScale);
			int left = (getWidth() - w) / 2;
			int top = (getHeight() - h) / 2;
			showDstRect = new Rect(left, top, left + w, top + h);
			layoutFrame(-1);
		}
		invalidate();
	}

	/**
	 * Sizes the frame for the current mode around centerX (the image's centre when negative).
	 */
	private void layoutFrame(int centerX) {
		if (showDstRect == null) {
			return;
		}
		int width = showDstRect.width();
		if (currentMode != 3) {
			int[] screenSize = ScreenUtils.getScreenSize(getContext());
			int times = currentMode == 4 ? 2 : 1;
			width = Math.min(width, showDstRect.height() * screenSize[0] * times / screenSize[1]);
		}
		int left = (centerX < 0 ? showDstRect.centerX() : centerX) - width / 2;
		handleRect.set(left, showDstRect.top, left + width, showDstRect.bottom);
		keepInside();
		invalidate();
	}

	private void keepInside() {
		if (handleRect.left < showDstRect.left) {
			handleRect.offset(showDstRect.left - handleRect.left, 0);
		}
		if (handleRect.right > showDstRect.right) {
			handleRect.offset(showDstRect.right - handleRect.right, 0);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutImage();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (showDstRect == null || currentMode == 3) {
			return false;
		}
		float x = event.getX();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (currentMode == 1 && Math.abs(x - handleRect.left) < edgeSize) {
					dragTarget = -1;
				} else if (currentMode == 1 && Math.abs(x - handleRect.right) < edgeSize) {
					dragTarget = 1;
				} else {
					dragTarget = handleRect.contains((int) x, (int) event.getY()) ? 0 : 2;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int dx = Math.round(x - lastX);
				if (dragTarget == 0) {
					handleRect.offset(dx, 0);
					keepInside();
				} else if (dragTarget == -1) {
					handleRect.left = Math.max(showDstRect.left, Math.min(handleRect.left + dx, handleRect.right - 2 * edgeSize));
				} else if (dragTarget == 1) {
					handleRect.right = Math.min(showDstRect.right, Math.max(handleRect.right + dx, handleRect.left + 2 * edgeSize));
				}
				invalidate();
				break;
		}
		lastX = x;
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showDstRect == null) {
			return;
		}
		canvas.drawBitmap(bitmap, null, showDstRect, bitmapPaint);
		canvas.drawRect(showDstRect.left, showDstRect.top, handleRect.left, showDstRect.bottom, maskPaint);
		canvas.drawRect(handleRect.right, showDstRect.top, showDstRect.right, showDstRect.bottom, maskPaint);
		canvas.drawRect(handleRect, framePaint);
	}
}
