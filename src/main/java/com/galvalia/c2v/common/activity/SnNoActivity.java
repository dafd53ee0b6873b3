/*
 * Collects a serial number for a product whose NFC tag or QR code has already been read, and
 * submits it for authentication. onCreate fills the shared map from either an NFC result map or a
 * QR-code result object in the intent. snNoClick handles storage permissions, doAgreeNext
 * validates the input with checkEdit, and snNoDetermine adds the trimmed serial number and starts
 * the background request. doThread runs the version check, adds location and time-zone data and
 * calls the web service. handlePost parses the JSON reply and opens the proof, fake, reminder or
 * update screen, or passes QR-code replies to handleNCodeResult.
 */
package com.galvalia.c2v.common.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvalia.c2v.authlib.constant.AuthEnum;
import com.galvalia.c2v.authlib.dto.AuthResultOpenDto;
import com.galvalia.c2v.authlib.util.JSONUtils;
import com.galvalia.c2v.authlib.util.LocationUtil;
import com.galvalia.c2v.authlib.util.PreferencesUtils;
import com.galvalia.c2v.common.constants.COMMConstants;
import com.galvalia.c2v.common.constants.CommonEnum;
import com.galvalia.c2v.common.core.BaseActivity;
import com.galvalia.c2v.common.core.Global;
import com.galvalia.c2v.common.core.UpdateManager;
import com.galvalia.c2v.common.dto.NCodeAuthResult;
import com.galvalia.c2v.common.dto.SerializableMap;
import com.galvalia.c2v.common.util.Installation;
import com.galvalia.c2v.common.util.StringUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import jp.co.talnolor.c2v.CID19020NACN.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serial number input screen; sends the entered serial number for authentication.
 */
public class SnNoActivity  extends  BaseActivity{
	private EditText snNoGamen;
	private TextView tvtitleBarText;
	private Button btnSubmit;
	private String resultString = "";
	/**
	 * Request parameters shared by onCreate, snNoDetermine and doThread; doThread also merges
	 * location data into it, so a second submission sends over the values the first one added.
	 */
	Map<String,Object> map = new HashMap<String, Object>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		// set layoutId
		setLayoutId(R.layout.snno);
		super.onCreate(savedInstanceState);
		//FindViewById()
		findViews();
		Intent intentFromMain = getIntent();
		Bundle b = intentFromMain.getExtras();
		// The intent must carry one of two extras: the NFC map under PARAM_KEY_MSG or the QR-code
		// result under "ncodeAuth". When the NFC map is absent, authDto is dereferenced directly.
		SerializableMap serializableMapNfc = (SerializableMap) b.get(COMMConstants.PARAM_KEY_MSG);//NFC
		NCodeAuthResult authDto = (NCodeAuthResult)getIntent().getExtras().getSerializable("ncodeAuth");//QRCODE	
		
