/*
 * Flips the tiles of a menu in one after another. startAnimation walks nested LinearLayouts and
 * gives every other view its own delayed rotation, with order counting the animated views across
 * the whole walk.
 */
package cn.lorvaria.blockstorybox.util;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

//菜单切换动画：各个格子依次翻入
public class SwitchAnimationUtil {
	public enum AnimationType {
		FLIP_HORIZON
	}

	private int order;

	public void startAnimation(View root, AnimationType type) {
		// Only LinearLayouts are descended into, and they do not turn themselves; any other view,
		// even another ViewGroup, turns as one piece.
		if (root instanceof LinearLayout) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				startAnimation(group.getChildAt(i), type);
			}
		} else if (type == AnimationType.FLIP_HORIZON) {
			ObjectAnimator animator = ObjectAnimator.ofFloat(root, "rotationY", 90f, 0f);
			animator.setDuration(300);
			// Each view waits 50 ms longer than the one before, so the fourth starts at 150 ms.
			// order lives on the instance, so a new instance starts again at 0.
			animator.setStartDelay(50 * order++);
			animator.start();
		}
	}
}
