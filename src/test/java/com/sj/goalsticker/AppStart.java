package com.sj.goalsticker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import feed.FeedServer;

/**
 * The start (README): does the Android host's part under Robolectric. It starts the feed
 * replacement on its default data, launches the manifest's launcher activity, lets it fetch and
 * poll, prints the rows after each update and writes target/screens/main.png. Surefire does not
 * run it by default: mvn -B test -Dtest=AppStart [-Dstart.seconds=N]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

	@Test
	public void run() throws Exception {
		FeedServer feed = new FeedServer(Paths.get("stubs/feed/feed-data.tsv"), 80);
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		ListView list = (ListView) activity.findViewById(android.R.id.list);

		long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 40);
		String shown = "";
		while (System.currentTimeMillis() < end) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			String rows = rows(list);
			if (!rows.equals(shown)) {
				shown = rows;
				System.out.println("---- " + activity.getActionBar().getSelectedTab().getText() + "\n" + rows);
			}
		}
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		new File("target/screens").mkdirs();
		try (OutputStream out = new FileOutputStream("target/screens/main.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		feed.stop();
	}

	/** The rows as the screen shows them: league, teams with the score, minute or start. */
	private static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (row.findViewById(R.id.teamHome) == null) {
				continue;
			}
			sb.append(String.format("%-8s %s %s %s  %s%s%n", TestFeed.text(row, R.id.liga), TestFeed.text(row, R.id.teamHome),
					TestFeed.text(row, R.id.stand).trim(), TestFeed.text(row, R.id.teamAway), TestFeed.text(row, R.id.minute),
					TestFeed.text(row, R.id.start)));
		}
		return sb.toString();
	}
}
