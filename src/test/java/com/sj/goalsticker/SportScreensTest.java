/*
 * Robolectric tests of the four sport buttons on the main screen, each of which opens a child
 * screen whose WebView loads that sport's web app. They also check that no sport screen opens
 * before the first scores have arrived, and that the group filter survives a trip to a sport
 * screen and back. TestFeed.openChild and TestFeed.returnFrom act as the system would: they start
 * the child from the intent the main screen asked for, stop and restart the main screen, and hand
 * the child's result back.
 */
package com.sj.goalsticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SportScreensTest {

	@Before
	public void setUp() throws Exception {
		TestFeed.resetApp();
		// Two matches in different groups, GER and ENG, so the filter test can show that one is
		// kept and the other left out.
		TestFeed.data("match|1|GER|GER D1|germany.png|Bayern|Dortmund|||00:00|30|0 - 0|||||||||",
				"match|2|ENG|ENG PR|england.png|Arsenal|Chelsea|||00:00|32|0 - 1|||||||||");
	}

	@Test
	public void sportButtonsOpenTheirWebApps() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		TestFeed.waitForRows(main.get().getListView(), 2);
		// Each row holds a button id, the screen class it opens, that screen's WebView id, and the
		// sport name used in the URL.
		Object[][] sports = {{R.id.btnTennis, ActivityTennis.class, R.id.webViewTennis, "tennis"},
				{R.id.btnHockey, ActivityHockey.class, R.id.webViewHockey, "hockey"},
				{R.id.btnBaseball, ActivityBaseball.class, R.id.webViewBaseball, "baseball"},
				{R.id.btnBasket, ActivityBasket.class, R.id.webViewBasket, "basket"}};
		for (Object[] sport : sports) {
			main.get().findViewById((Integer) sport[0]).performClick();
			@SuppressWarnings("unchecked")
			Activity screen = TestFeed.openChild(main, (Class<Activity>) sport[1]).get();
			// The URL carries the main screen's time-zone value and lang=en, the language that
			// resetApp sets.
			assertEquals("https://www.scores.example/_web-app--" + sport[3] + ".php?TZ=" + main.get().AKT_TZ
					+ "&passwirt=PASSWIRT_PLACEHOLDER&lang=en",
					shadowOf((WebView) screen.findViewById((Integer) sport[2])).getLastLoadedUrl());
			screen.onBackPressed();
			TestFeed.returnFrom(main, screen);
			// The main screen fetches its rows again after it resumes. Waiting for them means the
			// next button is clicked with scores loaded.
			TestFeed.waitForRows(main.get().getListView(), 2);
		}
	}

	@Test
	public void noSportScreenBeforeTheFirstScores() {
		// With the feed stopped, the first fetch fails, so no scores are ever loaded.
		TestFeed.stopFeed();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Gives the failed fetch time to end before the click is made.
		TestFeed.settle();
		activity.findViewById(R.id.btnTennis).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void backFromASportScreenKeepsTheFilter() {
		// Set before the activity starts, so the very first fetch already asks for the ENG group
		// only.
		MainActivity.aListSelFilterGrp = new ArrayList<String>(Arrays.asList("ENG"));
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		TestFeed.waitForRows(main.get().getListView(), 1);
		main.get().findViewById(R.id.btnHockey).performClick();
		Activity hockey = TestFeed.openChild(main, ActivityHockey.class).get();

		hockey.onBackPressed();
		TestFeed.returnFrom(main, hockey);

		TestFeed.waitForRows(main.get().getListView(), 1);
		assertTrue(MainActivity.url.endsWith("&filterGruppe=ENG"));
		// Only the Arsenal match is in group ENG, so a kept filter leaves exactly this one row.
		assertEquals(Arrays.asList("Arsenal 0 - 1 Chelsea 32'"), TestFeed.rows(main.get().getListView()));
	}
}
