/*
 * Binds RankStrDelivery rows to the row layout given to the constructor, filling a rank number and
 * three text fields. Rank uses it with rankrow and Rank2 with rankrow2.
 */
package jp.co.selnovex.satbox.PickRobots;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class RankAdapter extends ArrayAdapter<RankStrDelivery> {
	/**
	 * The same list given to super; getView reads rows from it by position.
	 */
	private List<RankStrDelivery> items;
	private LayoutInflater inflater;
	/**
	 * Layout id inflated for new rows; it must contain txtRankNo, txtItem1, txtItem21 and
	 * txtItem22, or findViewById returns null and setText throws.
	 */
	private int intRid;

	public RankAdapter(Context context, int resourceId, List<RankStrDelivery> objects) {
		super(context, resourceId, objects);
		items = objects;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		intRid = resourceId;
	}
	
	/**
	 * テスト用
	 * @return List<RankStrDelivery>　書き込みデータ
	 */
	public List<RankStrDelivery> test(){
		// Returns the list passed to the constructor.
		return items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		
		// A recycled row is reused as it is, and a new one is inflated only when none is offered.
		if (v == null) {
			v = inflater.inflate(intRid, null);
		}

        // 要素を取得
		RankStrDelivery item = items.get(position);
	    
		// ランク設定
		TextView txtRankNo = (TextView)v.findViewById(R.id.txtRankNo);
		// The int is converted to a String first, because setText with an int treats it as a
		// resource id.
		txtRankNo.setText(String.valueOf(item.getRankNo()));

		// 項目１
		TextView txtItem1 = (TextView)v.findViewById(R.id.txtItem1);
		txtItem1.setText(item.getItem1());
		
	    // 項目２１設定
		TextView txtItem21 = (TextView)v.findViewById(R.id.txtItem21);
		txtItem21.setText(item.getItem21());
	    
	    // 項目２２設定
		TextView txtItem22 = (TextView)v.findViewById(R.id.txtItem22);
		txtItem22.setText(item.getItem22());

	    return v;
	}
}
