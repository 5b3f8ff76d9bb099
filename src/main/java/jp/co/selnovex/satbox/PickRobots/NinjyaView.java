/*
 * Runs one game round, advancing one frame each time the view is drawn while RedrawHandler
 * invalidates it 30 times a second. onDraw steps through WIPEIN, then MAIN and LEVELUP, then
 * WIPEOUT. In MAIN it moves the robot toward the last touched x, drops ninjas and counts catches
 * and hits. It calls back into Ninjya for the catch sound, the vibration and, when the closing
 * wipe ends, the score entry.
 */
package jp.co.selnovex.satbox.PickRobots;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

//ゲーム画面のビュー：1回の描画で1フレーム進む
public class NinjyaView extends View {
	private static final int HP_MAX = 30;			//体力の最大値
	private static final int DMG_BASE = 10;			//ガード0の時の被ダメージ
	private static final int DMG_FRAMES = 30;		//ダメージ状態のフレーム数
	private static final int WIPE_FRAMES = 20;		//ワイプのフレーム数
	private static final int LEVELUP_FRAMES = 40;	//LEVEL UP表示のフレーム数
	private static final int LEVELUP_CATCHES = 10;	//レベルアップまでの捕獲数

	// The stats that SelectView shows for types 0 to 2.
	private static final int RANGE[] = {7, 5, 3};
	private static final int SPEED[] = {3, 5, 7};
	private static final int GUARD[] = {6, 5, 4};

	private Ninjya game;
	private Bitmap bmp_robot;
	private Bitmap bmp_ninja;
	private Paint paint = new Paint();
	private Random random = new Random();

	eGAME_STATE state = eGAME_STATE.WIPEIN;
	eHP_STATE hp_state = eHP_STATE.NORMAL;
	private int range;		//捕獲できる距離
	private int speed;		//移動速度
	private int guard;		//被ダメージの軽減
	int score = 0;
	int level = 1;
	int hp = HP_MAX;
	private int catches = 0;
	private int count = 0;		//ステートごとのフレーム数
	private int dmg_count = 0;	//ダメージ状態の残りフレーム数
	float robot_x;
	float robot_y;
	private float target_x;		//タッチされた位置
	ArrayList<PointF> ninjas = new ArrayList<PointF>();

	RedrawHandler handler;

	/**
	 * charNo indexes the three stat tables and ROBOT_IDS, so only 0 to 2 work; the redraw loop
	 * starts before the view has a size.
	 */
	public NinjyaView(Ninjya game, int charNo) {
		super(game);
		this.game = game;
		range = RANGE[charNo];
		speed = SPEED[charNo];
		guard = GUARD[charNo];
		bmp_robot = BitmapFactory.decodeResource(getResources(), StageSelectAdapter.ROBOT_IDS[charNo]);
		bmp_ninja = BitmapFactory.decodeResource(getResources(), R.drawable.ninja);
		paint.setTextSize(28);

		// スレッドを開始
		handler = new RedrawHandler(this, 30);
		handler.start();
	}

	//ロボットは画面下の中央から
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// robot_y is the centre used for drawing and catching, so the whole robot is drawn half a
		// bitmap height above the bottom edge.
		robot_x = target_x = w / 2;
		robot_y = h - bmp_robot.getHeight();
	}

	//タッチした位置へロボットを動かす
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		target_x = event.getX();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		count++;
		switch (state) {
		case WIPEIN:
			if (count >= WIPE_FRAMES) {
				setState(eGAME_STATE.MAIN);
			}
			break;
		case MAIN:
			move();
			break;
		case LEVELUP:
			if (count >= LEVELUP_FRAMES) {
				setState(eGAME_STATE.MAIN);
			}
			break;
		case WIPEOUT:
			// Counted once: count only grows until the activity is gone.
			if (count == WIPE_FRAMES) {
				game.gameOver(score);
			}
			break;
		}

		canvas.drawColor(Color.rgb(224, 242, 241));
		for (PointF n : ninjas) {
			canvas.drawBitmap(bmp_ninja, n.x - bmp_ninja.getWidth() / 2, n.y - bmp_ninja.getHeight() / 2, null);
		}
		//ダメージ中は点滅
		if (hp_state == eHP_STATE.NORMAL || dmg_count / 3 % 2 == 0) {
			canvas.drawBitmap(bmp_robot, robot_x - bmp_robot.getWidth() / 2, robot_y - bmp_robot.getHeight() / 2, null);
		}
		paint.setColor(Color.BLACK);
		canvas.drawText("SCORE " + score + "  LEVEL " + level + "  HP " + hp, 10, 40, paint);
		if (state == eGAME_STATE.LEVELUP) {
			canvas.drawText("LEVEL UP", getWidth() / 2 - 60, getHeight() / 2, paint);
		} else if (state == eGAME_STATE.WIPEIN || state == eGAME_STATE.WIPEOUT) {
			// The black cover shrinks from full height in WIPEIN and grows in WIPEOUT, where count
			// keeps rising past 20, hence the min; WIPEIN count 5 covers 15/20 of the height.
			int wipe = (state == eGAME_STATE.WIPEIN) ? WIPE_FRAMES - count : count;
			canvas.drawRect(0, 0, getWidth(), getHeight() * Math.min(wipe, WIPE_FRAMES) / WIPE_FRAMES, paint);
		}
	}

	private void setState(eGAME_STATE next) {
		state = next;
		count = 0;
	}

	//メイン処理：ロボットの移動、忍者の出現と落下、捕獲と被弾
	private void move() {
		// Snapping when closer than one step (6 pixels at speed 3) stops the robot on target_x
		// instead of stepping past it.
		float step = speed * 2;
		if (Math.abs(target_x - robot_x) <= step) {
			robot_x = target_x;
		} else {
			robot_x += Math.signum(target_x - robot_x) * step;
		}
		if (hp_state == eHP_STATE.DMG && --dmg_count <= 0) {
			hp_state = eHP_STATE.NORMAL;
		}
		// Higher levels bring ninjas more often and faster.
		if (count % Math.max(10, 40 - level * 5) == 1) {
			// nextInt needs a positive bound, so the view must be wider than 40 pixels; x lands
			// from 20 to width-21.
			ninjas.add(new PointF(20 + random.nextInt(getWidth() - 40), 0));
		}
		Iterator<PointF> it = ninjas.iterator();
		while (it.hasNext() && state != eGAME_STATE.WIPEOUT) {
			PointF n = it.next();
			n.y += 2 + level;
			// The catch radius is range*15, which is 105 pixels for type 0 and 45 for type 2.
			if (Math.hypot(n.x - robot_x, n.y - robot_y) <= range * 15) {
				it.remove();
				catches++;
				score += 10 * level;
				game.playCatch();
				if (catches % LEVELUP_CATCHES == 0) {
					level++;
					setState(eGAME_STATE.LEVELUP);
				}
			} else if (n.y > robot_y) {
				it.remove();
				damage();
			}
		}
	}

	//被弾処理：ガードの分だけ軽減し、ダメージ状態の間は次の被弾を受けない
	void damage() {
		if (hp_state == eHP_STATE.DMG) {
			return;
		}
		// Damage is 10 minus guard, so the full 30 HP lasts 8 hits for guard 6 and 5 hits for
		// guard 4.
		hp -= DMG_BASE - guard;
		hp_state = eHP_STATE.DMG;
		dmg_count = DMG_FRAMES;
		game.vibrate();
		if (hp <= 0) {
			hp = 0;
			setState(eGAME_STATE.WIPEOUT);
		}
	}
}
