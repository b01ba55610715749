/*
 * Builds the profile page: the avatar, name and VIP status come from the shared
 * MyApplication.wxUserInfo, a login button shows while no user is set, and there are two switches.
 * onCreateView inflates the layout and wires one click listener plus the switch listeners.
 * onResume re-reads the accessibility service state and redraws the user block through
 * setUserInfo. The floating-window switch creates or removes a view through the MyWindowManager
 * singleton, but only after getAppOps reports overlay permission.
 */
package com.norvilio.getmsg.fragment;

import android.app.AppOpsManager;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norvilio.getmsg.R;
import com.norvilio.getmsg.activity.BuyVipActivity;
import com.norvilio.getmsg.activity.HomeActivity;
import com.norvilio.getmsg.activity.LeadingActivity;
import com.norvilio.getmsg.activity.LoginActivity;
import com.norvilio.getmsg.activity.SalesManActivity;
import com.norvilio.getmsg.base.MyApplication;
import com.norvilio.getmsg.base.RequestBack;
import com.norvilio.getmsg.ui.MyNetworkImageView;
import com.norvilio.getmsg.ui.MyWindowManager;
import com.norvilio.getmsg.ui.TextViewPlus;
import com.norvilio.getmsg.util.DateString;
import com.norvilio.getmsg.util.LogUtils;
import com.norvilio.getmsg.util.LruImageCache;
import com.norvilio.getmsg.util.ScreenUtils;
import com.norvilio.getmsg.util.SwitchView;

import java.lang.reflect.Method;

import org.json.JSONException;

