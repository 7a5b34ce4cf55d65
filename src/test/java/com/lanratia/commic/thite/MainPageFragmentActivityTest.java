/*
 * Robolectric tests of the home page fragment that MainActivity hosts, driven entirely through the
 * in-memory Firebase database. Each test writes nodes with put, then start launches the activity
 * and idles the main looper so the database callbacks have filled the page before anything is
 * checked. Assertions find views by id, join their texts, click rows or slides, and then inspect
 * the next started intent and the SharedPreferences the page wrote. The database is one object
 * shared by the whole process, so it is emptied before every test and the activity is torn down
 * after each one.
 */
package com.lanratia.commic.thite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.glide.slider.library.SliderLayout;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainPageFragmentActivityTest {
	private static final String IMAGE = "file:///sdcard/cover.png";
	/**
	 * The same instance the app gets from getInstance, so data written here is what the page's
	 * listeners read.
	 */
	private final FirebaseDatabase database = FirebaseDatabase.getInstance();
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void emptyDatabase() {
		// Writing null at the root path deletes the whole tree, so nothing from an earlier test
		// leaks into this one.
		database.getReference("").setValue(null);
	}

	@After
	public void closeHomePage() {
		if (controller != null) {
			// Only set once a test has called start; tests that fail before launching leave it
			// null.
			controller.pause().stop().destroy();
		}
		// Runs callbacks still queued on the main looper so none is left waiting when the next
		// test starts.
		idle();
	}

	/**
	 * The pairs alternate name and value, e.g. put("a/b", "title", "X") replaces node a/b with
	 * {title: X}; an odd count throws on pairs[i + 1].
	 */
	private void put(String path, Object... pairs) {
		Map<String, Object> map = new HashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put((String) pairs[i], pairs[i + 1]);
		}
		database.getReference(path).setValue(map);
	}

	private void start() {
		// setup drives the activity to resumed, but database callbacks are only posted to the main
		// looper, so the following idle is what actually delivers the data.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private RecyclerView row(int id) {
		return activity.findViewById(id);
	}

	/**
	 * Depth-first join of every TextView's text under the view, ignoring visibility; a view that
	 * is neither text nor group gives "", so a slide of an image over "First" reads "First".
	 */
	private static String text(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder text = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			text.append(text(((ViewGroup) view).getChildAt(i)));
		}
		return text.toString();
	}

	/**
	 * Position is the child index among laid-out rows, which matches the adapter position for the
	 * first rows these tests read.
	 */
	private static String label(RecyclerView row, int position) {
		return text(row.getChildAt(position).findViewById(R.id.textview1));
	}

	private Intent tap(RecyclerView row, int position) {
		// Rows open their screen from the preview image, not the whole row, so the click goes
		// there.
		row.getChildAt(position).findViewById(R.id.ceries_preview_image).performClick();
		return next();
	}

	private Intent next() {
		// Each call takes the next started intent off Robolectric's queue, so successive taps are
		// checked in order; null means nothing was started.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static SharedPreferences preferences(String name) {
		// Mode 0 is MODE_PRIVATE, the same file the page writes under that name.
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	/**
	 * Extras are name/value pairs checked with getStringExtra; the name doubles as the failure
	 * message.
	 */
	private static void assertOpens(Class<?> screen, Intent intent, String... extras) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		for (int i = 0; i < extras.length; i += 2) {
			assertEquals(extras[i], extras[i + 1], intent.getStringExtra(extras[i]));
		}
	}

	@Test
	public void startShowsTheHomePageInRoundedWhiteCards() {
		put("main_cerie_details/main", "title", "Sky Tales", "image", IMAGE, "cr_key", "c1");
		put("all_ceries/s1", "title", "Sea Song", "image", IMAGE, "key", "s1");
		start();

		assertEquals(View.VISIBLE, activity.findViewById(R.id.vscroll1).getVisibility());
		assertEquals("Sky Tales", text(activity.findViewById(R.id.main_cerie_container1_cerie_name)));
		assertEquals("Sea Song", label(row(R.id.recyclerview2), 0));
		int[] cards = {R.id.recent_container, R.id.linear9, R.id.completed_ceries, R.id.special_collection, R.id.all_ceries, R.id.editor_choice};
		for (int card : cards) {
			GradientDrawable background = (GradientDrawable) activity.findViewById(card).getBackground();
			assertEquals(Color.WHITE, background.getColor().getDefaultColor());
			// Every card has radius 20 except editor's choice at 50.
			assertEquals(card == R.id.editor_choice ? 50 : 20, background.getCornerRadius(), 0);
		}
	}

	@Test
	public void genreTabsAreSavedLastFirst() {
		put("genere_tap/g1", "tap_name", "A");
		put("genere_tap/g2", "tap_name", "B");
		put("genere_tap/g3", "tap_name", "C");
		start();

		// The children sort g1, g2, g3 by key, yet the saved JSON array holds their names
		// reversed.
		assertEquals("[\"C\",\"B\",\"A\"]", preferences("key").getString("genere", null));
	}

	@Test
	public void topImagesBecomeSlidesLastFirst() {
		put("top_image/t1", "image", IMAGE, "lable", "First", "type", "redirect", "data", "http://localhost/1");
		put("top_image/t2", "image", IMAGE, "lable", "Second", "type", "redirect", "data", "http://localhost/2");
		start();

		SliderLayout slider = slider();
		assertEquals(2, slider.getChildCount());
		// Keys t1 then t2 yield slides Second then First; text() reads hidden slides too, so both
		// labels are visible to the check.
		assertEquals("Second", text(slider.getChildAt(0)));
		assertEquals("First", text(slider.getChildAt(1)));
	}

	private SliderLayout slider() {
		return (SliderLayout) ((ViewGroup) activity.findViewById(R.id.top_image_container)).getChildAt(0);
	}

	private Intent tapSlide(String lable) {
		SliderLayout slider = slider();
		for (int i = 0; i < slider.getChildCount(); i++) {
			// Clicks every slide whose text matches, whether shown or not; performClick works on
			// hidden views.
			if (text(slider.getChildAt(i)).equals(lable)) {
				slider.getChildAt(i).performClick();
			}
		}
		return next();
	}

	@Test
	public void slideTapsFollowTheirType() {
		put("top_image/t1", "image", IMAGE, "lable", "Web", "type", "redirect", "data", "http://localhost/page");
		// For a series slide the data field is a JSON string holding the series' key, image and
		// title.
		put("top_image/t2", "image", IMAGE, "lable", "Series", "type", "cerie", "data", "{\"key\":\"s7\",\"image\":\"" + IMAGE + "\",\"title\":\"Moon\"}");
		put("top_image/t3", "image", IMAGE, "lable", "Odd", "type", "video", "data", "x");
		start();

		Intent web = tapSlide("Web");
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(Uri.parse("http://localhost/page"), web.getData());
		assertOpens(CerieFuckActivity.class, tapSlide("Series"), "key", "s7", "image", IMAGE, "title", "Moon");
		assertEquals("s7", preferences("key").getString("key", null));
		assertEquals("Moon", preferences("key").getString("title", null));
		// A slide of an unknown type starts nothing, so next() gives null and only a toast
		// appears.
		assertNull(tapSlide("Odd"));
		assertEquals("It not option", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void viewSlideOpensTheAppWhenInstalledElseItsStorePage() {
		put("top_image/t1", "image", IMAGE, "lable", "Installed", "type", "view", "data", "org.example.reader");
		put("top_image/t2", "image", IMAGE, "lable", "Missing", "type", "view", "data", "org.example.absent");
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "org.example.reader";
		launcher.activityInfo.name = "org.example.reader.Main";
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("org.example.reader");
		// Only org.example.reader resolves to a launcher activity; org.example.absent stays
		// unresolvable, which is what sends its tap to the store page.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launch, launcher);
		start();

		assertEquals("org.example.reader.Main", tapSlide("Installed").getComponent().getClassName());
		Intent store = tapSlide("Missing");
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=org.example.absent"), store.getData());
	}

	private void putFeaturedSeries() {
		put("main_cerie_details/main", "title", "Sky Tales", "image", IMAGE, "cr_key", "c1");
		put("episodes/c1/e1", "ep_count", "1", "free", "true", "key", "c1", "ep_key", "e1", "image", IMAGE);
		// The second episode is not free and carries ad and coin, which decides its screen and
		// extras below.
		put("episodes/c1/e2", "ep_count", "2", "free", "false", "key", "c1", "ep_key", "e2", "image", IMAGE, "ad", "yes", "coin", "5");
	}

	@Test
	public void featuredSeriesShowsAndSavesItsEpisodes() {
		putFeaturedSeries();
		start();

		RecyclerView episodes = row(R.id.recyclerview3);
		assertEquals(2, episodes.getAdapter().getItemCount());
		assertEquals("1", label(episodes, 0));
		assertEquals("2", label(episodes, 1));
		assertEquals("c1", preferences("main_cerie").getString("cr_key", null));
		assertTrue(preferences("main_cerie").getString("main_cerie_data", "").contains("\"ep_key\":\"e2\""));
	}

	@Test
	public void featuredSeriesUsesTheSavedEpisodesWhileItsKeyIsUnchanged() {
		putFeaturedSeries();
		// The saved cr_key equals the featured series' c1, so the page shows this saved single
		// episode (ep_count 9) instead of the two in the database.
		preferences("main_cerie").edit().putString("cr_key", "c1").putString("main_cerie_data", "[{\"ep_count\":9,\"image\":\"" + IMAGE + "\"}]").commit();
		start();

		assertEquals(1, row(R.id.recyclerview3).getAdapter().getItemCount());
		assertEquals("9", label(row(R.id.recyclerview3), 0));
	}

	@Test
	public void episodeTapOpensTheReaderWhenFreeElseThePhraseScreen() {
		putFeaturedSeries();
		start();

		assertOpens(ReadActivity.class, tap(row(R.id.recyclerview3), 0), "key", "c1", "ep_key", "e1", "image", IMAGE, "ep_count", "1");
		assertEquals("1", preferences("key").getString("ep_count", null));
		assertOpens(PhraseActivity.class, tap(row(R.id.recyclerview3), 1), "key", "c1", "ad", "yes", "coin", "5", "ep_key", "e2", "image", IMAGE, "ep_count", "2");
		assertEquals("2", preferences("key").getString("ep_count", null));
	}

	@Test
	public void seeAllSavesTheEpisodesAndOpensTheirList() {
		putFeaturedSeries();
		start();

		activity.findViewById(R.id.textview5).performClick();
		assertOpens(SeemMaincrActivity.class, next());
		assertTrue(preferences("key").getString("main_cerie", "").contains("\"ep_key\":\"e1\""));
	}

	@Test
	public void recentReadsShowTheLastTenAndOpenTheReader() {
		for (int i = 0; i <= 10; i++) {
			// Eleven entries ra to rk with ep_count 0 to 10; they sort by key, so keeping the last
			// ten drops ra and the first row shows "1".
			put("recent/anony/r" + (char) ('a' + i), "ep_count", String.valueOf(i), "key", "c1", "ep_key", "e" + i, "image", IMAGE);
		}
		start();

		RecyclerView recent = row(R.id.recyclerview3_recent);
		assertEquals(10, recent.getAdapter().getItemCount());
		assertEquals("1", label(recent, 0));
		assertOpens(ReadActivity.class, tap(recent, 0), "key", "c1", "ep_key", "e1", "image", IMAGE, "ep_count", "rc1231");
		assertEquals("1", preferences("key").getString("ep_count", null));
	}

	/** Starts over series 1 to 9: editor's choice 1-5 (6 as a Boolean), special collection 3-9, completed all but 5. */
	private void startWithAllSeries() {
		for (int i = 1; i <= 9; i++) {
			// Series 6 stores a Boolean, which the database's equalTo("true") does not match, so
			// editor's choice holds s1 to s5 only.
			put("all_ceries/s" + i, "key", "s" + i, "title", "Title " + i, "image", IMAGE,
					"editor_choice", i < 6 ? "true" : i == 6 ? Boolean.TRUE : "false",
					"special_collection", i >= 3 ? "true" : "false",
					"completed", i != 5 ? "true" : "false");
		}
		start();
	}

	private void assertOpensSeries(int number, Intent intent) {
		// Only series 5 is not completed, so its completed extra is "false".
		assertOpens(CerieFuckActivity.class, intent, "key", "s" + number, "image", IMAGE, "title", "Title " + number, "completed", number != 5 ? "true" : "false");
		assertEquals("s" + number, preferences("key").getString("key", null));
	}

	@Test
	public void editorsChoiceShowsTheLastFourMarkedAndOpensOne() {
		startWithAllSeries();

		RecyclerView grid = row(R.id.edRc);
		// Of s1 to s5 the last four are s2 to s5, so row 0 is Title 2 and row 3 opens series 5.
		assertEquals(4, grid.getAdapter().getItemCount());
		assertEquals("Title 2", label(grid, 0));
		assertOpensSeries(5, tap(grid, 3));
	}

	@Test
	public void specialCollectionShowsTheLastFourMarkedAndOpensOne() {
		startWithAllSeries();

		RecyclerView grid = row(R.id.spRc);
		// Special collection is s3 to s9; the last four are s6 to s9, so row 0 is Title 6.
		assertEquals(4, grid.getAdapter().getItemCount());
		assertEquals("Title 6", label(grid, 0));
		assertOpensSeries(6, tap(grid, 0));
	}

	@Test
	public void completedShowsTheLastSevenAndOpensOne() {
		startWithAllSeries();

		RecyclerView completed = row(R.id.recyclerview3_completed);
		// Completed is the eight series other than s5; the last seven are s2, s3, s4, s6, s7, s8,
		// s9, so row 1 is s3.
		assertEquals(7, completed.getAdapter().getItemCount());
		assertEquals("Title 2", label(completed, 0));
		assertOpensSeries(3, tap(completed, 1));
	}

	@Test
	public void allSeriesShowsTheLastSevenAndOpensOne() {
		startWithAllSeries();

		RecyclerView all = row(R.id.recyclerview2);
		// The nine keys sort s1 to s9; the last seven are s3 to s9, so row 0 is Title 3 and row 1
		// is s4.
		assertEquals(7, all.getAdapter().getItemCount());
		assertEquals("Title 3", label(all, 0));
		assertOpensSeries(4, tap(all, 1));
	}

	@Test
	public void sectionsAreRebuiltNotRepeatedWhenTheSeriesChange() {
		startWithAllSeries();
		// s0 sorts before s1, so every last-N window stays the same; unchanged counts show the
		// lists were rebuilt rather than appended to.
		put("all_ceries/s0", "key", "s0", "title", "Title 0", "image", IMAGE);
		idle();

		assertEquals(4, row(R.id.edRc).getAdapter().getItemCount());
		assertEquals(4, row(R.id.spRc).getAdapter().getItemCount());
		assertEquals(7, row(R.id.recyclerview3_completed).getAdapter().getItemCount());
		assertEquals(7, row(R.id.recyclerview2).getAdapter().getItemCount());
	}

	@Test
	public void recreatedViewShowsEachSlideOnceAndTheOldViewIsNoLongerUpdated() {
		put("top_image/t1", "image", IMAGE, "lable", "First", "type", "redirect", "data", "http://localhost/1");
		startWithAllSeries();
		RecyclerView oldAll = row(R.id.recyclerview2);
		RecyclerView.Adapter<?> oldAdapter = oldAll.getAdapter();
		FragmentManager fragments = activity.getSupportFragmentManager();
		Fragment home = fragments.getFragments().get(0);
		// commitNow detaches at once, destroying the fragment's view while keeping the fragment
		// itself.
		fragments.beginTransaction().detach(home).commitNow();
		// s99 sorts after s9, so the rebuilt all-series row becomes s4 to s9 plus s99 and starts
		// at Title 4.
		put("all_ceries/s99", "key", "s99", "title", "Title 99", "image", IMAGE);
		idle();
		fragments.beginTransaction().attach(home).commitNow();
		idle();

		// The detached view keeps its old adapter, and the new view shows the single top image
		// once.
		assertSame(oldAdapter, oldAll.getAdapter());
		assertEquals(1, slider().getChildCount());
		assertEquals("Title 4", label(row(R.id.recyclerview2), 0));
	}

	@Test
	public void allSeriesEntryWithoutTitleShowsAnError() {
		put("all_ceries/s1", "key", "s1", "image", IMAGE);
		start();

		assertEquals("Error in All Ceries Onbind", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void seeMoreOpensEachSectionsList() {
		start();

		int[] links = {R.id.textview16, R.id.textview14, R.id.textview17, R.id.textview12};
		// Each link is paired by index with the type extra its list screen receives.
		String[] types = {"editor_choice", "completed", "special_collection", "all"};
		for (int i = 0; i < links.length; i++) {
			activity.findViewById(links[i]).performClick();
			assertOpens(SeemoreActivity.class, next(), "type", types[i]);
		}
	}
}
