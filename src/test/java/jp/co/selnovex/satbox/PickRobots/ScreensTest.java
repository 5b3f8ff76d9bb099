/*
 * Robolectric tests of each screen's wiring: title BGM, hint fade and buttons; the select gauges
 * and gallery; the local top ten; the shared options menu; and the title's extra button. Screens
 * are opened and then followed through the intents they start. Settings are checked in the
 * "prefkey" preferences that the game screen also reads.
 */
package jp.co.selnovex.satbox.PickRobots;

import static jp.co.selnovex.satbox.PickRobots.Screens.follow;
import static jp.co.selnovex.satbox.PickRobots.Screens.open;
import static jp.co.selnovex.satbox.PickRobots.Screens.pref;
import static jp.co.selnovex.satbox.PickRobots.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	@Before
	public void media() {
		// ShadowMediaPlayer needs media info for any data source the title's BGM player is given.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// Points the ranking library at localhost port 1, so no screen here fetches from its
		// default address.
		System.setProperty("scoreranklib.server", "http://localhost:1");
	}

	private static MediaPlayer bgm(Title title) {
		// Reads the private player by reflection; the field is null when BGM is off.
		return ReflectionHelpers.getField(title, "_mediaPlayer");
	}

	@Test
	public void titlePlaysBgmWhenOnAndFadesTheHint() {
		Title title = open(Title.class, null);
		// No action bar shows that BaseActivity's title request took effect.
		assertNull(title.getActionBar());
		assertTrue(bgm(title).isPlaying());
		Animation fade = title.findViewById(R.id.textView).getAnimation();
		Transformation transformation = new Transformation();
		// The first call fixes the animation's start at time 0, so the second samples 500 ms in;
		// alpha below 0.9 shows that the fade has begun.
		fade.getTransformation(0, transformation);
		fade.getTransformation(500, transformation);
		assertTrue(transformation.getAlpha() < 0.9f);

		pref().edit().putBoolean("bgmflg", false).commit();
		// With bgmflg false, Title creates no player at all.
		assertNull(bgm(open(Title.class, null)));
	}

	@Test
	public void titleOpensSelectRankingAndHelp() throws Exception {
		Title title = open(Title.class, null);
		// A touch anywhere on the title opens StageSelect.
		title.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertTrue(follow(title) instanceof StageSelect);

		title = open(Title.class, null);
		title.findViewById(R.id.title_ranking).performClick();
		assertTrue(follow(title) instanceof Rank);

		title = open(Title.class, null);
		title.findViewById(R.id.title_howto).performClick();
		AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
		ViewGroup root = help.findViewById(R.id.layout_help_root);
		assertEquals(title.getString(R.string.howto_str), ((TextView) root.getChildAt(0)).getText().toString());
		help.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dismissal is processed through the main looper, so it is idled before isShowing is
		// checked.
		ShadowLooper.idleMainLooper();
		assertFalse(help.isShowing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void selectShowsRobotsFillsGaugesAndStartsTheGame() throws Exception {
		StageSelect select = open(StageSelect.class, null);
		Gallery gallery = select.findViewById(R.id.Gallery);
		// One gallery item for each ROBOT_IDS entry.
		assertEquals(3, gallery.getAdapter().getCount());
		SelectView gauges = select.findViewById(R.id.select_view);
		// One bitmap is reused across draws; the gallery switch later erases it between frames.
		Bitmap frame = Bitmap.createBitmap(gauges.getWidth(), gauges.getHeight(), Bitmap.Config.ARGB_8888);

		gallery.setSelection(0);
		ShadowLooper.idleMainLooper();
		gauges.draw(new Canvas(frame));
		// Range row of type 0: seven segments, one more each frame.
		assertTrue(gauge(frame, 0, 0) && !gauge(frame, 1, 0));
		for (int i = 0; i < 7; i++) {
			gauges.draw(new Canvas(frame));
		}
		// After eight draws, range 7 fills segments 0 to 6 and stops there.
		assertTrue(gauge(frame, 6, 0) && !gauge(frame, 7, 0));
		// RedrawHandler asks for the next frames.
		shadowOf(gauges).clearWasInvalidated();
		// 100 ms of looper time lets the delayed redraw message run at least once.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertTrue(shadowOf(gauges).wasInvalidated());

		gallery.setSelection(2);
		ShadowLooper.idleMainLooper();
		// Eleven draws are more than the seven the fullest gauge needs; erasing first ensures no
		// segment left from type 0 is counted.
		for (int i = 0; i < 11; i++) {
			frame.eraseColor(0);
			gauges.draw(new Canvas(frame));
		}
		// Type 2: range 3, speed 7, guard 4.
		assertTrue(gauge(frame, 2, 0) && !gauge(frame, 3, 0) && gauge(frame, 6, 1) && !gauge(frame, 4, 2));

		gallery.performItemClick(null, 2, 2);
		// CharNo equals the gallery position that was clicked.
		assertEquals(2, shadowOf(select).peekNextStartedActivity().getIntExtra("CharNo", -1));
		assertTrue(follow(select) instanceof Ninjya);
		// Back from the select screen starts Title.
		select.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(follow(select) instanceof Title);
	}

	/** Whether segment i of gauge row (0 range, 1 speed, 2 guard) is drawn. */
	private static boolean gauge(Bitmap frame, int i, int row) {
		// Samples 12 pixels into segment i, with segments 30 pixels apart from x 220 and rows 80
		// apart from y 45; segment 6 of row 1 is read at (412, 125) and must match the fill colour
		// exactly.
		return frame.getPixel(220 + i * 30 + 12, 45 + row * 80) == 0xFFFDD835;
	}

	@Test
	public void rankListsTheTopTenAndMovesOn() throws Exception {
		// Only the first entry is stored, so the other nine show score 0 and the same placeholder
		// date that entryScore uses for a missing one.
		pref().edit().putInt("Score1", 500).putString("Data1", "2026/12/01 10:20:30").commit();
		Rank rank = open(Rank.class, null);
		ListView list = rank.findViewById(R.id.ranklistview);
		// The list always has ten rows, whether or not scores are stored.
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("1 500 2026/12/01 10:20:30", row(list, 0));
		assertEquals("10 0 9999/99/99 99:99:99", row(list, 9));

		// Tapping a row opens the world ranking.
		list.performItemClick(null, 0, 0);
		assertTrue(follow(rank) instanceof Rank2);
		rank = open(Rank.class, null);
		rank.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(follow(rank) instanceof Title);
	}

	@Test
	public void optionsMenuOnEveryScreen() {
		boolean on = true;
		// on carries over between screens. Each screen flips all three flags, so the next one must
		// show the flipped value; for example, Title starts at ON and switches to OFF, so
		// StageSelect must show OFF.
		for (Class<? extends Activity> screenClass : new Class[] {Title.class, StageSelect.class, Rank.class, Rank2.class}) {
			Activity screen = open(screenClass, null);
			Menu menu = new RoboMenu(screen);
			screen.onCreateOptionsMenu(menu);
			screen.onPrepareOptionsMenu(menu);
			// Shows what the screen before saved.
			assertEquals("Vibrator : " + (on ? "ON" : "OFF"), menu.findItem(R.id.menu_vib_switch).getTitle());
			int icon = on ? R.drawable.se_on : R.drawable.se_off;
			assertEquals(icon, shadowOf(menu.findItem(R.id.bgm_setting).getIcon()).getCreatedFromResId());
			assertEquals(icon, shadowOf(menu.findItem(R.id.se_setting).getIcon()).getCreatedFromResId());

			ShadowActivity shadow = shadowOf(screen);
			shadow.clickMenuItem(R.id.menu_vib_switch);
			shadow.clickMenuItem(R.id.bgm_setting);
			shadow.clickMenuItem(R.id.se_setting);
			on = !on;
			// Each default is the opposite of the expected value, so a missing key fails the
			// check.
			assertEquals(on, pref().getBoolean("vibflg", !on));
			assertEquals(on, pref().getBoolean("bgmflg", !on));
			assertEquals(on, pref().getBoolean("seflg", !on));

			shadow.clickMenuItem(R.id.menu_apk);
			// menu_apk starts a market: link and menu_hp an http: one.
			assertEquals("market", shadow.getNextStartedActivity().getData().getScheme());
			shadow.clickMenuItem(R.id.menu_hp);
			assertEquals("http", shadow.getNextStartedActivity().getData().getScheme());
			shadow.clickMenuItem(R.id.menu_end);
			// Each screen is opened fresh, so finishing one does not affect the next iteration.
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void titleBgmToggleAndGamesButton() {
		Title title = open(Title.class, null);
		shadowOf(title).clickMenuItem(R.id.bgm_setting);
		// Turning BGM off clears the player field, and turning it back on builds a new player that
		// plays once the looper runs.
		assertNull(bgm(title));
		shadowOf(title).clickMenuItem(R.id.bgm_setting);
		ShadowLooper.idleMainLooper();
		assertTrue(bgm(title).isPlaying());

		View howto = title.findViewById(R.id.title_howto);
		ViewGroup buttons = (ViewGroup) howto.getParent();
		// The button after howto in the same parent is reached by position; it starts a market:
		// link.
		buttons.getChildAt(buttons.indexOfChild(howto) + 1).performClick();
		assertEquals("market", shadowOf(title).getNextStartedActivity().getData().getScheme());
	}
}
