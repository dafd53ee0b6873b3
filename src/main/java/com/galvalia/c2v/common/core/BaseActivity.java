/*
 * Base class for this app's screens. It runs creation hooks in a fixed order: onBeforeCreate, then
 * the layout from layoutId, the title view lookup, onAfterCreate, and finally wiring of the
 * optional settingBtn and btnBack views. It starts other screens by fully-qualified class name
 * with a slide animation. It posts JSON requests to the web service and turns failures into JSON
 * error maps. Work runs on worker threads that report back through Handlers to the Activity's
 * thread, where dialogs, toasts and the subclass hooks (doPostExcute, handlePost) run. It also
 * maps scan-authentication answers to result screens, runs the runtime-permission flow and
 * switches the UI language.
 */
package com.galvalia.c2v.common.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galvalia.c2v.authlib.util.DataSyncUtil;
import com.galvalia.c2v.authlib.util.JSONUtils;
import com.galvalia.c2v.authlib.util.MD5;
import com.galvalia.c2v.authlib.util.PreferencesUtils;
import com.galvalia.c2v.common.constants.COMMConstants;
import com.galvalia.c2v.common.constants.CommonEnum;
import com.galvalia.c2v.common.constants.WSConstants;
import com.galvalia.c2v.common.dto.NCodeAuthResult;
import com.galvalia.c2v.common.dto.SerializableMap;
import com.galvalia.c2v.common.util.ApplicationEx;
import com.galvalia.c2v.common.util.Check;
import com.galvalia.c2v.common.util.Installation;
import com.galvalia.c2v.common.util.PhoneInfoUtil;
import com.galvalia.c2v.common.util.StringUtil;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.co.talnolor.c2v.CID19020NACN.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Description Activity基础类
 * 
 */
public class BaseActivity extends Activity {

	/**
	 * Saved state from onCreate, kept so updateLang can pass it to super.onCreate again.
	 */
	public Bundle bundle;

	/**
	 * Built by checkVersion and showshowforceNoticeDialog; handler cases 0 and 1 call into it, so
	 * those messages only make sense after checkVersion has assigned it.
	 */
	UpdateManager mUpdateManager; // 自动升级

	/**
	 * Non-null while this screen's loading dialog exists; checkVersion and newThread (with pdShow)
	 * treat non-null as "already busy" and skip starting work, and removeProgressDialog sets it
	 * back to null.
	 */
	private ProgressDialog mProgressDialog;

	/** 布局文件ID **/
	int layoutId = 0;

	/** 标题 **/
	private TextView titleBarText;

	/** 版本检测线程是否运行中 **/
	private boolean theadIsRunning;

	/** 当前异常类型 **/
	private static List<String> exceptionList = new ArrayList<String>();

	/** -1004 需要强制更新 **/
	static {
		// Result codes that getWebServiceData hands to commonhandler instead of folding into a
		// generic error map; only the update code is registered.
		exceptionList.add(WSConstants.WEB_SERVICE_ERROR_NEW_UPDATE);
	}

	/** 授权列表 **/
	protected List<String> permissions = new ArrayList<String>();
	
	
	/** 需要授权列表 **/
	protected List<String> needPermissions = new ArrayList<String>();

	/** 请求权限码 **/
	public int REQUEST_CODE = 1234;
	
	/** 是否显示权限设置页 **/
	public boolean isShowSetting;
	
	/** 是否退出整个应用 **/
	public boolean isClosed;

	/** 是否返回上一页面 **/
	public boolean isBack;

	/** 应用是否永久拒绝了 **/
	private boolean isAlwaysDenied;
	
	/** 是否必须授权 **/
	public boolean isMustPermit = false;

