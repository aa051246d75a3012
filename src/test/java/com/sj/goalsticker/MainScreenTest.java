package com.sj.goalsticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Before
	public void setUp() throws Exception {
		TestFeed.resetApp();
	}

	@Test
	public void startShowsLiveRowsFromTheFeed() throws Exception {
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
}
