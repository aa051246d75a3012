/*
 * Robolectric tests of MainActivity's side features. They cover the goal alert (vibration, sound
 * and a highlighted score), the vibration and sound menu switches and how they come back after a
 * stop, the link items, the country-based banner, the server-time correction, language and tablet
 * layouts, and the static join and time-zone helpers. Before each test, TestFeed.resetApp puts the
 * static state back to its starting values. TestFeed.data writes the records the local feed serves
 * and starts that feed the first time it is called. Most tests then start MainActivity and wait
 * for its first row. The goal tests rewrite the data with a new score and advance the main looper
 * so the app's next poll picks it up.
 */
package com.sj.goalsticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Vibrator;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.ListView;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class SignalsTest {

	@Before
	public void setUp() {
		// MainActivity keeps its state in static fields that outlive an activity within one JVM.
		// Resetting them here keeps each test independent of the ones that ran before it.
		TestFeed.resetApp();
	}

	@Test
	public void newGoalVibratesPlaysTheSoundAndHighlightsTheScore() throws Exception {
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Every media source reports a 400 ms length with a preparation delay of 0. This lets the
		// shadow player prepare and reach STARTED without more setup.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
		// Collects the shadow of each player the app creates. The assert below takes the first one
		// as the goal sound.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// The start state is 0 - 0 in minute 30. The goal helper later rewrites the same id to 1 -
		// 0 in minute 31.
		TestFeed.data(TestFeed.match("4001", "GER D1", "Bayern", "Dortmund", "30", "0 - 0"));
		MainActivity activity = TestFeed.startMain(1);
		// Sound starts switched off (the flip test below shows "sound on" enabled at start), so it
		// must be turned on before the goal.
		shadowOf(activity).clickMenuItem(R.id.menu_item_sound_on);

		ShadowVibrator vibrator = goal(activity, "4001");

		assertTrue(vibrator.isVibrating());
		// 230 is the length in milliseconds that the app asks the vibrator for on a goal.
		assertEquals(230, vibrator.getMilliseconds());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		ListView list = activity.getListView();
		// After the goal, the score view of the first row carries a plain ColorDrawable background
		// with this ARGB value.
		assertEquals(0xFFFFD85E, ((ColorDrawable) list.getChildAt(0).findViewById(R.id.stand).getBackground()).getColor());
	}

	@Test
	public void noVibrationWhenItIsOff() throws Exception {
		TestFeed.data(TestFeed.match("4002", "GER D1", "Bayern", "Dortmund", "30", "0 - 0"));
		MainActivity activity = TestFeed.startMain(1);
		shadowOf(activity).clickMenuItem(R.id.menu_item_vib_off);

		ShadowVibrator vibrator = goal(activity, "4002");

		// The goal is still fetched and shown by the helper; only the vibration is suppressed.
		assertFalse(vibrator.isVibrating());
	}

	/** Scores a goal in the data file and lets the next poll fetch it. */
	private static ShadowVibrator goal(MainActivity activity, String mid) throws Exception {
		// The same match id comes back with a changed score. Between two reads, the local feed
		// lists a match under lastgoals only when its score differs.
		TestFeed.data(TestFeed.match(mid, "GER D1", "Bayern", "Dortmund", "31", "1 - 0"));
		// Moves the main looper's clock six seconds ahead and runs the delayed messages due in
		// that span. This is how the app's next scheduled poll gets to fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		// The fetch runs on a real background thread, so the looper is idled until the first row
		// shows the new score.
		TestFeed.waitFor(() -> TestFeed.rows(activity.getListView()).get(0).startsWith("Bayern 1 - 0"));
		// The vibrator shadow is read only after the new score is on screen, so its state reflects
		// the goal handling.
		return shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
	}

	@Test
	public void vibrationAndSoundItemsFlipAndAreRestoredAfterStop() throws Exception {
		TestFeed.data(TestFeed.match("1", "GER D1", "Bayern", "Dortmund", "30", "0 - 0"));
		// Built directly rather than with startMain, because the controller is needed later to
		// pause and stop this activity.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		TestFeed.waitForRows(activity.getListView(), 1);
		// Read in the order of menuEnabled. At start, "vib off" and "sound on" are the enabled
		// items, meaning vibration is on and sound is off.
		assertEquals(Arrays.asList(false, true, true, false), menuEnabled());

		shadowOf(activity).clickMenuItem(R.id.menu_item_vib_off);
		shadowOf(activity).clickMenuItem(R.id.menu_item_sound_on);
		assertEquals(Arrays.asList(true, false, false, true), menuEnabled());

		// After the stop, the statics are set to the opposite of what was chosen. The asserts then
		// pass only if the new activity brings back the choices made before the stop, rather than
		// keeping these field values.
		controller.pause().stop();
		MainActivity.vibrateStatus = true;
		MainActivity.gsoundStatus = false;
		Robolectric.buildActivity(MainActivity.class).setup();
		assertFalse(MainActivity.vibrateStatus);
		assertTrue(MainActivity.gsoundStatus);
	}

	/** Enabled state of vib on, vib off, sound on, sound off. */
	private static List<Boolean> menuEnabled() {
		// The menu comes from a static field, not from an activity. resetApp clears it between
		// tests.
		Menu menu = MainActivity.mainMenu;
		return Arrays.asList(menu.findItem(R.id.menu_item_vib_on).isEnabled(), menu.findItem(R.id.menu_item_vib_off).isEnabled(),
				menu.findItem(R.id.menu_item_sound_on).isEnabled(), menu.findItem(R.id.menu_item_sound_off).isEnabled());
	}

	@Test
	public void linkItemsOpenTheBrowser() throws Exception {
		TestFeed.data(TestFeed.match("1", "GER D1", "Bayern", "Dortmund", "30", "0 - 0"));
		MainActivity activity = TestFeed.startMain(1);
		// Each pair is a menu item id and the string resource holding the URL it must open.
		int[][] links = {{R.id.menu_item_bundesliga_sp, R.string.bundesliga_spUrl}, {R.id.menu_item_betpdf, R.string.tipicoUrl},
				{R.id.menu_item_gtweb, R.string.gtwebUrl}};
		for (int[] link : links) {
			shadowOf(activity).clickMenuItem(link[0]);
			// getNextStartedActivity takes the intent off Robolectric's queue, so each pass of the
			// loop checks the intent from its own click.
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, started.getAction());
			assertEquals(activity.getString(link[1]), started.getDataString());
		}
	}

	@Test
	public void countryFromTheFeedPicksTheBannerAndItsLink() throws Exception {
		// Resource ids are stored as strings to fit the table and parsed back below. US gets its
		// own banner, JP the _as one, and DE the default.
		String[][] cases = {{"US", "" + R.drawable.bannerpopup_us, "" + R.string.bannerPopupUrlUS},
				{"JP", "" + R.drawable.bannerpopup_as, "" + R.string.bannerPopupUrlAS},
				{"DE", "" + R.drawable.bannerpopup, "" + R.string.bannerPopupUrl}};
		for (String[] c : cases) {
			TestFeed.data(TestFeed.match("1", "GER D1", "Bayern", "Dortmund", "30", "0 - 0"), "geo|127.0.0.1|" + c[0]);
			MainActivity activity = TestFeed.startMain(1);
			// The country arrives from a separate fetch, so the test waits for it before checking
			// the banner.
			TestFeed.waitFor(() -> c[0].equals(MainActivity.getGeo()));
			ImageView banner = (ImageView) activity.findViewById(R.id.msBannerMain);
			assertEquals(Integer.parseInt(c[1]), shadowOf(banner.getDrawable()).getCreatedFromResId());
			banner.performClick();
			assertEquals(activity.getString(Integer.parseInt(c[2])), shadowOf(activity).getNextStartedActivity().getDataString());
		}
	}

	@Test
	public void serverTimeCorrectsTheClockOnlyBeyond16Seconds() throws Exception {
		TestFeed.data(TestFeed.match("1", "GER D1", "Bayern", "Dortmund", "30", "0 - 0"));
		MainActivity activity = TestFeed.startMain(1);
		// Seconds since the epoch, the same unit that setServerTime takes.
		int now = (int) (System.currentTimeMillis() / 1000);

		// 100 seconds ahead is beyond the 16-second limit, so the value is taken. 10 seconds ahead
		// is within it, so the clock stays at local time. The one-second tolerance covers the
		// clock ticking between calls.
		activity.setServerTime(now + 100);
		assertTrue(Math.abs(activity.getServerTime() - (now + 100)) <= 1);
		activity.setServerTime(now + 10);
		assertTrue(Math.abs(activity.getServerTime() - now) <= 1);
	}

	@Test
	@Config(qualifiers = "de")
	public void germanAsksTheFeedInGerman() throws Exception {
		TestFeed.data(TestFeed.match("1", "GER D1", "Bayern", "Dortmund", "30", "0 - 0"));
		TestFeed.startMain(1);
		assertTrue(MainActivity.url.endsWith("&lang=de"));
	}

	@Test
	@Config(qualifiers = "zh")
	public void chineseGetsItsOwnMenu() throws Exception {
		TestFeed.data(TestFeed.match("1", "GER D1", "Bayern", "Dortmund", "30", "0 - 0"));
		TestFeed.startMain(1);
		Menu menu = MainActivity.mainMenu;
		// With Chinese, the web-site link sits third from the end of the menu.
		assertEquals(R.id.menu_item_gtweb, menu.getItem(menu.size() - 3).getItemId());
		assertTrue(MainActivity.url.endsWith("&lang=zh"));
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletsUseTheTabletRows() throws Exception {
		TestFeed.data(TestFeed.match("1", "GER D1", "Bayern", "Dortmund", "30", "0 - 0"));
		MainActivity activity = TestFeed.startMain(1);
		assertTrue(MainActivity.bIsTablet);
		// The tablet row layout is a horizontal LinearLayout, where the phone row layout differs.
		assertEquals(android.widget.LinearLayout.HORIZONTAL,
				((android.widget.LinearLayout) activity.getListView().getChildAt(0)).getOrientation());
	}

	@Test
	public void timeZoneGivesTheFeedsOffset() {
		TimeZone saved = TimeZone.getDefault();
		try {
			// Expected text for each zone: whole hours are written with two decimals (-8 gives
			// "-8.00"), while a half hour gives "5.5".
			String[][] cases = {{"GMT+02:00", "2.00"}, {"GMT+05:30", "5.5"}, {"GMT-08:00", "-8.00"}, {"GMT+10:00", "10.00"}};
			for (String[] c : cases) {
				TimeZone.setDefault(TimeZone.getTimeZone(c[0]));
				assertEquals(c[1], MainActivity.timeZone());
			}
		} finally {
			// The default time zone belongs to the whole JVM, so it is restored for the tests that
			// run after this one.
			TimeZone.setDefault(saved);
		}
	}

	@Test
	public void implodeHelpers() {
		// These values fix the current joining. Empty and null elements after the first are
		// dropped, but a leading empty string still gives a separator, as in ",b". An empty array
		// gives "".
		assertEquals("a,b", MainActivity.implodeArray(new String[] {"a", "", "b", null}, ","));
		assertEquals(",b", MainActivity.implodeArray(new String[] {"", "b"}, ","));
		assertEquals("", MainActivity.implodeArray(new String[0], ","));
		assertEquals("A,B", MainActivity.implodeArrList(new ArrayList<String>(Arrays.asList("A", "B"))));
		// implodeArrList joins with commas and writes a null element as the text "null", unlike
		// implodeArray.
		assertEquals("null", MainActivity.implodeArrList(new ArrayList<String>(Arrays.asList((String) null))));
		assertEquals("", MainActivity.implodeArrList(new ArrayList<String>()));
	}

	@Test
	public void localIpAddressIsNotLoopback() throws Exception {
		String ip = new Helper().getLocalIpAddress();
		// The helper may return null when it finds no address. The test checks only an address it
		// does return.
		if (ip != null) {
			assertFalse(InetAddress.getByName(ip).isLoopbackAddress());
		}
	}
}