public class MineFragment extends Fragment {
	private MyNetworkImageView iv_icon;
	private Button bt_login;
	private TextViewPlus tv_vip;
	private TextView tv_name;
	private SwitchView sv_dialog,sv_service;
	private MyWindowManager myWindowManager;
	/**
	 * Shared by every clickable view here and dispatched by view id. Any other id falls to default
	 * and does nothing.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.iv_tip:
					startActivity(new Intent(getActivity(), LeadingActivity.class));
					break;
				case R.id.bt_login:// 登录
					startActivity(new Intent(getActivity(), LoginActivity.class));
					// The host activity is finished after LoginActivity starts, so this page is
					// closed by the time login ends.
					getActivity().finish();
					break;
				case R.id.tv_salesMan:
					startActivity(new Intent(getActivity(), SalesManActivity.class));
					break;
				case R.id.tv_time:// 购买vip
					startActivity(new Intent(getActivity(), BuyVipActivity.class));
					break;
				// The next line casts the host to HomeActivity, so this fragment must live in a
				// HomeActivity, or this click throws ClassCastException.
				case R.id.tv_invite:// 邀请分享
					((HomeActivity) getActivity()).showShareWindow(v);
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.mine, container, false);
		view.findViewById(R.id.iv_tip).setOnClickListener(listener);
		iv_icon = (MyNetworkImageView) view.findViewById(R.id.iv_icon);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_vip = (TextViewPlus) view.findViewById(R.id.tv_time);
		view.findViewById(R.id.tv_salesMan).setOnClickListener(listener);
		view.findViewById(R.id.tv_invite).setOnClickListener(listener);
		tv_vip.changeDrawable(0, R.drawable.novip);
		bt_login = (Button) view.findViewById(R.id.bt_login);
		bt_login.setOnClickListener(listener);
		sv_dialog = (SwitchView) view.findViewById(R.id.sv_dialog);
		sv_service = (SwitchView) view.findViewById(R.id.sv_service);
		sv_service.setState(MyApplication.getInstance().isAccessibilitySettingsOn("com.norvilio.getmsg.service.AutoReplyService"));
		// Both directions only open the system accessibility settings. The switch is corrected
		// from the real service state in onResume when the user comes back.
		sv_service.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			@Override
			public void toggleToOn() {
				startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
			}

			@Override
			public void toggleToOff() {
				startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
			}
		});
		sv_dialog.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			@Override
			public void toggleToOn() {
				// The switch takes the return value, so it snaps back to off when permission is
				// missing or the window could not be created.
				sv_dialog.setState(showFloatingWindow());
			}

			@Override
			public void toggleToOff() {
				sv_dialog.setState(false);
				closeFloatingWindow();
			}
		});

		// Without user info, the name and VIP views stay as inflated and the login button stays
		// visible.
		if (MyApplication.wxUserInfo != null) {
			setUserInfo();
		}
		return view;
	}

	@Override
	public void onResume() {
		// Re-read here because the user may have turned the service on or off in the settings
		// screen that sv_service opens.
		sv_service.setState(MyApplication.getInstance().isAccessibilitySettingsOn("com.norvilio.getmsg.service.AutoReplyService"));
		// Refreshes whenever user info exists, not only after a change. The change flag is cleared
		// first; without user info there is nothing to show.
		if (MyApplication.wxUserInfo != null || MyApplication.getInstance().userInfoChanged) {
			MyApplication.getInstance().userInfoChanged = false;
			if (MyApplication.wxUserInfo != null) setUserInfo();
		}
		super.onResume();
	}

	/**
	 * Maps result strings to UI actions: loginSuccess and RefreshVipSuccess redraw the user block,
	 * paySuccess calls moveToFront on the host HomeActivity, and sendVIP shows a dialog. Any other
	 * string, openJPushFail included, changes nothing.
	 */
	RequestBack requestBack = new RequestBack() {

		@Override
		public void result(String result) throws JSONException {
			LogUtils.e("【MineFragment RequestBack】" + result);
			if (result.equals("loginSuccess") || result.equals("RefreshVipSuccess")) {
				setUserInfo();
			} else if (result.equals("paySuccess")) {
				((HomeActivity) getActivity()).moveToFront();
			} else if (result.equals("openJPushFail")) {

			} else if ((result.equals("sendVIP"))) {
				ScreenUtils.showForSureDialog(getActivity(), "温馨提示", "群抓抓已赠送您七天VIP，赶快体验吧！", "立即体验", null, false, null);
			}
		}

	};
	/**
	 * Requires MyApplication.wxUserInfo to be non-null; onCreateView and onResume check this
	 * before calling. It loads the avatar through LruImageCache.getImageLoader(), then picks the
	 * VIP text and icon from wxUserInfo.isVip().
	 */
	private void setUserInfo() {
		iv_icon.setImageUrl(MyApplication.wxUserInfo.getHeadimgurl(), LruImageCache.getImageLoader());
		tv_name.setVisibility(View.VISIBLE);
		tv_vip.setVisibility(View.VISIBLE);
		if (MyApplication.wxUserInfo.isVip()) {
			tv_vip.changeDrawable(0, R.drawable.vip);
			// Lifetime membership shows no date, since isVip treats that type as valid without an
			// end time.
			if ("永久会员".equals(MyApplication.wxUserInfo.getVipType())) {
				tv_vip.setText("VIP 已开通 永久会员");
			} else {
				// Shows only the day of vipEndTime, formatted with the pattern yyyy-MM-dd.
				tv_vip.setText("VIP 已开通至" + DateString.format("yyyy-MM-dd", MyApplication.wxUserInfo.getVipEndTime()));
			}
			// Both branches make tv_vip clickable with the shared listener. Its tv_time case opens
			// BuyVipActivity, so members reach the purchase page too.
			tv_vip.setClickable(true);
			tv_vip.setOnClickListener(listener);
		} else {
			tv_vip.changeDrawable(0, R.drawable.novip);
			tv_vip.setText(getString(R.string.buyVip));
			tv_vip.setClickable(true);
			tv_vip.setOnClickListener(listener);
		}
		// A null nickname falls back to No:1001 followed by the customer id. For example, customer
		// id 25 gives No:100125, and a null id gives No:1001null.
		tv_name.setText(MyApplication.wxUserInfo.getNickname() == null ? "No:1001" + MyApplication.wxUserInfo.getCustomerId() : MyApplication.wxUserInfo.getNickname());
		bt_login.setVisibility(View.GONE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go to mTencent first when it exists, so that object sees every activity result
		// delivered to this fragment.
		if (MyApplication.mTencent != null) {
			MyApplication.mTencent.onActivityResult(requestCode, resultCode, data);
		}
		switch (requestCode) {
			case 101:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 显示视图
	 */
	private boolean showFloatingWindow() {
		// Returns true only when getAppOps reports permission and createNormalView finishes
		// without throwing. Otherwise a dialog offers to open settings, and false is returned.
		boolean result = false;
		try {
			if (getAppOps(getActivity())) {
				myWindowManager =  MyWindowManager.getInstance();
				myWindowManager.createNormalView(getActivity().getApplicationContext());
				result = true;
			} else {
				ScreenUtils.showForSureDialog(getActivity(), "温馨提示", "请确认您的悬浮窗管理权限已开启！", "立即开启", "我再想想", false, new RequestBack() {
					@Override
					public void result(String result) throws JSONException {
						if ("true".equals(result)) {
							Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
									Uri.parse("package:" + getActivity().getPackageName()));
							startActivity(intent);
						}
					}
				});
			}
		} catch (Exception e) {
			ScreenUtils.showForSureDialog(getActivity(), "温馨提示", "请确认您的悬浮窗管理权限已开启！", "立即开启", "我再想想", false, new RequestBack() {
				@Override
				public void result(String result) throws JSONException {
					if ("true".equals(result)) {
						try {
							// Tried first when anything above threw. If starting the
							// overlay-permission screen throws, for example because no activity
							// handles that action, the app details screen opens instead.
							Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
									Uri.parse("package:" + getActivity().getPackageName()));
							startActivity(intent);
						} catch (Exception ee) {
							Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
									Uri.parse("package:" + getActivity().getPackageName()));
							startActivity(intent);
						}
					}
				}
			});
		}
		return result;
	}
	/**
	 * 移除视图
	 */
	private void closeFloatingWindow() {
		// Fetched again rather than using the field, which stays null if the window was never
		// shown from this fragment.
		myWindowManager =  MyWindowManager.getInstance();
		myWindowManager.removeNormalView(getActivity().getApplicationContext());
	}

