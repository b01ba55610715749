package com.norvilio.getmsg.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvilio.getmsg.R;
import com.norvilio.getmsg.base.MyBaseAdapter;
import com.norvilio.getmsg.util.DateString;

/**
 * 账单列表：时间（zsTimes）、金额（zsMoney）、余额（zsSurplus）。
 */
public class BillListAdapter extends MyBaseAdapter<ContentValues> {

    public BillListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_bill, parent, false);
            new ViewHolder(convertView);
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        ContentValues values = getItem(position);
        viewHolder.tv_time.setText(DateString.getTimeFormat("yyyy-MM-dd HH:mm", values.getAsLong("zsTimes")));
        viewHolder.tv_money.setText(values.getAsString("zsMoney"));
        viewHolder.tv_surplus.setText("余额：" + values.getAsString("zsSurplus"));
        return convertView;
    }

    class ViewHolder {
        TextView tv_time;
        TextView tv_money;
        TextView tv_surplus;

        public ViewHolder(View view) {
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_money = (TextView) view.findViewById(R.id.tv_money);
            tv_surplus = (TextView) view.findViewById(R.id.tv_surplus);
            view.setTag(this);
        }
    }
}
