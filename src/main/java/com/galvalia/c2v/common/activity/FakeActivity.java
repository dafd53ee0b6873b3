/*
 * Shows the result screen for a tag judged fake. It reads the result map from the launching intent
 * under PARAM_KEY_MSG and displays its ngMsg and, when the flag allows, the entered serial number.
 * On a fresh start it copies selected fields into a new map, adds device and fixed values, and
 * hands it to newThread. doThread then adds location data and sends the map to the
 * insertTagAuthOpenResult web service. Three link buttons set nextPageCode and call doPostExcute,
 * which opens a browser page for that code.
 */
package com.galvalia.c2v.common.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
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
import java.util.Map;

import jp.co.talnolor.c2v.CID19020NACN.R;

/**
 * 伪造品判定结果页面
 */
public class FakeActivity extends BaseActivity {

	/** 下一画面编码 */
	private String nextPageCode = "";

	private final int THREAD_INSERT_HISTORY = 0;

	private TextView fakeText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setLayoutId(R.layout.fake);
		super.onCreate(savedInstanceState);
		findViews();
		setTitleBarText(getString(R.string.proof_title));
		Intent intentFromMain = getIntent();
		Bundle b = intentFromMain.getExtras();
		Map<String, Object> map = new HashMap<String, Object>();
		// Callers may pass the map as a SerializableMap or as a JSON string, and both end in the
		// same map. If the map is null, the display and history steps below are skipped.
		if (b.get(COMMConstants.PARAM_KEY_MSG) instanceof SerializableMap) {
			SerializableMap serializableMap = (SerializableMap) b
					.get(COMMConstants.PARAM_KEY_MSG);
			map = serializableMap.getMap();
		} else {
			map = JSONUtils.getMap(b.getString(COMMConstants.PARAM_KEY_MSG));
		}

		if (map != null
				&& StringUtil.isNotEmpty(Utilities.nvl(map
						.get("ngMsg")))) {
			// The server text marks line breaks with #n#, and each is turned into a newline. For
			// example, "Fake#n#Contact" shows as two lines.
			fakeText.setText(Utilities.nvl(
					map.get("ngMsg")).replaceAll(
					"#n#", "\n"));
		}

		// The serial number line is filled only when serialNoCheckFlg is the string "0".
		// It is hidden when serialNoInput is empty or null. For any other flag, the view
		// keeps its layout state. Views do not keep this state, so a restore sets it again.
		if (map != null && "0".equals(map.get("serialNoCheckFlg"))) {
			TextView suidSnNoGamen= (TextView)findViewById(R.id.suidSnNoGamen);
			suidSnNoGamen.setText(getString(R.string.snNoGamen_instructions)+map.get("serialNoInput"));
			if("".equals(map.get("serialNoInput"))||map.get("serialNoInput")==null)
			{
				suidSnNoGamen.setVisibility(View.INVISIBLE);
			}else{
				suidSnNoGamen.setText(getString(R.string.snNoGamen_instructions)+map.get("serialNoInput"));
			}
		}

