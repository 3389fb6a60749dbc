/*
 * Stand-in for at.markushi.ui.RevealColorView of com.github.markushi:android-ui, which no registry
 * here serves. It holds only the two calls the app makes: reveal grows a circle of a colour from a
 * point, hide turns the view to a colour and shrinks the circle back to the point.
 */
package at.markushi.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RevealColorView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float centerX;
	private float centerY;
	private float radius;
	private ValueAnimator animator;

	public RevealColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void reveal(int x, int y, int color, int startRadius, long duration, Animator.AnimatorListener listener) {
		paint.setColor(color);
		float farthest = (float) Math.hypot(Math.max(x, getWidth() - x), Math.max(y, getHeight() - y));
		animate(x, y, startRadius, farthest, duration, listener);
	}

	public void hide(int x, int y, int color, int endRadius, long duration, Animator.AnimatorListener listener) {
		setBackgroundColor(color);
		animate(x, y, radius, endRadius, duration, listener);
	}

	private void animate(int x, int y, float from, float to, long duration, Animator.AnimatorListener listener) {
		if (animator != null)
			animator.cancel();
		centerX = x;
		centerY = y;
		radius = from;
		animator = ValueAnimator.ofFloat(from, to);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				radius = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		if (listener != null)
			animator.addListener(listener);
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawCircle(centerX, centerY, radius, paint);
	}
}
