/*
 * Robolectric tests of MainActivity's score list fed through TestFeed. They cover the four tabs
 * and which matches each shows, the switch to the second tab when nothing is live, and whether a
 * poll merges changes into the shown rows or rebuilds them. They also check that one poll is
 * queued at a time, the separator row and paging. Each test sets feed lines, starts the activity
 * and waits for a row count, drives polls by moving the main looper's clock with idleFor, and
 * compares rows as TestFeed.rows text such as "Bayern 2 - 1 Dortmund 67'".
 */
package com.sj.goalsticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Before
	public void setUp() throws Exception {
		TestFeed.resetApp();
	}

	@Test
	public void startShowsLiveRowsFromTheFeed() throws Exception {
		// Tab 0 lists running matches only, so the FT match is left out while the HT one stays.
		// The line with the 1 after Dortmund is the one the test expects to show a home red-card
		// image.
		TestFeed.data(
				"match|1|GER|GER D1|germany.png|Bayern|Dortmund|1||00:00|67|2 - 1|1 - 0|1.80|3.60|4.20|||||",
				TestFeed.match("2", "ENG PR", "Arsenal", "Chelsea", "FT", "3 - 1"),
				TestFeed.match("3", "GER D1", "Schalke", "Wolfsburg", "HT", "0 - 0"));
		MainActivity activity = TestFeed.startMain(2);

		ActionBar bar = activity.getActionBar();
		assertEquals(4, bar.getTabCount());
		assertEquals(0, bar.getSelectedNavigationIndex());
		ListView list = activity.getListView();
		assertEquals(Arrays.asList("Bayern 2 - 1 Dortmund 67'", "Schalke 0 - 0 Wolfsburg HT"), TestFeed.rows(list));
		View first = list.getChildAt(0);
		assertEquals("GER D1", TestFeed.text(first, R.id.liga));
		assertEquals("(1 - 0)", TestFeed.text(first, R.id.scoreHT));
		assertTrue(((ImageView) first.findViewById(R.id.flag)).getDrawable() != null);
		assertTrue(((ImageView) first.findViewById(R.id.redcardHome)).getDrawable() != null);
	}

	@Test
	public void emptyLiveListAtStartSwitchesToAll() throws Exception {
		TestFeed.data(TestFeed.match("1", "GER D1", "Bayern", "Dortmund", "FT", "2 - 1"),
				TestFeed.match("2", "GER D1", "Schalke", "Wolfsburg", "", ""));
		MainActivity activity = TestFeed.startMain(2);

		// Neither match is running, so the empty first tab makes the activity select tab 1. The
		// match without minute or score shows as "Schalke - Wolfsburg " with an empty minute.
		assertEquals(1, activity.getActionBar().getSelectedNavigationIndex());
		assertEquals(Arrays.asList("Bayern 2 - 1 Dortmund FT", "Schalke - Wolfsburg "), TestFeed.rows(activity.getListView()));
	}

	@Test
	public void finishedAndDayScoreTabsFetchTheirSelections() throws Exception {
		TestFeed.data(TestFeed.match("1", "GER D1", "Bayern", "Dortmund", "55", "0 - 0"),
				TestFeed.match("2", "GER D1", "Schalke", "Wolfsburg", "FT", "1 - 1"),
				"match|3|GER|GER D1|germany.png|Mainz|Bremen|||2020-05-01 18:00|FT|3 - 0|1 - 0||||||||");
		MainActivity activity = TestFeed.startMain(1);
		ActionBar bar = activity.getActionBar();
		ListView list = activity.getListView();

		// Tab 2 lists finished matches of any date, here both FT matches.
		bar.selectTab(bar.getTabAt(2));
		TestFeed.waitForRows(list, 2);
		assertEquals(Arrays.asList("Schalke 1 - 1 Wolfsburg FT", "Mainz 3 - 0 Bremen FT"), TestFeed.rows(list));

		// the day's finished matches only: the one from 2020 is not among them
		bar.selectTab(bar.getTabAt(3));
		// Only the FT match of the current day remains here.
		TestFeed.waitForRows(list, 1);
		assertEquals(Arrays.asList("Schalke 1 - 1 Wolfsburg FT"), TestFeed.rows(list));
		// The day tab sets AKT_PAGE to -1 and adds getScoresDay=true to the request.
		assertEquals(-1, MainActivity.AKT_PAGE);
		assertTrue(MainActivity.url.contains("getScoresDay=true"));
	}

	@Test
	public void pollingUpdatesAChangedRowInPlace() throws Exception {
		TestFeed.data(TestFeed.match("31", "GER D1", "Bayern", "Dortmund", "20", "0 - 0"),
				TestFeed.match("32", "GER D1", "Schalke", "Wolfsburg", "21", "0 - 0"));
		MainActivity activity = TestFeed.startMain(2);
		ListView list = activity.getListView();
		pollUntilMerging(activity);
		// This row object is kept so the later assertSame can show that the poll updated its
		// fields instead of rebuilding the list.
		Application shown = activity.mListAdapter.getItem(0);

		// Match 31 changes its minute, score, half-time score and the red-card field, and match 32
		// changes only its minute.
		TestFeed.data("match|31|GER|GER D1|germany.png|Bayern|Dortmund|1||00:00|26|1 - 0|0 - 0||||||||",
				TestFeed.match("32", "GER D1", "Schalke", "Wolfsburg", "27", "0 - 0"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		TestFeed.waitFor(() -> TestFeed.rows(list).get(0).equals("Bayern 1 - 0 Dortmund 26'"));

		assertSame(shown, activity.mListAdapter.getItem(0));
		assertEquals("Schalke 0 - 0 Wolfsburg 27'", TestFeed.rows(list).get(1));
		assertTrue(((ImageView) list.getChildAt(0).findViewById(R.id.redcardHome)).getDrawable() != null);
	}

	@Test
	public void pollingReloadsAllRowsWhenTheOrderChanges() throws Exception {
		TestFeed.data(TestFeed.match("41", "GER D1", "Bayern", "Dortmund", "20", "0 - 0"),
				TestFeed.match("42", "GER D1", "Schalke", "Wolfsburg", "21", "0 - 0"));
		MainActivity activity = TestFeed.startMain(2);
		ListView list = activity.getListView();
		pollUntilMerging(activity);
		Application shown = activity.mListAdapter.getItem(0);

		// Same matches in swapped order, which the poll is expected to answer by loading new row
		// objects.
		TestFeed.data(TestFeed.match("42", "GER D1", "Schalke", "Wolfsburg", "22", "0 - 0"),
				TestFeed.match("41", "GER D1", "Bayern", "Dortmund", "21", "0 - 0"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		TestFeed.waitFor(() -> TestFeed.rows(list).get(0).startsWith("Schalke"));

		assertEquals(Arrays.asList("Schalke 0 - 0 Wolfsburg 22'", "Bayern 0 - 0 Dortmund 21'"), TestFeed.rows(list));
		// Bayern has moved to index 1, and the object there is a new one rather than the kept one.
		assertNotSame(shown, activity.mListAdapter.getItem(1));
	}

	@Test
	public void pollingQueuesOnlyChangedRowsAndReloadsWhenAMatchFinishes() throws Exception {
		TestFeed.data(TestFeed.match("51", "GER D1", "Bayern", "Dortmund", "88", "0 - 0"),
				TestFeed.match("52", "GER D1", "Schalke", "Wolfsburg", "", ""));
		MainActivity activity = TestFeed.startMain(1);
		ActionBar bar = activity.getActionBar();
		ListView list = activity.getListView();
		// Tab 1 also lists the match that has no minute or score.
		bar.selectTab(bar.getTabAt(1));
		TestFeed.waitFor(() -> activity.mListAdapter.getAKTTAB() == 1 && list.getChildCount() == 2);
		TestFeed.settle();

		TestFeed.data(TestFeed.match("51", "GER D1", "Bayern", "Dortmund", "89", "0 - 0"),
				TestFeed.match("52", "GER D1", "Schalke", "Wolfsburg", "", ""));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		TestFeed.waitFor(() -> TestFeed.rows(list).get(0).endsWith("89'"));
		// Only match 51 differs from the last poll, so it alone is queued in actDataChanged and
		// the unchanged match 52 is not.
		assertEquals(1, activity.actDataChanged.size());
		assertEquals("51", activity.actDataChanged.get(0).getMID());
		Application shown = activity.mListAdapter.getItem(0);

		TestFeed.data(TestFeed.match("51", "GER D1", "Bayern", "Dortmund", "FT", "0 - 0"),
				TestFeed.match("52", "GER D1", "Schalke", "Wolfsburg", "", ""));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		TestFeed.waitFor(() -> TestFeed.rows(list).get(0).endsWith("FT"));
		// A match turning FT makes the poll rebuild the rows instead of merging, so position 0
		// holds a new object.
		assertNotSame(shown, activity.mListAdapter.getItem(0));
	}

	@Test
	public void oneNextPollIsPendingAfterResumeAndCancelFilterAndNoneAfterDestroy() throws Exception {
		TestFeed.data(TestFeed.match("61", "GER D1", "Bayern", "Dortmund", "20", "0 - 0"));
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = main.get();
		TestFeed.waitForRows(activity.getListView(), 1);
		// Right after the first load exactly one poll waits on the handler.
		assertEquals(1, pendingPolls(activity));

		// A pause, stop, restart and resume cycle must not add a second poll beside the first, and
		// neither may cancelling a filter. Destroying the activity removes the pending poll.
		main.pause().stop().restart().resume();
		assertEquals(1, pendingPolls(activity));
		shadowOf(activity).clickMenuItem(R.id.action_filter_cancel);
		assertEquals(1, pendingPolls(activity));

		main.pause().stop().destroy();
		assertEquals(0, pendingPolls(activity));
	}

	@Test
	public void separatorRowUsesItsOwnLayout() throws Exception {
		TestFeed.data(TestFeed.match("71", "GER D1", "Bayern", "Dortmund", "20", "0 - 0"),
				TestFeed.match("72", "GER D1", "Schalke", "Wolfsburg", "21", "0 - 0"));
		MainActivity activity = TestFeed.startMain(2);
		ListView list = activity.getListView();

		// setPosFT(1) inserts a separator before position 1, so two matches give three children
		// and the middle one uses the layout with sepText.
		activity.mListAdapter.setPosFT(1);
		activity.mListAdapter.notifyDataSetChanged();
		TestFeed.waitFor(() -> list.getChildCount() == 3);
		assertEquals(1, activity.mListAdapter.getPosFT());
		assertNotNull(list.getChildAt(1).findViewById(R.id.sepText));
	}

	@Test
	public void morePagesShowNextAndPrevButtons() throws Exception {
		// 150 matches exceed one page of 140 rows. AKT_MAX_PAGES is therefore 2, and the second
		// page holds the last 10 rows, from Home140 on.
		String[] matches = new String[150];
		for (int i = 0; i < matches.length; i++) {
			matches[i] = TestFeed.match("" + (5000 + i), "GER D1", "Home" + i, "Away" + i, "30", "0 - 0");
		}
		TestFeed.data(matches);
		MainActivity activity = TestFeed.startMain(140);
		ListView list = activity.getListView();
		View next = activity.findViewById(R.id.btnNextPage);
		View prev = activity.findViewById(R.id.btnPrevPage);
		assertEquals(2, MainActivity.AKT_MAX_PAGES);

		// Moving to the last row of the page is what makes the next button appear.
		list.setSelection(139);
		TestFeed.waitFor(() -> next.getVisibility() == View.VISIBLE);
		next.performClick();
		TestFeed.waitForRows(list, 10);
		assertEquals("Home140 0 - 0 Away140 30'", TestFeed.rows(list).get(0));

		TestFeed.waitFor(() -> prev.getVisibility() == View.VISIBLE);
		prev.performClick();
		TestFeed.waitForRows(list, 140);
		// Going back restores page 0, whose last row is Home139.
		assertEquals(0, MainActivity.AKT_PAGE);
		assertEquals("Home139 0 - 0 Away139 30'", TestFeed.rows(list).get(list.getChildCount() - 1));
	}

	@Test
	public void pageCountRoundsUp() throws Exception {
		TestFeed.data(TestFeed.match("1", "GER D1", "Bayern", "Dortmund", "20", "0 - 0"));
		MainActivity activity = TestFeed.startMain(1);
		LinkedHashMap<String, Integer> none = new LinkedHashMap<String, Integer>();
		List<Application> rows = new ArrayList<Application>(activity.mListAdapter.getDataItems());

		// Calls the fetch callback directly with the current rows, a total count and empty maps.
		// At 140 rows a page, 280 gives exactly 2 pages and 281 needs a third page for the one
		// extra row.
		activity.onFetchComplete(rows, 280, none, none, false);
		assertEquals(2, MainActivity.AKT_MAX_PAGES);
		activity.onFetchComplete(rows, 281, none, none, false);
		assertEquals(3, MainActivity.AKT_MAX_PAGES);
	}

	/** The polls waiting on the activity's handler. */
	private static int pendingPolls(MainActivity activity) {
		int polls = 0;
		// Walks the main looper's message chain through the platform's private mMessages and next
		// fields. It holds the queue's monitor so the chain does not change during the walk, and
		// it counts the messages addressed to activity.handler.
		MessageQueue queue = Looper.getMainLooper().getQueue();
		synchronized (queue) {
			for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
				if (m.getTarget() == activity.handler) {
					polls++;
				}
			}
		}
		return polls;
	}

	/** The first poll after the start records the tab on the adapter; later ones merge. */
	private static void pollUntilMerging(MainActivity activity) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		// Waiting until the adapter reports tab 0 means the data change the caller makes next is
		// seen by a merging poll rather than by the first poll.
		TestFeed.waitFor(() -> activity.mListAdapter.getAKTTAB() == 0);
		TestFeed.settle();
	}
}
