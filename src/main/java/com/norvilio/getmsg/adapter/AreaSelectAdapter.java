/*
 * Renders a list of strings in which at most one row, the one at selectPosition, gets a different
 * text color and a visible image. Each row's view holder is kept in its tag, so recycled rows skip
 * the view lookups.
 */
package com.norvilio.getmsg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvilio.getmsg.R;
import com.norvilio.getmsg.base.MyBaseAdapter;

public class AreaSelectAdapter extends MyBaseAdapter<String> {
	/**
	 * -1 means no row is selected. Callers set it and then redraw the list so getView picks up the
	 * change.
	 */
	public int selectPosition=-1;

	public AreaSelectAdapter(Context context) {
		super(context);
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_area_list, null);
			new ViewHolder(convertView);
		}
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		
		// Both branches set the color and the visibility, so a recycled row never keeps the
		// highlight of the item it showed before.
		if(selectPosition==position){
			viewHolder.text.setTextColor(0xFFF96F3F);
			viewHolder.imgView.setVisibility(View.VISIBLE);
		}else{
			viewHolder.text.setTextColor(0xFF171717);
			viewHolder.imgView.setVisibility(View.GONE);
		}
		viewHolder.text.setText(getItem(position));
		return convertView;
	}

	class ViewHolder {
		TextView text;
		ImageView imgView;

		public ViewHolder(View view) {
			text = (TextView) view.findViewById(R.id.text);
			imgView=(ImageView)view.findViewById(R.id.imgView);
			view.setTag(this);
		}
	}
}
