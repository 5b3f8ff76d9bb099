/*
 * Feeds the robot Gallery one image per ROBOT_IDS entry, using the position as the item id.
 * getCount follows the array length, so a new image also needs entries in NinjyaView's RANGE,
 * SPEED and GUARD tables, which are indexed by the same number.
 */
package jp.co.selnovex.satbox.PickRobots;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

//キャラ選択ギャラリーのアダプター
public class StageSelectAdapter extends BaseAdapter {
	// Positions follow SelectView's types 0 to 2; Ninjya draws the chosen robot with the same image.
	static final int ROBOT_IDS[] = {
		R.drawable.robot0,
		R.drawable.robot1,
		R.drawable.robot2,
	};

	private Context context;

	public StageSelectAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return ROBOT_IDS.length;
	}

	@Override
	public Object getItem(int position) {
		return ROBOT_IDS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so each call builds a fresh ImageView; this is cheap with
		// three items.
		ImageView image = new ImageView(context);
		image.setImageResource(ROBOT_IDS[position]);
		image.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return image;
	}
}
