/*
 * Runs the title screen: looping background music, a fading text prompt, a ranking button, a help
 * dialog and the options menu. A touch that reaches the activity plays the start sound, opens
 * StageSelect and finishes; the ranking button does the same for Rank after stopping the music.
 * Music goes through a single MediaPlayer held in _mediaPlayer: playSound releases the previous
 * one first, stopSound releases and nulls it, onPause pauses it, and onResume either resumes it or
 * builds a new one when BGM is on. Sound, BGM and vibration switches are shared with the select
 * screen through the same preference keys.
 */
package jp.co.selnovex.satbox.PickRobots;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

//オープニング
public class Title extends BaseActivity {
	
	//ゲーム数
	private static final int GAME_CNT = 1;

	/**
	 * Sized by GAME_CNT and filled from button_id, whose only entry is the ranking button, so
	 * btn_start[0] and btn_rank are the same view.
	 */
	private Button btn_start[] = new Button[GAME_CNT];
	private Button btn_rank;
	private Button btn_howto;
	/**
	 * Null whenever no music player exists; onResume tests this to choose between resuming and
	 * creating.
	 */
	private MediaPlayer _mediaPlayer;
	
	private Animation mAnim;
	private TextView mText;

    /** サウンドプールですね*/
    private SoundPool soundPool; 
    //効果音ID
    private int startSoundId;
    private int titleSoundId;
    
    private Vibrator vibrator;			//バイブレーター
	
	private boolean flg_vibrator;		//バイブ利用の有効無効フラグ
	private boolean flg_se;				//SEの有効無効フラグ
	private boolean flg_bgm;			//BGMの有効無効フラグ
    
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
		//ここにオープニングデザインの指定
		setContentView(R.layout.title);

		//サウンドプール
        soundPool = new SoundPool(1,AudioManager.STREAM_MUSIC,0); 
        //登録
        startSoundId = soundPool.load(this, R.raw.start, 1);   
        // The pool allows one stream at a time, so a newer sound effect can cut off an older one.
        titleSoundId = soundPool.load(this, R.raw.se_title, 1);   
		
        /** ボタンの初期設定用処理 */
		int button_id[] = 
		{   //ランキングボタン
			R.id.title_ranking,
		};

		/** ボタン画像を変化させる処理 */
		int button_alpha_id[] = 
		{   R.drawable.ranking1,
		};

		/** ここでボタンを作成（タグ付け） */
		for (int i = 0; i < GAME_CNT; i++)
		{
			// button_id needs at least GAME_CNT entries, or this loop throws.
			btn_start[i] = (Button)findViewById(button_id[i]);
		}

		//ランキングボタン
		btn_rank = (Button)findViewById(R.id.title_ranking);
	    Log.d("create", "");
		/** 各種ボタンへリスナーを設定 */
		btn_rank.setOnClickListener(new Button.OnClickListener() {
			//クリックされた時
			@Override
			public synchronized void onClick(View v) {
				// Switches to the alternate image before leaving, as feedback for the tap.
				btn_rank.setBackgroundResource(button_alpha_id[0]);
				//SEなり響かせる
				if(flg_se){
					soundPool.play(titleSoundId, 0.99f,0.99f, 1, 0, 1);
				}
				//次の画面へ遷移ここから
				Intent intent = new Intent(Title.this, Rank.class);
				// Music is stopped and released before finishing, so it does not keep playing into
				// Rank.
				Title.this.startActivity(intent);
				//BGMの終了
				stopSound();
		        //現状画面を終了させる
		        Title.this.finish();
			}
		});
		
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    
        final SharedPreferences pref = getSharedPreferences("prefkey",MODE_PRIVATE);

        //バイブレータ利用の有無を取得
        flg_vibrator = pref.getBoolean("vibflg", true);
        flg_se = pref.getBoolean("seflg", true);
        
		// Cleared before playSound so that the stopSound call inside it finds nothing to release.
		_mediaPlayer = null;
		//BGMフラグ取得
		flg_bgm = pref.getBoolean("bgmflg", true);
		// Music starts here only when the stored BGM flag is on; onResume repeats the check if no
		// player exists yet.
		if(flg_bgm){
			playSound();    
		}
		
		//遊び方ボタン
		btn_howto = (Button)findViewById(R.id.title_howto);
	    AlertDialog.Builder howto_dialog = new AlertDialog.Builder(this);	
	    howto_dialog.setTitle(R.string.howto_button);
	    howto_dialog.setMessage(R.string.howto_str);
	    
