package com.mw.nice.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.Button;

import com.mw.nice.Styleables;

/**
 * A button that shows a download's state: normal (progress 0), in progress (1 to 99, filled in
 * proportion), complete (100) and error (below 0), each with its own colour and text.
 */
public class ProgressButton extends Button {
    private int colorPressed;
    private int colorNormal;
    private int colorProgress;
    private int colorComplete;
    private int colorError;
    private float cornerRadius;
    private CharSequence textNormal;
    private CharSequence textProgress;
    private CharSequence textComplete;
    private CharSequence textError;
    private int progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.StyleableIndexes.ProgressButton);
        colorPressed = a.getColor(Styleables.StyleableIndexes.ProgressButton_pb_colorPressed, 0xFF4527A0);
        colorNormal = a.getColor(Styleables.StyleableIndexes.ProgressButton_pb_colorNormal, 0xFF7E57C2);
        colorProgress = a.getColor(Styleables.StyleableIndexes.ProgressButton_pb_colorProgress, 0xFFFFB300);
        colorComplete = a.getColor(Styleables.StyleableIndexes.ProgressButton_pb_colorComplete, 0xFF43A047);
        colorError = a.getColor(Styleables.StyleableIndexes.ProgressButton_pb_colorError, 0xFFE53935);
        cornerRadius = a.getDimension(Styleables.StyleableIndexes.ProgressButton_pb_cornerRadius, 0);
        textProgress = a.getText(Styleables.StyleableIndexes.ProgressButton_pb_textProgress);
        textComplete = a.getText(Styleables.StyleableIndexes.ProgressButton_pb_textComplete);
        textError = a.getText(Styleables.StyleableIndexes.ProgressButton_pb_textError);
        a.recycle();
        textNormal = getText();
        setBackground(null);
    }

    /**
     * 0 normal, 1 to 99 downloading, 100 complete, below 0 error.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        if (progress >= 100) {
            setText(textComplete);
        } else if (progress > 0) {
            setText(textProgress);
        } else if (progress < 0) {
            setText(textError);
        } else {
            setText(textNormal);
        }
        // A download in progress takes no taps.
        setEnabled(progress <= 0 || progress >= 100);
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        if (progress >= 100) {
            paint.setColor(colorComplete);
        } else if (progress < 0) {
            paint.setColor(colorError);
        } else {
            paint.setColor(isPressed() ? colorPressed : colorNormal);
        }
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        if (progress > 0 && progress < 100) {
            rect.right = getWidth() * progress / 100f;
            paint.setColor(colorProgress);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }
        super.onDraw(canvas);
    }
}
