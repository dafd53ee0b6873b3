/*
 * Shows the outcome of a tag authentication and records it on the server. onCreate reads a message
 * map from the launching intent's extras, which may arrive as a SerializableMap or as a JSON
 * string, and fills the proof, history and max-times texts from it. On first creation only, it
 * builds a history record from that map and hands it to newThread. doThread then adds location
 * data to the record and posts it to a web service. onResume fills up to ten extension rows and a
 * serial-number line from the same map. The click handlers either jump to the barcode page or set
 * nextPageCode and let doPostExcute open a browser view.
 */
package com.galvalia.c2v.common.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvalia.c2v.authlib.constant.AuthConstant;
import com.galvalia.c2v.authlib.constant.AuthEnum;
import com.galvalia.c2v.authlib.util.JSONUtils;
import com.galvalia.c2v.authlib.util.LocationUtil;
import com.galvalia.c2v.authlib.util.MD5;
import com.galvalia.c2v.authlib.util.Utilities;
import com.galvalia.c2v.common.constants.COMMConstants;
import com.galvalia.c2v.common.constants.CommonEnum;
import com.galvalia.c2v.common.core.BaseActivity;
import com.galvalia.c2v.common.dto.SerializableMap;
import com.galvalia.c2v.common.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.talnolor.c2v.CID19020NACN.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProofActivity extends BaseActivity {

	private TextView proofText;

	private TextView lastHistoryTimeTxt;
	// 根据是否要超过几次显示的区域
	private LinearLayout lastHistoryArea;
	private LinearLayout maxAuthArea;
	// 超过最大还几次的提示
	private TextView maxAuthTxt;

	/**
	 * Extras of the launching intent, kept so onResume can tell which form the message arrived in.
	 */
	private Bundle b;
	/**
	 * Set by the three URL click handlers just before doPostExcute runs; while it is empty,
	 * doPostExcute does nothing.
	 */
	private String nextPageCode = "";
	/**
	 * Request code passed to newThread and matched in doThread's switch.
	 */
	private final int THREAD_INSERT_HISTORY = 0;

	/**
	 * Message data shared by onCreate and onResume; onCreate replaces it, and later code checks it
	 * for null before use.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout id is set ahead of super.onCreate, and findViews runs only after it, so the
		// view lookups resolve against this layout.
		setLayoutId(R.layout.proof);
		super.onCreate(savedInstanceState);
		findViews();
		setTitleBarText(getString(R.string.proof_title));
		Intent intentFromMain = getIntent();
		// The message sits under PARAM_KEY_MSG, either as a SerializableMap or as a JSON string
		// that JSONUtils turns into a map.
		b = intentFromMain.getExtras();

		if (b.get(COMMConstants.PARAM_KEY_MSG) instanceof SerializableMap) {
			SerializableMap serializableMap = (SerializableMap) b.get(COMMConstants.PARAM_KEY_MSG);
			map = serializableMap.getMap();
		} else {
			map = JSONUtils.getMap(b.getString(COMMConstants.PARAM_KEY_MSG));
		}
		// 显示各种提示文章
		if (map != null) {
			// A text is set only when its entry is non-empty after nvl; each "#n#" token becomes a
			// line break, so "A#n#B" shows as two lines.
			if (StringUtil.isNotEmpty(Utilities.nvl(map.get("proofMsg")))) {
				proofText.setText(Utilities.nvl(map.get("proofMsg")).replaceAll("#n#", "\n"));
			}
			if (StringUtil.isNotEmpty(Utilities.nvl(map.get("historyMsg")))) {
				lastHistoryTimeTxt.setText(Utilities.nvl(map.get("historyMsg")).replaceAll("#n#", "\n"));
			}
			if (StringUtil.isNotEmpty(Utilities.nvl(map.get("maxtimesMsg")))) {
				maxAuthTxt.setText(Utilities.nvl(map.get("maxtimesMsg")).replaceAll("#n#", "\n"));
			}
		}

		// Sending only when there is no saved state keeps a recreated activity, for example after
		// rotation, from posting the same record twice.
		if (savedInstanceState == null && map != null) {
			// 保存认证历史纪录
			Map<String, Object> resultMap = new HashMap<String, Object>();
			resultMap.put("suid", map.get("suid"));

			// A SUCCESS or FAKE code passes through unchanged; any other value, null included, is
			// stored as the NONE code.
			if (Utilities.isEqual(AuthEnum.AUTH_RESULT.SUCCESS.getCode(), (String) map.get("authResult")) || Utilities.isEqual(AuthEnum.AUTH_RESULT.FAKE.getCode(), (String) map.get("authResult"))) {
				resultMap.put("authResult", (String) map.get("authResult"));
			} else {
				resultMap.put("authResult", AuthEnum.AUTH_RESULT.NONE.getCode());
			}

			resultMap.put("authTime", map.get("times"));
			resultMap.put("tagType", map.get("tagType"));
			resultMap.put("deviceType", AuthEnum.DEVICE_TYPE.ANDROID.getCode());
			resultMap.put("reason", map.get("reason"));
			resultMap.put("statusCode", map.get("statusCode"));
			resultMap.put("statusName", map.get("statusName"));
			resultMap.put("errorMessage", map.get("errorMessage"));
			// The access value is sent as the MD5 digest of the constant password.
			resultMap.put("accessPwd", MD5.getMD5(AuthConstant.WS_PASSWORD));
			resultMap.put("ngMailFlag", map.get("ngMailFlag"));
			resultMap.put("overMaxTimesMailFlag", map.get("overMaxTimesMailFlag"));
			resultMap.put("multiPhoneMailFlag", map.get("multiPhoneMailFlag"));
			resultMap.put("authType", AuthEnum.AUTH_TYPE.RFID.getCode());
			resultMap.put("productCode", map.get("productCode"));
			resultMap.put("serialNo", map.get("serialNo"));
			resultMap.put("reasonType", map.get("reasonType"));
			// Device details come from the platform Build fields, not from the message.
			resultMap.put("osVersion", android.os.Build.VERSION.RELEASE);
			resultMap.put("makerName", android.os.Build.MANUFACTURER);
			resultMap.put("modelName", android.os.Build.MODEL);
			resultMap.put("platformInfo", "Android");
			resultMap.put("extension1", map.get("extension1"));
			resultMap.put("extension2", map.get("extension2"));
			resultMap.put("extension3", map.get("extension3"));
			resultMap.put("extension4", map.get("extension4"));
			resultMap.put("extension5", map.get("extension5"));
			resultMap.put("extension6", map.get("extension6"));
			resultMap.put("extension7", map.get("extension7"));
			resultMap.put("extension8", map.get("extension8"));
			resultMap.put("extension9", map.get("extension9"));
			resultMap.put("extension10", map.get("extension10"));

			// The record goes to the base class's worker mechanism, which calls doThread with
			// THREAD_INSERT_HISTORY.
			newThread(THREAD_INSERT_HISTORY, resultMap, true);
		}
	}

	@Override
	public Map<String, Object> doThread(Map<String, Object> argData, int requestCode) {
		switch (requestCode) {
		// 插入历史纪录
		case THREAD_INSERT_HISTORY: {
			// The lookup may wait for a fix, so it runs here, off the main thread.
			LocationUtil local = new LocationUtil(this);
			Map<String, Object> localMap = local.getLocationInfo(System.currentTimeMillis());
			// Location entries are merged into the record, and any key that shares a name with a
			// record field overwrites it.
			argData.putAll(localMap);
			// The merged record is posted to the insertTagAuthOpenResult operation of the tag-auth
			// web service.
			getWebServiceData("/C2V_WS/TagAuthOpenWebService/", "insertTagAuthOpenResult", argData);
			break;
		}
		default:
			break;
		}
		// For an unknown request code, the map comes back unchanged.
		return argData;
	}

	@Override
	protected void findViews() {
		proofText = (TextView) findViewById(R.id.proofText);
		lastHistoryTimeTxt = (TextView) findViewById(R.id.lastHistoryTimeTxt);
		lastHistoryArea = (LinearLayout) findViewById(R.id.lastHistoryArea);
		maxAuthArea = (LinearLayout) findViewById(R.id.maxAuthArea);
		maxAuthTxt = (TextView) findViewById(R.id.maxAuthTxt);
	}

	/**
	 * Logs the barcode page visit first, then moves on with barcodeFlg set to "1".
	 */
	public void scanOnClick(View view) {
		recordPageVisit(CommonEnum.PAGE_INFO.BARCODE_PAGE.getCode());
		dropToNextController(COMMConstants.TARGETACTIVITY_URL_NCODE, "barcodeFlg", "1");
	}

	/**
	 * The three URL handlers differ only in the page code they store before calling doPostExcute.
	 */
	public void urlOneOnClick(View view) {
		nextPageCode = CommonEnum.PAGE_INFO.URL_ONE_PAGE.getCode();
		doPostExcute();
	}

	public void urlTwoOnClick(View view) {
		nextPageCode = CommonEnum.PAGE_INFO.URL_TWO_PAGE.getCode();
		doPostExcute();
	}

	public void urlThreeOnClick(View view) {
		nextPageCode = CommonEnum.PAGE_INFO.URL_THREE_PAGE.getCode();
		doPostExcute();
	}

	@Override
	protected void doPostExcute() {
		if (StringUtil.isNotEmpty(nextPageCode)) {
			
			//点击URL1跳转到http://www.163.com
			if (StringUtil.isEqual(nextPageCode, CommonEnum.PAGE_INFO.URL_ONE_PAGE.getCode())) {
				String uidUrl = "http://www.163.com";
				Uri melong = Uri.parse(uidUrl);
				Intent returnIt = new Intent(Intent.ACTION_VIEW, melong);
				startActivity(returnIt);
				// Called right after startActivity so the slide animation applies to this
				// transition.
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

			} else if (StringUtil.isEqual(nextPageCode, CommonEnum.PAGE_INFO.URL_TWO_PAGE.getCode())) {
				//点击URL2跳转到http://www.163.com
				String uidUrl = "http://www.163.com";
				Uri melong = Uri.parse(uidUrl);
				Intent returnIt = new Intent(Intent.ACTION_VIEW, melong);
				startActivity(returnIt);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				
			} else if (StringUtil.isEqual(nextPageCode, CommonEnum.PAGE_INFO.URL_THREE_PAGE.getCode())) {
				//点击URL3跳转到http://www.163.com
				String uidUrl = "http://www.163.com";
				Uri melong = Uri.parse(uidUrl);
				Intent returnIt = new Intent(Intent.ACTION_VIEW, melong);
				startActivity(returnIt);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		}
	}

	@Override
	protected void onResume() {
		if (map != null && b != null) {
			// Values default to "" so that a missing entry leaves its row as the layout sets it.
			String extension1 = "";
			String extension2 = "";
			String extension3 = "";
			String extension4 = "";
			String extension5 = "";
			String extension6 = "";
			String extension7 = "";
			String extension8 = "";
			String extension9 = "";
			String extension10 = "";
			String extensionName1 = "";
			String extensionName2 = "";
			String extensionName3 = "";
			String extensionName4 = "";
			String extensionName5 = "";
			String extensionName6 = "";
			String extensionName7 = "";
			String extensionName8 = "";
			String extensionName9 = "";
			String extensionName10 = "";

			if (b.get(COMMConstants.PARAM_KEY_MSG) instanceof SerializableMap) {
				String str = (String) map.get("authMsg");
				List<Map<String, Object>> authMsgList = JSONUtils.getList(str);
				// Takes the first list element; rows and serial text are filled from it alone.
				Map<String, Object> authMsgMap = authMsgList.get(0);
				extension1 = (String) authMsgMap.get("extension1");
				extension2 = (String) authMsgMap.get("extension2");
				extension3 = (String) authMsgMap.get("extension3");
				extension4 = (String) authMsgMap.get("extension4");
				extension5 = (String) authMsgMap.get("extension5");
				extension6 = (String) authMsgMap.get("extension6");
				extension7 = (String) authMsgMap.get("extension7");
				extension8 = (String) authMsgMap.get("extension8");
				extension9 = (String) authMsgMap.get("extension9");
				extension10 = (String) authMsgMap.get("extension10");
				extensionName1 = (String) authMsgMap.get("extensionName1");
				extensionName2 = (String) authMsgMap.get("extensionName2");
				extensionName3 = (String) authMsgMap.get("extensionName3");
				extensionName4 = (String) authMsgMap.get("extensionName4");
				extensionName5 = (String) authMsgMap.get("extensionName5");
				extensionName6 = (String) authMsgMap.get("extensionName6");
				extensionName7 = (String) authMsgMap.get("extensionName7");
				extensionName8 = (String) authMsgMap.get("extensionName8");
				extensionName9 = (String) authMsgMap.get("extensionName9");
				extensionName10 = (String) authMsgMap.get("extensionName10");
			} else {
				JSONArray langs = (JSONArray) map.get("authMsg");
				// A missing or empty array leaves every value empty, so no extension row is
				// filled.
				if (langs != null && langs.length() >= 1) {
					// JSONObject.get throws on a missing key, so reading stops at the first absent
					// key, and values read before it are kept.
					try {
						JSONObject lang = (JSONObject) langs.get(0);
						extension1 = (String) lang.get("extension1");
						extension2 = (String) lang.get("extension2");
						extension3 = (String) lang.get("extension3");
						extension4 = (String) lang.get("extension4");
						extension5 = (String) lang.get("extension5");
						extension6 = (String) lang.get("extension6");
						extension7 = (String) lang.get("extension7");
						extension8 = (String) lang.get("extension8");
						extension9 = (String) lang.get("extension9");
						extension10 = (String) lang.get("extension10");
						extensionName1 = (String) lang.get("extensionName1");
						extensionName2 = (String) lang.get("extensionName2");
						extensionName3 = (String) lang.get("extensionName3");
						extensionName4 = (String) lang.get("extensionName4");
						extensionName5 = (String) lang.get("extensionName5");
						extensionName6 = (String) lang.get("extensionName6");
						extensionName7 = (String) lang.get("extensionName7");
						extensionName8 = (String) lang.get("extensionName8");
						extensionName9 = (String) lang.get("extensionName9");
						extensionName10 = (String) lang.get("extensionName10");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			// A row with a non-empty name shows name, the colon resource, then value; for example,
			// "Color" and "Red" give "Color" followed by the colon text and "Red".
			if (!"".equals(extensionName1)) {
				TextView extension1Tv = (TextView) findViewById(R.id.extensionName1);
				extension1Tv.setText(extensionName1 + getResources().getString(R.string.extension_colon) + extension1);
			}

			if (!"".equals(extensionName2)) {
				TextView extension2Tv = (TextView) findViewById(R.id.extensionName2);
				extension2Tv.setText(extensionName2 + getResources().getString(R.string.extension_colon) + extension2);

			}

			if (!"".equals(extensionName3)) {
				TextView extension3Tv = (TextView) findViewById(R.id.extensionName3);
				extension3Tv.setText(extensionName3 + getResources().getString(R.string.extension_colon) + extension3);
			}

			if (!"".equals(extensionName4)) {
				TextView extension4Tv = (TextView) findViewById(R.id.extensionName4);
				extension4Tv.setText(extensionName4 + getResources().getString(R.string.extension_colon) + extension4);

			}

			if (!"".equals(extensionName5)) {
				TextView extension5Tv = (TextView) findViewById(R.id.extensionName5);
				extension5Tv.setText(extensionName5 + getResources().getString(R.string.extension_colon) + extension5);
			}

			if (!"".equals(extensionName6)) {
				TextView extension6Tv = (TextView) findViewById(R.id.extensionName6);
				extension6Tv.setText(extensionName6 + getResources().getString(R.string.extension_colon) + extension6);
			}

			if (!"".equals(extensionName7)) {
				TextView extension7Tv = (TextView) findViewById(R.id.extensionName7);
				extension7Tv.setText(extensionName7 + getResources().getString(R.string.extension_colon) + extension7);

			}

			if (!"".equals(extensionName8)) {
				TextView extension8Tv = (TextView) findViewById(R.id.extensionName8);
				extension8Tv.setText(extensionName8 + getResources().getString(R.string.extension_colon) + extension8);
			}

			if (!"".equals(extensionName9)) {
				TextView extension9Tv = (TextView) findViewById(R.id.extensionName9);
				extension9Tv.setText(extensionName9 + getResources().getString(R.string.extension_colon) + extension9);

			}

			if (!"".equals(extensionName10)) {
				TextView extension10Tv = (TextView) findViewById(R.id.extensionName10);
				extension10Tv.setText(extensionName10 + getResources().getString(R.string.extension_colon) + extension10);
			}

			// -----------------SN号------------------------------
			String snnoGamen = getResources().getString(R.string.snNoGamen_null);// SN号画面显示
			TextView snnoGamenTv = (TextView) findViewById(R.id.snnoGamen);

			// With flag "0", the serial number the user typed is shown; any other value shows
			// serialNo from the message. Either way, an empty or missing entry keeps the
			// placeholder.
			if ("0".equals((String) map.get("serialNoCheckFlg"))) {// 不检查SN号
				if (!"".equals((String) map.get("serialNoInput")) && map.get("serialNoInput") != null) {// 获取SN号
					snnoGamen = (String) map.get("serialNoInput");
				}
			} else {
				if (!"".equals((String) map.get("serialNo")) && map.get("serialNo") != null) {// 获取SN号
					snnoGamen = (String) map.get("serialNo");
				}
			}

			snnoGamenTv.setText(getResources().getString(R.string.snNoGamen_instructions) + snnoGamen);
		}
		// The base onResume runs after the views are filled.
		super.onResume();
	}
}