	    howto_dialog.setPositiveButton(R.string.close, new DialogInterface.OnClickListener(){
			
			@Override
			public void onClick(DialogInterface dialog, int which){
				if(flg_se){
					soundPool.play(titleSoundId, 0.99f,0.99f, 1, 0, 1);
				}
			}
		});
	    //ボタン処理
		btn_howto.setOnClickListener(new Button.OnClickListener() {
			//クリックされた時の処理
			@Override
			public void onClick(View v) {
				if(flg_se){
					soundPool.play(titleSoundId, 0.99f,0.99f, 1, 0, 1);
				}                   
				showHelp();
			}
		});
		
		//フェード行う文字の処理
		mText = (TextView) findViewById(R.id.textView);
		
		// set the animation type's to TextView
		mAnim = AnimationUtils.loadAnimation(
			    getApplicationContext(),R.anim.fade);
		mText.setAnimation(mAnim);
		
	}

	//画面タッチ時の処理
	@Override
	public synchronized boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;
		//SEなり響かせる
		if(event.getAction() == MotionEvent.ACTION_DOWN ){
			if(flg_se){
				soundPool.play(startSoundId, 0.99f,0.99f, 1, 0, 1);
			}
			//ステージ選択画面へ遷移ここから
			Intent intent = new Intent(this, StageSelect.class);
			startActivity(intent);
	        //現状画面を終了させる
	        finish();
			ret = true;
		}
		return ret;
	}
	
    public void onClickGamestart(View v){
        // Opens a store search through ACTION_VIEW; the method has the public void (View) form
        // that layout onClick attributes require.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://search?q=pub:EXAMPLE-PUB"));
        startActivity(intent);
    }
    

	//BGMを止める用処理
	@Override
	protected void onPause(){
		super.onPause();
		
		// Pauses rather than releases, so onResume can continue the same player.
		if( (_mediaPlayer != null) && (_mediaPlayer.isPlaying()) )
			_mediaPlayer.pause();

	}
	
	//BGMとサウンドプールの解放
	@Override
	protected void onDestroy(){
		super.onDestroy();
		stopSound();
		soundPool.release();
	}
	
	//Activity再開時のBGM再生
	@Override
	protected void onResume(){
		super.onResume();

		if(_mediaPlayer != null){
			// Resumes the existing player; right after onCreate this branch gets the player that
			// playSound just built.
			_mediaPlayer.start();
		}else if(_mediaPlayer == null){
			// With no player, a new one is built only when BGM is on; with BGM off the screen
			// stays silent.
			if(flg_bgm){
				playSound();            
			}
		}
	}
	

	//音再生停止用処理
	private void stopSound() {
		// Does nothing when no player exists, so playSound and onDestroy can call it
		// unconditionally; afterwards _mediaPlayer is always null.
		if ( _mediaPlayer != null ){
			if(_mediaPlayer.isPlaying() )
				_mediaPlayer.stop();

			// release follows stop to free the player, and the null lets later checks see that no
			// music exists.
			_mediaPlayer.release();
			_mediaPlayer= null;
		}
	}
	
	//音を鳴らす
	private void playSound() {
		// Releasing any existing player first keeps at most one BGM player alive.
		stopSound(); 
		_mediaPlayer = MediaPlayer.create(this, R.raw.main);

		// Looping, rewinding and starting all happen in the prepared callback.
		_mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.setLooping(true);
				mp.seekTo(0);
				mp.start();
			}
		});
	}
	
	//ヘルプ画面呼び出し
	public void showHelp(){
		// The help layout is inflated against layout_help_root from the current content view and
		// shown in a dialog; OK plays the sound effect when enabled and dismisses it.
		final ViewGroup root = (ViewGroup)findViewById(R.id.layout_help_root);
		final View layout = getLayoutInflater().inflate(R.layout.help,root);
		new AlertDialog.Builder(this)
			.setTitle(R.string.howto_title)
			.setIcon(R.drawable.icon)
			//レイアウトを適用する
			.setView(layout)
			.setPositiveButton("OK",new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog,int which){
					if(flg_se){
						soundPool.play(titleSoundId, 0.99f,0.99f, 1, 0, 1);
					}                   
					dialog.dismiss();
				}
			})
			.setOnKeyListener(new DialogInterface.OnKeyListener() {
				//BackKeyを押したときのみを制御
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
			    	boolean ret ;
			    	//BackKeyを押したときのみに指定
					switch(keyCode){
					// Back closes the dialog and is consumed; every other key returns false, so
					// the dialog handles it as usual.
					case KeyEvent.KEYCODE_BACK:
						dialog.dismiss();	
						ret = true;
						break;
					default:
						ret = false;
					}
					return ret;
				}
			})
			.create()
			.show();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	//メニュー画面の表示前に呼び出される（バイブレータのON、OFF切り替え）
	public boolean onPrepareOptionsMenu (Menu menu){
		//各無効処理取得
        final SharedPreferences pref = getSharedPreferences("prefkey",MODE_PRIVATE);
        // Re-read each time the menu opens, so changes saved on the select screen are reflected.
        flg_vibrator = pref.getBoolean("vibflg", true);
        flg_bgm = pref.getBoolean("bgmflg", true);
        flg_se = pref.getBoolean("seflg", true);
        
        //バイブレータ処理
        if(flg_vibrator){
        	menu.findItem(R.id.menu_vib_switch).setTitle("Vibrator : ON");
	    }
	    else{
	    	menu.findItem(R.id.menu_vib_switch).setTitle("Vibrator : OFF");
	    }
        
	    //BGMとSEのアイコン切り替え
	    if(flg_bgm){
	    	menu.findItem(R.id.bgm_setting).setIcon(R.drawable.se_on);
	    }else{
	    	menu.findItem(R.id.bgm_setting).setIcon(R.drawable.se_off);
	    }
	    if(flg_se){
	    	menu.findItem(R.id.se_setting).setIcon(R.drawable.se_on);
	    }else{
	    	menu.findItem(R.id.se_setting).setIcon(R.drawable.se_off);
	    }
	     
	    return super.onPrepareOptionsMenu(menu);
	}
	
	//メニュー選択時の処理
	@Override
	public synchronized boolean onMenuItemSelected(int featureId, MenuItem item) {
		// The superclass result is returned for every item, whether or not a branch below handled
		// it.
		boolean ret = super.onMenuItemSelected(featureId, item);
		Intent intent;
		
		//バイブボタン押された
		if(item.getItemId() == R.id.menu_vib_switch) {
			//バイブON/OFF
			flg_vibrator = (flg_vibrator) ? false :true;
			
			final SharedPreferences pref = getSharedPreferences("prefkey",MODE_PRIVATE);
			final SharedPreferences.Editor editor = pref.edit(); 
			//トグルボタンのフラグを保存
			editor.putBoolean("vibflg", flg_vibrator);
			editor.commit();
			// A 100 ms buzz confirms that vibration was switched on.
			if(flg_vibrator){
				vibrator.vibrate(100);
			}
		//BGMボタン押された
		}else if(item.getItemId() == R.id.bgm_setting) {
			//BGMON/OFF
			flg_bgm = (flg_bgm) ? false :true;
			final SharedPreferences pref = getSharedPreferences("prefkey",MODE_PRIVATE);
			final SharedPreferences.Editor editor = pref.edit(); 
			//トグルボタンのフラグを保存
			editor.putBoolean("bgmflg", flg_bgm);
			editor.commit();
			// Unlike on the select screen, this toggle acts at once: on rebuilds the player
			// through playSound, off stops and releases it.
			if(flg_bgm){
				playSound();            
			}
			else
			{
				stopSound();    
			}
		//SEボタン押された
		}else if(item.getItemId() == R.id.se_setting){
			//SEON/OFF
			flg_se = (flg_se) ? false :true;
			final SharedPreferences pref = getSharedPreferences("prefkey",MODE_PRIVATE);
			final SharedPreferences.Editor editor = pref.edit(); 
			//トグルボタンの処理
			editor.putBoolean("seflg", flg_se);
			editor.commit();
			// Plays a sample only when effects were just switched on.
			if(flg_se){
				soundPool.play(titleSoundId, 0.99f,0.99f, 1, 0, 1);
			}
		//アプリボタン押された
		}else if(item.getItemId() == R.id.menu_apk) {
			intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://search?q=pub:EXAMPLE-PUB"));
			startActivity(intent);
			
		//ホームページボタン押された
		}else if(item.getItemId() == R.id.menu_hp) {
			intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://www.game-maker.example/"	));
			startActivity(intent);
			
		//おわるボタン押された
		}else if(item.getItemId() == R.id.menu_end) {
			// Ends only this screen.
			this.finish();
		}
		return ret;	
	}	
}
