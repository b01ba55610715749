package com.norvilio.getmsg.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：把适配器的全部条目排成一行，可左右拖动，点击条目回调 OnItemClickListener。
 * 条目不多（分类、关键字标签），所以每个位置都建一个子 View，子 View 的下标就是位置。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /** 数据变了，下次测量或布局时重建子 View */
    private boolean mNeedRebuild = true;
    /** 所有子 View 的宽度之和 */
    private int mContentWidth;

    private final int mTouchSlop;
    private float mDownX, mDownY, mLastX;
    /** 正在横向拖动 */
    private boolean mDragging;
    /** 手指移动过（不再算点击） */
    private boolean mMoved;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mNeedRebuild = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            mNeedRebuild = true;
            requestLayout();
            invalidate();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        scrollTo(0, 0);
        mNeedRebuild = true;
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * 滚动到让该位置的条目排在最左边（不超出可滚动范围）。
     */
    @Override
    public void setSelection(int position) {
        if (position >= 0 && position < getChildCount()) {
            scrollToClamped(getChildAt(position).getLeft() - getPaddingLeft());
        }
    }

    /**
     * 按适配器重建子 View，旧的子 View 作为 convertView 交回适配器。
     */
    private void rebuildChildren() {
        mNeedRebuild = false;
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View convertView = i < old.length ? old[i] : null;
            View child = mAdapter.getView(i, convertView, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = generateDefaultLayoutParams();
            }
            addViewInLayout(child, -1, params, true);
        }
    }

    /**
     * 测量所有子 View（宽度按内容），返回最高的高度。
     */
    private int measureItems(int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int available = Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom());
        int total = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            LayoutParams params = child.getLayoutParams();
            int widthSpec = params.width >= 0
                    ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int heightSpec;
            if (params.height >= 0) {
                heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
            } else if (mode == MeasureSpec.UNSPECIFIED) {
                heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            } else if (params.height == LayoutParams.MATCH_PARENT && mode == MeasureSpec.EXACTLY) {
                heightSpec = MeasureSpec.makeMeasureSpec(available, MeasureSpec.EXACTLY);
            } else {
                heightSpec = MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST);
            }
            child.measure(widthSpec, heightSpec);
            total += child.getMeasuredWidth();
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        mContentWidth = total;
        return maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mNeedRebuild) {
            rebuildChildren();
        }
        int maxHeight = measureItems(heightMeasureSpec);
        int width = resolveSize(mContentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mNeedRebuild) {
            rebuildChildren();
            measureItems(MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int available = (b - t) - top - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int childTop = top + Math.max(0, (available - h) / 2);
            child.layout(left, childTop, left + w, childTop + h);
            left += w;
        }
        // 数据变少后滚动位置不能超出范围
        if (getScrollX() > getMaxScroll()) {
            scrollTo(getMaxScroll(), 0);
        }
    }

    private int getMaxScroll() {
        return Math.max(0, mContentWidth + getPaddingLeft() + getPaddingRight() - getWidth());
    }

    private void scrollToClamped(int x) {
        int target = Math.max(0, Math.min(x, getMaxScroll()));
        if (target != getScrollX()) {
            scrollTo(target, 0);
        }
    }

    private void startDrag(float x) {
        mDragging = true;
        mMoved = true;
        mLastX = x;
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * 横向移动超过 touch slop 且比纵向多时，开始拖动。
     */
    private void checkMove(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (Math.abs(dx) > mTouchSlop && Math.abs(dx) >= Math.abs(dy)) {
            startDrag(ev.getX());
        } else if (Math.abs(dy) > mTouchSlop) {
            mMoved = true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                mMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    checkMove(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = x;
                mDownY = ev.getY();
                mDragging = false;
                mMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    checkMove(ev);
                }
                if (mDragging) {
                    int delta = (int) (mLastX - x);
                    if (delta != 0) {
                        scrollToClamped(getScrollX() + delta);
                        mLastX -= delta;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mDragging && !mMoved) {
                    clickAt(x);
                }
                mDragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 点击：找到横坐标落在其中的条目，回调 performItemClick。
     */
    private void clickAt(float x) {
        if (mAdapter == null) {
            return;
        }
        int contentX = (int) x + getScrollX();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE
                    && contentX >= child.getLeft() && contentX < child.getRight()) {
                performItemClick(child, i, mAdapter.getItemId(i));
                return;
            }
        }
    }
}