		// Only a fresh creation sends history. After a restore savedInstanceState is non-null, so
		// the same result is not recorded twice.
		if (savedInstanceState == null) {
			if (map != null) {
				Map<String, Object> resultMap = new HashMap<String, Object>();
				resultMap.put("suid",map.get("suid"));
				// authResult is passed on only when it is the SUCCESS or FAKE code; any other
				// value is replaced by NONE's code.
				if (Utilities.isEqual(
						AuthEnum.AUTH_RESULT.SUCCESS.getCode(),
						(String) map.get("authResult"))
						|| Utilities.isEqual(
								AuthEnum.AUTH_RESULT.FAKE.getCode(),
								(String) map
										.get("authResult"))) {
					resultMap.put("authResult",
							(String) map
									.get("authResult"));
				} else {
					resultMap.put("authResult", AuthEnum.AUTH_RESULT.NONE.getCode());
				}
				// The incoming times field is sent under the key authTime.
				resultMap.put("authTime", map.get("times"));
				resultMap.put("tagType", map.get("tagType"));
				resultMap.put("deviceType", AuthEnum.DEVICE_TYPE.ANDROID.getCode());
				resultMap.put("reason", map.get("reason"));
				resultMap.put("statusCode", map.get("statusCode"));
				resultMap.put("statusName", map.get("statusName"));
				resultMap.put("errorMessage", map.get("errorMessage"));
				// The access password is sent as the MD5 hash of AuthConstant.WS_PASSWORD.
				resultMap.put("accessPwd",
						MD5.getMD5(AuthConstant.WS_PASSWORD));
				resultMap.put("ngMailFlag", map.get("ngMailFlag"));
				resultMap.put("overMaxTimesMailFlag",
						map.get("overMaxTimesMailFlag"));
				resultMap.put("multiPhoneMailFlag",
						map.get("multiPhoneMailFlag"));
				resultMap.put("authType", AuthEnum.AUTH_TYPE.RFID.getCode());
				resultMap.put("productCode", map.get("productCode"));
				resultMap.put("serialNoInput", map.get("serialNoInput"));
				resultMap.put("serialNo", map.get("serialNo"));
				resultMap
						.put("serialNoCheckFlg", map.get("serialNoCheckFlg"));
				resultMap.put("reasonType", map.get("reasonType"));
				// Device details come from android.os.Build on this device, not from the intent
				// map.
				resultMap.put("osVersion", android.os.Build.VERSION.RELEASE);
				resultMap.put("makerName", android.os.Build.MANUFACTURER);
				resultMap.put("modelName", android.os.Build.MODEL);
				resultMap.put("platformInfo", "Android");
				// The ten extension fields are copied unchanged, and each is null where the intent
				// map lacks it.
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
				// THREAD_INSERT_HISTORY is the requestCode doThread switches on to pick the insert
				// branch.
				newThread(THREAD_INSERT_HISTORY, resultMap, true);
			}
		}
	}

	/**
	 * 数据操作方法
	 * 
	 * @param argData
	 *            画面参数
	 * @param requestCode
	 *            处理区分
	 * @return 数据
	 */
	@Override
	public Map<String, Object> doThread(Map<String, Object> argData,
			int requestCode) {

		// Any other requestCode does nothing and returns argData unchanged.
		switch (requestCode) {
		case THREAD_INSERT_HISTORY:
			// The lookup may wait for a fix, so it runs here, off the main thread.
			LocationUtil local = new LocationUtil(this);
			Map<String, Object> localMap = local
					.getLocationInfo(System.currentTimeMillis());
			// putAll lets location keys overwrite same-named keys already in argData before the
			// web service call.
			argData.putAll(localMap);
			getWebServiceData("/C2V_WS/TagAuthOpenWebService/",
					"insertTagAuthOpenResult", argData);
			break;
		default:
			break;
		}
		// The same map is returned, now holding the location entries as well.
		return argData;
	}

	@Override
	protected void findViews() {
		fakeText = (TextView) findViewById(R.id.fakeText);
	}

	/**
	 * 画面跳转
	 */
	public void urlOneOnClick(View view) {
		// Each button only records its page code; doPostExcute does the navigation.
		nextPageCode = CommonEnum.PAGE_INFO.URL_ONE_PAGE.getCode();

		doPostExcute();
	}

	/**
	 * 画面跳转
	 */
	public void urlTwoOnClick(View view) {
		nextPageCode = CommonEnum.PAGE_INFO.URL_TWO_PAGE.getCode();

		doPostExcute();
	}
	
	/**
	 * 画面跳转
	 */
	public void urlThreeOnClick(View view) {
		nextPageCode = CommonEnum.PAGE_INFO.URL_THREE_PAGE.getCode();

		doPostExcute();
	}

	/**
	 * 画面跳转
	 */
	@Override
	protected void doPostExcute() {

		// 下一画面编码不为空触发画面跳转
		if (StringUtil.isNotEmpty(nextPageCode)) {
			// Each of the three codes opens the same address with ACTION_VIEW and the slide-in
			// animation. A code matching none of them, or the empty initial value, does nothing.
			if(StringUtil.isEqual(nextPageCode, CommonEnum.PAGE_INFO.URL_ONE_PAGE.getCode())) {
				String uidUrl = "http://www.360.com";
				Uri melong = Uri.parse(uidUrl);
				Intent  returnIt = new Intent(Intent.ACTION_VIEW, melong); 			
				startActivity(returnIt); 
				this.overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			} else if(StringUtil.isEqual(nextPageCode, CommonEnum.PAGE_INFO.URL_TWO_PAGE.getCode())) {
				String uidUrl = "http://www.360.com";
				Uri melong = Uri.parse(uidUrl);
				Intent  returnIt = new Intent(Intent.ACTION_VIEW, melong); 			
				startActivity(returnIt); 
				this.overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			} else if(StringUtil.isEqual(nextPageCode, CommonEnum.PAGE_INFO.URL_THREE_PAGE.getCode())) {
				String uidUrl = "http://www.360.com";
				Uri melong = Uri.parse(uidUrl);
				Intent  returnIt = new Intent(Intent.ACTION_VIEW, melong); 			
				startActivity(returnIt); 
				this.overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		}
	}
}