	/**
	 * 判断有没有悬浮窗管理权限
	 */
	public static boolean getAppOps(Context context) {
		// Returns false when the service is missing or when looking up or calling checkOp throws.
		// The empty catch turns any such failure into no permission.
		boolean result = false;
		try {
			// The app-ops service is called by reflection, as checkOp(int, int, String) is hidden.
			Object object = context.getSystemService(Context.APP_OPS_SERVICE);
			if (object == null) {
				return result;
			}
			Class<?> appOpsClass = object.getClass();
			Class<?>[] parameterTypes = new Class<?>[3];
			parameterTypes[0] = Integer.TYPE;
			parameterTypes[1] = Integer.TYPE;
			parameterTypes[2] = String.class;
			Method method = appOpsClass.getMethod("checkOp", parameterTypes);
			if (method == null) {
				return result;
			}
			Object[] args = new Object[3];
			args[0] = 24; // OP_SYSTEM_ALERT_WINDOW
			// Outside an incoming binder call this returns the app's own uid, which is the uid
			// checked here.
			args[1] = Binder.getCallingUid();
			args[2] = context.getPackageName();
			int mode = (Integer) method.invoke(object, args);
			// Only MODE_ALLOWED counts as granted; any other mode gives false.
			result = mode == AppOpsManager.MODE_ALLOWED;
		} catch (Exception ex) {

		}
		return result;
	}
}
