/* Stand-in for the glide-slider library (see SliderLayout): a slide with its description below the image. */
package com.glide.slider.library.slidertypes;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextSliderView extends BaseSliderView {

	public TextSliderView(Context context) {
		super(context);
	}

	@Override
	public View getView() {
		LinearLayout view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
		ImageView image = new ImageView(context);
		view.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		TextView text = new TextView(context);
		text.setText(description);
		view.addView(text);
		bind(view, image);
		return view;
	}
}
