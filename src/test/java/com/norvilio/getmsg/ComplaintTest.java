package com.norvilio.getmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvilio.getmsg.activity.ComplaintActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Complaints. */
public class ComplaintTest extends AppTestBase {

    @Test
    public void submitsAndPagesComplaints() throws Exception {
        login("13800000002", "654321");
        ComplaintActivity activity = Robolectric.buildActivity(ComplaintActivity.class).setup().get();
        complain(activity, "wx_driver01", "收了定金不发车");
        waitForDialog("我们已收到您的投诉信息").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComplaintActivity.class).putExtra("phone", "wx_driver01");
        ComplaintActivity list = Robolectric.buildActivity(ComplaintActivity.class, intent).setup().get();
        final ListView listView = list.findViewById(R.id.listview);
        waitFor(() -> listView.getCount() == 1);
        assertEquals("收了定金不发车", ((TextView) listView.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        assertEquals("以下是wx_driver01近三月的投诉记录,共1条", ((TextView) list.findViewById(R.id.tv_tip)).getText().toString());

        View refresh = list.findViewById(R.id.refreshLayout);
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 50, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 50, 100, 0));
        waitForDialog("当前号码三个月内暂未查询到其他记录！");
        assertEquals(1, listView.getCount());
    }

    @Test
    public void checksFieldsAndTenPerThreeMonths() throws Exception {
        login("13800000001", "123456");
        ComplaintActivity activity = Robolectric.buildActivity(ComplaintActivity.class).setup().get();
        complain(activity, "12345", "不守时");
        waitForToast("请输入完整的手机号或微信号");
        complain(activity, "13912345678", " ");
        waitForToast("请输入投诉内容");
        for (int i = 1; i <= 10; i++) {
            complain(activity, "1391234560" + i, "第" + i + "次");
            final Dialog progress = ShadowDialog.getLatestDialog();
            waitFor(() -> !progress.isShowing());
        }
        complain(activity, "13912345678", "又一次");
        waitForDialog("为保护用户，三个月内只能投诉十次");
    }

    private static void complain(ComplaintActivity activity, String phone, String text) {
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_content)).setText(text);
        activity.findViewById(R.id.bt_complain).performClick();
    }
}
