/*
 * Lets the user scan an NFC tag, sends the tag to an authentication service and opens a result
 * screen that depends on the reply. A tag reaches resolveIntent either from the intent that
 * launched the activity (in onCreate, or in doAgreeNext after storage permission is granted) or,
 * while the activity is in front, from foreground dispatch through onNewIntent. resolveIntent
 * stores the tag in tagFromIntent and starts a job with THREAD_TYPE_NFCSCAN. doThread and
 * handlePost both switch on that code: nfcScanRequest builds the JSON reply in the background and
 * nfcScanHandler reads it afterwards. onResume turns foreground dispatch and location listening
 * on, and onPause turns them off.
 */
package com.galvalia.c2v.common.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.galvalia.c2v.authlib.OpenTagAuth;
import com.galvalia.c2v.authlib.constant.AuthEnum;
import com.galvalia.c2v.authlib.dto.AuthResultOpenDto;
import com.galvalia.c2v.authlib.dto.HttpInDto;
import com.galvalia.c2v.authlib.util.JSONUtils;
import com.galvalia.c2v.authlib.util.PreferencesUtils;
import com.galvalia.c2v.common.constants.COMMConstants;
import com.galvalia.c2v.common.constants.CommonEnum;
import com.galvalia.c2v.common.constants.WSConstants;
import com.galvalia.c2v.common.core.BaseActivity;
import com.galvalia.c2v.common.core.Global;
import com.galvalia.c2v.common.core.UpdateManager;
import com.galvalia.c2v.common.location.BaiduLocationAdapter;
import com.galvalia.c2v.common.util.LocationManager;
import com.galvalia.c2v.common.util.PhoneInfoUtil;
import com.galvalia.c2v.common.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import jp.co.talnolor.c2v.CID19020NACN.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description nfc启动页
 */
public class NfcStartActivity extends BaseActivity {
	// nfc启动参数
	private static NfcAdapter mAdapter;
	/**
	 * Static fields, so each new instance's onCreate overwrites the values left by an earlier one.
	 */
	private static PendingIntent mPendingIntent;
	private static IntentFilter[] mFilters;
	/**
	 * One single-element array per technology, so a tag that supports any one of these nine
	 * technologies matches.
	 */
	private static String[][] mTechLists;
	/**
	 * Written by resolveIntent before the scan job starts, then read by nfcScanRequest; a second
	 * tag that arrives while a job is running replaces it.
	 */
	Tag tagFromIntent = null; // nfc启动intent
	/**
	 * Created in onResume and set back to null in onPause, so it only exists while the activity is
	 * resumed.
	 */
	LocationManager manager;
	/**
	 * Request code shared by newThread, doThread and handlePost to send the scan job to its
	 * request and result handlers.
	 */
	private final int THREAD_TYPE_NFCSCAN = 0; // nfc扫描

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout id is set before super.onCreate, which suggests the base class inflates that
		// layout during its own onCreate.
		super.setLayoutId(R.layout.nfc_start);
		super.onCreate(savedInstanceState);
		setTitleBarText(getString(R.string.nfc_start_title));
		mAdapter = NfcAdapter.getDefaultAdapter(this);
		// SINGLE_TOP makes a tag that is dispatched to this activity arrive in onNewIntent on the
		// existing instance instead of starting a new one.
		mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		IntentFilter tech = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
		try {
			// Matches every MIME type, so the filter does not narrow the match by data type.
			tech.addDataType("*/*");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new RuntimeException("fail", e);
		}
		mFilters = new IntentFilter[] { tech };
		mTechLists = new String[][] { new String[] { NfcA.class.getName() }, new String[] { NfcB.class.getName() }, new String[] { NfcF.class.getName() },
				new String[] { NfcV.class.getName() }, new String[] { MifareClassic.class.getName() }, new String[] { IsoDep.class.getName() },
				new String[] { Ndef.class.getName() }, new String[] { MifareUltralight.class.getName() }, new String[] { NdefFormatable.class.getName() } };

		// 是否显示手机设置
		isShowSetting = true;
		isBack = true;
		isClosed = false;

