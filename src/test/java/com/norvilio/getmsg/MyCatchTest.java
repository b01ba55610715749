/*
 * Covers the keyword tab: adding and deleting keywords, keeping them in preferences, filtering the
 * myMsgInfo messages by keyword, and rejecting bad keywords. message() writes rows into myMsgInfo
 * before any screen opens. openMyCatch() builds HomeActivity, dismisses the update dialog, selects
 * the second grid item and returns MyCatchFragment's view. add() types a keyword and clicks add.
 * settle() waits for the progress dialog that adding or deleting shows, so counts are read after
 * the list is updated.
 */
package com.norvilio.getmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ContentValues;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.norvilio.getmsg.activity.HomeActivity;
import com.norvilio.getmsg.base.MyApplication;
import com.norvilio.getmsg.entity.Keywords;
import com.norvilio.getmsg.entity.SquareDetail;
import com.norvilio.getmsg.fragment.MyCatchFragment;
import com.norvilio.getmsg.sputil.SPHelper;
import com.norvilio.getmsg.ui.HorizontalListView;
import com.norvilio.getmsg.util.ListUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** My keywords and their messages. */
public class MyCatchTest extends AppTestBase {

    @Test
    public void keepsKeywordsAndFiltersTheirMessages() throws Exception {
        message("m1", 1, "明早去机场");
        message("m2", 2, "高铁站拼车");
        message("m3", 3, "机场接送");
        login("13800000001", "123456");
        final View view = openMyCatch();
        // With no keywords saved yet, the fragment opens on the first tab.
        waitFor(() -> view.findViewById(R.id.tb_1).isSelected());
        view.findViewById(R.id.sv_msg).performClick();
        // The default of true in the read means the click must have written false.
        assertFalse(SPHelper.getBoolean("myCatchVoice", true));

        ((CheckBox) view.findViewById(R.id.cb_phone)).setChecked(true);
        // The phone box was ticked first, so this keyword is stored with needsPhone true, as
        // checked after reopening.
        add(view, "机场");
        settle();
        add(view, "高铁站");
        settle();
        ListView list = view.findViewById(R.id.listview);
        assertEquals(2, list.getCount());
        // Position 0 is the keyword added last, so the confirm dialog names the second one.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        waitForDialog("是否要删除关键词：高铁站?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work the confirm click posted; only then is the progress dialog there to
        // wait on.
        shadowOf(Looper.getMainLooper()).idle();
        settle();
        assertEquals(1, list.getCount());

        // keywordList is removed, yet after reopening it holds the kept keyword again, so the
        // fragment refills it on open.
        SPHelper.remove("keywordList");
        final View again = openMyCatch();
        waitFor(() -> again.findViewById(R.id.tb_2).isSelected());
        Keywords saved = ListUtils.String2List(SPHelper.getString("keywordList", "")).get(0);
        assertEquals("机场", saved.getKeyword());
        assertTrue(saved.isNeedPhone());
        HorizontalListView tags = again.findViewById(R.id.tagListView);
        ListView messages = again.findViewById(R.id.listview);
        assertEquals(1, tags.getAdapter().getCount());
        // All three stored messages show before any tag is picked.
        assertEquals(3, messages.getCount());
        tags.performItemClick(tags.getChildAt(0), 0, 0);
        // The tag filters to m1 and m3, the two that contain the kept keyword. m3 has the larger
        // time, so it comes first.
        assertEquals(2, messages.getCount());
        assertEquals("机场接送", ((SquareDetail) messages.getItemAtPosition(0)).getContent());
    }

    @Test
    public void checksNewKeywords() throws Exception {
        List<Keywords> keywords = new ArrayList<>();
        // 19 keywords are saved before login, one short of the limit of 20.
        for (int i = 0; i < 19; i++) {
            keywords.add(new Keywords("k" + i, false));
        }
        SPHelper.save("keywordList", ListUtils.List2String(keywords));
        login("13800000002", "654321");
        View view = openMyCatch();
        view.findViewById(R.id.tb_1).performClick();
        // A single space counts as empty.
        add(view, " ");
        waitForToast("查询的内容不能为空");
        // k3 is already in the saved list.
        add(view, "k3");
        waitForDialog("您已添加相同的关键字");
        // Text containing a built-in keyword is refused.
        add(view, "人找车拼车");
        waitForDialog("系统已包含人找车关键字");
        // k19 is accepted as the 20th keyword, so k20 hits the limit and the list stays at 20.
        add(view, "k19");
        add(view, "k20");
        waitForDialog("关键字限添加20条");
        assertEquals(20, ((ListView) view.findViewById(R.id.listview)).getCount());
    }

    private static View openMyCatch() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The update notice appears when home opens; its negative button closes it so the grid can
        // be used.
        waitForDialog("修复若干问题").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        GridView grid = home.findViewById(R.id.home_gridview);
        // Position 1, the second grid item, selects the keyword tab.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // containerBody holds the current tab's fragment.
        Fragment fragment = home.getFragmentManager().findFragmentById(R.id.containerBody);
        assertTrue(fragment instanceof MyCatchFragment);
        return fragment.getView();
    }

    private static void add(View view, String keyword) {
        ((EditText) view.findViewById(R.id.et_keyword)).setText(keyword);
        view.findViewById(R.id.bt_add).performClick();
    }

    private static void settle() throws Exception {
        // The dialog is taken now, so the wait is on this dialog and not on one shown later.
        final Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
    }

    private static void message(String id, long time, String content) {
        ContentValues values = new ContentValues();
        values.put("msgId", id);
        values.put("authName", "张师傅");
        values.put("msgTime", String.valueOf(time));
        values.put("content", content);
        MyApplication.getInstance().getMsgDao().doInsert("myMsgInfo", null, values);
    }
}
