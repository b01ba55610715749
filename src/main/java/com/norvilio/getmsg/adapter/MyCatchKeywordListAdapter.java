/*
 * Lists keywords, showing each keyword's text and a check box for whether it needs a phone number.
 */
package com.norvilio.getmsg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norvilio.getmsg.R;
import com.norvilio.getmsg.base.MyBaseAdapter;
import com.norvilio.getmsg.entity.Keywords;

public class MyCatchKeywordListAdapter extends MyBaseAdapter<Keywords>{

	public MyCatchKeywordListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parentView) {
		ViewHolder holder;
		// A new row is inflated and its two views are looked up once and stored in the tag.
		// Recycled rows read the holder back from that tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mycatch_keyword_list_item,null);
			holder = new ViewHolder();
			holder.tv_keyword=(TextView) convertView.findViewById(R.id.tv_keyword);
			holder.cb_phone=(CheckBox) convertView.findViewById(R.id.cb_phone);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		Keywords keywords=getItem(position);
		holder.tv_keyword.setText(keywords.getKeyword());
		// No listener is attached here, so the box only mirrors the stored flag.
		holder.cb_phone.setChecked(keywords.isNeedPhone());
		
		return convertView;
	}
	
	class ViewHolder{
		TextView tv_keyword;
		CheckBox cb_phone;
	}
}