		// 权限控制
		permissions.clear();
		// If permission has to be requested, tag handling for the launch intent is deferred to
		// doAgreeNext.
		permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		permissions.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
		// 如果操作系统为安卓6以上，且无权限，弹出权限申请对话框，否则不弹
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkPemission()) {
			startRequestPermission();
		} else {
			// 首次浅启动
			String action = getIntent().getAction();
			// Only a launch that came from NFC carries a tag; a normal launch just waits for
			// foreground dispatch.
			if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action) || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action) || NfcAdapter.ACTION_NDEF_DISCOVERED
					.equals(action)) {
				Intent intent = getIntent();
				resolveIntent(intent);
			}
		}
	}

	/**
	 * 权限允许后执行
	 */
	@Override
	public void doAgreeNext() {
		// 首次浅启动
		String action = getIntent().getAction();
		if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action) || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
				|| NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
			Intent intent = getIntent();
			resolveIntent(intent);
		}
		// The launch tag is resolved before the base class runs its own post-permission steps.
		super.doAgreeNext();
	}

	/**
	 * nfc信息处理
	 * 
	 * @param intent
	 */
	private void resolveIntent(Intent intent) {
		// If the network or NFC is unavailable, check shows a toast and the tag is dropped.
		if (check()) {
			// EXTRA_TAG is read from the given intent, not from getIntent(), so tags delivered
			// through onNewIntent are handled too.
			tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			newThread(THREAD_TYPE_NFCSCAN, null, true);
		}
	}

	@Override
	public Map<String, Object> doThread(Map<String, Object> argData, int requestCode) {
		// Request codes that are not matched return an empty map.
		Map<String, Object> resultMap = new HashMap<String, Object>();
		switch (requestCode) {
		case THREAD_TYPE_NFCSCAN:
			resultMap = nfcScanRequest(argData);
			break;
		}
		return resultMap;
	}

	/**
	 * Runs off the UI thread and does not throw for a normal reply; it always puts its result
	 * under the key "data" as the JSON text of a bean.
	 */
	private Map<String, Object> nfcScanRequest(Map<String, Object> argData) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		// 认证
		AuthResultOpenDto authResultDto = new AuthResultOpenDto();
		// The three outcomes handled are -1 (not installed), 1 (an update is available) and
		// anything else (go ahead).
		int versionCheck = getVersionInfo();
		switch (versionCheck) {
		case -1:
			// 终端未安装此软件
			resultMap = null;
			break;
		// There is no break outside the if, so when forceUpdate does not equal FORCEUPDATE, case 1
		// falls through to default and the tag is still authenticated.
		case 1:
			// 强制更新
			if (StringUtil.isEqual(Global.forceUpdate, COMMConstants.FORCEUPDATE)) {
				authResultDto.setResult(CommonEnum.WEBSERVICE_RESULT.SUCCESS.getCode());
				authResultDto.setVersionInfo(Global.forceUpdate);
				resultMap.put("data", com.galvalia.c2v.authlib.util.JSONUtils.bean2json(authResultDto));
				break;
			}
		// Builds the service endpoint from a scheme, a host, a root path and a namespace, then
		// passes the device maker, model and OS release to the authenticator.
		default:
			HttpInDto httpInDto = new HttpInDto();
			httpInDto.setWebServiceType("https://");
			httpInDto.setHost("www.auth-service.example");
			httpInDto.setRoot("C2V_WS");
			httpInDto.setNameSpace(WSConstants.GPSAC_WEB_SERVICE_NAMESPACE);
			OpenTagAuth auth = new OpenTagAuth(this, tagFromIntent, httpInDto);
			auth.setCustomerCode("CID19020NACN");
			auth.setAppKey(getResources().getString(R.string.appKey_CID19020NACN));
			auth.setMakerName(android.os.Build.MANUFACTURER);
			auth.setModelName(android.os.Build.MODEL);
			auth.setOsVersion(android.os.Build.VERSION.RELEASE);
			// auth() is a synchronous call in this background job, and its result bean is turned
			// into JSON for the UI-thread handler.
			resultMap.put("data", com.galvalia.c2v.authlib.util.JSONUtils.bean2json(auth.auth()));
			break;
		}
		return resultMap;
	}

	private void nfcScanHandler(Map<String, Object> resultArgMap) {
		// This is the same JSON string built in nfcScanRequest; a non-empty "versionInfo" can only
		// come from the forced-update branch.
		String authResultDto = StringUtil.nvl(resultArgMap.get("data"));
		Map<String, Object> authResultMap = com.galvalia.c2v.authlib.util.JSONUtils.getMap(authResultDto);
		if (authResultMap != null) {
			String versionJson = StringUtil.nvl(authResultMap.get("versionInfo"));
			if (!StringUtil.isEmpty(versionJson)) {
				// 强制更新
				UpdateManager mUpdateManager = new UpdateManager(this,PreferencesUtils.getString(this,"imeiCode"));
				mUpdateManager.showforceNoticeDialog();
			} else {
				// 认证结果
				String result = StringUtil.nvl(authResultMap.get("result"));
				// 错误
				String errorKey = StringUtil.nvl(authResultMap.get("errorKey"));
				// 认证结果
				String authResult = StringUtil.nvl(authResultMap.get("authResult"));
				// 是否需要输入编号标志
				String snNoFlag = StringUtil.nvl(authResultMap.get("serialNoCheckFlg"));
				// 解析自定义参数
				try {
					// The JSON is parsed again because the nested "authMsg" array has to be read
					// as JSON. The ten extension and extensionName values of its first element are
					// copied into authResultMap so the next screen receives them directly.
					JSONObject json2 = new JSONObject(authResultDto);
					JSONArray msgArray = json2.getJSONArray("authMsg");
					if (msgArray != null && msgArray.length() > 0) {
						JSONObject json3 = msgArray.getJSONObject(0);
						// getString throws when a key is missing, so keys that were copied before
						// the missing one stay in the map and the ones after it are skipped.
						authResultMap.put("extension1", StringUtil.nvl(json3.getString("extension1")));
						authResultMap.put("extension2", StringUtil.nvl(json3.getString("extension2")));
						authResultMap.put("extension3", StringUtil.nvl(json3.getString("extension3")));
						authResultMap.put("extension4", StringUtil.nvl(json3.getString("extension4")));
						authResultMap.put("extension5", StringUtil.nvl(json3.getString("extension5")));
						authResultMap.put("extension6", StringUtil.nvl(json3.getString("extension6")));
						authResultMap.put("extension7", StringUtil.nvl(json3.getString("extension7")));
						authResultMap.put("extension8", StringUtil.nvl(json3.getString("extension8")));
						authResultMap.put("extension9", StringUtil.nvl(json3.getString("extension9")));
						authResultMap.put("extension10", StringUtil.nvl(json3.getString("extension10")));
						authResultMap.put("extensionName1", StringUtil.nvl(json3.getString("extensionName1")));
						authResultMap.put("extensionName2", StringUtil.nvl(json3.getString("extensionName2")));
						authResultMap.put("extensionName3", StringUtil.nvl(json3.getString("extensionName3")));
						authResultMap.put("extensionName4", StringUtil.nvl(json3.getString("extensionName4")));
						authResultMap.put("extensionName5", StringUtil.nvl(json3.getString("extensionName5")));
						authResultMap.put("extensionName6", StringUtil.nvl(json3.getString("extensionName6")));
						authResultMap.put("extensionName7", StringUtil.nvl(json3.getString("extensionName7")));
						authResultMap.put("extensionName8", StringUtil.nvl(json3.getString("extensionName8")));
						authResultMap.put("extensionName9", StringUtil.nvl(json3.getString("extensionName9")));
						authResultMap.put("extensionName10", StringUtil.nvl(json3.getString("extensionName10")));
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// 成功
				if (StringUtil.isEqual(AuthEnum.WEBSERVICE_RESULT.SUCCESS.getCode(), result)) {
					// 正品
					if (StringUtil.isEqual(AuthEnum.AUTH_RESULT.SUCCESS.getCode(), authResult)) {
						// A serialNoCheckFlg of "0" sends the user to serial-number entry; any
						// other value, including an empty one, shows the proof screen.
						if("0".equals(snNoFlag)){
							// 没有系列号，跳到系列号输入画面
							dropToNextController(COMMConstants.TARGETACTIVITY_SNNO, COMMConstants.PARAM_KEY_MSG, null, authResultMap, false);
						}else{
						// 跳到正品证明画面
						dropToNextController(COMMConstants.TARGETACTIVITY_PROOF, COMMConstants.PARAM_KEY_MSG, authResultMap, false);
						}
					} else if (StringUtil.isEqual(AuthEnum.AUTH_RESULT.FAKE.getCode(), authResult)) {
						// 无效,跳到无效界面
						dropToNextController(COMMConstants.TARGETACTIVITY_FAKE, COMMConstants.PARAM_KEY_MSG, authResultMap, false);
					}
				} else {
					// 错误跳网址识别画面
					dropToNextController(COMMConstants.TARGETACTIVITY_URL_NCODEREMIND, false);
				}
			}
		} else {
			// Reached when the "data" JSON cannot be turned into a map.
			toastShow(getString(R.string.AUTH_EXCEPTION));
		}
	}

	@Override
	public void handlePost(int requestCode, Map<String, Object> resultMap) {
		switch (requestCode) {
		case THREAD_TYPE_NFCSCAN:
			nfcScanHandler(resultMap);
			break;
		}
	}

	/**
	 * 检查nfc开关以及网络是否允许使用
	 * 
	 * @return boolean
	 */
	private boolean check() {
		// Returns true only when the network is up and the phone reports NFC as both present and
		// turned on.
		boolean result = false;
		if (!checkNet()) {
			toastShow(getString(R.string.COMM_NET_NOT_OPEN));
		} else {
			// nfc状态检查
			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			// The context is passed under the JUDGENFC key, and the answer comes back under
			// RJUDGENFC.
			paramMap.put(COMMConstants.PARAM_KEY_JUDGENFC, getApplicationContext());
			PhoneInfoUtil infoUtil = new PhoneInfoUtil(paramMap);
			HashMap<String, Object> resulMap = infoUtil.getResulMap();
			if (resulMap != null) {
				String judgeNFCResult = (String) resulMap.get(COMMConstants.PARAM_KEY_RJUDGENFC);
				// If the answer map is null, or the NFC result is a value not listed here, the
				// method returns false without showing a toast.
				if (COMMConstants.NFC_NOTEXIT.equals(judgeNFCResult)) {
					// NFC功能不存在
					toastShow(getString(R.string.NOT_SUPPORT_NFC));
				} else if (COMMConstants.NFC_NOT_OPENED.equals(judgeNFCResult)) {// 本机NFC功能没开启
					toastShow(getString(R.string.OPEN_NFC_FIRST));
				} else {
					result = true;
				}
			}

		}
		return result;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The return value is ignored; this call only shows a toast if the network or NFC is
		// unavailable.
		check();
		try{
			// 启动nfc读取
			if (mAdapter != null) {
				// Android requires foreground dispatch to be enabled while the activity is
				// resumed; while it is enabled, tags are delivered to this activity first.
				mAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			// 定位相关处理
			BaiduLocationAdapter adapter = new BaiduLocationAdapter(this.getApplicationContext());
			manager = new LocationManager(this.getApplicationContext());
			manager.setAdapter(adapter);
			manager.startListener(this.getApplicationContext());
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		// Called through the pending intent registered for foreground dispatch.
		Log.i("Foreground dispatch", "Discovered tag with intent: " + intent);
		resolveIntent(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		try{
			// 暂停读取nfc
			if (mAdapter != null) {
				// Foreground dispatch must be turned off before the activity leaves the
				// foreground, so it is disabled here, mirroring onResume.
				mAdapter.disableForegroundDispatch(this);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			// 定位相关处理
			if (manager != null) {
				manager.stopListener();
				// Setting the manager to null stops a later pause from calling stopListener a
				// second time.
				manager = null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void finish() {
		// 暂停读取nfc
		try{
			// Also disabled when the activity finishes, so dispatch is released even if finish is
			// called while the activity is still resumed.
			if (mAdapter != null) {
				mAdapter.disableForegroundDispatch(this);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		super.finish();
	}
}