	/**
	 * 处理从Activity传回的Handler
	 * **/
	private Handler handler = new Handler() {
		// A Handler built with no Looper uses the constructing thread's Looper, which for a
		// framework-created Activity is the UI thread, so the dialogs and toasts below run there.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The loading dialog is removed for every outcome first, so an update dialog or toast
			// never appears under the spinner.
			removeProgressDialog();

			// msg.what is set by checkVersion's worker: 1 optional update, 0 forced update, the
			// two error codes only for a user-started check, and 2 for "nothing to show".
			switch (msg.what) {

			case 1:
				mUpdateManager.showNoticeDialog();
				break;

			case 0:
				mUpdateManager.showforceNoticeDialog();
				break;

			// Timeout and general communication errors both show the same connect-timeout toast.
			case WSConstants.WEB_SERVICE_ERROR_TIME_OUT_INT:
				// 通信异常，网络超时
				toastShow(getString(R.string.SERVER_CONNECT_TIMEOUT));
				break;

			case WSConstants.WEB_SERVICE_ERROR_CODE_EXCEPTION_INT:
				// 通信异常，网络超时
				toastShow(getString(R.string.SERVER_CONNECT_TIMEOUT));
				break;

			// No dialog is needed, so control passes to the subclass through doPostExcute; unknown
			// codes take the same path.
			case 2:
				doPostExcute();
				break;

			default:
				doPostExcute();
				break;
			}
		}
	};

	/**
	 * 公共Handler 处理跳线异常
	 * **/
	private Handler commonhandler = new Handler() {
		// Receives messages from getWebServiceData when the server's error result is in
		// exceptionList; msg.what carries that code as an int.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The int code is turned back into text because the constant it is compared with is a
			// String.
			String what = StringUtil.parseInt(msg.what);
			Bundle dataInfo = null;
			if (StringUtil.isEqual(WSConstants.WEB_SERVICE_ERROR_NEW_UPDATE, what)) {
				dataInfo = msg.getData();
				// "data" is the full JSON exception message; showshowforceNoticeDialog parses its
				// versionInfo to rebuild the update details.
				String data = dataInfo.getString("data");
				showshowforceNoticeDialog(data);
			}
		}
	};

	/**
	 * 异步线程 报文Handler
	 * **/
	private Handler threadHandler = new Handler() {

		// Receives each newThread result: the requestCode and pdShow flag the caller gave, and the
		// map doThread returned, wrapped in a SerializableMap.
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			Bundle dataInfo = msg.getData();
			
			int resultCode = dataInfo.getInt("requestCode");
			boolean pdShow = dataInfo.getBoolean("pdShow");
			SerializableMap serializableMap = (SerializableMap) dataInfo.get("data");
			Map<String, Object> map = serializableMap.getMap();
			
			// handlePost runs on this Handler's thread, so subclasses may touch views there,
			// unlike in doThread.
			handlePost(resultCode, map);
			
			// The dialog is removed after handlePost, so the spinner stays up while the subclass
			// handles the result; it is only removed when newThread was asked to show it.
			if(pdShow){
				removeProgressDialog();
			}
		}
	};

	/**
	 * 支持中文
	 */
	public String[] chinaList = { Locale.CHINA.toString(), "zh_SG_Hans",
			"zh_MO_Hans", "zh_HK_Hans", "zh_CN_Hans", "zh_Hans", "zh_SG" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Runs after the no-title request and before super.onCreate and content, so a subclass can
		// call setLayoutId here; window features must be requested before content is added, which
		// holds because content is set later.
		this.onBeforeCreate(savedInstanceState);
		super.onCreate(savedInstanceState);

		// The field keeps the saved state for updateLang.
		bundle = savedInstanceState;

		// 向管理器存入Activity实例
		ApplicationEx.getInstance().addActivity(this);

		// By default this inflates getLayoutId(); if no subclass set it, layoutId is still 0.
		this.onCreateContent(savedInstanceState);

		// The lookup happens after the content is set and before onAfterCreate, so that can set
		// the title. If the layout has no titleBarText view this field stays null, and
		// setTitleBarText then throws.
		titleBarText = (TextView) findViewById(R.id.titleBarText);

		// Runs once views exist and titleBarText is resolved, so subclasses can find views and
		// call setTitleBarText here.
		this.onAfterCreate(savedInstanceState);

		// 判断设定按钮是否存在
		if (findViewById(R.id.settingBtn)!=null){
			// The settings button opens the setting screen and keeps this screen in history.
			findViewById(R.id.settingBtn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dropToNextController(COMMConstants.TARGETACTIVITY_SETTING);
				}
			});
		}
		
		
		// The in-layout back button takes the same path as the system back key: reverse slide,
		// then finish.
		if (findViewById(R.id.btnBack)!=null){
			findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onBackPressed();	
				}
			});	
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * 绑定titleBar Text
	 * 
	 * @param textValue
	 */
	protected void setTitleBarText(String textValue) {
		// Valid only after onCreate has looked up titleBarText, that is, from onAfterCreate
		// onward.
		titleBarText.setText(textValue);
	}

	/**
	 * Hook called before super.onCreate and before any content is set.
	 */
	protected void onBeforeCreate(Bundle savedInstanceState) {
	}

	/**
	 * Hook called after content is set and titleBarText is found, before buttons are wired.
	 */
	protected void onAfterCreate(Bundle savedInstanceState) {
	}

	/**
	 * Empty hook; nothing in this class calls it.
	 */
	protected void findViews() {
	}

	/**
	 * Empty hook; nothing in this class calls it.
	 */
	protected void setListensers() {
	}

	/**
	 * 页面更新语言的刷新
	 * **/
	protected void updateLang() {
		// Re-runs super.onCreate with the saved bundle and re-inflates the layout, so text is
		// reloaded under the current configuration; views a subclass found earlier, and
		// titleBarText, still refer to the old views unless they are looked up again.
		super.onCreate(bundle);
		setContentView(getLayoutId());
	}

	/**
	 * onCreate中加载画面
	 * **/
	protected void onCreateContent(Bundle savedInstanceState) {
		// Subclasses override this to build content another way; getLayoutId must be set before
		// this runs.
		setContentView((getLayoutId()));
	}

	/**
	 * 界面跳转
	 * **/
	public void dropToNextController(String targetActivity) {
		// Default navigation keeps this screen in the back stack.
		dropToNextController(targetActivity, true);
	}

	/**
	 * 带Bundle界面跳转
	 * **/
	public void dropToNextController(String targetActivity, String paramKey,
			String paramValue) {
		// Keeps this screen in history.
		dropToNextController(targetActivity, paramKey, paramValue, true);
	}

	/**
	 * 带Bundle界面跳转
	 * **/
	public void dropToNextController(String targetActivity, String paramKey,
			String paramValue, boolean historyEnable) {
		Intent intent = new Intent();
		// A single String extra travels under paramKey.
		intent.putExtra(paramKey, paramValue);

		BaseActivity command = null;
		try {
			// The class is instantiated only so its Class can be given to setClass; the instance
			// is discarded. targetActivity must therefore name a BaseActivity subclass with a
			// public no-argument constructor.
			command = (BaseActivity) Class.forName(targetActivity)
					.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.setClass(this, command.getClass());

		startActivity(intent);

		// Called right after startActivity, which is when a pending-transition override takes
		// effect.
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

		// With historyEnable false this screen finishes, so back from the new screen skips it.
		if (!historyEnable) {
			finish();
		}
	}

	/**
	 * 带Bundle界面跳转
	 * **/
	public void dropToNextController(String targetActivity, String paramKey,
			BaseDto paramValue) {
		dropToNextController(targetActivity, paramKey, paramValue, true);
	}

	/**
	 * 带Bundle界面跳转
	 * **/
	public void dropToNextController(String targetActivity, String paramKey,
			BaseDto paramValue, boolean historyEnable) {
		Intent intent = new Intent();
		// This local bundle shadows the field of the same name.
		Bundle bundle = new Bundle();
		// putSerializable accepts BaseDto, so BaseDto is Serializable and the receiver reads it
		// back with getSerializable(paramKey).
		bundle.putSerializable(paramKey, paramValue);

		BaseActivity command = null;
		intent.putExtras(bundle);
		try {
			command = (BaseActivity) Class.forName(targetActivity)
					.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.setClass(this, command.getClass());

		startActivity(intent);

		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

		if (!historyEnable) {
			finish();
		}
	}

	/**
	 * 带Bundle Map界面跳转
	 * **/
	public void dropToNextController(String targetActivity, String paramKey,
			Map<String, Object> map, boolean historyEnable) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// A raw Map cannot go into a Bundle as Serializable, so it is wrapped; the receiver
		// unwraps it with getMap, as threadHandler does.
		SerializableMap myMap = new SerializableMap();
		myMap.setMap(map);

		bundle.putSerializable(paramKey, myMap);

		BaseActivity command = null;
		intent.putExtras(bundle);
		try {
			command = (BaseActivity) Class.forName(targetActivity)
					.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.setClass(this, command.getClass());

		startActivity(intent);

		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

		if (!historyEnable) {
			finish();
		}
	}

	/**
	 * 带 参数型是否缓存跳转
	 * **/
	public void dropToNextController(String targetActivity,
			boolean historyEnable) {
		// Starts the target with no extras.
		Intent intent = new Intent();

		BaseActivity command = null;
		try {
			command = (BaseActivity) Class.forName(targetActivity)
					.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.setClass(this, command.getClass());

		startActivity(intent);

		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

		if (!historyEnable) {
			finish();
		}
	}

	/**
	 * 带 参数型是否缓存跳转[下一页返回值会接收 requestCode]
	 * **/
	public void dropToNextController(String targetActivity, int requestCode) {

		// Uses startActivityForResult and never finishes this screen, so the result can come back
		// in onActivityResult with the same requestCode.
		Intent intent = new Intent();

		BaseActivity command = null;
		try {
			command = (BaseActivity) Class.forName(targetActivity)
					.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.setClass(this, command.getClass());

		startActivityForResult(intent, requestCode);

		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/**
	 * 带Bundle Map[下一页返回值会接收 requestCode]
	 * **/
	public void dropToNextController(String targetActivity, String paramKey,
			Map<String, Object> map, int requestCode) {
		// Map variant for a result-returning screen; the wrapping works as in the Map overload
		// above.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		SerializableMap myMap = new SerializableMap();
		myMap.setMap(map);

		bundle.putSerializable(paramKey, myMap);

		BaseActivity command = null;
		intent.putExtras(bundle);
		try {
			command = (BaseActivity) Class.forName(targetActivity)
					.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.setClass(this, command.getClass());

		startActivityForResult(intent, requestCode);

		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/**
	 * 带BaseDto、[下一页返回值会接收 requestCode]
	 * **/
	public void dropToNextController(String targetActivity, String paramKey,
			BaseDto paramValue, int requestCode) {
		// BaseDto variant for a result-returning screen.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable(paramKey, paramValue);

		BaseActivity command = null;
		intent.putExtras(bundle);
		try {
			command = (BaseActivity) Class.forName(targetActivity)
					.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.setClass(this, command.getClass());

		startActivityForResult(intent, requestCode);

		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/****
	 * 带Bundle 一般型数据[下一页返回值会接收 requestCode]
	 ****/
	public void dropToNextController(String targetActivity, Bundle bundle,
			int requestCode) {

		// The caller's Bundle is copied into the Intent extras as it is.
		Intent intent = new Intent();

		BaseActivity command = null;
		intent.putExtras(bundle);
		try {
			command = (BaseActivity) Class.forName(targetActivity)
					.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.setClass(this, command.getClass());

		startActivityForResult(intent, requestCode);

		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/****
	 * 设备是否联网 true 已经联网 false 没联网
	 ****/
	public boolean checkNet() {
		// Asks PhoneInfoUtil, keyed by PARAM_KEY_NETCONNECT with the app context, and reads its
		// answer under PARAM_KEY_RNETCONNECT.
		boolean connected = false;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(COMMConstants.PARAM_KEY_NETCONNECT, getApplicationContext());
		PhoneInfoUtil info = new PhoneInfoUtil(map);
		HashMap<String, Object> phoneResult = info.getResulMap();
		if (null != phoneResult) {
			String checkConnectedResult = (String) phoneResult
					.get(COMMConstants.PARAM_KEY_RNETCONNECT);
			// Any value but NET_NOT_OPEN counts as connected, including a missing one, since
			// NET_NOT_OPEN.equals(null) is false; only a null result map gives false.
			if (!COMMConstants.NET_NOT_OPEN.equals(checkConnectedResult)) {
				connected = true;
			}
		}
		return connected;
	}

	/**
	 * 
	 * @param updateType 为1引动 为2点击
	 */
	public void checkAuthority(int updateType) {
		// updateType 1 is an automatic check and 2 a user tap; the only difference is in
		// checkVersion's dialog and error handling.
		checkVersion(updateType);
		
	}

	/**
	 * 检测版本信息
	 */
	private void checkVersion(int updateType) {

		// A user-started check (2) gets a cancelable dialog and sees error toasts; an automatic
		// check (1) is not cancelable and treats errors as "nothing to show".
		boolean cancelable = false;
		if (updateType == 2) {
			cancelable = true;
		}

		// The whole check is skipped while a loading dialog exists on this screen, so a tap during
		// other work does nothing.
		if (mProgressDialog == null) {
			if (mProgressDialog == null) {
				showProgressDialog(cancelable);
			}

			// UpdateManager is built before the worker starts, so handler cases 0 and 1 find it
			// ready.
			mUpdateManager = new UpdateManager(this, PreferencesUtils.getString(
					this, "imeiCode"));
			// A second guard on top of the dialog check; the worker sets and clears this flag
			// itself.
			if(!theadIsRunning) {
				new Thread(new Runnable() {
					@Override
					public void run() {

						theadIsRunning = true;
						Message msg = new Message();
						// Starts as 2 so any result not listed below ends in doPostExcute.
						msg.what = 2;
                        int result=getVersionInfo();
						switch (result) {
						case 0:
							msg.what = 2;
							break;

						case 1:
							// Global.forceUpdate was just refreshed by getVersionInfo in this same
							// call, so the choice between forced and optional reflects the
							// server's latest answer.
							if (StringUtil.isEqual(Global.forceUpdate, COMMConstants.FORCEUPDATE)) {
								msg.what = 0;
							} else {
								msg.what = 1;
							}
							break;

						// Example: a timeout during an automatic check (1) becomes 2 and proceeds
						// silently; during a tap (2) it becomes the timeout code and shows a
						// toast. Any other updateType leaves 2.
						case WSConstants.WEB_SERVICE_ERROR_TIME_OUT_INT:
							if (updateType == 1) {
								msg.what = 2;
							} else if (updateType == 2) {
								msg.what = WSConstants.WEB_SERVICE_ERROR_TIME_OUT_INT;
							}
							break;

						// Same mapping as the timeout case, for general communication errors.
						case WSConstants.WEB_SERVICE_ERROR_CODE_EXCEPTION_INT:
							if (updateType == 1) {
								msg.what = 2;
							} else if (updateType == 2) {
								msg.what = WSConstants.WEB_SERVICE_ERROR_CODE_EXCEPTION_INT;
							}

							break;
						default:
							msg.what = 2;
						}
						// The result is posted to handler so the dialog and toast code runs on the
						// thread that owns handler, not on this worker.
						// The flag is cleared before the handler can dismiss the dialog, so a check
						// started after that always gets its own thread.
						theadIsRunning = false;
						handler.sendMessage(msg);
					}
				}).start();
			}
		}
	}

	/**
	 * 获取当前客户端版本信息
	 * 
	 * @return 0：版本已是最新 1：需要更新 -1001：通信异常
	 */
    public int getVersionInfo() {
		// Sends the installed versionCode to findLastVersion and returns 0 (up to date), 1 (server
		// newer) or the communication error code, filling the Global update fields from the
		// answer.
		PackageInfo pi;
		int result = 0;
		boolean isNewVersion = false;
		try {
			PackageManager pm = getApplicationContext().getPackageManager();
			pi = pm.getPackageInfo(getApplicationContext().getPackageName(), 0);
			// 访问已注册的webservice
			Map<String, Object> map = new HashMap<String, Object>();
			// The int versionCode goes out through StringUtil.parseInt; getWebServiceData adds the
			// same key to its envelope.
			map.put("versionCode", StringUtil.parseInt(pi.versionCode));
			map.put("testVersionFlg", 0);
			map.put("appFlg", 0);
			// A null map means the response was missing or could not be parsed, reported as a
			// communication error.
			Map<String, Object> resultMap = JSONUtils.getMap(getWebServiceData(
					"/C2V_WS/CommOpenWebService/", "findLastVersion", map));

			if (resultMap == null) {
				result = WSConstants.WEB_SERVICE_ERROR_CODE_EXCEPTION_INT;
				return result;
			} else {
				// A missing or unparsable result defaults to -1, which counts as a server error.
				result = StringUtil.formatInt(resultMap.get("result"), -1);

				if (result != 0) {
					// 访问异常 -1001
					return WSConstants.WEB_SERVICE_ERROR_CODE_EXCEPTION_INT;
				}

				Object obj = resultMap.get("versionInfo");
				// Without versionInfo the server code is set equal to the local one, so later
				// comparisons see no newer version.
				if (obj == null) {
					// update versionCode
					Global.serverVersionCode = pi.versionCode;
				} else {
					HashMap<String, Object> versionInfo = (HashMap<String, Object>) JSONUtils
							.getMap(obj.toString());
					// update versionCode
					Global.serverVersionCode = StringUtil.formatInt(versionInfo
							.get("versionCode"));

					// versionName
					Global.serverVersionName = StringUtil.toStringIfNull(versionInfo
							.get("versionName"));

					// downloadDir1
					Global.downloadDir1 = StringUtil.toStringIfNull(versionInfo
							.get("url1"));

					// downloadDir2
					Global.downloadDir2 = StringUtil.toStringIfNull(versionInfo
							.get("url2"));

					// fileName
					Global.fileName = StringUtil.toStringIfNull(versionInfo
							.get("fileName"));

					// fileSize
					Global.fileSize = StringUtil.toStringIfNull(versionInfo
							.get("fileSize"));

					// forceUpdate
					Global.forceUpdate = StringUtil.toStringIfNull(versionInfo
							.get("updateForce"));
					
					// storeFlg
					Global.storeFlg = StringUtil.formatInt(versionInfo
							.get("storeFlg"));
					
					// Example: installed 12, server 13 gives 1; server 12 or 11 falls through to
					// return 0.
					if (Global.serverVersionCode > pi.versionCode) {
						isNewVersion = true;
						return 1;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// 访问异常 -1001
			return WSConstants.WEB_SERVICE_ERROR_CODE_EXCEPTION_INT;
		} finally {
			// The finally block runs on every return path, including errors, so "isNewVersion" in
			// preferences is true only when this call returns 1.
			PreferencesUtils.putBoolean(this, "isSave", true);
			PreferencesUtils.putBoolean(this, "isNewVersion", isNewVersion);
		}
		return 0;
	}

	// ---------------验证后retunrn结果后处理------------------------------//
	protected void doPostExcute() {
	}

	// ---------------验证后retunrn结果后处理------------------------------//

	/**
	 * 提示框
	 * 
	 * @param msgContent
	 *            提示内容
	 * @param msgTitle
	 *            标题
	 * @param cancelable
	 *            true 可以点击圆以外的地方
	 * @param type
	 *            按钮点击类型
	 * @param map
	 */
	public void alertDialog(String msgContent, String msgTitle,
			boolean cancelable, final int type,
			final HashMap<String, Object> map) {
		// Below API 11 the dialog is built on the application context; from 11 upward it is
		// replaced by a themed builder on this Activity.
		AlertDialog.Builder build = new AlertDialog.Builder(getApplicationContext());

		// SDK版本号是11以上
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			build = new AlertDialog.Builder(this, COMMConstants.DIALOG_THEME);
		}
		build.setMessage(msgContent);
		build.setCancelable(cancelable);
		build.setTitle(msgTitle);
		// The button label is fixed; a tap forwards type and map to positiveClick so subclasses
		// can tell dialogs apart.
		build.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				positiveClick(dialog, type, map);
			}
		});

		AlertDialog alert = build.create();
		alert.show();
	}

	/**
	 * 提示框
	 * 
	 * @param msgContent
	 *            提示内容
	 * @param msgTitle
	 *            标题
	 * @param cancelable
	 *            true 可以点击圆以外的地方
	 */
	public void confirmDialog(String msgContent, String msgTitle,
			boolean cancelable) {
		AlertDialog.Builder build = new AlertDialog.Builder(getApplicationContext());

		// SDK版本号是11以上
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			build = new AlertDialog.Builder(this, COMMConstants.DIALOG_THEME);
		}
		build.setMessage(msgContent);
		build.setCancelable(cancelable);
		build.setTitle(msgTitle);
		// The listener is empty: the button only closes the dialog, which AlertDialog does on any
		// button tap.
		build.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		AlertDialog alert = build.create();
		alert.show();
	}

	/**
	 * 提示框
	 * 
	 * @param msgContent
	 *            提示内容
	 * @param msgTitle
	 *            标题
	 * @param positive
	 *            确定按钮
	 * @param negative
	 *            取消按钮
	 * @param cancelable
	 *            true 可以点击圆以外的地方
	 * @param handler
	 *            Message.what =1 表示用户点击了确定；Message.what =2 表示用户点击了取消
	 */
	public void confirmDialog(String msgContent, String msgTitle,
			String positive, String negative, boolean cancelable,
			final Handler handler) {
		AlertDialog.Builder build = new AlertDialog.Builder(getApplicationContext());

		// SDK版本号是11以上
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			build = new AlertDialog.Builder(this, COMMConstants.DIALOG_THEME);
		}
		build.setMessage(msgContent);
		build.setCancelable(cancelable);
		build.setTitle(msgTitle);
		// Button taps become Messages to the caller's Handler (CONFIRM_DIALOG_OK or
		// CONFIRM_DIALOG_CANCEL), handled on that Handler's thread.
		build.setPositiveButton(positive, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Message message =new Message();
				message.what=COMMConstants.CONFIRM_DIALOG_OK;
				handler.sendMessage(message);
			}
		}).setNegativeButton(negative, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Message message  =new Message();
				message.what=COMMConstants.CONFIRM_DIALOG_CANCEL;
				handler.sendMessage(message);
			}
		});

		AlertDialog alert = build.create();
		alert.show();
	}

	/**
	 * 提示框
	 * 
	 * @param msgContent
	 *            提示内容
	 * @param msgTitle
	 *            标题
	 * @param positive
	 *            确定按钮
	 * @param negative
	 *            取消按钮
	 * @param cancelable
	 *            true 可以点击圆以外的地方
	 * @param type
	 *            按钮点击类型
	 * @param map
	 */
	public void confirmDialog(String msgContent, String msgTitle,
			String positive, String negative, boolean cancelable,
			final int type, final HashMap<String, Object> map) {
		AlertDialog.Builder build = new AlertDialog.Builder(getApplicationContext());

		// SDK版本号是11以上
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			build = new AlertDialog.Builder(this, COMMConstants.DIALOG_THEME);
		}
		build.setMessage(msgContent);
		build.setCancelable(cancelable);
		build.setTitle(msgTitle);
		// The positive tap goes to positiveClick with type and map, the negative to negativeClick
		// with type only.
		build.setPositiveButton(positive, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				positiveClick(dialog, type, map);
			}
		}).setNegativeButton(negative, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				negativeClick(dialog, type);
			}
		});

		AlertDialog alert = build.create();
		alert.show();
	}

	// ---必须检查  框赋值错误会提示
	public boolean mustCheck(EditText view, int errorMsg) {
		// Fails when Check.isNull accepts the field's text; errorMsg is a string resource id shown
		// as a toast.
		if (Check.isNull(view.getText().toString())) {
			toastShow(getString(errorMsg));
			return false;
		}
		return true;
	}

	// ---必须检查  框赋值错误会提示
	public boolean mustCheck(TextView view, int errorMsg) {
		// EditText is a TextView, so which overload runs depends on the argument's declared type;
		// both behave the same.
		if (Check.isNull(view.getText().toString())) {
			toastShow(getString(errorMsg));
			return false;
		}
		return true;
	}

	/**
	 * 提示点击事件
	 */
	protected void positiveClick(DialogInterface dialog, int type, HashMap map) {
	}

	/**
	 * 确定取消事件
	 */
	protected void negativeClick(DialogInterface dialog, int type) {
	}

	// -----最大长度检查 框赋值错误会提示
	public boolean maxlengthCheck(EditText view, int maxleng, int errorMsg) {
		// nvl is applied before Check.maxLength compares the text with maxleng; on failure the
		// errorMsg resource is toasted.
		if (!Check.maxLength(StringUtil.nvl(view.getText().toString()), maxleng)) {
			toastShow(getString(errorMsg));
			return false;
		}
		return true;
	}

	public int getLayoutId() {
		return layoutId;
	}

	/**
	 * Must be called before onCreateContent runs, for example in onBeforeCreate, or the layout id
	 * stays 0.
	 */
	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}

	/**
	 * 获取服务端数据json格式
	 * 
	 * @param methodName
	 * @return
	 */
	public String getWebServiceData(String serviceName, String methodName,
			Map<String, Object> map) {
		// Builds a request envelope (version, method, hashed access password, customer code,
		// stored device id, authType, device type, app key), merges the caller's map with a
		// language, POSTs it as JSON, and returns the response text or a JSON error map.
		Map<String, Object> mapRes = new HashMap<String, Object>();
		Map<String, Object> cntMap = new HashMap<String, Object>();
		PackageManager pm = getApplicationContext().getPackageManager();
		try {
			// If the package lookup fails, versionCode is simply left out of the envelope.
			cntMap.put("versionCode", StringUtil.parseInt(pm.getPackageInfo(
					getApplicationContext().getPackageName(), 0).versionCode));
		} catch (PackageManager.NameNotFoundException e) {

		}

		String data = null;
		cntMap.put("methodName", methodName);
		cntMap.put("accessPwd", MD5.getMD5(WSConstants.WS_PASSWORD));
		cntMap.put("customerCode", "CID19020NACN");
		cntMap.put("deviceId",
				PreferencesUtils.getString(this, "imeiCode"));
		// authType is copied from the caller's map; the same key arrives again through putAll
		// below.
		cntMap.put("authType", map != null ? map.get("authType") : null);
		cntMap.put("deviceType", "1");
		cntMap.put("appKey", getResources().getString(R.string.appKey_CID19020NACN));
		
		if (map != null) {
			// The caller's own map gets a "language" entry: the stored "Language" preference, or
			// getLanguageStr of the default locale when none is stored.
			map.put("language", PreferencesUtils.getString(getApplicationContext(), "Language", getLanguageStr(Locale.getDefault())));
		} else {
			map = new HashMap<String, Object>();
			map.put("language", PreferencesUtils.getString(getApplicationContext(), "Language", getLanguageStr(Locale.getDefault())));
		}

		// putAll runs after the envelope keys, so a caller key with the same name, such as
		// "versionCode", replaces the envelope's value.
		cntMap.putAll(map);

		try {
			Map<String, String> param = new HashMap<String, String>();

			param.put("json", JSONUtils.bean2json(cntMap));

			String urlstr = "https://service.example";
			// serviceName and methodName are appended directly to the base address, so serviceName
			// must carry its own leading and trailing slashes.
			String urlStr = urlstr + serviceName + methodName;
			data = DataSyncUtil.readContentFromPost(urlStr,
					JSONUtils.bean2json(cntMap));
		} catch (Exception e) {
			// Connection refused, socket timeout or unknown host become {result: TIME_OUT,
			// errorKey: connect-timeout label}.
			if (e instanceof ConnectException || e instanceof SocketTimeoutException || e instanceof UnknownHostException) {
				mapRes.put("result", WSConstants.WEB_SERVICE_ERROR_TIME_OUT);
				mapRes.put("errorKey",CommonEnum.MESSAGE_MAPPING.SERVER_CONNECT_TIMEOUT.getLabel());
				data = JSONUtils.bean2json(mapRes);
			} else {
				// Any other failure's message is tried as JSON; if it is not JSON, the generic
				// {result: CODE_EXCEPTION, errorKey: exception label} is returned.
				Map<String, Object> resultMap = JSONUtils.getMap(e.getMessage());
				if (resultMap == null) {
					mapRes.put("result", WSConstants.WEB_SERVICE_ERROR_CODE_EXCEPTION);
					mapRes.put("errorKey",CommonEnum.MESSAGE_MAPPING.EXCEPTION.getLabel());
					data = JSONUtils.bean2json(mapRes);
				} else {
					// Here data becomes the bare result code string, not a JSON object. For codes
					// in exceptionList that string is returned as it is, and the full message also
					// goes to commonhandler, which shows the forced-update dialog.
					data = (String) resultMap.get("result");
					if (exceptionList.contains(data)) {
						Message msg = new Message();
						// The code's numeric form becomes msg.what so commonhandler can match it.
						msg.what = StringUtil.formatInt(data);
						Bundle dataInfo = new Bundle();
						dataInfo.putString("data", e.getMessage());
						msg.setData(dataInfo);
						commonhandler.sendMessage(msg);
					} else {
						// Codes outside exceptionList fall back to the generic exception map.
						mapRes.put("result", WSConstants.WEB_SERVICE_ERROR_CODE_EXCEPTION);
						mapRes.put("errorKey",CommonEnum.MESSAGE_MAPPING.EXCEPTION.getLabel());
						data = JSONUtils.bean2json(mapRes);
					}
				}
			}
		}

		return data;
	}

	public void showshowforceNoticeDialog(String data) {
		// 重新获取最新版本信息
		Map<String, Object> resultMap = JSONUtils.getMap(data);
		if (resultMap != null) {
			Object obj = resultMap.get("versionInfo");
			// The same Global fields as getVersionInfo are refreshed, but the forced dialog is
			// shown whatever updateForce says.
			if(obj != null) {
				HashMap<String, Object> versionInfo = (HashMap<String, Object>) JSONUtils
						.getMap(obj.toString());
				// update versionCode
				Global.serverVersionCode = StringUtil.formatInt(versionInfo
						.get("versionCode"));

				// versionName
				Global.serverVersionName = StringUtil.toStringIfNull(versionInfo
						.get("versionName"));

				// downloadDir1
				Global.downloadDir1 = StringUtil.toStringIfNull(versionInfo
						.get("url1"));

				// downloadDir2
				Global.downloadDir2 = StringUtil.toStringIfNull(versionInfo
						.get("url2"));

				// fileName
				Global.fileName = StringUtil.toStringIfNull(versionInfo
						.get("fileName"));

				// fileSize
				Global.fileSize = StringUtil.toStringIfNull(versionInfo
						.get("fileSize"));

				// forceUpdate
				Global.forceUpdate = StringUtil.toStringIfNull(versionInfo
						.get("updateForce"));
				
				// storeFlg
				Global.storeFlg = StringUtil.formatInt(versionInfo
						.get("storeFlg"));

				// A fresh UpdateManager is built here, so this works even when no checkVersion has
				// run on this screen.
				mUpdateManager = new UpdateManager(this, PreferencesUtils.getString(
						this, "imeiCode"));

				mUpdateManager.showforceNoticeDialog();
			}

		}
	}

	/**
	 * 扫码认证的结果: the fields of an authNCodeOpen or baseTagOpen answer, as the code result screens take them.
	 */
	public NCodeAuthResult toNCodeAuthResult(Map<String, Object> ret, Map<String, Object> resultMap) {
		// A missing or unparsable authResult defaults to 3, which handleNCodeResult treats as
		// failure.
		int authResult = StringUtil.formatInt(ret.get("authResult"), 3);
		NCodeAuthResult authResultDto = new NCodeAuthResult();						
		authResultDto.setAuthResult(authResult);//result
		authResultDto.setShowHistory((String)ret.get("showHistory"));
		// Overwritten below with the server's customerCode.
		authResultDto.setCustomerCode("CID19020NACN");
		// The device id here comes from Installation.id, not from the "imeiCode" preference used
		// in requests.
		authResultDto.setImeiCode(Installation.id(this));
		authResultDto.setQrCode((String)ret.get("twoDBarCode"));
		authResultDto.setGenuineCode((String)ret.get("genuineCode"));
		authResultDto.setAuthTime((String)ret.get("authTime"));
		authResultDto.setDeviceType("1");
		authResultDto.setNgMailFlag((String)ret.get("ngMailFlag"));
		authResultDto.setOverMaxTimesMailFlag((String)ret.get("overMaxTimesMailFlag"));
		authResultDto.setMultiPhoneMailFlag((String)ret.get("multiPhoneMailFlag"));
		// Latitude, longitude and authType come from the request-side resultMap; the other fields
		// come from the server answer ret.
		authResultDto.setLatitude((String)resultMap.get("latitude"));
		authResultDto.setLongitude((String)resultMap.get("longitude"));
		authResultDto.setItemCode((String)ret.get("productCode"));		
		authResultDto.setSnNo((String)ret.get("serialNo"));
		// These toString calls need authType, serialNoCheckFlg and serialNoInput to be present.
		authResultDto.setAuthType(resultMap.get("authType").toString());
		authResultDto.setItemCode((String)ret.get("productCode"));	
		authResultDto.setSnNoCheckFlg(ret.get("serialNoCheckFlg").toString());
		authResultDto.setSnNoInput(ret.get("serialNoInput").toString());
		String customerCode = (String)ret.get("customerCode");
		// The server's customerCode is stored in preferences unless it is "common"; the DTO gets
		// it either way.
		if(!StringUtil.isEqual(customerCode, "common")) {
			PreferencesUtils.putString(getApplicationContext(), "customerCode", customerCode);
		}						
		authResultDto.setCustomerCode(customerCode);
		// showMaxAuthTimes is set again further down from showOverMaxTimes, and that later value
		// is the one kept.
		authResultDto.setShowMaxAuthTimes((String)ret.get("showMaxAuthTimes"));
		// authMsg must be a JSONArray; only its first element supplies the messages.
		JSONArray langs = (JSONArray) ret.get("authMsg");
		if(langs != null && langs.length() >= 1) {
			try {
				// org.json's get throws JSONException for a missing key, so fields before the
				// first missing one are set and the rest stay unset.
				JSONObject lang = (JSONObject) langs.get(0);
				authResultDto.setProofMsg((String)lang.get("proofMsg"));
				authResultDto.setMaxtimesMsg((String)lang.get("maxtimesMsg"));
				authResultDto.setNgMsg((String)lang.get("ngMsg"));
				authResultDto.setHistoryMsg((String)lang.get("historyMsg"));
				authResultDto.setExtension1((String)lang.get("extension1"));
				authResultDto.setExtension2((String)lang.get("extension2"));
				authResultDto.setExtension3((String)lang.get("extension3"));
				authResultDto.setExtension4((String)lang.get("extension4"));								
				authResultDto.setExtension5((String)lang.get("extension5"));		
				authResultDto.setExtension6((String)lang.get("extension6"));
				authResultDto.setExtension7((String)lang.get("extension7"));
				authResultDto.setExtension8((String)lang.get("extension8"));
				authResultDto.setExtension9((String)lang.get("extension9"));
				authResultDto.setExtension10((String)lang.get("extension10"));
				// Names go through nvl before they are stored.
				authResultDto.setExtensionName1(StringUtil.nvl((String)lang.get("extensionName1")));
				authResultDto.setExtensionName2(StringUtil.nvl((String)lang.get("extensionName2")));
				authResultDto.setExtensionName3(StringUtil.nvl((String)lang.get("extensionName3")));
				authResultDto.setExtensionName4(StringUtil.nvl((String)lang.get("extensionName4")));								
				authResultDto.setExtensionName5(StringUtil.nvl((String)lang.get("extensionName5")));		
				authResultDto.setExtensionName6(StringUtil.nvl((String)lang.get("extensionName6")));
				authResultDto.setExtensionName7(StringUtil.nvl((String)lang.get("extensionName7")));
				authResultDto.setExtensionName8(StringUtil.nvl((String)lang.get("extensionName8")));
				authResultDto.setExtensionName9(StringUtil.nvl((String)lang.get("extensionName9")));
				authResultDto.setExtensionName10(StringUtil.nvl((String)lang.get("extensionName10")));			
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}								
		// The query count from the answer fills authTimes.
		authResultDto.setAuthTimes((String)ret.get("queryTimes"));
		authResultDto.setShowMaxAuthTimes((String)ret.get("showOverMaxTimes"));
		StringUtil.nvl(ret.get("serialNoCheckFlg"));
		authResultDto.setReasonType(StringUtil.nvl(ret.get("reasonType")));
		return authResultDto;
	}

	/**
	 * 扫码认证结果的画面跳转
	 */
	public void handleNCodeResult(int result, Map<String, Object> ret, Map<String, Object> resultMap) {
		// result 0 routes on authResult; 2 shows a non-cancelable notice, then goes back; 3 or 4
		// open the remind screen; any other value looks at errorKey.
		if(result == 0) {
			NCodeAuthResult authResultDto = toNCodeAuthResult(ret, resultMap);
			int authResult = authResultDto.getAuthResult();
			/** success and fake  */
			switch (authResult) {
			case 1:	
				// 1 opens the proof screen and 2 the fake screen, both carrying the DTO under
				// "ncodeAuth" and finishing this screen.
				dropToNextController(COMMConstants.TARGETACTIVITY_URL_NCODEPROOF, "ncodeAuth",authResultDto,false);				
				break;
			case 2:	
				dropToNextController(
						COMMConstants.TARGETACTIVITY_URL_NCODEFAKE, "ncodeAuth",authResultDto,
						false);
				break;
				/** failure */
			case 3:
				// 3 goes back and shows the exception text as a toast.
				showErrorDialog(getString(R.string.EXCEPTION), getString(R.string.qrcode));
				break;
			default:
				break;
			}	
		}else if(result == 2) {
			// The dialog uses this Activity as context; its only button triggers onBackPressed.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.qrcode));
			builder.setCancelable(false);
			StringBuffer updateMsg = new StringBuffer();
			updateMsg.append(getString(R.string.msg_qrcode_noverfiy));
			builder.setMessage(updateMsg.toString());
			builder.setNegativeButton(getString(R.string.button_ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {		
							onBackPressed();
						}
					});
			builder.create().show();
		}else if(result == 3 || 
				result == 4) {
			dropToNextController(COMMConstants.TARGETACTIVITY_URL_NCODEREMIND, false);
		}else{
			// For the remaining codes ret must be non-null; a non-empty errorKey opens the remind
			// screen, otherwise the exception message is shown and the screen goes back.
			if(!StringUtil.isEmpty(StringUtil.nvl(ret.get("errorKey")))) {
				/**ncode違和感画面*/
				dropToNextController(COMMConstants.TARGETACTIVITY_URL_NCODEREMIND, false);	// exception
			}else{
				/**失败の場合*/
				showErrorDialog(getStringByKey(CommonEnum.MESSAGE_MAPPING.EXCEPTION.getKey()),getString(R.string.qrcode));
			}
		}
	}

	public void showErrorDialog(String msgContent, String msgTitle) {
		// No dialog is shown here: the screen is left first, then the long toast appears.
		onBackPressed();
		toastShow(msgContent);
	}

	public void toastShow(String message) {
		// Empty messages are skipped; the application context lets the toast outlive a finishing
		// screen.
		if (!StringUtil.isEmpty(message)) {
			Toast.makeText(getApplicationContext(), message,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 根据key值获取message
	 * 
	 * @param messageKey
	 * @return
	 */
	public String getStringByKey(int messageKey) {
		// messageKey is a string resource id.
		return getString(messageKey);
	}

	/**
	 * 启动线程时用
	 * @param requestCode 方示、通信跳转携带
	 * @param argData  参数
	 * @param pdShow 是否显示进度条
	 */
	public void newThread(final int requestCode ,final Map<String, Object> argData,final boolean pdShow) {
		
		// 启动线程前先判断是否存在线程
		if(!pdShow || mProgressDialog == null){
			
			// With pdShow the worker starts only if no dialog exists and shows a non-cancelable
			// one; without pdShow it always starts. Example: two quick calls with pdShow true
			// start one worker.
			if(pdShow && mProgressDialog == null){
				showProgressDialog(false);	
			}
			
			new Thread(new Runnable() {
				    
				@Override
				public void run() {
					
					Message msg = new Message();
					Bundle data = new Bundle();
					// doThread runs on this worker thread, so it must not touch views; its result
					// is passed on to handlePost.
					Map<String, Object> resultMap = doThread(argData, requestCode);
					SerializableMap myMap = new SerializableMap();
					myMap.setMap(resultMap);
					data.putSerializable("data", myMap);
					data.putInt("requestCode", requestCode);
					data.putBoolean("pdShow", pdShow);
					msg.setData(data);
					// Posting to threadHandler moves the result back to the Activity's thread.
					threadHandler.sendMessage(msg);
				}
			}).start();
		}
	}
	
	/**
	 * 线程调用
	 * 
	 * @param argData       map型
	 * @param requestCode   方示、通信跳转携带
	 * @return Map
	 */
	public Map<String, Object> doThread(Map<String, Object> argData, final int requestCode){
		// The default returns null; subclasses override it to do the background work.
		return null;
	}
	
	/**
	 * 线程回调执行
	 * @param requestCode 方示、通信跳转携带
	 * @param resultMap   参数
	 */
	public void handlePost(final int requestCode, Map<String, Object> resultMap){
		
	}

    /**
     *判断某个服务是否在运行
     * @param mContext
     * @param className 判断的服务 包名+类名
     * @return true 在运行  false  不在运行
     */
    protected boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        // Scans every running service for an exact fully-qualified class-name match; an empty list
        // gives false.
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

	/**
	 * 显示ProgressDialog
	 * 
	 * **/
	public void showProgressDialog(boolean cancelable) {
		// Uses the shared loading text.
		showProgressDialog(getResources().getString(R.string.COMM_LOADING), cancelable);
	}

	/**
	 * 显示ProgressDialog
	 * 
	 * **/
	private void showProgressDialog(String message, boolean cancelable) {
		// An existing dialog is reused, and its message and cancel settings are overwritten.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
		}

		if (!TextUtils.isEmpty(message)) {
			mProgressDialog.setMessage(message);
		}

		// 外部点击是否可取消
		mProgressDialog.setCanceledOnTouchOutside(cancelable);
		// 回退键是否可取消
		mProgressDialog.setCancelable(cancelable);
		mProgressDialog.show();
	}

	/**
	 * 取消ProgressDialog
	 * 
	 * **/
	public void removeProgressDialog() {
		// Nothing is done while the screen is finishing, so mProgressDialog then keeps its value.
		if (mProgressDialog != null && !isFinishing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * 页面访问记录（线程内暂无处理）
	 * **/
	public void recordPageVisit(final String spageCode) {

		// Starts a thread whose body is empty.
		new Thread(new Runnable() {

			@Override
			public void run() {
			}
		}).start();
	}

	/** 注释内容：点击手机的返回键的时候触发 **/
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Reverse slide for leaving; finish then ends the screen after super's back handling.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		finish();
	}

	public void switchLanguage(String localStr) {
		// Unknown values fall back to English; every entry in chinaList maps to Locale.CHINA.
		// Example: "zh_HK_Hans" gives CHINA, "ja_JP" gives JAPAN, "fr_FR" gives ENGLISH.
		Locale locale = Locale.ENGLISH;
		if (localStr.equals(Locale.ENGLISH.toString())) {
			locale = Locale.ENGLISH;
		} else if (isChinese(localStr)) {
			locale = Locale.CHINA;
		} else if (localStr.equals(Locale.JAPAN.toString())) {
			locale = Locale.JAPAN;
		}

		// The stored locale string, such as "ja_JP", is what getWebServiceData later sends as
		// language.
		PreferencesUtils.putString(this, "Language", locale.toString());

		Configuration config = getResources().getConfiguration();
		Resources resources = getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		config.locale = locale;
		// This updates the shared Resources; text already on screen stays until it is reloaded,
		// for example by updateLang.
		resources.updateConfiguration(config, dm);
	}

	/**
	 * 界面跳转
	 * 
	 * @param targetActivity
	 * @param paramKey
	 * @param paramValue
	 * @param historyEnable
	 */
	public void dropToNextController(String targetActivity, String paramKey,
			BaseDto paramValue, Map<String, Object> map, boolean historyEnable) {
		// A non-null paramValue travels as the DTO; otherwise map is wrapped in a SerializableMap;
		// both go under paramKey.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		if (paramValue != null) {
			bundle.putSerializable(paramKey, paramValue);
			BaseActivity command = null;
			intent.putExtras(bundle);
			try {
				command = (BaseActivity) Class.forName(targetActivity)
						.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
			intent.setClass(this, command.getClass());

			startActivity(intent);

			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

			if (!historyEnable) {
				finish();
			}
		} else {
			SerializableMap myMap = new SerializableMap();
			myMap.setMap(map);

			bundle.putSerializable(paramKey, myMap);

			BaseActivity command = null;
			intent.putExtras(bundle);
			try {
				command = (BaseActivity) Class.forName(targetActivity)
						.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
			intent.setClass(this, command.getClass());

			startActivity(intent);

			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

			if (!historyEnable) {
				finish();
			}
		}
	}
	
	
	protected boolean checkPemission() {
		
		// Rebuilds needPermissions from permissions and returns true if any is not granted; call
		// it before startRequestPermission.
		needPermissions.clear();
		
		boolean needed = false;
		
		for (String permission : permissions) {

			if (ContextCompat.checkSelfPermission(getApplicationContext(),
					permission) != PackageManager.PERMISSION_GRANTED) {
				
				needPermissions.add(permission);
                needed = true;
			}
		}
		
		return needed;
	}
	
	protected void startRequestPermission() {

		// Requests only the missing permissions, under REQUEST_CODE.
		ActivityCompat.requestPermissions(this,
				needPermissions.toArray(new String[needPermissions.size()]),
				REQUEST_CODE);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only REQUEST_CODE results are handled here; every result still reaches super.
		if (requestCode == REQUEST_CODE) {
			// 未获取全部权限
			if (!verifyPermissions(grantResults, permissions)) {
				
				// Checked in order: permanent denial with isShowSetting opens the app settings
				// page; otherwise isClosed exits the app; otherwise isBack with a storage denial
				// goes back.
				if(isAlwaysDenied && isShowSetting) {
					Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			        intent.setData(Uri.parse("package:" + getPackageName()));
			        startActivity(intent);  
				} else if(isClosed) {
					ApplicationEx.getInstance().exit();
				} else if(isBack && isMustPermit){
					onBackPressed();
				}
				
			} else {
				// All granted leads to doAgreeNext.
				doAgreeNext();
			}
			
		}
		
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	/**
	 * 不同意按钮
	 */
	public void doNextAction(){
		
	}
	
	/**
	 * 同意按钮
	 */
	public void doAgreeNext(){
		
	}
	
	
	private boolean verifyPermissions(int[] grantResults, String[] permissions) {
		
		boolean allGranted = true;
		// Both flags are reset on each call, so isMustPermit reflects only this result. An empty
		// grantResults counts as all granted.
		isAlwaysDenied = false;
		isMustPermit = false;
		
		for (int i = 0; i < grantResults.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				allGranted = false;
				// 不再显示权限说明时视为永久拒绝
				if(!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
					isAlwaysDenied = true;
				}
				
				// Denial of either storage permission marks the permission as required.
				if(permissions[i].equals("android.permission.WRITE_EXTERNAL_STORAGE")
						|| permissions[i].equals("android.permission.READ_EXTERNAL_STORAGE")) {
					
					isMustPermit = true;
				}	
			}
		}
		
		return allGranted;
	}
	
	
	/**
	 * 判断是否为中文
	 * **/
	public boolean isChinese(String language) {
		boolean result = false;
		// Matching is exact and case-sensitive against chinaList.
		for (String item : chinaList) {
			if (item.equals(language)) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	public String getLanguageStr(Locale locale){
		// null, or an "en" language, gives "en". Example: zh with CN and Hans gives "zh_CN_Hans",
		// zh with Hans only gives "zh_Hans", and ja with JP gives "ja_JP".
		String languageStr = "en";//默认调用英文
		if(locale != null){
			if("en".equals(locale.getLanguage())) {
				languageStr = locale.getLanguage();
			} else if("zh".equals(locale.getLanguage())) {
				if((!locale.getCountry().isEmpty() && !locale.getScript().isEmpty())){
					languageStr = locale.getLanguage()+ "_" + locale.getCountry() + "_" + locale.getScript();
				} else {
					if(locale.getCountry().isEmpty() && !locale.getScript().isEmpty()){
						languageStr = locale.getLanguage()+ "_" + locale.getScript();
					}else{
						// zh with no script gives "zh_" plus the country, which is just "zh_" when
						// the country is empty.
						languageStr = locale.getLanguage()+ "_" + locale.getCountry();
					}
				}
			} else {
				// Other languages give language_country, such as "fr_FR", or "fr_" with no
				// country.
				languageStr = locale.getLanguage()+ "_" + locale.getCountry();
			}
		}
		
		return languageStr;
	}

}
