package jp.co.selnovex.satbox.PickRobots;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

//ビューを定期的に再描画するハンドラ
public class RedrawHandler extends Handler {
	private View view;
	private int delayTime;

	/**
	 * @param view 再描画するビュー
	 * @param frameRate 1秒あたりの描画回数
	 */
	public RedrawHandler(View view, int frameRate) {
		// Main looper, so invalidate runs on the UI thread whichever thread builds this.
		super(Looper.getMainLooper());
		this.view = view;
		// Integer ms: 30 gives 33; a frameRate of 0 throws.
		this.delayTime = 1000 / frameRate;
	}

	//再描画開始
	public void start() {
		sendEmptyMessageDelayed(0, delayTime);
	}

	@Override
	public void handleMessage(Message msg) {
		view.invalidate();
		// The next frame is queued after this one, so the view is redrawn at the given rate.
		sendEmptyMessageDelayed(0, delayTime);
	}
}
