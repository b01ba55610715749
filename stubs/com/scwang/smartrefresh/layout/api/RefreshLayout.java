// Stand-in for SmartRefreshLayout 1.0.x, which no registry here serves: only the members this app calls.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * 下拉刷新、上拉加载的容器。
 */
public interface RefreshLayout {

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener);

    /** delayed 毫秒后结束刷新 */
    RefreshLayout finishRefresh(int delayed);

    /** delayed 毫秒后结束加载 */
    RefreshLayout finishLoadmore(int delayed);

    RefreshLayout setEnableRefresh(boolean enable);

    RefreshLayout setEnableLoadmore(boolean enable);
}
