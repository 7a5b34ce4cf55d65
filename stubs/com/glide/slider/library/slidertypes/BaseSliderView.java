/*
 * Stand-in for the glide-slider library (see SliderLayout): one slide, its image loaded by Glide
 * with the given options, calling its listener with itself when tapped.
 */
package com.glide.slider.library.slidertypes;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public abstract class BaseSliderView {

	public interface OnSliderClickListener {
		void onSliderClick(BaseSliderView slider);
	}

	protected final Context context;
	protected String description;
	private String url;
	private RequestOptions requestOptions = new RequestOptions();
	private OnSliderClickListener listener;
	private Bundle bundle;

	protected BaseSliderView(Context context) {
		this.context = context;
	}

	public BaseSliderView image(String url) {
		this.url = url;
		return this;
	}

	public BaseSliderView description(String description) {
		this.description = description;
		return this;
	}

	public BaseSliderView setRequestOption(RequestOptions requestOptions) {
		this.requestOptions = requestOptions;
		return this;
	}

	/** Accepted; the stand-in draws no progress bar. */
	public BaseSliderView setProgressBarVisible(boolean visible) {
		return this;
	}

	public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
		this.listener = listener;
		return this;
	}

	public BaseSliderView bundle(Bundle bundle) {
		this.bundle = bundle;
		return this;
	}

	public Bundle getBundle() {
		return bundle;
	}

	public abstract View getView();

	/** Loads the image into target and makes a tap on view call the listener. */
	protected void bind(View view, ImageView target) {
		view.setOnClickListener(tapped -> {
			if (listener != null) {
				listener.onSliderClick(this);
			}
		});
		Glide.with(context).load(url).apply(requestOptions).into(target);
	}
}
