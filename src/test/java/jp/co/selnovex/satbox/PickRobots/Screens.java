package jp.co.selnovex.satbox.PickRobots;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Opens the screens as the app does, for the tests. */
final class Screens {
	static SharedPreferences pref() {
		// The same preferences file the screens use.
		return RuntimeEnvironment.getApplication().getSharedPreferences("prefkey", Context.MODE_PRIVATE);
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() takes the screen through create, start and resume and makes it visible.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** The screen that the given one started last, opened with its intent. */
	static Activity follow(Activity from) throws ClassNotFoundException {
		// Takes the intent off the queue; with none started, this throws NullPointerException.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** A row of a ranking list as its texts joined by spaces. */
	static String row(ListView list, int position) {
		// A new row each call; every child must be a TextView.
		ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < row.getChildCount(); i++) {
			texts.append(((TextView) row.getChildAt(i)).getText()).append(' ');
		}
		return texts.toString().trim();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
