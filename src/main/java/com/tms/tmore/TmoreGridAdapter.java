/*
 * Adapts a JSONArray of fetched app entries to grid cells, showing each entry's appname as the
 * label and loading its iconurl into a MyImageView. It keeps the array it is given, so later
 * changes to that array show on the next getView.
 */
package com.tms.tmore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pp.sdk.u.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class TmoreGridAdapter extends BaseAdapter {

	JSONArray items = null;
	private LayoutInflater inflater;

	public TmoreGridAdapter(Context context,JSONArray data) {
		try{
			items = data;
			inflater = LayoutInflater.from(context);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		try{
			// A null array throws here and is counted as zero items.
			return items.length();
		}catch(Exception e){
			e.printStackTrace();			
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try{
			// Reuses convertView when the grid offers one; the item layout must hold an itemName
			// TextView and an itemImage MyImageView, or the cast fails and the catch logs it and
			// returns null.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.tmoregriditem, parent, false);
			}
	
			JSONObject item = items.getJSONObject(position);
			TextView txt = (TextView) convertView.findViewById(R.id.itemName);
			// optString yields an empty label or URL when a field is absent, rather than throwing.
			txt.setText(item.optString("appname"));
			
			String iconurl = item.optString("iconurl");
			MyImageView imageview = (MyImageView) convertView.findViewById(R.id.itemImage);
			imageview.setImageURL(iconurl);
			return convertView;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public JSONObject getItem(int position) {
		try{
			return items.getJSONObject(position);
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public long getItemId(int position){
			return position;
	}


}
