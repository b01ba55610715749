package com.norvilio.getmsg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvilio.getmsg.R;
import com.norvilio.getmsg.base.MyBaseAdapter;
import com.norvilio.getmsg.entity.Keywords;

/**
 * 关键字横向标签；selectPosition 处的标签高亮（红底白字，selected 状态），初始 -1 无选中。
 */
public class MyCatchHorizontalListAdapter extends MyBaseAdapter<Keywords> {

    public int selectPosition = -1;

    public MyCatchHorizontalListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_keyword_tag, parent, false);
            new ViewHolder(convertView);
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        boolean selected = position == selectPosition;
        viewHolder.tv_keyword.setText(getItem(position).getKeyword());
        viewHolder.tv_keyword.setTextColor(selected ? 0xFFFFFFFF : 0xFF333333);
        viewHolder.tv_keyword.setBackgroundColor(selected ? 0xFFFB4748 : 0xFFEEEEEE);
        return convertView;
    }

    class ViewHolder {
        TextView tv_keyword;

        public ViewHolder(View view) {
            tv_keyword = (TextView) view.findViewById(R.id.tv_keyword);
            view.setTag(this);
        }
    }
}
