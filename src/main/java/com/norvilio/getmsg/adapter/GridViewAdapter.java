package com.norvilio.getmsg.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvilio.getmsg.R;
import com.norvilio.getmsg.entity.GridInfo;

import java.util.List;

/**
 * 分类宫格：图标（GridInfo.getUrl() 为图片资源 id）和名称。
 */
public class GridViewAdapter extends BaseAdapter {

    private List<GridInfo> list;

    public GridViewAdapter(List<GridInfo> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public GridInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sort_grid, parent, false);
            new ViewHolder(convertView);
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        GridInfo info = getItem(position);
        viewHolder.iv_icon.setImageResource(info.getUrl());
        viewHolder.tv_name.setText(info.getName());
        return convertView;
    }

    class ViewHolder {
        ImageView iv_icon;
        TextView tv_name;

        public ViewHolder(View view) {
            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(this);
        }
    }
}
