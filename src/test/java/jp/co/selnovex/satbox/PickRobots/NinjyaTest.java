/*
 * Robolectric tests of the game screen: a full run from selection to the ranking, top-ten
 * insertion in entryScore, and guard-reduced damage with no second hit while damaged. Frames are
 * advanced by drawing the view directly rather than by waiting for RedrawHandler.
 */
package jp.co.selnovex.satbox.PickRobots;

import static jp.co.selnovex.satbox.PickRobots.Screens.follow;
import static jp.co.selnovex.satbox.PickRobots.Screens.open;
import static jp.co.selnovex.satbox.PickRobots.Screens.pref;
import static jp.co.selnovex.satbox.PickRobots.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.Gallery;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NinjyaTest {
	/**
	 * Each draw runs onDraw once and so advances one frame; the bitmap takes the view's laid-out
	 * size, which must not be zero.
	 */
	private static void frames(NinjyaView field, int count) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(field.getWidth(), field.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < count; i++) {
			field.draw(canvas);
		}
	}

	@Test
	public void aGameEndsInTheRanking() throws Exception {
		StageSelect select = open(StageSelect.class, null);
		((Gallery) select.findViewById(R.id.Gallery)).performItemClick(null, 2, 2);
		Ninjya game = (Ninjya) follow(select);
		NinjyaView field = game.view;
		// The 20000-frame cap ends the loop even if the game never reaches gameOver.
		for (int frame = 0; frame < 20000 && !game.isFinishing(); frame++) {
			// Catch ninjas until the level goes up, then wait in a corner until HP runs out.
			float x = (field.level < 2 && !field.ninjas.isEmpty()) ? field.ninjas.get(0).x : 0;
			// The touch only sets target_x; type 2 then moves 14 pixels a frame toward it.
			field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, field.robot_y, 0));
			frames(field, 1);
		}
		assertTrue(game.isFinishing());
		assertEquals(eGAME_STATE.WIPEOUT, field.state);
		// Reaching level 2 takes 10 catches worth 10 points each at level 1, hence at least 100.
		assertTrue(field.level >= 2 && field.score >= 100);
		Rank rank = (Rank) follow(game);
		assertTrue(row((ListView) rank.findViewById(R.id.ranklistview), 0).startsWith("1 " + field.score + " "));
	}

	@Test
	public void scoreEntersTheTopTenBestFirst() {
		SharedPreferences.Editor editor = pref().edit();
		for (int i = 1; i <= 10; i++) {
			editor.putInt("Score" + i, 1100 - i * 100).putString("Data" + i, "date" + i);
		}
		editor.commit();
		// 550 falls between Score5 (600) and Score6 (500), so it takes rank 6; entries 6 to 9 move
		// down one, and the old tenth (100) drops out, leaving 200 as tenth.
		Ninjya.entryScore(pref(), 550, "new");
		assertEquals(600, pref().getInt("Score5", 0));
		assertEquals("new", pref().getString("Data6", ""));
		assertEquals(550, pref().getInt("Score6", 0));
		assertEquals("date6", pref().getString("Data7", ""));
		assertEquals(200, pref().getInt("Score10", 0));

		// 150 is not above the tenth score (200), so nothing is written.
		Ninjya.entryScore(pref(), 150, "low");
		assertEquals(200, pref().getInt("Score10", 0));
		assertEquals("date9", pref().getString("Data10", ""));
	}

	private static NinjyaView start(int charNo) {
		return open(Ninjya.class, new Intent().putExtra("CharNo", charNo)).view;
	}

	@Test
	public void guardCutsDamageAndNoSecondHitWhileDamaged() {
		NinjyaView tough = start(0);
		tough.damage();
		tough.damage();
		// Guard 6 takes 4 off 30, and the second call is ignored while in DMG.
		assertEquals(26, tough.hp);
		assertEquals(eHP_STATE.DMG, tough.hp_state);
		// 60 frames cover up to 20 frames of wipe-in plus the 30 MAIN frames that dmg_count needs,
		// because it only counts down in move.
		frames(tough, 60);
		assertEquals(eHP_STATE.NORMAL, tough.hp_state);
		tough.damage();
		assertEquals(22, tough.hp);

		NinjyaView weak = start(2);
		weak.damage();
		// Guard 4 takes 6.
		assertEquals(24, weak.hp);
	}
}
