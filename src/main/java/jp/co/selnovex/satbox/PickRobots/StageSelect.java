/*
 * Runs the character select screen: a horizontal Gallery of choices with a SelectView that shows
 * the highlighted character's stats. Moving the gallery selection passes its position to
 * SelectView.setType, and clicking an item launches Ninjya with that position as the CharNo extra,
 * then finishes. The sound, BGM and vibration switches live in the private "prefkey" preferences
 * under vibflg, bgmflg and seflg, defaulting to true. They are read in onCreate, re-read before
 * each menu display, and written back by the menu toggles. Back returns to Title.
 */
package jp.co.selnovex.satbox.PickRobots;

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
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.Toast;

//キャラ選択画面
public class StageSelect extends BaseActivity implements AdapterView.OnItemClickListener{
	//要素間の隙間
	private final static int DIP_SPACE = 2;

	//要素間の隙間をDPI変換
	private int _gallery_space;

	private StageSelectAdapter _adapter;
	private Gallery _gallery;
	
	private SelectView sv;
	/**
	 * Set on the first item click and never cleared, so only one launch happens per activity
	 * instance, even on rapid repeat taps.
	 */
	private boolean _clickFlag = false;

	//効果音ID
    private int startSoundId;
    private int titleSoundId;
    
    /** サウンドプールですね*/
    private SoundPool soundPool; 
    
    private Vibrator vibrator;			//バイブレーター
    private boolean flg_vibrator;		//バイブ利用の有効無効フラグ
    private boolean flg_se;				//SEの有効無効フラグ
    private boolean flg_bgm;			//BGMの有効無効フラグ
    
	//onCreate
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		//サウンドプール
        soundPool = new SoundPool(1,AudioManager.STREAM_MUSIC,0); 
        //登録
        startSoundId = soundPool.load(this, R.raw.start, 1);   
        // The pool was created with a limit of one stream, so a new sound effect can cut off one
        // still playing.
        titleSoundId = soundPool.load(this, R.raw.se_title, 1);   
        
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		
        // The defaults of true mean a first run has vibration, sound effects and BGM all on.
        final SharedPreferences pref = getSharedPreferences("prefkey",MODE_PRIVATE);

        //バイブレータ利用の有無を取得
        flg_vibrator = pref.getBoolean("vibflg", true);
        flg_se = pref.getBoolean("seflg", true);
        flg_bgm = pref.getBoolean("bgmflg", true);
        
		//キャラ選択画面画面の設定
		setContentView(R.layout.select);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		_gallery = (Gallery) findViewById(R.id.Gallery);
		
		//余白計算
		float scale = getResources().getDisplayMetrics().density;
        // Converts the 2dp gap to pixels with rounding: at density 1.5, 2 × 1.5 + 0.5 = 3.5, which
        // truncates to 3 px.
        _gallery_space = (int) ((DIP_SPACE * scale) + 0.5f);
		_gallery.setSpacing(_gallery_space);
		
		//アダプター登録
		_adapter = new StageSelectAdapter(this);
		_gallery.setAdapter(_adapter);
		//クリック処理登録
		_gallery.setOnItemClickListener(this);
		
        //真ん中からスタート
        _gallery.setSelection(1);
        
        // Gallery positions go straight to SelectView as character numbers, which it maps for 0 to
        // 2; each change restarts the stat animation.
        _gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        	@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
		        sv = (SelectView)findViewById(R.id.select_view);
		        sv.setType(position);
			}
        	// 選択無しの場合は何もしない
			@Override
			public void onNothingSelected(AdapterView<?> parent){}
        });
        
	}
	
	//戻るボタン押された場合の処理
	@Override   
	public boolean onKeyDown(int keyCode, KeyEvent event) {   
	    boolean ret;
	 
	    // Back always opens a fresh Title and finishes this screen; if starting Title throws, a
	    // toast is shown and the screen still finishes.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {   
	    	//タイトルへ戻る
	    	try{
				Intent intent = new Intent(this.getApplicationContext(), Title.class);
				startActivity(intent);
	    	}catch(Exception e){
				Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
	    	}
	    	this.finish();
			
	        ret = true;   
	    } else {   
	        ret = super.onKeyDown(keyCode, event);   
	    }   
	   
	    return ret;   
	}   
	
	//ストップ時処理
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	//デストロイ処理
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Frees the loaded sound effects; the pool is not used after this point.
		soundPool.release();
	}

	//クリックした場合の処理
	@Override
	public synchronized void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// synchronized together with this flag keeps a second click from starting Ninjya again
		// while the first transition is under way.
		if (_clickFlag){
            return;
        }
		
		_clickFlag = true;
		//SEなり響かせる
		if(flg_se){
			// Volume 0.99 on both channels, priority 1, no loop, normal rate.
			soundPool.play(startSoundId, 0.99f,0.99f, 1, 0, 1);
		}
		//次の画面へ遷移ここから
		try{
			Intent intent = new Intent(this.getApplicationContext(), Ninjya.class);
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	//新規タスク作成
	        // 選択したキャラクターの情報をIntentに含める
	        intent.putExtra("CharNo", position);
	        
			// CharNo carries the clicked gallery position, the same numbering SelectView.setType
			// receives.
			startActivity(intent);
		}catch(Exception e){
			Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
		}
		// Finishes whether or not the launch succeeded.
		this.finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result returned to this screen closes it.
		finish();
	}
	

	//メニュー作成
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
        // Re-read on every menu display so that switches flipped on the title screen, which uses
        // the same keys, show correctly.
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
		// The superclass call runs first, and its result is returned for every item, handled here
		// or not.
		boolean ret = super.onMenuItemSelected(featureId, item);
		Intent intent;
		
		if(item.getItemId() == R.id.menu_vib_switch) {
			//バイブON/OFF
			flg_vibrator = (flg_vibrator) ? false :true;
			
			final SharedPreferences pref = getSharedPreferences("prefkey",MODE_PRIVATE);
			final SharedPreferences.Editor editor = pref.edit(); 
			//トグルボタンのフラグを保存
			editor.putBoolean("vibflg", flg_vibrator);
			editor.commit();
			if(flg_vibrator){
				// A 100 ms buzz confirms that vibration was turned on.
				vibrator.vibrate(100);
			}
		}else if(item.getItemId() == R.id.bgm_setting) {
			//BGMON/OFF
			flg_bgm = (flg_bgm) ? false :true;
			final SharedPreferences pref = getSharedPreferences("prefkey",MODE_PRIVATE);
			final SharedPreferences.Editor editor = pref.edit();
			//トグルボタンのフラグを保存
			editor.putBoolean("bgmflg", flg_bgm);
			editor.commit();
		}else if(item.getItemId() == R.id.se_setting){
			//SEON/OFF
			flg_se = (flg_se) ? false :true;
			final SharedPreferences pref = getSharedPreferences("prefkey",MODE_PRIVATE);
			final SharedPreferences.Editor editor = pref.edit(); 
			//トグルボタンの処理
			editor.putBoolean("seflg", flg_se);
			editor.commit();
			if(flg_se){
				soundPool.play(titleSoundId, 0.99f,0.99f, 1, 0, 1);
			}
		}else if(item.getItemId() == R.id.menu_apk) {
			// Opens a store search for the publisher's apps through ACTION_VIEW.
			intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://search?q=pub:EXAMPLE-PUB"));
			startActivity(intent);
			
		}else if(item.getItemId() == R.id.menu_hp) {
			intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://www.game-maker.example/"	));
			startActivity(intent);
			
		}else if(item.getItemId() == R.id.menu_end) {
			this.finish();
		}
		return ret;	
	}
	
}
