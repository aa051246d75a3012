/*
 * Robolectric tests of the group filter that runs between MainActivity and FilterActivity. The
 * feed has two groups, GER and ENG, with two GER matches and one ENG match, so a filter shows as a
 * change from three rows to two or one. The tests cover the group list, apply, cancel, back with a
 * preset filter, and the toast when the feed is down.
 */
package com.sj.goalsticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() throws Exception {
		TestFeed.resetApp();
		TestFeed.data("group|GER|Germany|germany.png", "group|ENG|England|england.png",
				TestFeed.match("1", "GER D1", "Bayern", "Dortmund", "30", "0 - 0"),
				TestFeed.match("2", "GER D1", "Schalke", "Wolfsburg", "31", "1 - 0"),
				"match|3|ENG|ENG PR|england.png|Arsenal|Chelsea|||00:00|32|0 - 1|||||||||");
	}

	/**
	 * rows is how many match rows the main list must show before the filter menu is used, which
	 * depends on any preset filter. filter is a one-element array so the caller also gets the
	 * FilterActivity controller back.
	 */
	private ListView startAndOpenFilter(int rows, ActivityController<FilterActivity>[] filter) {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		TestFeed.waitForRows(main.get().getListView(), rows);
		shadowOf(main.get()).clickMenuItem(R.id.action_filter);
		filter[0] = TestFeed.openChild(main, FilterActivity.class);
		ListView groups = filter[0].get().getListView();
		TestFeed.waitFor(() -> groups.getChildCount() == 2);
		return groups;
	}

	/**
	 * An array of the generic ActivityController type can only be created raw, hence the unchecked
	 * warning.
	 */
	@SuppressWarnings("unchecked")
	@Test
	public void applyFiltersTheScoresAndCancelClearsIt() {
		ActivityController<FilterActivity>[] filter = new ActivityController[1];
		ListView groups = startAndOpenFilter(3, filter);
		View germany = groups.getChildAt(0);
		// The count 2 is the number of GER matches in the feed.
		assertEquals(Arrays.asList("Germany", "2"), Arrays.asList(TestFeed.text(germany, R.id.gruppebez), TestFeed.text(germany, R.id.cntmatches)));
		assertEquals("England", TestFeed.text(groups.getChildAt(1), R.id.gruppebez));
		assertFalse(((CheckBox) germany.findViewById(R.id.cbfilter)).isChecked());

		germany.findViewById(R.id.cbfilter).performClick();
		shadowOf(filter[0].get()).clickMenuItem(R.id.action_filter_apply);
		// Hands FilterActivity's result back to the main activity, which then reloads with only
		// Germany selected.
		TestFeed.returnFrom(main, filter[0].get());

		MainActivity activity = main.get();
		TestFeed.waitForRows(activity.getListView(), 2);
		// The chosen group key reaches the request as the filterGruppe parameter.
		assertTrue(MainActivity.url.endsWith("&filterGruppe=GER"));
		assertEquals(Arrays.asList("Bayern 0 - 0 Dortmund 30'", "Schalke 1 - 0 Wolfsburg 31'"), TestFeed.rows(activity.getListView()));
		// The cancel item appears only while a filter is set, and it is hidden again once cancel
		// has brought back all three rows.
		assertTrue(MainActivity.mainMenu.findItem(R.id.action_filter_cancel).isVisible());

		shadowOf(activity).clickMenuItem(R.id.action_filter_cancel);
		TestFeed.waitForRows(activity.getListView(), 3);
		assertFalse(MainActivity.mainMenu.findItem(R.id.action_filter_cancel).isVisible());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void backKeepsTheFilterThatWasSet() {
		// Set before the main activity starts, so the first fetch already filters to ENG and only
		// one row shows. The filter screen then opens with England, the second group, checked.
		MainActivity.aListSelFilterGrp = new ArrayList<String>(Arrays.asList("ENG"));
		ActivityController<FilterActivity>[] filter = new ActivityController[1];
		ListView groups = startAndOpenFilter(1, filter);
		assertTrue(((CheckBox) groups.getChildAt(1).findViewById(R.id.cbfilter)).isChecked());

		// Back is used rather than apply, and the ENG filter is expected to stay in force
		// afterwards.
		filter[0].get().onBackPressed();
		TestFeed.returnFrom(main, filter[0].get());

		TestFeed.waitForRows(main.get().getListView(), 1);
		assertTrue(MainActivity.url.endsWith("&filterGruppe=ENG"));
		assertEquals(Arrays.asList("Arsenal 0 - 1 Chelsea 32'"), TestFeed.rows(main.get().getListView()));
	}

	@Test
	public void noFeedShowsNoNetworkConnection() {
		// With the feed stopped, the awaited text is the msg that FetchFilterDataTask sets when
		// the request throws IOException.
		TestFeed.stopFeed();
		// FilterActivity is started on its own, with an empty FilterArray list as its only extra.
		Robolectric.buildActivity(FilterActivity.class,
				new android.content.Intent().putStringArrayListExtra("FilterArray", new ArrayList<String>())).setup();
		TestFeed.waitFor(() -> "No Network Connection".equals(ShadowToast.getTextOfLatestToast()));
	}
}
