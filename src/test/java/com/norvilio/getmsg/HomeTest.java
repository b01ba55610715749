package com.norvilio.getmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.norvilio.getmsg.activity.CustomerServiceActivity;
import com.norvilio.getmsg.activity.HomeActivity;
import com.norvilio.getmsg.activity.LeadingActivity;
import com.norvilio.getmsg.activity.SquareDetailActivity;
import com.norvilio.getmsg.base.BaseActivity;
import com.norvilio.getmsg.base.MyApplication;
import com.norvilio.getmsg.fragment.MineFragment;
import com.norvilio.getmsg.fragment.MyCatchFragment;
import com.norvilio.getmsg.fragment.SquareFragment;
import com.norvilio.getmsg.sputil.SPHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Home, its guide, update check, notifications and sounds, back key. */
@Config(shadows = HomeTest.LoadedSounds.class)
public class HomeTest extends AppTestBase {

    /** Records every SoundPool that loads a sound, and those released. */
    @Implements(SoundPool.class)
    public static class LoadedSounds extends ShadowSoundPool {
        static final List<SoundPool> pools = new ArrayList<>();
        static final List<Integer> sounds = new ArrayList<>();
        static final List<SoundPool> released = new ArrayList<>();
        @RealObject SoundPool pool;

        @Implementation
        @Override
        protected int load(Context context, int resId, int priority) {
            pools.add(pool);
            sounds.add(resId);
            return super.load(context, resId, priority);
        }

        @Implementation
        protected void release() {
            released.add(pool);
        }
    }

    @Test
    public void tabsSwitchAndShare() throws Exception {
        HomeActivity home = home();
        assertEquals(SquareFragment.class, shown(home));
        clickTab(home, 1);
        assertEquals(MyCatchFragment.class, shown(home));
        clickTab(home, 2);
        assertEquals(MineFragment.class, shown(home));
        clickTab(home, 3);
        assertEquals(MineFragment.class, shown(home));
        assertEquals(CustomerServiceActivity.class.getName(), started(home));

        List<BaseReq> sent = recordWx();
        PopupWindow popup = openShare(home);
        popup.getContentView().findViewById(R.id.tv_moments).performClick();
        assertFalse(popup.isShowing());
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("storeId=34"));
        openShare(home).getContentView().findViewById(R.id.tv_qq).performClick();
        waitForToast("QQ分享出错未安装QQ");
        MyApplication.wxUserInfo = null;
        openShare(home).getContentView().findViewById(R.id.tv_qq).performClick();
        waitForDialog("请登录后再试").dismiss();
        openShare(home).getContentView().findViewById(R.id.tv_qzone).performClick();
        waitForDialog("请登录后再试");
    }

    @Test
    public void backKeyStartsLauncher() throws Exception {
        HomeActivity home = home();
        assertFalse(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, intent.getAction());
        assertTrue(intent.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(home.isFinishing());
    }

    @Test
    public void firstRunOpensGuide() throws Exception {
        HomeActivity home = home();
        assertEquals(LeadingActivity.class.getName(), started(home));
        LeadingActivity guide = Robolectric.buildActivity(LeadingActivity.class).setup().get();
        assertTrue(SPHelper.getBoolean("haveShowTip", false));
        guide.findViewById(R.id.bt_open).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(guide).getNextStartedActivity().getAction());
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void offersNewerVersion() throws Exception {
        HomeActivity home = home();
        AlertDialog dialog = waitForDialog("修复若干问题");
        assertEquals("发现新版本 1.1.0", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://download.example/getmsg-1.1.0.apk", intent.getDataString());
    }

    @Test
    public void notifiesAndPlaysFirstNotify() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.norvilio.getmsg/com.norvilio.getmsg.service.AutoReplyService");
        LoadedSounds.pools.clear();
        LoadedSounds.sounds.clear();
        HomeActivity home = home();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(1, LoadedSounds.pools.size());
        ShadowSoundPool pool = shadowOf(LoadedSounds.pools.get(0));
        pool.notifyResourceLoaded(R.raw.firstnotify, true);
        assertTrue(pool.wasResourcePlayed(R.raw.firstnotify));
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals(1, LoadedSounds.pools.size());

        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        BaseActivity.showNotify("新的人找车消息", "张三：明早进城", "明早进城", -1);
        Notification notification = shadowOf(manager).getNotification(100);
        assertEquals("新的人找车消息", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("张三：明早进城", notification.extras.getString(Notification.EXTRA_TEXT));
        home.showIntentActivityNotify("新的车找人消息", "李四：下午回", "下午回", -1, SquareDetailActivity.class);
        notification = shadowOf(manager).getNotification(100);
        assertEquals("新的车找人消息", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(SquareDetailActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(1, shadowOf(manager).size());
    }

    @Test
    public void soundRules() throws Exception {
        LoadedSounds.sounds.clear();
        LoadedSounds.pools.clear();
        long start = System.currentTimeMillis();
        BaseActivity.playSoundNow(R.raw.newmsg);
        BaseActivity.playSoundNow(R.raw.newmsg);
        BaseActivity.playSound(R.raw.firstnotify);
        assertEquals(2, LoadedSounds.sounds.size());
        assertTrue(LoadedSounds.released.contains(LoadedSounds.pools.get(0))); // each new pool frees the one before
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                BaseActivity.playSound(R.raw.firstnotify);
                return LoadedSounds.sounds.size() == 3;
            }
        });
        assertTrue(System.currentTimeMillis() - start > 5200);
        BaseActivity.playSound(R.raw.newmsg);
        assertEquals(R.raw.firstnotify, (int) LoadedSounds.sounds.get(2));
        assertEquals(3, LoadedSounds.sounds.size());
        assertTrue(LoadedSounds.released.contains(LoadedSounds.pools.get(1)));

        Context context = RuntimeEnvironment.getApplication();
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse("android.resource://com.norvilio.getmsg/2131165186")),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        Field field = BaseActivity.class.getDeclaredField("mRingtone");
        field.setAccessible(true);
        field.set(null, null);
        BaseActivity.playSound(context);
        Ringtone ringtone = (Ringtone) field.get(null);
        assertTrue(ringtone.isPlaying());
    }

    private static HomeActivity home() throws Exception {
        login("13800000001", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static Class<?> shown(HomeActivity home) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : home.getFragmentManager().getFragments()) {
            if (fragment.isVisible()) return fragment.getClass();
        }
        return null;
    }

    private static void clickTab(HomeActivity home, int position) {
        GridView grid = (GridView) home.findViewById(R.id.home_gridview);
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private static String started(HomeActivity home) {
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    private static PopupWindow openShare(HomeActivity home) {
        home.findViewById(R.id.tv_share).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }
}
