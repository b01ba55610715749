/*
 * Draws the home tab grid, where each cell shows an icon and a label from a HomeGridInfo. The cell
 * at selectPosition swaps its icon for an active variant and uses a red text color. The other
 * cells show the item's own icon with a gray tab color.
 */
package com.norvilio.getmsg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvilio.getmsg.R;
import com.norvilio.getmsg.base.MyBaseAdapter;
import com.norvilio.getmsg.entity.HomeGridInfo;

public class HomeGridAdapter extends MyBaseAdapter<HomeGridInfo> {

	/**
	 * This starts at 0, so the first cell is shown as selected before any caller changes it.
	 */
	public int selectPosition = 0;

	public HomeGridAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_home_grid, null);
			new ViewHolder(convertView);
		}
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();

		if (position == selectPosition) {

			// Only the four listed icon IDs have an active variant. For any other ID the image is
			// not set here, so a recycled cell keeps the icon of the item it showed last.
			switch (getItem(position).getPicID()) {
			case R.drawable.titlebar_1:
				viewHolder.img.setImageResource(R.drawable.titlebar_1act);
				break;
			case R.drawable.titlebar_3:
				viewHolder.img.setImageResource(R.drawable.titlebar_3act);
				break;
			case R.drawable.titlebar_4:
				viewHolder.img.setImageResource(R.drawable.titlebar_4act);
				break;
			case R.drawable.titlebar_5:
				viewHolder.img.setImageResource(R.drawable.titlebar_5act);
				break;
			default:
				break;
			}

			if (getItem(position).getText() != null
					&& viewHolder.text != null) {
				viewHolder.text.setText(getItem(position).getText());
			}

			viewHolder.text.setTextColor(context.getResources().getColor(
					R.color.nomal_red));

		} else {
			viewHolder.img.setImageResource(getItem(position).getPicID());
			viewHolder.text.setText(getItem(position).getText());
			viewHolder.text.setTextColor(context.getResources().getColor(
					R.color.gray_tab));
		}

		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView text;

		public ViewHolder(View view) {
			img = (ImageView) view.findViewById(R.id.image);
			text = (TextView) view.findViewById(R.id.text);
			view.setTag(this);
		}
	}
}
