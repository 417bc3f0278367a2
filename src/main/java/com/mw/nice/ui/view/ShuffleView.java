/*
 * An overlay that sprays coloured balloons across the screen. A background ticker thread posts a
 * message every 100ms to a handler. Each message spawns one balloon with a random start point,
 * speed and upward pull, which is animated along a 3-second arc and removed when its animation
 * ends. stop ends the ticker and then, after a short delay, ends every running animator on the
 * handler; dismiss stops the view and detaches it.
 */
package com.mw.nice.ui.view;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mw.fanny.lavender.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.DisplayUtil;

public class ShuffleView extends RelativeLayout {

    private Context context;
	/**
	 * Four tinted copies of one balloon image: the original plus three rescaled ones.
	 */
	private Drawable[] balloons;
	
	/**
	 * Ranges, in pixels and pixels per second, that spawnParticle draws each balloon's values
	 * from; start X has a single value.
	 */
	private float startXMin;
	private float startXMax;
	private float startYMin;
	private float startYMax;
	private float velocityXMin;
	private float velocityXMax;
	private float velocityYMin;
	private float velocityYMax;
	private float gravityMin;
	private float gravityMax;
	private int viewWidth, viewHeight;
	private List particles;
	/**
	 * Starts true, so start() begins emitting at once; after stop() the ticker thread ends and
	 * never restarts.
	 */
	private boolean running = true;
	
