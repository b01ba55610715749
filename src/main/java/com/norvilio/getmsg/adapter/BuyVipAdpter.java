/*
 * Shows VIP package choices: each row gives the package text, its price and a flash-sale badge.
 * The row at selectPosition is marked by putting its icon into the selected state.
 */
package com.norvilio.getmsg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvilio.getmsg.R;
import com.norvilio.getmsg.base.MyBaseAdapter;
import com.norvilio.getmsg.entity.VipTypeInfo;
import com.norvilio.getmsg.ui.TextViewPlus;

public class BuyVipAdpter extends MyBaseAdapter<VipTypeInfo> {
	/**
	 * -1 leaves every icon unselected until a caller picks a row and redraws the list.
	 */
	public int selectPosition=-1;
	public BuyVipAdpter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_vip_package, null);
			new ViewHolder(convertView);
		}
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		// This is set on every call, so a recycled row never keeps the selected state of its
		// previous item.
		viewHolder.imgView.setSelected(position==selectPosition);
		viewHolder.tv_recommend.setVisibility(getItem(position).isFlashSales()? View.VISIBLE : View.GONE);
		viewHolder.tv_type.setText(getItem(position).getPackageText());
		// Concatenating an empty string produces a String, so setText receives text whatever
		// numeric type the price has.
		viewHolder.tv_money.setText(getItem(position).getPackageMoney()+"");
		return convertView;
	}

	class ViewHolder {
		TextViewPlus tv_recommend;
		TextView tv_money;
		TextView tv_type;
		ImageView imgView;

		public ViewHolder(View view) {
			tv_recommend = (TextViewPlus) view.findViewById(R.id.tv_recommend);
			tv_money = (TextView) view.findViewById(R.id.tv_money);
			tv_type = (TextView) view.findViewById(R.id.tv_type);
			imgView = (ImageView) view.findViewById(R.id.iv_icon);
			view.setTag(this);
		}
	}

}
