/*
 * Drives the member tab of the home screen for a logged-in account. The tests check what the tab
 * shows, where each button leads, and how the VIP line follows changes to wxUserInfo. mine() logs
 * in, builds HomeActivity, selects the third grid item and drains the main looper so MineFragment
 * is attached. view() then looks up ids inside that fragment's view, not the activity's.
 * clickStarts() returns the class of the activity a click started. Changes to wxUserInfo show up
 * only after a pause and resume.
 */
package com.norvilio.getmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.app.Fragment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvilio.getmsg.activity.BuyVipActivity;
import com.norvilio.getmsg.activity.HomeActivity;
import com.norvilio.getmsg.activity.LeadingActivity;
import com.norvilio.getmsg.activity.SalesManActivity;
import com.norvilio.getmsg.base.MyApplication;
import com.norvilio.getmsg.fragment.MineFragment;
import com.norvilio.getmsg.util.DateString;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The member tab. */
public class MineTest extends AppTestBase {

    @Test
    public void memberTab() throws Exception {
        HomeActivity home = mine().get();
        assertEquals("No:100134", text(home, R.id.tv_name));
        assertEquals(home.getString(R.string.buyVip), text(home, R.id.tv_time));
        assertEquals(View.GONE, view(home, R.id.bt_login).getVisibility());
        assertTrue(((ImageView) view(home, R.id.iv_icon)).getDrawable().getIntrinsicWidth() > 0); // no head image: the placeholder
        assertEquals(BuyVipActivity.class.getName(), clickStarts(home, R.id.tv_time));
        assertEquals(SalesManActivity.class.getName(), clickStarts(home, R.id.tv_salesMan));
        assertEquals(LeadingActivity.class.getName(), clickStarts(home, R.id.iv_tip));
        view(home, R.id.sv_service).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        view(home, R.id.tv_invite).performClick();
        // The invite button opens a popup window, which Robolectric records on the application's
        // shadow.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        // The count is taken first, so windows already open don't affect the check.
        int before = windows.getViews().size();
        // Each click on sv_dialog toggles one window: the first adds a view to the window manager,
        // the second removes it again.
        view(home, R.id.sv_dialog).performClick();
        assertEquals(before + 1, windows.getViews().size());
        view(home, R.id.sv_dialog).performClick();
        assertEquals(before, windows.getViews().size());
    }

    @Test
    public void vipState() throws Exception {
        ActivityController<HomeActivity> controller = mine();
        // 86400000 ms is 24 hours, so the membership ends one day from now.
        long end = System.currentTimeMillis() + 86400000L;
        MyApplication.wxUserInfo.setVip(true).setVipEndTime(end);
        // The tab reads wxUserInfo on resume, so it needs a pause and resume to redraw.
        controller.pause().resume();
        assertEquals("VIP 已开通至" + DateString.format("yyyy-MM-dd", end), text(controller.get(), R.id.tv_time));
        // One millisecond in the past counts as expired: the buy text returns even though the vip
        // flag is still true.
        MyApplication.wxUserInfo.setVipEndTime(System.currentTimeMillis() - 1);
        controller.pause().resume();
        assertEquals(controller.get().getString(R.string.buyVip), text(controller.get(), R.id.tv_time));
        // With the flag off but a vip type set, the line shows the type and no date.
        MyApplication.wxUserInfo.setVip(false).setVipType("永久会员");
        controller.pause().resume();
        assertEquals("VIP 已开通 永久会员", text(controller.get(), R.id.tv_time));
        MyApplication.wxUserInfo = null; // logged out: the tab resumes with nothing to show
        // The tab clears the changed flag on resume even when there is no user to show.
        MyApplication.getInstance().userInfoChanged = true;
        controller.pause().resume();
        assertFalse(MyApplication.getInstance().userInfoChanged);
    }

    private static ActivityController<HomeActivity> mine() throws Exception {
        login("13800000001", "123456");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        GridView grid = (GridView) controller.get().findViewById(R.id.home_gridview);
        // Position 2, the third grid item, selects the member tab.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        // Idling runs the posted fragment transaction, so the fragment's view exists before view()
        // is called.
        shadowOf(Looper.getMainLooper()).idle();
        // Clears the intents started by login and setup, so clickStarts reads only the one started
        // by its click.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return controller;
    }

    private static View view(HomeActivity home, int id) {
        // Returns the view from the first MineFragment found. If there is none it returns null,
        // and callers would then throw.
        for (Fragment fragment : home.getFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) return fragment.getView().findViewById(id);
        }
        return null;
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) view(home, id)).getText().toString();
    }

    private static String clickStarts(HomeActivity home, int id) {
        view(home, id).performClick();
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }
}
