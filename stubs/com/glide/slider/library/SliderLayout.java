/*
 * Stand-in for the glide-slider library (not served by any registry here): a view group that
 * shows one slide at a time and moves to the next every setDuration ms. Transformers, indicators
 * and description animations are accepted and not drawn.
 */
package com.glide.slider.library;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.glide.slider.library.animations.DescriptionAnimation;
import com.glide.slider.library.slidertypes.BaseSliderView;

public class SliderLayout extends FrameLayout {

	public enum Transformer { Tablet }

	public enum PresetIndicators { Center_Bottom }

	private long duration;
	private boolean stopCyclingWhenTouch = true;
	private int current;
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			show(current + 1);
			postDelayed(this, duration);
		}
	};

	public SliderLayout(Context context) {
		super(context);
	}

	public void addSlider(BaseSliderView slider) {
		addView(slider.getView());
		show(current);
	}

	private void show(int index) {
		current = index % getChildCount();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(i == current ? VISIBLE : GONE);
		}
	}

	/** Starts cycling, one slide every duration ms. */
	public void setDuration(long duration) {
		this.duration = duration;
		removeCallbacks(next);
		postDelayed(next, duration);
	}

	public void stopCyclingWhenTouch(boolean stop) {
		stopCyclingWhenTouch = stop;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (stopCyclingWhenTouch) {
			removeCallbacks(next);
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * The transformer is ignored here; glide-slider animates slide changes with it.
	 */
	public void setPresetTransformer(Transformer transformer) {
	}

	public void setPresetIndicator(PresetIndicators indicator) {
	}

	public void setCustomAnimation(DescriptionAnimation animation) {
	}
}