	@SuppressLint("HandlerLeak") 
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
            	spawnParticle();
            }
        }
    };
    
    // ticker
    private Runnable ticker = new Runnable() {
        @Override
        public void run() {
        	while (running) {
	            // Exceptions, including an interrupted sleep, are swallowed, and the loop keeps
	            // going while running is set.
	            try {
	                Thread.sleep(100);
	                Message msg = handler.obtainMessage();
	                msg.what = 0;
	                handler.sendMessage(msg);
	            } catch (Exception e) {}
        	}
        }
    };

    private class Particle {
        public float startX;
        public float startY;
        public float velocityX;
        public float velocityY;
        public float gravity;

        public Particle(float startX, float startY, float velocityX, float velocityY, float gravity) {
			this.startX = startX;
			this.startY = startY;
			this.velocityX = velocityX;
			this.velocityY = velocityY;
			this.gravity = gravity;
		}
    }
	
	public ShuffleView(Context context) {
		super(context);
		init(context);
	}

	public ShuffleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private float randomBetween(float min, float max) {
		// Returns a value in [min, max + 1), not [min, max]. With 0 and 3 it gives [0, 4), so the
		// int cast at the balloon pick yields 0 to 3; with equal ends of 294 it gives [294, 295).
		return (float) (Math.random() * (max - min + 1.0F)) + min;
	}

	private Bitmap toBitmap(Drawable drawable) {
		Bitmap bitmap = null;
		
		if (drawable != null) {
			int width = drawable.getIntrinsicWidth();
			int height = drawable.getIntrinsicHeight();
			try {
				bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
			} catch (OutOfMemoryError e) {
				// Returns null when the bitmap cannot be allocated.
				return bitmap;
			}
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, width, height);
			drawable.draw(canvas);
		}
		
		return bitmap;
	}
	
	private BitmapDrawable scaleDrawable(Context context, Drawable drawable, int newWidth, int newHeight) {
		BitmapDrawable ret = null;
		
		if (drawable != null) {
			int oldWidth = drawable.getIntrinsicWidth();
			int oldHeight = drawable.getIntrinsicHeight();
			Bitmap bitmap;
			if (drawable instanceof BitmapDrawable) {
				bitmap = ((BitmapDrawable)drawable).getBitmap();
			} else {
				bitmap = toBitmap(drawable);
			}
			Matrix matrix = new Matrix();
			// Each axis gets its own factor, so a 128x256 image scaled to 64x127 gets 0.5 and
			// about 0.496.
			float sw = (float) newWidth / oldWidth;
			float sh = (float) newHeight / oldHeight;
			matrix.postScale(sw, sh);
			Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, oldWidth, oldHeight, matrix, true);
			ret = new BitmapDrawable(context.getResources(), newbm);
		}
		return ret;
	}
	
	private void init(Context context) {
		this.context = context;
		DisplayUtil.init(context);
		Drawable drawable = getResources().getDrawable(R.drawable.img_balloon);
		balloons = new Drawable[4];
		balloons[0] = drawable;
		// SRC_IN keeps only the drawable's opaque pixels and paints them in the given colour.
		balloons[0].setColorFilter(0xFFFF007E, PorterDuff.Mode.SRC_IN);
		balloons[1] = scaleDrawable(context, drawable, DisplayUtil.dpToPx(64.0F), DisplayUtil.dpToPx(127.0F));
		balloons[1].setColorFilter(0xFF00E4FF, PorterDuff.Mode.SRC_IN);
		balloons[2] = scaleDrawable(context, drawable, DisplayUtil.dpToPx(72.0F), DisplayUtil.dpToPx(143.0F));
		balloons[2].setColorFilter(0xFF00FF9C, PorterDuff.Mode.SRC_IN);
		balloons[3] = scaleDrawable(context, drawable, DisplayUtil.dpToPx(68.0F), DisplayUtil.dpToPx(135.0F));
		balloons[3].setColorFilter(0xFFFFF000, PorterDuff.Mode.SRC_IN);
		
		viewWidth = DisplayUtil.getScreenWidth(context);
		viewHeight = DisplayUtil.getScreenHeight(context);
		startXMin = DisplayUtil.dpToPx(98.0F);
		startXMax = startXMin;
		// On a 1920px-high screen, balloons start between y 480 and 1536 with a downward speed of
		// 0 to 640. Once negated in spawnParticle, the pull becomes an upward one of 960 to 1920.
		startYMin = viewHeight / 4.0F;
		startYMax = viewHeight * 0.8F;
		// Dividing by 3 means the slowest balloon covers exactly its start offset plus the width
		// in the 3 seconds.
		velocityXMin = (viewWidth + startXMax) / 3;
		velocityXMax = viewWidth * 1.2F;
		velocityYMin = 0;
		velocityYMax = viewHeight / 3.0F;
		gravityMin = (float)(viewHeight / 2);
		gravityMax = (float)(viewHeight / 1);

		particles = new ArrayList();
		
		this.setBackgroundColor(Color.TRANSPARENT);
		// Returning true consumes every touch, so nothing beneath the balloons receives it.
		this.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (!view.onTouchEvent(event)) {
					
				}
				return true;
			}
		});
	}
	
	@SuppressLint("NewApi")
	private void launchParticle(final View view, final Particle particle) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	lp.leftMargin = - viewWidth / 2;
		addView(view, lp);
		
    	ValueAnimator va = new ValueAnimator();
    	// Animators are kept for stop(); a finished one goes with its balloon.
    	particles.add(va);
		final float duration = 3000.0f;
		va.setDuration((long) duration);
		// A single value is enough because the evaluator ignores its start and end and computes
		// every point from the particle.
		va.setObjectValues(new PointF(particle.startX, particle.startY));
		va.setInterpolator(new LinearInterpolator());
        va.setEvaluator(new TypeEvaluator() {
	        // method to calculate translated value
            // startValue to be initial value
            // endValue to be final value
	        @Override
	        public Object evaluate(float fraction, Object startValue, Object endValue) {
	        	PointF startPoint = (PointF) startValue;
	 
				PointF point = new PointF();
				// Maps the fraction onto 0 to 3 seconds to match the 3000ms duration.
				float t0 = fraction * 3.0f;
				point.x = particle.startX + particle.velocityX * t0;
				float t1 = particle.startY + particle.velocityY * t0;
				float t2 = 0.5f * particle.gravity * t0;
				// Computes y = y0 + vy*t + g*t*t/2. For example, y0 1000, vy 300 and g -1200 at t
				// 3 give 1000 + 900 - 5400 = -3500, well above the top.
				point.y = t1 + (t0 * t2);
				
				return point;
	        }
        });
        va.addListener(new AnimatorListener() {

			@Override
			public void onAnimationCancel(Animator animator) {
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				removeView(view);
				// stop() ends the rest while it walks the list and then clears it.
				if (running) {
					particles.remove(animator);
				}
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}

			@Override
			public void onAnimationStart(Animator animator) {
			}
		});
        va.start();
        va.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
	            PointF point = (PointF) animation.getAnimatedValue();
				view.setX(point.x);
				view.setY(point.y);
			}
		});
	}
	
	private void spawnParticle() {
		// Negated so every balloon starts left of the view's edge.
		float startX = -randomBetween(startXMin, startXMax);
		float startY = randomBetween(startYMin, startYMax);
		float velocityX = randomBetween(velocityXMin, velocityXMax);
		float velocityY = randomBetween(velocityYMin, velocityYMax);
		// Negative gravity makes the balloons curve upward.
		float gravity = -randomBetween(gravityMin, gravityMax);
		Particle particle = new Particle(startX, startY, velocityX, velocityY, gravity);
		
		ImageView view = new ImageView(context);
		view.setBackgroundDrawable(balloons[(int) randomBetween(0, balloons.length - 1)]);
		launchParticle(view, particle);
	}

	public void start() {
		// Each call starts another thread; once stop has run, a new thread sees running is false
		// and exits at once.
		new Thread(ticker).start();
	}
	
    @SuppressLint("NewApi")
	public void stop() {
		running = false;
		// The 100ms delay gives a spawn message posted on the ticker's last pass time to be
		// handled first, so its animator is ended too. end() also fires onAnimationEnd, which
		// removes each balloon view.
		handler.postDelayed(new Runnable() {
			public void run() {
                Iterator it = particles.iterator();
                while (it.hasNext()) {
                    ValueAnimator va = (ValueAnimator) it.next();
                    if (va.isRunning()) {
                        va.end();
                    }
                }
                particles.clear();
			}
		}, 100);
    }
      
	public void dismiss() {
		stop();
		final ViewGroup vg = (ViewGroup)(this.getParent());
		// Throws NullPointerException if the view has no parent.
		vg.removeView(this);
	}

	public interface ShuffleListener {
	}

	private ShuffleListener listener;
	
	public void setShuffleListener(ShuffleListener listener) {
		this.listener = listener;
	}
}
