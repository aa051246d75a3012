/*
 * Robolectric tests of the details panel that opens over MainActivity's list when a row's
 * match_stats view is clicked. The feed gets FULL, which carries odds, a half-time score, team
 * flags, card counts and goal events, and BARE, which leaves those fields empty. The tests
 * therefore cover both the filled views and the placeholders, closing the panel by button and by
 * back key, and the standings link.
 */
package com.sj.goalsticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class DetailsTest {
	/**
	 * Goal events are minute:side:name entries joined by ";", where H puts the entry on the home
	 * side and A on the away side. The 2 and 1 before the flags appear as the yellow-card row.
	 */
	private static final String FULL =
			"match|6001|GER|GER D1|germany.png|Bayern|Dortmund|||00:00|67|2 - 1|1 - 0|1.80|3.60|4.20|2|1|bayern.png|dortmund.png|23:H:Kane;51:A:Guirassy;64:H:Musiala";
	/**
	 * The tests expect this league to have no standings table, unlike GER D1.
	 */
	private static final String BARE =
			"match|6002|USA|XYZ L1|usa.png|Galaxy|Sounders|||00:00|12|0 - 0||||||||";

	private MainActivity activity;
	private SlidingLayer layer;

	@Before
	public void setUp() throws Exception {
		TestFeed.resetApp();
		TestFeed.data(FULL, BARE);
		// startMain gets the row count the list should reach, here one row for each match line.
		activity = TestFeed.startMain(2);
		layer = (SlidingLayer) activity.findViewById(R.id.slidingLayer1);
	}

	/**
	 * row is a child index of the ListView. The panel opens at once on the click, but its content
	 * loads afterwards, and the progress bar turning INVISIBLE marks the end of that load.
	 */
	private void open(int row) {
		activity.getListView().getChildAt(row).findViewById(R.id.match_stats).performClick();
		assertTrue(layer.isOpened());
		TestFeed.waitFor(() -> activity.findViewById(R.id.progressBarDetails).getVisibility() == View.INVISIBLE);
	}

	private String text(int id) {
		return TestFeed.text(activity.findViewById(id), id);
	}

	/**
	 * Returns the resource id the drawable was created from, read through Robolectric's shadow so
	 * it can be compared with R.drawable constants.
	 */
	private int imageRes(int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void rowOpensItsDetailsAndCloseOrBackCloseThem() throws Exception {
		open(0);

		assertEquals(Arrays.asList("Bayern", "2 - 1", "Dortmund", "(1 - 0)", "67'", "GER D1", "1.80", "3.60", "4.20"),
				Arrays.asList(text(R.id.msTeamHome), text(R.id.msScore), text(R.id.msTeamAway), text(R.id.msScoreHT),
						text(R.id.msMinute), text(R.id.msLiga), text(R.id.tvOddsWH), text(R.id.tvOddsWD), text(R.id.tvOddsWA)));
		assertEquals(R.drawable.germany, imageRes(R.id.msFlag));
		assertEquals(R.drawable.bayern, imageRes(R.id.msFlagHome));
		assertEquals(R.drawable.dortmund, imageRes(R.id.msFlagAway));
		ListView stats = (ListView) activity.findViewById(R.id.lvMatchstats);
		// Three goal rows and one yellow-card row. The list fills after the load, so the count is
		// awaited rather than read at once.
		TestFeed.waitFor(() -> stats.getChildCount() == 4);
		assertEquals(Arrays.asList("23 Kane | ", " | Guirassy 51", "64 Musiala | ", "2 Yellow cards | Yellow cards 1"), statRows(stats));

		activity.findViewById(R.id.buttonClose).performClick();
		assertFalse(layer.isOpened());

		open(0);
		// The back key closes the open panel without finishing the activity, since the next part
		// still reads the activity's list.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(layer.isOpened());

		// polling runs again: the next poll shows a new score
		TestFeed.data(FULL.replace("2 - 1", "3 - 1"), BARE);
		// Advances the paused main looper's clock by six seconds so that delayed messages due in
		// that time, such as the next poll, run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		TestFeed.waitFor(() -> TestFeed.rows(activity.getListView()).get(0).startsWith("Bayern 3 - 1"));
	}

	@Test
	public void matchWithoutOddsFlagsAndHalfTimeShowsPlaceholders() {
		open(1);

		assertEquals("", text(R.id.msScoreHT));
		assertEquals(View.GONE, activity.findViewById(R.id.tvOddsWH).getVisibility());
		assertEquals(R.drawable.noteamflag, imageRes(R.id.msFlagHome));
		assertEquals(R.drawable.noteamflag, imageRes(R.id.msFlagAway));
		// With no events and no card counts the stats list has no rows at all, not even a card
		// row.
		assertEquals(0, ((ListView) activity.findViewById(R.id.lvMatchstats)).getAdapter().getCount());
	}

	@Test
	public void standingsButtonOnlyForLeaguesWithATable() {
		open(1);
		assertEquals(View.GONE, activity.findViewById(R.id.btnStanding).getVisibility());
		activity.findViewById(R.id.buttonClose).performClick();

		open(0);
		View standing = activity.findViewById(R.id.btnStanding);
		assertEquals(View.VISIBLE, standing.getVisibility());
		standing.performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(StandingActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("GER D1", started.getStringExtra("SEL_LIGUE"));
	}

	/** Each stats row as "minuteHome detailHome | detailAway minuteAway". */
	private static List<String> statRows(ListView stats) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < stats.getChildCount(); i++) {
			View row = stats.getChildAt(i);
			// Each half is trimmed, so an empty side leaves only the separator. For example, 23
			// and Kane at home with an empty away side give "23 Kane | ".
			rows.add((TestFeed.text(row, R.id.statsMinuteHome) + " " + TestFeed.text(row, R.id.statsDetailHome)).trim() + " | "
					+ (TestFeed.text(row, R.id.statsDetailAway) + " " + TestFeed.text(row, R.id.statsMinuteAway)).trim());
		}
		return rows;
	}
}
