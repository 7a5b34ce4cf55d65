/*
 * Runnable as a plain program or as a test; either way the Robolectric runner sets up Android,
 * then the code fills the database, dumps the page's texts and renders the page.
 */
package com.lanratia.commic.thite;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;

import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric, the Android host here, launches MainActivity over the stand-ins, whose
 * database is filled from sample-data.json. Prints what the home page shows and saves a picture of
 * it to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/**
	 * JUnitCore runs the class through its RunWith runner, so a plain launch still gets
	 * Robolectric's Android environment.
	 */
	public static void main(String[] args) {
		JUnitCore.main(Start.class.getName());
	}

	@Test
	public void launch() throws Exception {
		// Gson parses the JSON into nested maps, with numbers as Double, and the result replaces
		// the whole database before the activity starts.
		Map<?, ?> sample = new Gson().fromJson(new InputStreamReader(Start.class.getResourceAsStream("/sample-data.json"), "UTF-8"), Map.class);
		FirebaseDatabase.getInstance().getReference("").setValue(sample);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Database callbacks are posted to the main looper, so the page is only filled once it has
		// run.
		shadowOf(Looper.getMainLooper()).idle();
		View page = activity.findViewById(R.id.vscroll1);
		print(page, "");
		// The scroll view's single child is drawn rather than the scroll view, so the whole page
		// is captured, not just the visible part; NATIVE graphics mode makes the drawing produce
		// real pixels.
		View content = ((ViewGroup) page).getChildAt(0);
		Bitmap picture = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
		content.draw(new Canvas(picture));
		try (OutputStream out = new FileOutputStream("target/home.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/home.png");
	}

	private static void print(View view, String indent) {
		if (view instanceof TextView) {
			System.out.println(indent + ((TextView) view).getText());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			// Only views with an id deepen the indent, so unnamed wrapper layouts add no levels.
			print(((ViewGroup) view).getChildAt(i), view.getId() == View.NO_ID ? indent : indent + "  ");
		}
	}
}
