// Stand-in for SmartRefreshLayout 1.0.x, which no registry here serves: only the members this app calls.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 下拉刷新回调。
 */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
