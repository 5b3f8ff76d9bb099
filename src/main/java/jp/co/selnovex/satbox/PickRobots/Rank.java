/*
 * Shows the locally saved top ten as a list: onScoreEntry reads scores and timestamps 1 to 10 from
 * the "prefkey" preferences, turns each into a RankStrDelivery row and hands the list to
 * RankAdapter. The first list click or screen touch plays the title sound if sound effects are on,
 * starts Rank2 and finishes this screen, with flg_end allowing only one such move. The back key
 * goes to Title instead. The options menu reads and toggles the vibrator, BGM and sound effect
 * flags stored in the same preferences file.
 */
package jp.co.selnovex.satbox.PickRobots;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * スコア表示
 *
 */
public class Rank extends Activity {
	// サウンド用
	private SoundPool soundPool;
	/**
	 * Sound id returned by load in onCreate; every transition and the SE switch-on play this one
	 * sound.
	 */
	private int titleSoundId;
	/**
	 * Stream id of the most recent play, kept so onDestroy can stop it before releasing the pool;
	 * it stays 0 if nothing was played.
	 */
	private int streamId;
	private Vibrator vibrator;
	/**
	 * Left and right volume for transition sounds; the SE toggle in the menu plays at 0.99
	 * instead.
	 */
	private float spVolume = 0.5f;
	
	private ListView mListView = null;

	private boolean flg_vibrator;		// バイブレーター設定フラグ
	private boolean flg_bgm;			// バックグランドミュージック設定フラグ
	private boolean flg_se;				// サウンドエフェクト設定フラグ
	/**
	 * Set by the first list click or touch so later events do nothing once a screen change has
	 * started.
	 */
	private boolean flg_end = false;
	
	/**
	 * Scratch values written on each pass of the loop in onScoreEntry and not read anywhere else.
	 */
	private String strDateTime;
	private String strScore;
	
	private String strDate;
	private String strTime;
	
	private int intRankno;

    private TextView txtRankName;		// スコラン名表示
    
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// タイトル非表示
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The layout must be set before any findViewById call below, or every lookup returns null.
		setContentView(R.layout.rank);

