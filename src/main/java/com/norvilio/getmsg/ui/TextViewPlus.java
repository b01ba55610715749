/*
 * TextView that swaps the compound drawable on one side while keeping the other three as they are.
 */
package com.norvilio.getmsg.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可单独替换某一边图标的 TextView。
 */
public class TextViewPlus extends TextView {

    public TextViewPlus(Context context) {
        super(context);
    }

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 替换一边的图标，其余保持不变。
     *
     * @param position   0 左，1 上，2 右，3 下
     * @param drawableId 图标资源 id，0 去掉该图标
     */
    public void changeDrawable(int position, int drawableId) {
        // getCompoundDrawables returns the four sides in the order left, top, right, bottom, which
        // is what position indexes. A position outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException.
        Drawable[] drawables = getCompoundDrawables();
        Drawable drawable = null;
        if (drawableId != 0) {
            drawable = ContextCompat.getDrawable(getContext(), drawableId);
            // setCompoundDrawables draws with the bounds already set on each drawable, so the new
            // drawable is given its intrinsic size here.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        drawables[position] = drawable;
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
}
