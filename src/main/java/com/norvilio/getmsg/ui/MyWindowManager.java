/*
 * Adds one floating app-logo icon over other apps through the system WindowManager, and removes it
 * again. A lazily created singleton holds the single ImageView, so createNormalView and
 * removeNormalView must be called on the same instance, which getInstance provides. The normalView
 * field also records whether the icon is currently shown.
 */
package com.norvilio.getmsg.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.norvilio.getmsg.R;

/**
 * 悬浮窗：在其他应用之上显示本应用的小图标，点击回到本应用
 */
public class MyWindowManager {

    private static MyWindowManager instance;
    private ImageView normalView;

    public static MyWindowManager getInstance() {
        if (instance == null) {
            instance = new MyWindowManager();
        }
        return instance;
    }

    public void createNormalView(final Context context) {
        // A second call while the icon is shown does nothing, so at most one icon is ever added.
        if (normalView != null) {
            return;
        }
        normalView = new ImageView(context);
        normalView.setImageResource(R.drawable.app_logo);
        normalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the icon relaunches this app's launch activity. NEW_TASK is needed
                // because the context may not be an activity.
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(intent);
            }
        });
        // TYPE_PHONE draws above other apps, and FLAG_NOT_FOCUSABLE lets key input keep going to
        // the app underneath. The icon sits at the right edge, vertically centred.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(normalView, params);
    }

    public void removeNormalView(Context context) {
        if (normalView != null) {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(normalView);
            // Clearing the field lets a later createNormalView add the icon again.
            normalView = null;
        }
    }
}