		mListView = (ListView)findViewById(R.id.ranklistview);
		// A row click leads to the same place as a touch on the screen, Rank2.
		mListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!flg_end) {
				    flg_end = true;
				    if (flg_se) {
						streamId = soundPool.play(titleSoundId, spVolume, spVolume, 1, 0, 1f);
				    }
					Intent intent = new Intent(Rank.this, Rank2.class);
					startActivity(intent);
					finish();
				}
			}
		});
		
		// Pool with a single stream, so at most one sound plays at a time.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		titleSoundId =  soundPool.load(this, R.raw.se_title, 1);
		vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		// Each flag defaults to true when its key has never been written.
		SharedPreferences pref = getSharedPreferences("prefkey", Context.MODE_PRIVATE);
		flg_vibrator = pref.getBoolean("vibflg", true);
		flg_se = pref.getBoolean("seflg", true);
		flg_bgm = pref.getBoolean("bgmflg", true);
		
		((TextView) findViewById(R.id.titleName)).setText("SCORE"); 
	    ((TextView) findViewById(R.id.titleScore)).setText("DATE"); 
	    // Runs last, after the layout and header labels exist.
	    onScoreEntry();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// サウンドプールの解放
		if(soundPool != null) {
			// Stops the last stream and then releases the pool; the pool must not be used after
			// release.
			soundPool.stop(streamId);
			soundPool.release();
		}
	}

	/**
	 * ボタン押下時のアクション取得
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:		// BACKキー
			if (flg_se) {
    		    streamId = soundPool.play(titleSoundId, spVolume, spVolume, 1, 0, 1f);
			}
			Intent intent1 = new Intent(this, Title.class);
			startActivity(intent1);
			finish();
		    ret = true;
			break;
		default:
		    // Keys other than back keep the platform behaviour.
		    ret = super.onKeyDown(keyCode, event);
		    break;
		}
		return(ret);
	}

	// タッチイベントの取得
	@Override
	public synchronized boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;
		// flg_end is set on the first touch event of any action; only ACTION_DOWN starts Rank2,
		// and true is returned only in that case.
		if (!flg_end) {
	    	flg_end = true;
		    if (event.getAction() == MotionEvent.ACTION_DOWN)  
		    {
				if (flg_se) {
				    streamId = soundPool.play(titleSoundId, spVolume, spVolume, 1, 0, 1f);
				}
				Intent intent = new Intent(this, Rank2.class);
				startActivity(intent);
				finish();
				ret = true;
		    }
		}
		return (ret);
	}
	

    /**
     *  スコア表示
     */
    private synchronized void onScoreEntry() {
        txtRankName = (TextView)findViewById(R.id.rankname);
    	txtRankName.setText("My Ranking");
		SharedPreferences pref = getSharedPreferences("prefkey", Context.MODE_PRIVATE);
		List<RankStrDelivery> dataList;
		dataList = new ArrayList<RankStrDelivery>();
		// Ranks 1 to 10 read keys "Score1".."Score10" and "Data1".."Data10"; a missing score shows
		// 0 and a missing timestamp falls back to the default string.
		for (int i=0; i<10; i++) {
			intRankno = i+1;
			// スコア
			strScore = String.valueOf(pref.getInt("Score"+String.valueOf(intRankno), 0));
			// 日付時刻
			strDateTime = pref.getString("Data"+String.valueOf(intRankno), "9999/99/99 99:99:99");
    		// Characters 0 to 9 become the date and 11 to 18 the time, so "9999/99/99 99:99:99"
    		// gives "9999/99/99" and "99:99:99"; a stored string shorter than 19 characters makes
    		// substring throw.
    		strDate = strDateTime.substring(0, 10);
    		strTime = strDateTime.substring(11, 19);
			// Row fields are score, date and time, in the order RankAdapter puts them into
			// txtItem1, txtItem21 and txtItem22.
			dataList.add(new RankStrDelivery(intRankno, strScore, strDate, strTime));
		}
		
		RankAdapter rankAdapter = new RankAdapter(this, R.layout.rankrow, dataList);
		ListView rankListView = (ListView)findViewById(R.id.ranklistview);
		rankListView.setAdapter(rankAdapter);
    }


    @Override
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
    
    @Override
	public boolean onPrepareOptionsMenu(Menu menu){
		// Flags are re-read each time the menu opens, so the labels match the stored values even
		// if another screen changed them.
		SharedPreferences pref = getSharedPreferences("prefkey", Context.MODE_PRIVATE);
		flg_vibrator = pref.getBoolean("vibflg", true);
		flg_bgm = pref.getBoolean("bgmflg", true);
		flg_se = pref.getBoolean("seflg", true);
        if (flg_vibrator){
        	menu.findItem(R.id.menu_vib_switch).setTitle("Vibrator : ON");
        }
        else {
        	menu.findItem(R.id.menu_vib_switch).setTitle("Vibrator : OFF");
        }
        if (flg_bgm){
        	menu.findItem(R.id.bgm_setting).setIcon(R.drawable.se_on);
        }
        else {
        	menu.findItem(R.id.bgm_setting).setIcon(R.drawable.se_off);
        }
        if (flg_se){
        	menu.findItem(R.id.se_setting).setIcon(R.drawable.se_on);
        }
        else {
        	menu.findItem(R.id.se_setting).setIcon(R.drawable.se_off);
        }
		return super.onPrepareOptionsMenu(menu);
 		}
    
    @Override
	public synchronized boolean onMenuItemSelected(int featureId, MenuItem item){
    	SharedPreferences pref;
    	SharedPreferences.Editor editor;
		// The superclass runs first, and its result is returned whichever item was chosen.
		boolean result = super.onMenuItemSelected(featureId, item);
		if (item.getItemId() == R.id.menu_vib_switch){
			// バイブレーション処理
			flg_vibrator = !flg_vibrator;
    		pref = getSharedPreferences("prefkey", Context.MODE_PRIVATE);
    		editor = pref.edit();
    		editor.putBoolean("vibflg", flg_vibrator);
    		editor.commit();
			// バイブレーション制御
			if (flg_vibrator) {
			    // A 100 ms buzz confirms that vibration was switched on; nothing happens when it
			    // is switched off.
			    vibrator.vibrate(100);
			}
		}
		else if (item.getItemId() == R.id.bgm_setting){
			// ＢＧＭ再生・非再生
			flg_bgm = !flg_bgm;
    		pref = getSharedPreferences("prefkey", Context.MODE_PRIVATE);
    		editor = pref.edit();
    		editor.putBoolean("bgmflg", flg_bgm);
    		editor.commit();
		}
		else if (item.getItemId() == R.id.se_setting){
			// ＳＥ再生・非再生
			flg_se = !flg_se;
    		pref = getSharedPreferences("prefkey", Context.MODE_PRIVATE);
    		editor = pref.edit();
    		editor.putBoolean("seflg", flg_se);
    		editor.commit();
            // SE再生
            if (flg_se) {
                // Plays the sound at near-full volume as feedback when effects are switched on.
                streamId = soundPool.play(titleSoundId, 0.99f, 0.99f, 1, 0, 1f);
            }
		}
		else if (item.getItemId() == R.id.menu_apk){
			// Opens a store search through an ACTION_VIEW intent.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:SAMPLE-PUB"));
			startActivity(intent);
		}
		else if (item.getItemId() == R.id.menu_hp){
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.game-studio.example/games/"));
			startActivity(intent);
		}
		else if (item.getItemId() == R.id.menu_end){
			// Ends only this screen; no other activity is started.
			finish();
		}
		return result;
	  }
    
}
