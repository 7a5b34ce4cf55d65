package com.lanratia.commic.thite;

import android.app.Activity;

/** A screen the home page opens; its own content is not part of this source. */
public class SeemMaincrActivity extends Activity {
}
