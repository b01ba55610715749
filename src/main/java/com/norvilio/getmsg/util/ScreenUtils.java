/*
 * UI helpers for four things: a single shared progress dialog, a confirmation dialog whose answer
 * goes to a RequestBack as "true" or "false", a popup menu shown below a view or at the bottom of
 * the screen, and the screen width. The progress dialog lives in one static field. Showing a new
 * one replaces the old, and closeProgressDialog closes whichever is current, whatever context is
 * passed.
 */
package com.norvilio.getmsg.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.norvilio.getmsg.base.RequestBack;

import org.json.JSONException;

/**
 * 屏幕相关：进度框、确认框、弹出菜单、屏幕宽度
 */
public class ScreenUtils {
    /**
     * 同一时间只有一个进度框
     */
    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Context context, String message) {
        showProgressDialog(context, message, false);
    }

    /**
     * 显示进度框，已有的进度框先关掉
     *
     * @param cancelable 能否用返回键关闭
     */
    @SuppressWarnings("deprecation")
    public static void showProgressDialog(Context context, String message, boolean cancelable) {
        // Closing first keeps at most one dialog. Without this, the old dialog would stay on
        // screen with no reference left to close it.
        closeProgressDialog(context);
        // A finishing activity gets no dialog, but any previous dialog has already been closed by
        // this point.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        // Touches outside never close it, even when cancelable lets the back key do so.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public static void closeProgressDialog(Context context) {
        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // 所属窗口已销毁
                e.printStackTrace();
            }
            // The field is cleared even when dismiss threw, so a dead dialog is not kept for the
            // next call.
            progressDialog = null;
        }
    }

    /**
     * 确认对话框：确定按钮回调 "true"，取消按钮回调 "false"；cancel 为 null 时没有取消按钮
     */
    public static void showForSureDialog(Context context, String title, String message, CharSequence sure,
                                         CharSequence cancel, boolean cancelable, final RequestBack requestBack) {
        // Nothing is shown for a finishing activity, and in that case requestBack is never called.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        // A null sure leaves out the positive button. With both labels null, the dialog can only
        // be left by back key or outside touch, and only when cancelable.
        if (sure != null) {
            builder.setPositiveButton(sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    answer(requestBack, "true");
                }
            });
        }
        if (cancel != null) {
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    answer(requestBack, "false");
                }
            });
        }
        AlertDialog dialog = builder.create();
        // Closing by back key or outside touch does not call requestBack. Callers only hear "true"
        // or "false", and only from the buttons.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }

    /**
     * A null requestBack is allowed. A JSONException thrown by the callback is printed and not
     * passed on.
     */
    private static void answer(RequestBack requestBack, String result) {
        if (requestBack == null) {
            return;
        }
        try {
            requestBack.result(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹出菜单
     *
     * @param anchor   依附的控件
     * @param layout   菜单布局
     * @param atBottom true 时从屏幕底部弹出（宽度铺满），false 时显示在 anchor 下方
     * @param listener 点击监听，设置给 ids 中的每个控件
     * @return 弹出的 PopupWindow
     */
    public static PopupWindow showTipPop1(Activity activity, View anchor, int layout, boolean atBottom,
                                          View.OnClickListener listener, int[] ids) {
        // Inflated without a parent, so the layout root's own layout params are ignored and the
        // window sizes below apply instead.
        View contentView = LayoutInflater.from(activity).inflate(layout, null);
        if (ids != null) {
            // Each id found in the layout gets the same listener. Ids that are absent are skipped,
            // and a null array sets none.
            for (int id : ids) {
                View child = contentView.findViewById(id);
                if (child != null) {
                    child.setOnClickListener(listener);
                }
            }
        }
        // The width fills the screen for the bottom popup and wraps content for the drop-down. The
        // last argument makes the window focusable.
        PopupWindow popupWindow = new PopupWindow(contentView,
                atBottom ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // 有背景时点击外部才会关闭
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (atBottom) {
            // Here the anchor only supplies the window to attach to. The popup is placed at the
            // bottom edge of the screen.
            popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        } else {
            popupWindow.showAsDropDown(anchor);
        }
        // Returned so the caller can dismiss it, for example from inside the click listener.
        return popupWindow;
    }

    public static int getScreenWidth(Context context) {
        // Reads the width from the current display metrics, so the value follows the orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
