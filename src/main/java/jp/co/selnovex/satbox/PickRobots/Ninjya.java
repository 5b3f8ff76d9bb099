package jp.co.selnovex.satbox.PickRobots;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

//ゲーム画面
public class Ninjya extends BaseActivity {
	/** サウンドプールですね*/
	private SoundPool soundPool;
	//効果音ID
	private int titleSoundId;

	private Vibrator vibrator;			//バイブレーター
	private boolean flg_vibrator;		//バイブ利用の有効無効フラグ
	private boolean flg_se;				//SEの有効無効フラグ

	NinjyaView view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One stream at most: a catch sound starting while another plays stops the older one.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		titleSoundId = soundPool.load(this, R.raw.se_title, 1);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		final SharedPreferences pref = getSharedPreferences("prefkey", MODE_PRIVATE);
		// Both are on until the options menu saves them off.
		flg_vibrator = pref.getBoolean("vibflg", true);
		flg_se = pref.getBoolean("seflg", true);

		// StageSelect passes the Gallery position of the chosen robot.
		view = new NinjyaView(this, getIntent().getIntExtra("CharNo", 0));
		setContentView(view);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		soundPool.release();
	}

	//捕獲時の効果音
	void playCatch() {
		if (flg_se) {
			soundPool.play(titleSoundId, 0.99f, 0.99f, 1, 0, 1);
		}
	}

	//被弾時のバイブ
	void vibrate() {
		if (flg_vibrator) {
			vibrator.vibrate(100);
		}
	}

	//ゲーム終了：スコアをランキングに登録してランキング画面へ
	void gameOver(int score) {
		entryScore(getSharedPreferences("prefkey", MODE_PRIVATE), score,
				new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date()));
		startActivity(new Intent(this, Rank.class));
		// Finished so that Back from the ranking does not return to the ended game.
		finish();
	}

	/**
	 * Enters the score in Score1..Score10 (best first) with its date in the same DataN; the
	 * entries below it move down one and the tenth drops out. A score not above the tenth is not
	 * entered.
	 */
	static void entryScore(SharedPreferences pref, int score, String date) {
		int rank = 1;
		// Missing slots count as 0. Ties rank below the stored score, so the older entry stays
		// above; 0 never enters.
		while (rank <= 10 && pref.getInt("Score" + rank, 0) >= score) {
			rank++;
		}
		if (rank > 10) {
			return;
		}
		SharedPreferences.Editor editor = pref.edit();
		// Edits wait for commit, so each slot takes the old one above it.
		for (int i = 10; i > rank; i--) {
			editor.putInt("Score" + i, pref.getInt("Score" + (i - 1), 0));
			editor.putString("Data" + i, pref.getString("Data" + (i - 1), "9999/99/99 99:99:99"));
		}
		editor.putInt("Score" + rank, score);
		editor.putString("Data" + rank, date);
		editor.commit();
	}
}
