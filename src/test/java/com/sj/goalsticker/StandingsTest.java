/*
 * Robolectric tests of the standings screens. They cover the league list opened from the main
 * menu, the table screen for a chosen league including its heading, flags, rows and country-based
 * banner, and what both screens do when the feed is down or the league is unknown. A last test
 * feeds FetchStandingDataTask a ranking with missing fields. setUp writes one match, a US geo
 * record, three leagues and table rows for two of them.
 */
package com.sj.goalsticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StandingsTest {

	@Before
	public void setUp() throws Exception {
		TestFeed.resetApp();
		// ENG PR has no table rows. MLS rows sit in two conferences (the third column, 1 and 2),
		// while GER D1 has a single one.
		TestFeed.data(TestFeed.match("1", "GER D1", "Bayern", "Dortmund", "30", "0 - 0"), "geo|127.0.0.1|US",
				"league|GER D1|Bundesliga|germany.png|2026/2027", "league|MLS|Major League Soccer|usa.png|2026",
				"league|ENG PR|Premier League|england.png|2026/2027",
				"table|GER D1|1|1|Bayern|bayern.png|15|12|2|1|40:12|28|38",
				"table|GER D1|1|2|Dortmund|dortmund.png|15|10|3|2|33:17|16|33",
				"table|MLS|1|1|Philadelphia Union||34|20|6|8|57:35|22|66",
				"table|MLS|2|1|LA Galaxy||34|19|8|7|69:50|19|65");
	}

	@Test
	public void menuListsTheLeaguesAndOpensATable() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		TestFeed.waitForRows(main.get().getListView(), 1);
		// The country is awaited first because the banner on the standings screen depends on it.
		TestFeed.waitFor(() -> "US".equals(MainActivity.getGeo()));
		shadowOf(main.get()).clickMenuItem(R.id.menu_item_gtstandings);
		SelectStandingsActivity select = TestFeed.openChild(main, SelectStandingsActivity.class).get();
		ListView leagues = select.getListView();
		// Two rows, not three: the feed lists only leagues that have table rows, so ENG PR is
		// absent.
		TestFeed.waitFor(() -> leagues.getChildCount() == 2);
		assertEquals("Bundesliga", TestFeed.text(leagues.getChildAt(0), R.id.ligueDisplay));
		assertEquals("Major League Soccer", TestFeed.text(leagues.getChildAt(1), R.id.ligueDisplay));
		assertEquals(2, MainActivity.AKT_SEL_LEAGUES.size());

		shadowOf(leagues).performItemClick(0);
		// The league list passes the chosen league's key to the standings screen as the SEL_LIGUE
		// extra.
		Intent started = shadowOf(select).getNextStartedActivity();
		assertEquals("GER D1", started.getStringExtra("SEL_LIGUE"));
		// Started from that intent, as the system would start it.
		StandingActivity standing = Robolectric.buildActivity(StandingActivity.class, started).setup().get();
		ListView table = standing.getListView();
		TestFeed.waitFor(() -> table.getChildCount() == 2);

		// The heading joins the display name and the season with a comma.
		assertEquals("Bundesliga, 2026/2027", TestFeed.text(standing.getWindow().getDecorView(), R.id.ligueDisplay));
		assertEquals(R.drawable.germany, resId(standing.findViewById(R.id.flag_headline)));
		// The columns follow the order used by rows(). The goal difference column is not among
		// them, so 28 and 16 do not appear.
		assertEquals(Arrays.asList("1 Bayern 15 12 2 1 40:12 38", "2 Dortmund 15 10 3 2 33:17 33"), rows(table));
		assertEquals(R.drawable.bayern, resId(table.getChildAt(0).findViewById(R.id.flag)));

		// the banner follows the country from getGeo
		View banner = standing.findViewById(R.id.standbanner);
		// For country US, the standings banner is the _us image, and clicking it opens the US
		// popup URL.
		assertEquals(R.drawable.bannerstanding_us, resId(banner));
		banner.performClick();
		assertEquals(standing.getString(R.string.bannerPopupUrlUS), shadowOf(standing).getNextStartedActivity().getDataString());
	}

	@Test
	public void mlsShowsItsFirstTable() {
		// For a league with several conferences, the screen shows only the first conference, so LA
		// Galaxy from conference 2 is absent.
		ListView table = standing("MLS").getListView();
		TestFeed.waitFor(() -> table.getChildCount() == 1);
		// Lets any further fetch finish, so a second conference arriving late would still show up
		// before the check.
		TestFeed.settle();
		assertEquals(Arrays.asList("1 Philadelphia Union 34 20 6 8 57:35 66"), rows(table));
	}

	@Test
	public void unknownLeagueShowsNoRows() {
		StandingActivity standing = standing("XYZ L9");
		TestFeed.waitFor(() -> standing.findViewById(R.id.progressStand).getVisibility() == View.GONE);
		// The feed answers an unknown league with an error object that has no "data" key. No
		// adapter is set, and the JSON error message becomes the toast.
		assertNull(standing.getListAdapter());
		assertEquals("No value for data", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leagueListWithoutTheFeedStopsItsProgress() {
		TestFeed.stopFeed();
		SelectStandingsActivity select = Robolectric.buildActivity(SelectStandingsActivity.class).setup().get();
		TestFeed.waitFor(() -> select.findViewById(R.id.progressBarSelSta).getVisibility() == View.GONE);
		// With the feed stopped, the league list ends its progress bar and reports the network
		// failure instead.
		assertEquals("No Network Connection", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRankingWithoutAFieldIsReportedOnlyAsAFailure() {
		List<String> calls = new ArrayList<String>();
		// onPostExecute is called directly with a prepared JSON string on the test thread. This
		// skips the network fetch and tests only the parsing.
		new FetchStandingDataTask(new FetchStandingDataListener() {
			public void onFetchComplete(Standing data) {
				calls.add("complete");
			}

			public void onFetchFailure(String msg) {
				calls.add("failure");
			}
		}, "GER D1").onPostExecute("{\"data\":{\"id\":\"1\",\"ligue\":\"GER D1\",\"ligue_display\":\"Bundesliga\","
				+ "\"flagimage\":\"germany.png\",\"saison\":\"2026\",\"rankings\":[{\"rank\":\"1\"}]}}");
		// The failure is reported once, and onFetchComplete is never reached.
		assertEquals(Arrays.asList("failure"), calls);
	}

	private static StandingActivity standing(String league) {
		return Robolectric.buildActivity(StandingActivity.class, new Intent().putExtra("SEL_LIGUE", league)).setup().get();
	}

	private static int resId(View image) {
		// Robolectric records which drawable resource an image was created from; that id is
		// compared here.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	private static List<String> rows(ListView table) {
		List<String> rows = new ArrayList<String>();
		// The column ids in the order their texts are joined, separated by single spaces, for each
		// row.
		int[] columns = {R.id.rank, R.id.teamName, R.id.cntMatches, R.id.cntWin, R.id.cntRemis, R.id.cntLost, R.id.goalsRatio, R.id.points};
		for (int i = 0; i < table.getChildCount(); i++) {
			StringBuilder sb = new StringBuilder();
			for (int column : columns) {
				sb.append(sb.length() > 0 ? " " : "").append(TestFeed.text(table.getChildAt(i), column));
			}
			rows.add(sb.toString());
		}
		return rows;
	}
}
