/*
 * Animates a view's height. On each frame of a ValueAnimator it sets the target's layout height to
 * a value between the given start and end heights.
 */
package com.welreria.telematics.asapp;

import android.view.View;

import com.nineoldandroids.animation.IntEvaluator;
import com.nineoldandroids.animation.ValueAnimator;

class AnimationUpdateListener implements
		ValueAnimator.AnimatorUpdateListener {
final DrivingBehaviorActivity activity;
	private final int startHeight;
	private final int endHeight;
	private final View target;
	private IntEvaluator evaluator;

	AnimationUpdateListener(DrivingBehaviorActivity activity, View target,int startHeight, int endHeight) {
		this.activity = activity;
		this.target = target;
		this.startHeight = startHeight;
		this.endHeight = endHeight;
		this.evaluator = new IntEvaluator();
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animator) {
		float fraction = animator.getAnimatedFraction();
		//更换控件的高度
		target.getLayoutParams().height = evaluator.evaluate(fraction, startHeight, endHeight);
		// Changing LayoutParams alone does not remeasure the view, so requestLayout is needed for
		// the new height to be laid out.
		target.requestLayout();
	}
}
