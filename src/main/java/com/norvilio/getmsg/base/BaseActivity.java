/*
 * Serves as the shared base of the app's activities. onCreate fetches the notification service,
 * loads the stored phone number and store ID into static fields, and registers the activity for
 * finishAll. It also creates a HandlerUtils that routes messages to send, and tints the status
 * bar. The notification helpers share one static builder and one notify ID, so initNotify must run
 * first, and each new notification replaces the last. The sound helpers keep static state so that
 * only one SoundPool lives at a time.
 */
package com.norvilio.getmsg.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.norvilio.getmsg.R;
import com.norvilio.getmsg.net.NetState;
import com.norvilio.getmsg.sputil.SPHelper;
import com.norvilio.getmsg.ui.TitleBarView;
import com.norvilio.getmsg.util.LogUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class BaseActivity extends Activity implements
		HandlerAndActivityInterface {
	public static final String CHECKKEY="+XK89H2d9dJqqmffUsUmeTulKOZOV4SOzgpre0ZPthQFXzvIO5347g==";
	protected HandlerUtils handler;
	public static String phoneNumber;  //电话
	public static String storeId;  // 门店用ID
	public static final int TOASTKEY = 1000;
	public static final double POINTPERCENTAGE = 10;//积分比例
	/**
	 * This is set in onCreate through initService, so the static notify helpers need a
	 * BaseActivity to have been created first.
	 */
	public static NotificationManager mNotificationManager;
	/**
	 * Shared by every activity and null until initNotify builds it.
	 */
	public static NotificationCompat.Builder mBuilder;
	/**
	 * Every notification uses this one ID, so a newly posted notification replaces the one still
	 * shown.
	 */
	public static int notifyId=100;
	public static String searchByCity;
	public static String searchByDistrict;
	private static Ringtone mRingtone;
	public NetState receiver;
	/**
	 * Activities are added in onCreate and removed in onDestroy, so the list holds those not yet
	 * destroyed.
	 */
	private static ArrayList<Activity> activities=new ArrayList<Activity>();

	SystemBarTintManager tintManager;
	private static boolean allowMusic = true;
	/**
	 * Time in milliseconds of the last sound started by playSound(int) or playSoundNow.
	 */
	private static long lastPlayTime = 0;
	/** The pool of the last sound; released when the next one is built. */
	private static SoundPool lastSoundPool;

	public void clearNotify(int notifyId) {
		mNotificationManager.cancel(notifyId);
	}

	public static void clearAllNotify() {
		mNotificationManager.cancelAll();
	}

	/**
	 * Wraps an empty Intent with request code 1; initNotify uses it as the notification's content
	 * intent.
	 */
	public PendingIntent getDefalutIntent(int flags) {
		return PendingIntent.getActivity(this, 1, new Intent(), flags);
	}

	/**
	 * Replaces the shared builder with one that vibrates by default. The show methods then
	 * overwrite its title, text and ticker.
	 */
	public void initNotify(String title, String text, String ticker) {
		mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setContentTitle(title).setContentText(text)
				.setContentIntent(getDefalutIntent(PendingIntent.FLAG_UPDATE_CURRENT))
				.setTicker(ticker).setWhen(System.currentTimeMillis())
				.setPriority(Notification.PRIORITY_DEFAULT).setOngoing(false)
				.setDefaults(Notification.DEFAULT_VIBRATE)
				.setSmallIcon(R.drawable.app_logo);
	}

	/**
	 * 
	 * @param title
	 * @param text
	 * @param ticker
	 * @param ring
	 *            通知音，如果是-1，则无
	 */
	public static void showNotify(String title, String text, String ticker,
			int ring) {
		mBuilder.setContentTitle(title).setContentText(text)
				.setAutoCancel(true).setTicker(ticker);
		mNotificationManager.notify(notifyId, mBuilder.build());
		if (ring != -1) {
			playSound(ring);
		}
	}

	public void showIntentActivityNotify(String title, String text,
			String ticker, int ring, Class<?> activity) {
		mBuilder.setAutoCancel(true).setContentTitle(title)
				.setContentText(text).setTicker(ticker);
		Intent resultIntent = new Intent(this, activity);
		// SINGLE_TOP lets an instance already on top of the stack receive the intent instead of
		// launching a new one.
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT updates an existing PendingIntent for the same
		// activity rather than creating a second one.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0,
				resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
		mNotificationManager.notify(notifyId, mBuilder.build());
		if (ring != -1) {
			playSound(ring);
		}
	}

	public static void playSound(int ring) {
		// A sound is dropped while less than 5200 ms have passed since the last start. With the
		// last start at 6000 ms, a call at 10000 ms does nothing, while a call at 11300 ms plays.
		if (System.currentTimeMillis() - lastPlayTime > 5200) {
			lastPlayTime = System.currentTimeMillis();
			SoundPool soundPool = null;
			// SoundPool.Builder and AudioAttributes exist from Lollipop on; older versions use the
			// constructor with one ring stream.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				SoundPool.Builder builder = new SoundPool.Builder();
				builder.setMaxStreams(1);
				AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
				attrBuilder.setLegacyStreamType(AudioManager.STREAM_RING);
				builder.setAudioAttributes(attrBuilder.build());
				soundPool = builder.build();
			} else {
				soundPool = new SoundPool(1, AudioManager.STREAM_RING, 5);
			}
			// Each call builds a new pool holding one sample, and play uses the fixed sample ID 1
			// rather than sampleId. The pool before it is released.
			if (lastSoundPool != null) lastSoundPool.release();
			lastSoundPool = soundPool;
			// Loading is asynchronous, so playback waits for the load-complete callback.
			soundPool.load(MyApplication.getInstance(), ring, 1); 
			soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId,
						int status) {
					soundPool.play(1, 1, 1, 0, 0, 1);
				}
			});
		}
	}

	/**
	 * Plays without the 5200 ms check but still records the start time. Any playSound(int) call
	 * within the next 5200 ms is therefore skipped.
	 */
	public static void playSoundNow(int ring) {
			lastPlayTime = System.currentTimeMillis();
			SoundPool soundPool = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				SoundPool.Builder builder = new SoundPool.Builder();
				builder.setMaxStreams(1);
				AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
				attrBuilder.setLegacyStreamType(AudioManager.STREAM_RING);
				builder.setAudioAttributes(attrBuilder.build());
				soundPool = builder.build();
			} else {
				soundPool = new SoundPool(1, AudioManager.STREAM_RING, 5);
			}
			if (lastSoundPool != null) lastSoundPool.release();
			lastSoundPool = soundPool;
			soundPool.load(MyApplication.getInstance(), ring, 1);
			soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId,
						int status) {
					soundPool.play(1, 1, 1, 0, 0, 1);
				}
			});
		}

	/**
	 * Plays the bundled new-message sound as a Ringtone, built once from an android.resource URI
	 * and then cached. The method is synchronized so two threads cannot both create it, and a
	 * sound already playing is not restarted.
	 */
	public static synchronized void playSound(Context context) {
		if (allowMusic) {
			if (mRingtone == null) {
				String uri = "android.resource://" + context.getPackageName()
						+ "/" + R.raw.newmsg;
				Uri ringtoneUri = Uri.parse(uri);
				mRingtone = RingtoneManager.getRingtone(
						context.getApplicationContext(), ringtoneUri);
			}
			if (!mRingtone.isPlaying()) {
				mRingtone.play();
			}
		}
	}

	public int getAccoutType() {
		return SPHelper.getInt("accountType", 0);
	}

	/**
	 * On KitKat and later the status bar is made translucent so the tint drawn by
	 * SystemBarTintManager shows behind it.
	 */
	private void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}

		tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.background_white);
	}

	/**
	 * Needs tintManager, which exists only after onCreate has run setTranslucentStatus.
	 */
	public void setActionBarColor(int color) {
		tintManager.setStatusBarTintColor(color);
	}

	public void setTite(String title) {
		// Every title bar helper looks up the view with ID titilebarView, so the activity's layout
		// must contain it once setContentView has run.
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titilebarView);
		titleBarView.setTitle(title);
	}

	public void setTiteColor(int color) {
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titilebarView);
		titleBarView.setTextColor(color);
	}

	public void initTitleBar(int imageLeftID, CharSequence titleName,
			int imageRightID, View.OnClickListener listener) {
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titilebarView);
		titleBarView.initTitleBar(imageLeftID, titleName, imageRightID,
				listener);
	}

	public void initTitleBar(int imageLeftID, String titleName,
			int imageRightID, int backgroundID, View.OnClickListener listener) {
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titilebarView);
		titleBarView.setBackground(backgroundID);
		titleBarView.initTitleBar(imageLeftID, titleName, imageRightID,
				listener);
	}

	public void setImageRight(int imgID) {
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titilebarView);
		titleBarView.setImageRight(imgID);
	}

	public void setTitleBarResource(int resid) {
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titilebarView);
		titleBarView.setBackgroundResource(resid);
	}

	public void setTitleBarColor(int color) {
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titilebarView);
		titleBarView.setBackgroundColor(color);
	}

	public void startTo(Class<?> targetClass) {
		startActivity(new Intent(this, targetClass));
	}

	/**
	 * The handler is created only once, and it forwards each message to this activity's send.
	 */
	public void initHandler() {
		if (handler == null) {
			handler = new HandlerUtils(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(null);
		getWindow().setNavigationBarColor(android.graphics.Color.WHITE);
		initService();
		//当前用户信息spf

			
		String phone = SPHelper.getString("phoneNumber",null);
		if (phone!=null)
			phoneNumber = SPHelper.getString("phoneNumber","");
			
		// storeId likewise keeps its earlier value when the stored value is empty or missing.
		if(!"".equals(SPHelper.getString("storeId","")))
			storeId = SPHelper.getString("storeId","0");
			
		activities.add(this);
		initHandler();
		setTranslucentStatus();
		LogUtils.d(getLocalClassName() + "   onCreate");
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogUtils.d(getLocalClassName() + "   onStart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.d(getLocalClassName() + "   onResume");
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogUtils.d(getLocalClassName() + "   onStop");
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtils.d(getLocalClassName() + "   onPause");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.d(getLocalClassName() + "   onDestroy");
		activities.remove(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogUtils.d(getLocalClassName() + "   onRestart");
	}

	/**
	 * Empty by default. A subclass that overrides it receives the what and obj of every message
	 * sent to its handler.
	 */
	@Override
	public void send(int key, Object object) {

	}

	private void initService() {
		mNotificationManager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
	}

	//结束所有的Activity
	public static void finishAll(){
		// finish only schedules destruction, so onDestroy, and with it the removal from the list,
		// happens later; the index loop therefore walks a list that does not shrink.
		for(int i=0;i<activities.size();i++){
			activities.get(i).finish();
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When a finger lifts, the keyboard is hidden if the focused view is a text field and the
		// touch lies outside it. The event is then dispatched normally.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// Other actions go to the window first and fall back to onTouchEvent when no view consumed
		// them.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * Returns true only for a focused EditText touched outside its window bounds, and edges count
	 * as outside. For example, a field at left 10 and top 100, 200 wide and 50 high, spans x 10 to
	 * 210 and y 100 to 150. A touch at (50, 120) keeps the keyboard, while one at (50, 200) hides
	 * it.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Logs and returns the TelephonyManager device ID; reading it requires the phone-state
	 * permission.
	 */
	public String getTelephonyDeviceId() {
		TelephonyManager tm = (TelephonyManager) this 
				.getSystemService(Context.TELEPHONY_SERVICE);
		LogUtils.d("[mac]" + tm.getDeviceId());
		return tm.getDeviceId();
	}
}
