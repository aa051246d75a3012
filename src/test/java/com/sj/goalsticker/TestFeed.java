package com.sj.goalsticker;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import feed.FeedServer;

/**
 * Test helper: the feed replacement serving a data file that each test writes ('|' stands for
 * TAB), the app's static state reset between tests, and waiting for the app's fetches.
 */
final class TestFeed {
	static final Path DATA = Paths.get("target/feed-test.tsv");
	private static FeedServer server;

	static void data(String... records) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (String r : records) {
			sb.append(r.replace('|', '\t')).append('\n');
		}
		Files.createDirectories(DATA.getParent());
		// written beside it and moved in, so that the server never reads a half-written file
		Path written = Paths.get(DATA + ".new");
		Files.write(written, sb.toString().getBytes(StandardCharsets.UTF_8));
		Files.move(written, DATA, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		if (server == null) {
			server = new FeedServer(DATA, 80);
		}
	}

	static void stopFeed() {
		server.stop();
		server = null;
	}

	/** A match record of group GER with the given state; score "" before kick-off. */
	static String match(String mid, String league, String home, String away, String minute, String score) {
		return "match|" + mid + "|GER|" + league + "|germany.png|" + home + "|" + away + "|||00:00|" + minute
				+ "|" + score + "|" + (score.isEmpty() ? "" : "0 - 0") + "|1.80|3.60|4.20|||||";
	}

	/** The app's statics outlive an activity; each test starts as a fresh process would. */
	static void resetApp() {
		MainActivity.AKT_TAB = -1;
		MainActivity.AKT_PAGE = 0;
		MainActivity.AKT_REQ_RUNNING = false;
		MainActivity.AKT_GES_ITEMS = 0;
		MainActivity.AKT_MAX_PAGES = 0;
		MainActivity.AKT_PREV_PAGE = 0;
		MainActivity.aListSelFilterGrp = null;
		MainActivity.mainMenu = null;
		MainActivity.AKT_SEL_LEAGUES = null;
		MainActivity.AKT_GEO = "";
		MainActivity.AKT_LANGUAGE = "en";
		MainActivity.APP_GoalsVibra = new LinkedHashMap<String, Integer>();
		MainActivity.bIsTablet = false;
		MainActivity.bIsTennis = MainActivity.bIsHockey = MainActivity.bIsBaseball = MainActivity.bIsBasket = false;
		MainActivity.bIsStanding = MainActivity.bIsFilters = false;
	}

	/** Starts MainActivity as the launcher does and waits for its first rows. */
	static MainActivity startMain(int rows) {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitForRows(activity.getListView(), rows);
		return activity;
	}

	static void waitForRows(ListView list, int rows) {
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows && list.getChildCount() > 0);
	}

	/** Runs the main looper until the condition holds, with the fetches on their real threads. */
	static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting for the app");
	}

	/** Lets the app's background fetches end, then the main looper run. */
	static void settle() {
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The shown rows as "teamHome stand teamAway minute" lines. */
	static List<String> rows(ListView list) {
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			shown.add(text(row, R.id.teamHome) + " " + text(row, R.id.stand).trim() + " " + text(row, R.id.teamAway)
					+ " " + text(row, R.id.minute));
		}
		return shown;
	}

	/** Starts the screen that the main screen asked for, as the system would. */
	static <T extends Activity> ActivityController<T> openChild(ActivityController<MainActivity> main, Class<T> child) {
		Intent intent = shadowOf(main.get()).peekNextStartedActivityForResult().intent;
		main.pause().stop();
		return Robolectric.buildActivity(child, intent).setup();
	}

	/** Hands the finished child's result back to the main screen, which then resumes. */
	static void returnFrom(ActivityController<MainActivity> main, Activity child) {
		IntentForResult request = shadowOf(main.get()).getNextStartedActivityForResult();
		main.restart();
		shadowOf(main.get()).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		main.resume();
	}
}
