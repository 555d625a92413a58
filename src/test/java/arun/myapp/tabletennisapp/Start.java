/*
 * Runs itself through JUnitCore from main so that RobolectricTestRunner supplies an Android
 * environment on a plain JVM. Its one test resolves the launcher activity the way a home screen
 * would, starts it with that intent, and prints the player labels, points, games won and summary.
 * The process exits 0 on success and 1 otherwise.
 */
package arun.myapp.tabletennisapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.Button;
import android.widget.TextSwitcher;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command: Robolectric plays Android, and this class does only the host's part. It
 * resolves the launcher activity, starts it and prints what the score screen shows. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(String[] args) {
		// runClasses honours @RunWith, so Robolectric loads the app's manifest and resources
		// before launch() runs.
		Result result = JUnitCore.runClasses(Start.class);
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		ActivityInfo info = context.getPackageManager().resolveActivity(launcher, 0).activityInfo;
		// Making the intent explicit mirrors what a launcher hands to the activity it starts.
		launcher.setClassName(info.packageName, info.name);
		Activity screen = Robolectric.buildActivity(
				Class.forName(info.name).asSubclass(Activity.class), launcher).setup().get();
		System.out.println(info.name + " shows:");
		System.out.println("  " + text(screen, R.id.next) + " | " + text(screen, R.id.next1));
		System.out.println("  points " + text(screen, R.id.switcher) + " | " + text(screen, R.id.switcher1));
		System.out.println("  games  " + text(screen, R.id.mscore1) + " | " + text(screen, R.id.mscore2));
		System.out.println("  " + text(screen, R.id.summary1));
	}

	private static CharSequence text(Activity screen, int id) {
		Object view = screen.findViewById(id);
		// Reads the child that a TextSwitcher currently shows, since the switcher itself has no
		// text.
		if (view instanceof TextSwitcher)
			view = ((TextSwitcher) view).getCurrentView();
		return ((TextView) view).getText();
	}
}
