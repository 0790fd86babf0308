/*
 * animateClickView shrinks the view and grows it back, then hands the same view to the
 * ClickAnimation callback.
 */
package cn.lorvaria.blockstorybox.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

//按下缩放的点击动画，动画结束后回调
public class ButtonClickAnimationUtil {
	public interface ClickAnimation {
		public void onClick(View v);
	}

	public static void animateClickView(final View v, final ClickAnimation clickAnimation) {
		// Scales to 90% around the view's centre. One reverse repeat of 100 ms brings it back, so
		// the callback fires about 200 ms after the tap.
		ScaleAnimation animation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(100);
		animation.setRepeatCount(1);
		animation.setRepeatMode(Animation.REVERSE);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The action runs here rather than at tap time, so callers navigate only after the
				// view is back to full size.
				clickAnimation.onClick(v);
			}
		});
		v.startAnimation(animation);
	}
}
