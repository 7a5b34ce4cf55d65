/* Stand-in for the glide-slider library (see SliderLayout): accepted by the slider, not animated. */
package com.glide.slider.library.animations;

public class DescriptionAnimation {
}
