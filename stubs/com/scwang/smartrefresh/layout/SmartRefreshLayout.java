// Stand-in for SmartRefreshLayout 1.0.x, which no registry here serves: only the members this app calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * 包着一个列表：列表在顶部时下拉（松手）触发刷新，显示到最后一项时上拉触发加载。
 * 只在这两种情况下拦截触摸，点击和普通滚动照常交给列表。
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int NONE = 0, PULL_DOWN = 1, PULL_UP = 2;

    private final int touchSlop;
    private final TextView indicator;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean enableRefresh = true, enableLoadmore = true;
    private boolean refreshing, loading;
    private float downY;
    private int pull = NONE;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        indicator = new TextView(context);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        indicator.setPadding(pad, pad, pad, pad);
        indicator.setGravity(Gravity.CENTER);
        indicator.setTextColor(0xFF666666);
        indicator.setBackgroundColor(0xEEF5F5F5);
        indicator.setVisibility(View.GONE);
    }

    /** 指示器加在 XML 里的列表之后，显示在列表上面 */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    private View content() {
        View first = getChildCount() > 0 ? getChildAt(0) : null;
        return first == indicator ? null : first;
    }

    private boolean atTop() {
        View c = content();
        if (c instanceof AbsListView) {
            AbsListView list = (AbsListView) c;
            return list.getChildCount() == 0 || (list.getFirstVisiblePosition() == 0
                    && list.getChildAt(0).getTop() >= list.getPaddingTop());
        }
        return c == null || !c.canScrollVertically(-1);
    }

    private boolean atBottom() {
        View c = content();
        if (c instanceof AbsListView) {
            AbsListView list = (AbsListView) c;
            return list.getCount() == 0 || list.getLastVisiblePosition() >= list.getCount() - 1;
        }
        return c == null || !c.canScrollVertically(1);
    }

    /** 按移动距离判断是否成了可触发的下拉或上拉 */
    private int pullOf(float y) {
        float dy = y - downY;
        if (refreshing || loading || Math.abs(dy) <= touchSlop) return NONE;
        if (dy > 0 && enableRefresh && atTop()) return PULL_DOWN;
        if (dy < 0 && enableLoadmore && atBottom()) return PULL_UP;
        return NONE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pull = NONE;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pull == NONE) {
            pull = pullOf(ev.getY());
        }
        return pull != NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pull = NONE;
        } else if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            if (pull == NONE) pull = pullOf(ev.getY());
            if (action == MotionEvent.ACTION_UP) {
                if (pull == PULL_DOWN) startRefresh();
                else if (pull == PULL_UP) startLoadmore();
                pull = NONE;
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            pull = NONE;
        }
        return true;
    }

    private void startRefresh() {
        refreshing = true;
        showIndicator("刷新中...", Gravity.TOP);
        if (refreshListener != null) refreshListener.onRefresh(this);
    }

    private void startLoadmore() {
        loading = true;
        showIndicator("加载中...", Gravity.BOTTOM);
        if (loadmoreListener != null) loadmoreListener.onLoadmore(this);
    }

    private void showIndicator(String text, int gravity) {
        ((LayoutParams) indicator.getLayoutParams()).gravity = gravity;
        indicator.setText(text);
        indicator.setVisibility(View.VISIBLE);
        indicator.requestLayout();
    }

    private final Runnable endRefresh = new Runnable() {
        @Override
        public void run() {
            refreshing = false;
            if (!loading) indicator.setVisibility(View.GONE);
        }
    }, endLoadmore = new Runnable() {
        @Override
        public void run() {
            loading = false;
            if (!refreshing) indicator.setVisibility(View.GONE);
        }
    };

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        removeCallbacks(endRefresh);
        postDelayed(endRefresh, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore(int delayed) {
        removeCallbacks(endLoadmore);
        postDelayed(endLoadmore, delayed);
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }
}
