package com.norvilio.getmsg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvilio.getmsg.R;
import com.norvilio.getmsg.base.MyBaseAdapter;
import com.norvilio.getmsg.entity.SquareDetail;
import com.norvilio.getmsg.util.DateString;

/**
 * 广场消息列表：作者、时间、内容，以及分享和投诉按钮。
 * 两个按钮以自身 id 为 key 记下所在行的位置，点击交给 setOnClickListener 设的监听器。
 */
public class SquareListAdapter extends MyBaseAdapter<SquareDetail> {

    private boolean showComplaint;
    private View.OnClickListener listener;

    public SquareListAdapter(Context context, boolean showComplaint) {
        super(context);
        this.showComplaint = showComplaint;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_square_list, parent, false);
            new ViewHolder(convertView);
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        SquareDetail detail = getItem(position);
        viewHolder.tv_name.setText(detail.getAuthName());
        viewHolder.tv_time.setText(DateString.getTimeFormat("MM-dd HH:mm", Long.parseLong(detail.getMsgTime())));
        viewHolder.tv_content.setText(detail.getContent());

        viewHolder.tv_share.setTag(R.id.tv_share, position);
        viewHolder.tv_share.setOnClickListener(listener);
        viewHolder.tv_complaint.setTag(R.id.tv_complaint, position);
        viewHolder.tv_complaint.setOnClickListener(listener);
        viewHolder.tv_complaint.setVisibility(showComplaint ? View.VISIBLE : View.GONE);
        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
        TextView tv_time;
        TextView tv_content;
        TextView tv_share;
        TextView tv_complaint;

        public ViewHolder(View view) {
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_share = (TextView) view.findViewById(R.id.tv_share);
            tv_complaint = (TextView) view.findViewById(R.id.tv_complaint);
            view.setTag(this);
        }
    }
}
