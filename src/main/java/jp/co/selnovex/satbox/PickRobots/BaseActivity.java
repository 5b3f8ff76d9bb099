/*
 * Base activity that hides the window title; subclasses must call super.onCreate before
 * setContentView, because the feature can't be requested later.
 */
package jp.co.selnovex.satbox.PickRobots;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

//各画面共通の基底クラス
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// タイトル非表示
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
