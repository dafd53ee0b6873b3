/*
 * Authenticates an NFC tag in two stages. baseAuth posts the tag UID, customer code, device and
 * locale details to a web service and copies the JSON reply into an AuthResultOpenDto. auth then
 * reads that result to decide whether a tag-level check is still needed and, for PUF tags, passes
 * the same DTO to a factory-built handler. Callers construct the object with a context, a tag and
 * HTTP settings, then set customerCode and appKey before calling auth, because both are read from
 * fields at request time.
 */
package com.galvalia.c2v.authlib;

import android.content.Context;
import android.nfc.Tag;

import com.galvalia.c2v.authlib.constant.AuthConstant;
import com.galvalia.c2v.authlib.constant.AuthEnum;
import com.galvalia.c2v.authlib.dto.AuthResultOpenDto;
import com.galvalia.c2v.authlib.dto.HttpInDto;
import com.galvalia.c2v.authlib.util.DataSyncUtil;
import com.galvalia.c2v.authlib.util.JSONUtils;
import com.galvalia.c2v.authlib.util.MD5;
import com.galvalia.c2v.authlib.util.PreferencesUtils;
import com.galvalia.c2v.authlib.util.Utilities;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpenTagAuth {
	/**
	 * Its ID becomes the uppercase hex "suid" for the request and the result. It must be non-null,
	 * because getId is called before baseAuth's try block.
	 */
	private Tag theTag;
	private Context theContext;
	/**
	 * Supplies webServiceType and host, which are joined directly to the service path. Any scheme
	 * or separator must therefore already be part of those two values.
	 */
	private HttpInDto theHttpIn;
	/**
	 * Must be non-empty. Otherwise baseAuth fails with AUTH_CUSTOMER_ERROR before any network call
	 * is made.
	 */
	private String customerCode;
	
	private String modelName;
	private String makerName;
	private String osVersion;
	private int  testVersionFlag;
	/**
	 * Sent as "appKey" in the base request and handed to the PUF handler. It is null until set.
	 */
	private String appKey;
	
	public String getModelName() {
		return modelName;
	}
	public void setModelName(String modelName) {
		this.modelName = modelName;
	}
	
	public String getMakerName() {
		return makerName;
	}
	public void setMakerName(String makerName) {
		this.makerName = makerName;
	}
	public String getOsVersion() {
		return osVersion;
	}
	public void setOsVersion(String osVer) {
		this.osVersion = osVer;
	}
	
	
	public String getAppKey() {
		return appKey;
	}
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	/**
	 * Delegates to init, so an existing instance can later be pointed at another tag without
	 * rebuilding it.
	 */
	public OpenTagAuth(Context context, Tag tag, HttpInDto httpIn) {
		init(context, tag, httpIn);
	}
	
	/**
	 * Replaces only the tag, context and HTTP settings. customerCode, appKey and the device fields
	 * keep their earlier values.
	 */
	public void init(Context context, Tag tag, HttpInDto httpIn){
		//set context;
		this.theTag = tag;
		this.theContext = context;
		this.theHttpIn = httpIn;
	}



	/**
	 * Runs baseAuth first and returns its result unchanged unless the server succeeded without a
	 * final verdict. In that case the tag type picks a tag-specific flow, and that flow receives
	 * the same DTO.
	 */
	public AuthResultOpenDto auth() {
		String imeiCode = PreferencesUtils.getString(theContext, "imeiCode");
		//baseAuth phase;
		AuthResultOpenDto theResultDto = baseAuth();
		
		// A FAIL from baseAuth covers an empty customer code, a bad response, a server error or an
		// exception. Each of these goes straight back to the caller.
		if (Utilities.isEqual(AuthEnum.WEBSERVICE_RESULT.FAIL.getCode(), theResultDto.getResult())) {
			//baseAuth fail;			
			return theResultDto;
			
		} else if (!Utilities.isEqual(AuthEnum.WEBSERVICE_RESULT.SUCCESS.getCode(), theResultDto.getResult())
				|| Utilities.isEqual(AuthEnum.AUTH_RESULT.SUCCESS.getCode(),theResultDto.getAuthResult())
				|| Utilities.isEqual(AuthEnum.AUTH_RESULT.FAKE.getCode(), theResultDto.getAuthResult())) {
			//no further tag auth needed
			return theResultDto;		
		}

		String tagType=theResultDto.getTagType();
		// The server's count is carried into the tag flow, or into the error result below.
		long authTimes=theResultDto.getTimes();

		if (Utilities.isEqual(AuthEnum.TAG_TYPE.PUF.getCode(), tagType)) {
			//pufTagAuthFlow;
			AbstractFactory1 theFactory1 = new OpenTagFactory();
			
			// The handler gets theResultDto itself and does not return a replacement. Whatever it
			// concludes must therefore be written into that object, which auth returns afterwards.
			OpenPUFtag001 pufTag = theFactory1.createPUFtag001();
			pufTag.setAppKey(appKey);
			pufTag.auth(theContext, theTag, imeiCode, theHttpIn, authTimes, theResultDto);

			
		} else {
			//invalid tagType;
			theResultDto = new AuthResultOpenDto();
			// Frame 0 of a new Throwable is this method. fName plus lineNo yields the source file
			// name joined to ":Line" and the line number of the second Throwable.
			String fName = new Throwable().getStackTrace()[0].getFileName();
			String lineNo = ":Line"+new Throwable().getStackTrace()[0].getLineNumber();
			theResultDto.setReturnInfo(AuthEnum.WEBSERVICE_RESULT.FAIL.getCode(), 
					"AUTH_TAG_ERROR", 
					AuthEnum.AUTH_DETAIL_INFO.TAG_TYPE_ERROR.getCode(), 
					fName+lineNo);
			theResultDto.setTimes(authTimes);

		}
		
		// Overwrites the tag type with the PUF code on every path that reaches here, including the
		// unknown-type error result.
		theResultDto.setTagType(AuthEnum.TAG_TYPE.PUF.getCode());
		if (testVersionFlag == 1) {
		}

		return theResultDto;
	
	}
	
	/**
	 * Builds the request map, posts it as JSON and maps the reply field by field. It never throws
	 * past the try block for network or parse failures. Every failure becomes a FAIL result that
	 * carries a reason code and a file:line location.
	 */
	public AuthResultOpenDto baseAuth() {
		AuthResultOpenDto theResultDto = new AuthResultOpenDto();
		
		if (Utilities.isEmpty(customerCode)) {
			//error: custormerCode should not be empty;
			String fName = new Throwable().getStackTrace()[0].getFileName();
			String lineNo = ":Line"+new Throwable().getStackTrace()[0].getLineNumber();
			theResultDto.setReturnInfo(AuthEnum.WEBSERVICE_RESULT.FAIL.getCode(), 
					"AUTH_CUSTOMER_ERROR", 
					AuthEnum.AUTH_DETAIL_INFO.AUTH_CUSTOMER_ERROR.getCode(), 
					fName+lineNo);
			return theResultDto;	
		}
		
		Map<String,Object> paramsMap = new HashMap<String,Object>();
		// The same uppercase hex expression later fills the result's suid, so the request and the
		// result report an identical UID.
		paramsMap.put("suid", Utilities.toHexString(theTag.getId()).toUpperCase());
		paramsMap.put("customerCode", customerCode);
		paramsMap.put("language", PreferencesUtils.getString(theContext, "Language"));
		// Sends an MD5 digest of the fixed service password rather than the password itself.
		paramsMap.put("accessPwd", MD5.getMD5(AuthConstant.WS_PASSWORD));
		paramsMap.put("deviceId", PreferencesUtils.getString(theContext, "imeiCode"));
		
		Map<String, String> url_data = new HashMap<String, String>();
		// getOffset includes daylight saving at the current instant. A zone eight hours ahead of
		// UTC gives 28800000 milliseconds.
		int theNow=TimeZone.getDefault().getOffset(Calendar.getInstance().getTimeInMillis());
		paramsMap.put("timeZoneRowOffset", theNow);
		paramsMap.put("appKey",appKey);
		
		try {
			String wsName = "/C2V_WS/TagAuthOpenWebService/";
			String theMethodName = "baseTagAuthOpen";
			// The URL is the scheme/host prefix from theHttpIn, then the service path, then the
			// method name "baseTagAuthOpen".
			String urlSuid = theHttpIn.getWebServiceType() + theHttpIn.getHost() + wsName + theMethodName;
			
			String webSeviceResult = DataSyncUtil.readContentFromPost(urlSuid, JSONUtils.bean2json(paramsMap));
			Map<String,Object> resultMap = JSONUtils.getMap(webSeviceResult);
			// An unparseable or empty reply produces a null map. That is reported as
			// RESPONSE_ERROR rather than as an exception.
			if(resultMap==null){
				String fName = new Throwable().getStackTrace()[0].getFileName();
				String lineNo = ":Line"+new Throwable().getStackTrace()[0].getLineNumber();
				theResultDto.setReturnInfo(AuthEnum.WEBSERVICE_RESULT.FAIL.getCode(), 
						"AUTH_EXCEPTION", 
						AuthEnum.AUTH_DETAIL_INFO.RESPONSE_ERROR.getCode(), 
						fName+lineNo);
				
			}else{
				//Analyze Suce or False 
				final String result = Utilities.toStringIfNull(resultMap.get("result"));
				// times is parsed before the success check, so both the success and the
				// server-failure results carry the count.
				long times = Utilities.formatLong(Utilities.toStringIfNull(resultMap.get("times")));
				// Only a SUCCESS result code copies the verdict, tag type and display fields. Any
				// other code is treated as a server-side failure.
				if (Utilities.isEqual(AuthEnum.WEBSERVICE_RESULT.SUCCESS.getCode(), result)){
					//AUTH SUCCESS
					//Get Return Parm For authResult,tagtype
					String tagtypeSTR = Utilities.toStringIfNull(resultMap.get("tagType"));
					String authResultSTR = Utilities.toStringIfNull(resultMap.get("authResult"));
					
					
					theResultDto.setResult(AuthEnum.WEBSERVICE_RESULT.SUCCESS.getCode());
					theResultDto.setAuthResult(authResultSTR);
					theResultDto.setTagType(tagtypeSTR);
					theResultDto.setTimes(times);
					theResultDto.setChallenge(JSONUtils.getJsonValue(resultMap, "challenge"));
					theResultDto.setChallengeSignature(JSONUtils.getJsonValue(resultMap, "challengeSignature"));
					theResultDto.setCustomerCode(JSONUtils.getJsonValue(resultMap, "customerCode"));
					theResultDto.setShowHistory(JSONUtils.getJsonValue(resultMap, "showHistory"));
					theResultDto.setShowMaxAuthTimes(JSONUtils.getJsonValue(resultMap, "showMaxAuthTimes"));
					theResultDto.setNgMailFlag(JSONUtils.getJsonValue(resultMap, "ngMailFlag"));
					theResultDto.setMultiPhoneMailFlag(JSONUtils.getJsonValue(resultMap, "multiPhoneMailFlag"));
					theResultDto.setOverMaxTimesMailFlag(JSONUtils.getJsonValue(resultMap, "overMaxTimesMailFlag"));
					theResultDto.setShowOverMaxTimes(JSONUtils.getJsonValue(resultMap, "showOverMaxTimes"));
					theResultDto.setQueryHistoryTimes(JSONUtils.getJsonValue(resultMap, "queryHistoryTimes"));
					theResultDto.setMaxTimes(JSONUtils.getJsonValue(resultMap, "maxTimes"));
					theResultDto.setAuthMsg(JSONUtils.getJsonValue(resultMap, "authMsg"));
					theResultDto.setProductCode(JSONUtils.getJsonValue(resultMap, "productCode"));
					theResultDto.setSerialNo(JSONUtils.getJsonValue(resultMap, "serialNo"));
					theResultDto.setReasonType(JSONUtils.getJsonValue(resultMap, "reasonType"));

					// Read here but stored only near the end, together with the suid.
					String serialNoCheckFlg = JSONUtils.getJsonValue(resultMap, "serialNoCheckFlg");
					
					String extension1 = JSONUtils.getJsonValue(resultMap, "extension1");
					String extension2 = JSONUtils.getJsonValue(resultMap, "extension2");
					String extension3 = JSONUtils.getJsonValue(resultMap, "extension3");
					String extension4 = JSONUtils.getJsonValue(resultMap, "extension4");
					String extension5 = JSONUtils.getJsonValue(resultMap, "extension5");
					String extension6 = JSONUtils.getJsonValue(resultMap, "extension6");
					String extension7 = JSONUtils.getJsonValue(resultMap, "extension7");
					String extension8 = JSONUtils.getJsonValue(resultMap, "extension8");
					String extension9 = JSONUtils.getJsonValue(resultMap, "extension9");
					String extension10 = JSONUtils.getJsonValue(resultMap, "extension10");
					
					String extensionName1 = JSONUtils.getJsonValue(resultMap, "extensionName1");
					String extensionName2 = JSONUtils.getJsonValue(resultMap, "extensionName2");
					String extensionName3 = JSONUtils.getJsonValue(resultMap, "extensionName3");
					String extensionName4 = JSONUtils.getJsonValue(resultMap, "extensionName4");
					String extensionName5 = JSONUtils.getJsonValue(resultMap, "extensionName5");
					String extensionName6 = JSONUtils.getJsonValue(resultMap, "extensionName6");
					String extensionName7 = JSONUtils.getJsonValue(resultMap, "extensionName7");
					String extensionName8 = JSONUtils.getJsonValue(resultMap, "extensionName8");
					String extensionName9 = JSONUtils.getJsonValue(resultMap, "extensionName9");
					String extensionName10 = JSONUtils.getJsonValue(resultMap, "extensionName10");

					
					
					theResultDto.setExtension1(extension1);
					theResultDto.setExtension2(extension2);
					theResultDto.setExtension3(extension3);
					theResultDto.setExtension4(extension4);
					theResultDto.setExtension5(extension5);
					theResultDto.setExtension6(extension6);
					theResultDto.setExtension7(extension7);
					theResultDto.setExtension8(extension8);
					theResultDto.setExtension9(extension9);
					theResultDto.setExtension10(extension10);
					
					theResultDto.setExtensionName1(extensionName1);
					theResultDto.setExtensionName2(extensionName2);
					theResultDto.setExtensionName3(extensionName3);
					theResultDto.setExtensionName4(extensionName4);
					theResultDto.setExtensionName5(extensionName5);
					theResultDto.setExtensionName6(extensionName6);
					theResultDto.setExtensionName7(extensionName7);
					theResultDto.setExtensionName8(extensionName8);
					theResultDto.setExtensionName9(extensionName9);
					theResultDto.setExtensionName10(extensionName10);
					
					
					theResultDto.setSuid(Utilities.toHexString(theTag.getId()).toUpperCase());
					theResultDto.setSerialNoCheckFlg(serialNoCheckFlg);
					theResultDto.setAuthType("1");//表示open认证
					// The cast needs authMsg to be a JSON array. Any other non-null type throws,
					// and the outer catch turns that into an UNKNOW failure.
					JSONArray strs = (JSONArray) resultMap.get("authMsg");
					
					// Only the first element is read. A missing or empty array leaves the proof,
					// max-times, NG and history messages unset.
					if(strs!=null&&strs.length()>=1){
					
						try {
							JSONObject ob =(JSONObject) strs.get(0);
							theResultDto.setProofMsg(Utilities.nvl(ob.get("proofMsg")));
							theResultDto.setMaxtimesMsg(Utilities.nvl(ob.get("maxtimesMsg")));
							theResultDto.setNgMsg(Utilities.nvl(ob.get("ngMsg")));
							theResultDto.setHistoryMsg(Utilities.nvl(ob.get("historyMsg")));
						} catch (Exception e) {
							String fName = new Throwable().getStackTrace()[0].getFileName();
							String lineNo = ":Line"+new Throwable().getStackTrace()[0].getLineNumber();
							// A failure inside the first element is reported with the server's
							// errorKey and statusCode. The early return skips authTimes.
							theResultDto.setReturnInfo(AuthEnum.WEBSERVICE_RESULT.FAIL.getCode(), 
									JSONUtils.getJsonValue(resultMap, "errorKey"),
									 JSONUtils.getJsonValue(resultMap, "statusCode"),
									fName+lineNo);
							theResultDto.setTimes(times);	
							return theResultDto;
						}
					}
					// The count shown to the user comes from "queryTimes", which is a separate key
					// from "times" above.
					theResultDto.setAuthTimes(JSONUtils.getJsonValue(resultMap, "queryTimes"));
					theResultDto.setShowOverMaxTimes(JSONUtils.getJsonValue(resultMap, "showOverMaxTimes"));
					
				} else {
					//webservice returned a failure result
					String fName = new Throwable().getStackTrace()[0].getFileName();
					String lineNo = ":Line"+new Throwable().getStackTrace()[0].getLineNumber();
					// Server failure detail comes from the reply's errorKey and statusCode instead
					// of a local constant.
					theResultDto.setReturnInfo(AuthEnum.WEBSERVICE_RESULT.FAIL.getCode(), 
							JSONUtils.getJsonValue(resultMap, "errorKey"),
							 JSONUtils.getJsonValue(resultMap, "statusCode"),
							fName+lineNo);
					theResultDto.setTimes(times);	
				}
			}


		} catch (Exception e) {
			String fName = new Throwable().getStackTrace()[0].getFileName();
			String lineNo = ":Line"+new Throwable().getStackTrace()[0].getLineNumber();
			// Catches anything thrown by the post, the JSON parsing or the casts. Fields set
			// before the throw stay on the DTO, but times is not set here.
			theResultDto.setReturnInfo(AuthEnum.WEBSERVICE_RESULT.FAIL.getCode(), 
					"AUTH_EXCEPTION", 
					AuthEnum.AUTH_DETAIL_INFO.UNKNOW.getCode(), 
					fName+lineNo);
		}
		
		
		
		return  theResultDto;

	}
	public String getCustomerCode() {
		return customerCode;
	}
	/**
	 * Read at the start of every baseAuth call. Changing it between calls affects the next
	 * request.
	 */
	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}



	public int getTestVersionFlag() {
		return testVersionFlag;
	}
	public void setTestVersionFlag(int testVersionFlag) {
		this.testVersionFlag = testVersionFlag;
	}
	
}
