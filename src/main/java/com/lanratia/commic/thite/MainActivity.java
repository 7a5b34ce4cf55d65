/*
 * Launcher activity that places the home page fragment in the window's content view.
 */
package com.lanratia.commic.thite;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/** The launcher: hosts the home page. */
public class MainActivity extends FragmentActivity {
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		// On recreation the fragment manager restores that fragment itself; adding it again would
		// stack a second copy.
		if (_savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainPageFragmentActivity()).commit();
		}
	}
}
