/*
 * Shows a ranking fetched through GetScoreController instead of local preferences, reusing the
 * Rank layout with NAME and SCORE headers and the touch hint hidden. onScoreEntry sets up the
 * controller and a callback; on success the callback builds RankStrDelivery rows of name and score
 * and shows them through RankAdapter with the rankrow2 layout, and on failure it closes the
 * screen. The first list click or screen touch goes to Title, while the back key returns to Rank.
 * Sound, vibration and menu handling work as in Rank and use the same preference keys.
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
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import jp.co.selnovex.satbox.scoreranklib.GetScoreController;
import jp.co.selnovex.satbox.scoreranklib.HttpCommunicationListener;
import jp.co.selnovex.satbox.scoreranklib.Score;

public class Rank2 extends Activity {
	// サウンド用
	private SoundPool soundPool;
	private int titleSoundId;
	private int streamId;
	private Vibrator vibrator;
	private float spVolume = 0.5f;
	
	private ListView mListView = null;

	private boolean flg_vibrator;		// バイブレーター設定フラグ
	private boolean flg_bgm;			// バックグランドミュージック設定フラグ
	private boolean flg_se;				// サウンドエフェクト設定フラグ

	private String strScore;
    private int intRankno;  
    private TextView txtRankName;		// スコラン名表示
    private TextView txtRankTouch;		// タッチ案内表示

	private boolean flg_end = false;
    
    /**
     * Kept in a field because the callback reads the result list from it after the request
     * finishes.
     */
    private GetScoreController controller;
    /**
     * Passed unchanged to the GetScoreController constructor.
     */
    private int intGetLevel = 48;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// タイトル非表示
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.rank);

		mListView = (ListView)findViewById(R.id.ranklistview);
		// A row click leads to Title, as a screen touch does.
		mListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!flg_end) {
				    flg_end = true;
				    if (flg_se) {
						streamId = soundPool.play(titleSoundId, spVolume, spVolume, 1, 0, 1f);
				    }
					Intent intent = new Intent(Rank2.this, Title.class);
					startActivity(intent);
					finish();
				}
			}
		});

		txtRankTouch = (TextView)findViewById(R.id.rank_tx_touch);
		// The touch hint in the shared layout is removed from this screen and takes up no space.
		txtRankTouch.setVisibility(View.GONE);

		// Single-stream pool for the transition sound, set up the same way as in Rank.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		titleSoundId =  soundPool.load(this, R.raw.se_title, 1);
		vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		SharedPreferences pref = getSharedPreferences("prefkey", Context.MODE_PRIVATE);
		flg_vibrator = pref.getBoolean("vibflg", true);
		flg_se = pref.getBoolean("seflg", true);
		// Each flag is true when its key is missing.
		flg_bgm = pref.getBoolean("bgmflg", true);
		
		((TextView) findViewById(R.id.titleName)).setText("NAME"); 
	    ((TextView) findViewById(R.id.titleScore)).setText("SCORE"); 

	    // Starts loading the ranking only after the views exist, since the callback looks them up.
	    onScoreEntry();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// サウンドプールの解放
		if(soundPool != null) {
			soundPool.stop(streamId);
			// The pool is released here, so no sound can play after this screen is destroyed.
			soundPool.release();
		}
	}

    /**
     *  スコア表示
     */
    private synchronized void onScoreEntry() {
    	// Every setting and the listener are in place before getHighScore is called as the last
    	// step.
    	controller = new GetScoreController(intGetLevel);
    	controller.setActivity(this);
    	controller.setRank(99);
    	controller.setReverse(false);
    	controller.setOnFinishListener(new HttpCommunicationListener() {
 		    @Override
 		    public void onFinish(boolean result) {
        		// The heading is set only inside the callback, so until it runs the rankname view
        		// shows whatever the layout gives it.
        		txtRankName = (TextView)findViewById(R.id.rankname);
    	        txtRankName.setText("World Ranking");
 		    	// When result is false the screen finishes at once, with no message and no list.
 		    	if (result) {
 		    		// The toast is created here and shown after the list is built; it also appears
 		    		// when the list is null, in which case the list view stays empty.
 		    		Toast toast = Toast.makeText(Rank2.this, "High score acquisition completion.", Toast.LENGTH_LONG);
    				// スコア情報の取得
    				List<Score> _score = controller.getHighScoreList();
    				//	スコアが存在する時の処理
    				if(_score != null) {
 		    		    List<RankStrDelivery> dataList;
 		    		    dataList = new ArrayList<RankStrDelivery>();
 		    		    // j numbers the rows from 1 in the order the controller returns them; with
 		    		    // three scores the rows are ranked 1, 2 and 3.
 		    		    int j = 0;
    				    for(Score data: _score){
    				    	intRankno = j+1;
		    				// スコア
    						strScore = String.valueOf(data.getScore());

    						// Row fields are player name, score and an empty third field, which
    						// leaves txtItem22 blank.
    						dataList.add(new RankStrDelivery(intRankno, data.getName(), strScore, ""));
    						j++;
    				    }
    			        // Uses rankrow2, which must still contain all four text view ids that
    			        // RankAdapter looks up.
    			        RankAdapter rankAdapter = new RankAdapter(Rank2.this, R.layout.rankrow2, dataList);
    			        ListView rankListView = (ListView)findViewById(R.id.ranklistview);
    			        rankListView.setAdapter(rankAdapter);
    				}
 		    		toast.show();
 		    	}
 		    	else {
 		    		Rank2.this.finish();
 		    	}
 		    }
 		});

 		controller.getHighScore();
 		return;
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
			// Back returns to the local ranking screen, not to Title.
			Intent intent1 = new Intent(this, Rank.class);
			startActivity(intent1);
			finish();
		    ret = true;
			break;
		default:
		    ret = super.onKeyDown(keyCode, event);
		    break;
		}
		return(ret);
	}

	// タッチイベントの取得
	@Override
	public synchronized boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;
		if (!flg_end) {
	    	flg_end = true;
		    // Only an ACTION_DOWN leads to Title, although any first event sets flg_end.
		    if (event.getAction() == MotionEvent.ACTION_DOWN)  
		    {
				if (flg_se) {
				    streamId = soundPool.play(titleSoundId, spVolume, spVolume, 1, 0, 1f);
				}
				Intent intent = new Intent(this, Title.class);
				startActivity(intent);
				finish();
				ret = true;
		    }
		}
		return (ret);
	}

	/**
	 * オプションメニュー作成
	 */
    @Override
	public boolean onCreateOptionsMenu(Menu menu){
		// Inflates the same menu resource as Rank, so both screens offer the same items.
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
    
    @Override
	public boolean onPrepareOptionsMenu(Menu menu){
		// Labels are rebuilt from preferences each time the menu opens.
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
		// The superclass result is returned for every branch below.
		boolean result = super.onMenuItemSelected(featureId, item);
		if (item.getItemId() == R.id.menu_vib_switch){
			// バイブレーション処理
			flg_vibrator = !flg_vibrator;
    		pref = getSharedPreferences("prefkey", Context.MODE_PRIVATE);
    		editor = pref.edit();
    		editor.putBoolean("vibflg", flg_vibrator);
    		// commit writes the new value before the method continues.
    		editor.commit();
			// バイブレーション制御
			if (flg_vibrator) {
			    // A 100 ms buzz is given only when vibration is switched on.
			    vibrator.vibrate(100);
			}
		}
		else if (item.getItemId() == R.id.bgm_setting){
			// ＢＧＭ再生・非再生
			flg_bgm = !flg_bgm;
    		pref = getSharedPreferences("prefkey", Context.MODE_PRIVATE);
    		editor = pref.edit();
    		editor.putBoolean("bgmflg", flg_bgm);
    		// Only the stored flag changes; no music is started or stopped here.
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
                // Plays at near-full volume to confirm that effects are now on.
                streamId = soundPool.play(titleSoundId, 0.99f, 0.99f, 1, 0, 1f);
            }
		}
		else if (item.getItemId() == R.id.menu_apk){
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:SAMPLE-PUB"));
			// Opens a store search through an ACTION_VIEW intent.
			startActivity(intent);
		}
		else if (item.getItemId() == R.id.menu_hp){
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.game-studio.example/games/"));
			startActivity(intent);
		}
		else if (item.getItemId() == R.id.menu_end){
			// Ends only this screen.
			finish();
		}
		return result;
	  }
    
}