		if (serializableMapNfc != null) {
			map = serializableMapNfc.getMap();
		}else{
			// The QR path flattens the result object into named parameters, so the later steps
			// read only the map.
			map.put("authResult", authDto.getAuthResult());
			map.put("showHistory", authDto.getShowHistory());
			map.put("customerCode", authDto.getCustomerCode());
			map.put("deviceId", authDto.getImeiCode());
			map.put("twoDBarCode", authDto.getQrCode());
			map.put("genuineCode", authDto.getGenuineCode());
			map.put("authTime", authDto.getAuthTime());
			map.put("deviceType", authDto.getDeviceType());
			map.put("ngMailFlag", authDto.getNgMailFlag());
			map.put("overMaxTimesMailFlag", authDto.getOverMaxTimesMailFlag());
			map.put("multiPhoneMailFlag", authDto.getMultiPhoneMailFlag());
			map.put("latitude", authDto.getLatitude());
			map.put("longitude", authDto.getLongitude());
			map.put("productCode", authDto.getItemCode());	
			map.put("serialNo", authDto.getSnNo());
			map.put("authType",authDto.getAuthType());
			map.put("showMaxAuthTimes",authDto.getShowMaxAuthTimes());
			
			map.put("proofMsg", authDto.getProofMsg());
			map.put("maxtimesMsg", authDto.getMaxtimesMsg());
			map.put("ngMsg", authDto.getNgMsg());
			map.put("historyMsg", authDto.getHistoryMsg());
			// authTime is put a second time from the same getter, so its value does not change.
			map.put("authTime",authDto.getAuthTime());
			map.put("times",0);
			// showOverMaxTimes reuses getShowMaxAuthTimes, so both keys hold the same value.
			map.put("showOverMaxTimes", authDto.getShowMaxAuthTimes());
			
			map.put("reasonType", authDto.getReasonType());
			map.put("serialNoCheckFlg", authDto.getSnNoCheckFlg());
			
			map.put("extension1", authDto.getExtension1());
			map.put("extension2", authDto.getExtension2());
			map.put("extension3", authDto.getExtension3());
			map.put("extension4", authDto.getExtension4());
			map.put("extension5", authDto.getExtension5());
			map.put("extension6", authDto.getExtension6());
			map.put("extension7", authDto.getExtension7());
			map.put("extension8", authDto.getExtension8());
			map.put("extension9", authDto.getExtension9());
			map.put("extension10", authDto.getExtension10());
		
			
			map.put("extensionName1", authDto.getExtensionName1());
			map.put("extensionName2", authDto.getExtensionName2());
			map.put("extensionName3", authDto.getExtensionName3());
			map.put("extensionName4", authDto.getExtensionName4());
			map.put("extensionName5", authDto.getExtensionName5());
			map.put("extensionName6", authDto.getExtensionName6());
			map.put("extensionName7", authDto.getExtensionName7());
			map.put("extensionName8", authDto.getExtensionName8());
			map.put("extensionName9", authDto.getExtensionName9());
			map.put("extensionName10", authDto.getExtensionName10());
		}	
	}
	/**
	 * Validates the entered serial number and shows a toast on error.
	 * @return true if the input is valid
	 */
	private boolean checkEdit() {	
		// Checks run in a fixed order and only the first failure is reported: blank after
		// trimming, special characters, not half-width, then more than 20 characters. The length
		// test counts untrimmed text, so a leading space plus 20 characters (21 in all) fails,
		// although snNoDetermine would send only 20.
		if(snNoGamen.getText().toString().trim().equals("")) {
			
			Toast.makeText(this,getString(R.string.sn_no_null), Toast.LENGTH_SHORT).show();
		} else if(StringUtil.containsSpecialWordSnNo(snNoGamen.getText().toString())){
			Toast.makeText(this ,getString(R.string.snno_specialword), Toast.LENGTH_SHORT).show();
		}else if(!StringUtil.isHalf(snNoGamen.getText().toString())) {
			Toast.makeText(this,getString(R.string.SNNO_FORMAT_ERROR),
					Toast.LENGTH_SHORT).show();
		}else if(snNoGamen.getText().toString().length() > 20) {
			Toast.makeText(this, getString(R.string.SNNO_LENGH_ERROR),
					Toast.LENGTH_SHORT).show();
		} else {
			return true;
		}
		// Every failing branch ends here after its toast, so callers need only the boolean.
		return false;
	}

	/**
	 * A background click moves focus to the root layout, which takes it off the serial-number
	 * field and so fires the focus listener's checkEdit; the soft keyboard is then hidden.
	 */
	public void snNoAcitvityClick(View v) {    
	     RelativeLayout layout=(RelativeLayout)findViewById(R.id.snno);
	     layout.setFocusable(true);
	     layout.setFocusableInTouchMode(true);
	     layout.requestFocus();
	     InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
	     imm.hideSoftInputFromWindow(v.getWindowToken(),0);
	}
	/** 
	 * ［次へ] 
	*/
	public void snNoClick(View view) {
		// Resets the base-class permission flags for a fresh request before asking for the two
		// storage permissions.
		isShowSetting = true;
		isClosed = false;
		permissions.clear();
		isBack  = false;
		permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		// On Android 6.0 (API 23) and later, when checkPemission returns true, the runtime
		// permission request starts instead; otherwise submission goes straight to doAgreeNext.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkPemission())
			startRequestPermission();
		else 
			doAgreeNext();
	}
	/*
	 * 同意するボタンをクリック
	 * */
	@Override
	public void doAgreeNext() { 
		// Invalid input only skips the request; super.doAgreeNext runs in both cases.
		if (checkEdit()) {
			snNoDetermine();
		}
		super.doAgreeNext();
	}
	/**
	 * 00:「次へ」ボタンをクリック
	 */
	public void snNoDetermine() { 
		// This local variable shadows the snNoGamen field, but both refer to the same R.id.snNo
		// view.
		EditText snNoGamen = (EditText) findViewById(R.id.snNo);
		// The value is stored trimmed, so spaces counted by checkEdit's length check are not sent.
		map.put("serialNoInput", snNoGamen.getText().toString().trim());
		// Hands the shared map to the base class with request code 0; doThread and handlePost here
		// do not branch on the request code.
		newThread(0,map,true);
	}
	@Override
	protected void findViews(){
		snNoGamen = (EditText) findViewById(R.id.snNo);
		tvtitleBarText = (TextView) findViewById(R.id.titleBarText);
		btnSubmit = (Button) findViewById(R.id.snNoSubmit);
		// Validation also runs when the field loses focus, so error toasts can appear before Next
		// is pressed.
		snNoGamen.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			public void onFocusChange(View v, boolean hasFocus) {
				
				if(!hasFocus) {
					checkEdit();
				}
			}
		});
	}
	@Override
	public Map<String, Object> doThread(Map<String, Object> argData, int requestCode) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		AuthResultOpenDto authResult = new AuthResultOpenDto();
		// check version, device/ loaction..
		int versionCheck = getVersionInfo();
		// getVersionInfo decides whether the web call happens. -1 gives a null result map, 1 with
		// a pending forced update returns only a version notice, and 1 without one falls through
		// into default.
		switch(versionCheck){
		case -1:		// error
			resultMap = null;
			break;
		case 1:
			// The break sits inside the if, so case 1 goes on to the authentication call whenever
			// Global.forceUpdate differs from FORCEUPDATE.
			if(StringUtil.isEqual(Global.forceUpdate, COMMConstants.FORCEUPDATE)) {
				authResult.setResult(CommonEnum.WEBSERVICE_RESULT.SUCCESS.getCode());
				authResult.setVersionInfo(Global.forceUpdate);
				// The reply is shaped like a web-service response carrying versionInfo, which
				// handlePost turns into the update dialog.
				resultMap.put("data", JSONUtils.bean2json(authResult));
				break;
			}
		default:
			LocationUtil local = new LocationUtil(getApplicationContext());
			Map<String, Object> localMap = local.getLocationInfo(System.currentTimeMillis());
				
				
			// Location values are merged into argData, which is the activity's shared map, so they
			// stay there after this call.
			argData.putAll(localMap);
		       //added timeZoneRowOffset when verifying QRCode
	        argData.put("timeZoneRowOffset", TimeZone.getDefault().getOffset(Calendar.getInstance().getTimeInMillis()));
			String jsonData = getWebServiceData("/C2V_WS/TagAuthOpenWebService/", "baseTagOpen", argData);
			// Location and authType are copied into the result because handlePost reads them from
			// resultMap, not from the reply; they must be strings or null for these casts.
			resultMap.put("longitude", (String)argData.get("longitude"));
			resultMap.put("latitude", (String)argData.get("latitude"));
			resultMap.put("authType", (String)argData.get("authType"));
			resultMap.put("twoDBarCode", resultString);
			resultMap.put("data", jsonData);
			break;
		}
		return resultMap;
	}
	
	@Override
	public void handlePost(int requestCode, Map<String, Object> resultMap) {
		// The raw JSON is kept because the proof and fake screens receive it unparsed.
		String jsonData = StringUtil.nvl(resultMap.get("data"));
		
		//new string json to map
		Map<String, Object> ret = JSONUtils.getMap(jsonData);
		
		// When getMap returns null, the only response is an exception toast.
		if(ret != null){
			String versionJson = StringUtil.nvl(ret.get("versionInfo"));
			if(!StringUtil.isEmpty(versionJson)) {
				UpdateManager mUpdateManager = new UpdateManager(this, PreferencesUtils.getString(this, "imeiCode"));
				mUpdateManager.showforceNoticeDialog();
				// Resetting the flag makes the next doThread with version result 1 go on to
				// authentication instead of returning another update notice.
				Global.forceUpdate = COMMConstants.FORCEUPDATE_NOT;
			}else{
				int result = StringUtil.formatInt(ret.get("result"), 1);
				// authType "1" from the request, not from the reply, selects NFC handling; any
				// other value goes to handleNCodeResult.
				if("1".equals(resultMap.get("authType").toString())){/** NFC */
					String authResult = StringUtil.nvl(ret.get("authResult"));
					Map<String, Object> retNfc = new HashMap<String, Object>();
					retNfc.put("authResult", authResult);					
					retNfc.put("showHistory", (String)ret.get("showHistory"));		
					retNfc.put("customerCode", "CID19020NACN");	
					retNfc.put("deviceId", Installation.id(this));	
					retNfc.put("suid", (String)ret.get("suid"));	
					retNfc.put("authTime", (String)ret.get("authTime"));		
					retNfc.put("deviceType", 1);		
					retNfc.put("ngMailFlag", (String)ret.get("ngMailFlag"));		
					retNfc.put("overMaxTimesMailFlag",(String)ret.get("overMaxTimesMailFlag"));		
					retNfc.put("multiPhoneMailFlag", (String)ret.get("multiPhoneMailFlag"));		
					retNfc.put("latitude", (String)resultMap.get("latitude"));		
					retNfc.put("longitude", (String)resultMap.get("longitude"));		
					retNfc.put("productCode", (String)ret.get("productCode"));												
					retNfc.put("serialNo", (String)ret.get("serialNo"));								
					retNfc.put("authType", ret.get("authType"));							
					retNfc.put("serialNoCheckFlg",ret.get("serialNoCheckFlg"));
					retNfc.put("serialNoInput",ret.get("serialNoInput"));
					
					String customerCode = (String)ret.get("customerCode");
					// The customer code is saved to preferences unless the server returns
					// "common"; the put below replaces the fixed customerCode set earlier in
					// retNfc.
					if(!StringUtil.isEqual(customerCode, "common")) {
						PreferencesUtils.putString(getApplicationContext(), "customerCode", customerCode);
					}	
					retNfc.put("customerCode", customerCode);					
					retNfc.put("showMaxAuthTimes", (String)ret.get("showMaxAuthTimes"));		
					// Message texts come from the top level of the reply, and extension fields
					// only from the first authMsg entry; a JSONException leaves the later fields
					// unset.
					JSONArray langs = (JSONArray) ret.get("authMsg");
					if(langs != null && langs.length() >= 1) {
						try {
							JSONObject lang = (JSONObject) langs.get(0);
							retNfc.put("proofMsg", (String)ret.get("proofMsg"));		
							retNfc.put("maxtimesMsg", (String)ret.get("maxtimesMsg"));
							retNfc.put("ngMsg", (String)ret.get("ngMsg"));					
							retNfc.put("historyMsg", (String)ret.get("historyMsg"));
							retNfc.put("extension1", (String)lang.get("extension1"));		
							retNfc.put("extension2", (String)lang.get("extension2"));
							retNfc.put("extension3", (String)lang.get("extension3"));					
							retNfc.put("extension4", (String)lang.get("extension4"));										
							retNfc.put("extension5", (String)lang.get("extension5"));											
							retNfc.put("extension6", (String)lang.get("extension6"));		
							retNfc.put("extension7", (String)lang.get("extension7"));		
							retNfc.put("extension8", (String)lang.get("extension8"));		
							retNfc.put("extension9", (String)lang.get("extension9"));		
							retNfc.put("extension10", (String)lang.get("extension10"));							
							retNfc.put("extensionName1", StringUtil.nvl((String)lang.get("extensionName1")));		
							retNfc.put("extensionName2", StringUtil.nvl((String)lang.get("extensionName2")));
							retNfc.put("extensionName3", StringUtil.nvl((String)lang.get("extensionName3")));					
							retNfc.put("extensionName4", StringUtil.nvl((String)lang.get("extensionName4")));										
							retNfc.put("extensionName5", StringUtil.nvl((String)lang.get("extensionName5")));											
							retNfc.put("extensionName6", StringUtil.nvl((String)lang.get("extensionName6")));		
							retNfc.put("extensionName7", StringUtil.nvl((String)lang.get("extensionName7")));		
							retNfc.put("extensionName8", StringUtil.nvl((String)lang.get("extensionName8")));		
							retNfc.put("extensionName9", StringUtil.nvl((String)lang.get("extensionName9")));		
							retNfc.put("extensionName10", StringUtil.nvl((String)lang.get("extensionName10")));	
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}	
					retNfc.put("authTimes", (String)ret.get("queryTimes"));		
					// This second put of showMaxAuthTimes replaces the earlier value with
					// showOverMaxTimes.
					retNfc.put("showMaxAuthTimes", (String)ret.get("showOverMaxTimes"));			
					retNfc.put("reasonType",StringUtil.nvl(ret.get("reasonType")));		
					// The numeric result is compared as text with the success code. On success,
					// only SUCCESS and FAKE auth results navigate, each passing the unparsed JSON
					// under PARAM_KEY_MSG; any other auth result leaves this screen open.
					if(StringUtil.isEqual(AuthEnum.WEBSERVICE_RESULT.SUCCESS.getCode(), String.valueOf(result))){
						if (StringUtil.isEqual(AuthEnum.AUTH_RESULT.SUCCESS.getCode(),authResult)) {
							dropToNextController(COMMConstants.TARGETACTIVITY_PROOF, COMMConstants.PARAM_KEY_MSG, jsonData, false);
						}else if (StringUtil.isEqual(AuthEnum.AUTH_RESULT.FAKE.getCode(), authResult)) {
							dropToNextController(
									COMMConstants.TARGETACTIVITY_FAKE, COMMConstants.PARAM_KEY_MSG,
									jsonData, false);
						}
					}else{
						dropToNextController(COMMConstants.TARGETACTIVITY_URL_NCODEREMIND, false);	// exception
					}
				}else{/** QrCode */
					handleNCodeResult(result, ret, resultMap);
				}		
			}
		}else{
			// exception
			toastShow(getString(R.string.AUTH_EXCEPTION));
		}
	}

	@Override
	protected void onResume() {
		// Font scale chooses fixed sp sizes: 1.1 gives 14 and 1.3 gives 12. Exactly 1.2 matches
		// neither strict comparison, so it gets 17, as does any scale up to 1.
		float size = getResources().getConfiguration().fontScale;
		if(size > 1 && size < 1.2) {
			snNoGamen.setTextSize(14);
			btnSubmit.setTextSize(14);
		}else if(size > 1.2) {
			snNoGamen.setTextSize(12);
			btnSubmit.setTextSize(12);
		}else{
			snNoGamen.setTextSize(17);
			btnSubmit.setTextSize(17);
		}
		// Checks the title before the next draw after resuming and shrinks it to 14 when it wraps
		// onto more than one line.
		tvtitleBarText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
		    @Override public boolean onPreDraw() {
		    	// Removing the listener first limits it to one run per onResume, since each resume
		    	// adds a new one.
		    	tvtitleBarText.getViewTreeObserver().removeOnPreDrawListener(this);
		        if(tvtitleBarText.getLineCount() > 1) {
		        	tvtitleBarText.setTextSize(14);
		        }
		        // Returning false cancels the current drawing pass.
		        return false;
		    }
	});
		
		super.onResume();
	}
}
