/*
 * Holds one tag check's outcome as plain fields that are set one by one, with setReturnInfo
 * filling the four outcome fields in a single call. Most fields have only a setter, so their
 * values leave the object only through Gson's reflection when the object is written out as JSON.
 * Every value is text except times, which is a long, and only result, authResult, tagType, times,
 * challenge, challengeSignature and customerCode can be read back through getters.
 */
package com.galvalia.c2v.authlib.dto;

/**
 * Result of a tag check. Gson writes its fields as the JSON keys that the result screens read back,
 * so the field names are those keys; unset fields are left out.
 */
public class AuthResultOpenDto {
	/**
	 * Outcome of the call as a whole, kept apart from authResult. CaptureActivity reads the two
	 * keys separately and needs both before it takes the serial-number route.
	 */
	private String result;
	/**
	 * errorKey, statusCode and errorMessage describe a failure. Apart from setReturnInfo, which
	 * overwrites all four outcome fields together (nulls included), nothing here clears them when
	 * a later call reports success.
	 */
	private String errorKey;
	private String statusCode;
	private String errorMessage;
	private String authResult;
	private String tagType;
	/**
	 * A primitive long, so it starts at 0 and is never null. Unlike the text fields, Gson
	 * therefore writes the times key even when times was never set.
	 */
	private long times;
	private String challenge;
	private String challengeSignature;
	private String customerCode;
	/**
	 * From suid on, fields have setters only, and passing null to one of them drops its key from
	 * the JSON again.
	 */
	private String suid;
	private String authType;
	private String authMsg;
	private String proofMsg;
	private String maxtimesMsg;
	private String ngMsg;
	private String historyMsg;
	/**
	 * authTimes, maxTimes and queryHistoryTimes hold counts as text, separate from the long times
	 * field; nothing here converts them or checks that they are digits.
	 */
	private String authTimes;
	/**
	 * The show and mail flags are stored as text, not booleans, and whatever a caller sets is
	 * written out unchanged.
	 */
	private String showHistory;
	private String showMaxAuthTimes;
	private String showOverMaxTimes;
	private String queryHistoryTimes;
	private String maxTimes;
	private String ngMailFlag;
	private String multiPhoneMailFlag;
	private String overMaxTimesMailFlag;
	private String productCode;
	private String serialNo;
	/**
	 * The serialNoCheckFlg key is one that CaptureActivity reads back: "0" together with result 0
	 * and a success authResult sends the user to the serial-number screen before any result
	 * screen.
	 */
	private String serialNoCheckFlg;
	private String reasonType;
	/**
	 * When the JSON carries a non-empty versionInfo, CaptureActivity shows the forced-update
	 * dialog instead of a result, whatever the other fields hold.
	 */
	private String versionInfo;
	/**
	 * Ten numbered extension values and, from extensionName1, ten names. Nothing in this class
	 * ties extensionN to extensionNameN, so a caller filling one of a pair must set the other
	 * itself.
	 */
	private String extension1;
	private String extension2;
	private String extension3;
	private String extension4;
	private String extension5;
	private String extension6;
	private String extension7;
	private String extension8;
	private String extension9;
	private String extension10;
	private String extensionName1;
	private String extensionName2;
	private String extensionName3;
	private String extensionName4;
	private String extensionName5;
	private String extensionName6;
	private String extensionName7;
	private String extensionName8;
	private String extensionName9;
	private String extensionName10;

	/**
	 * Sets the outcome and, for a failure, why and where it happened.
	 */
	public void setReturnInfo(String result, String errorKey, String statusCode, String errorMessage) {
		// All four fields are replaced, so a success call with null error arguments also removes
		// any earlier error keys from the JSON.
		this.result = result;
		this.errorKey = errorKey;
		this.statusCode = statusCode;
		this.errorMessage = errorMessage;
	}

	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}

	public String getAuthResult() {
		return authResult;
	}
	public void setAuthResult(String authResult) {
		this.authResult = authResult;
	}

	public String getTagType() {
		return tagType;
	}
	public void setTagType(String tagType) {
		this.tagType = tagType;
	}

	public long getTimes() {
		return times;
	}
	public void setTimes(long times) {
		this.times = times;
	}

	public String getChallenge() {
		return challenge;
	}
	public void setChallenge(String challenge) {
		this.challenge = challenge;
	}

	public String getChallengeSignature() {
		return challengeSignature;
	}
	public void setChallengeSignature(String challengeSignature) {
		this.challengeSignature = challengeSignature;
	}

	public String getCustomerCode() {
		return customerCode;
	}
	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}

	public void setSuid(String suid) {
		this.suid = suid;
	}

	public void setAuthType(String authType) {
		this.authType = authType;
	}

	public void setAuthMsg(String authMsg) {
		this.authMsg = authMsg;
	}

	public void setProofMsg(String proofMsg) {
		this.proofMsg = proofMsg;
	}

	public void setMaxtimesMsg(String maxtimesMsg) {
		this.maxtimesMsg = maxtimesMsg;
	}

	public void setNgMsg(String ngMsg) {
		this.ngMsg = ngMsg;
	}

	public void setHistoryMsg(String historyMsg) {
		this.historyMsg = historyMsg;
	}

	public void setAuthTimes(String authTimes) {
		this.authTimes = authTimes;
	}

	public void setShowHistory(String showHistory) {
		this.showHistory = showHistory;
	}

	public void setShowMaxAuthTimes(String showMaxAuthTimes) {
		this.showMaxAuthTimes = showMaxAuthTimes;
	}

	public void setShowOverMaxTimes(String showOverMaxTimes) {
		this.showOverMaxTimes = showOverMaxTimes;
	}

	public void setQueryHistoryTimes(String queryHistoryTimes) {
		this.queryHistoryTimes = queryHistoryTimes;
	}

	public void setMaxTimes(String maxTimes) {
		this.maxTimes = maxTimes;
	}

	public void setNgMailFlag(String ngMailFlag) {
		this.ngMailFlag = ngMailFlag;
	}

	public void setMultiPhoneMailFlag(String multiPhoneMailFlag) {
		this.multiPhoneMailFlag = multiPhoneMailFlag;
	}

	public void setOverMaxTimesMailFlag(String overMaxTimesMailFlag) {
		this.overMaxTimesMailFlag = overMaxTimesMailFlag;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public void setSerialNoCheckFlg(String serialNoCheckFlg) {
		this.serialNoCheckFlg = serialNoCheckFlg;
	}

	public void setReasonType(String reasonType) {
		this.reasonType = reasonType;
	}

	public void setVersionInfo(String versionInfo) {
		this.versionInfo = versionInfo;
	}

	public void setExtension1(String extension1) {
		this.extension1 = extension1;
	}

	public void setExtension2(String extension2) {
		this.extension2 = extension2;
	}

	public void setExtension3(String extension3) {
		this.extension3 = extension3;
	}

	public void setExtension4(String extension4) {
		this.extension4 = extension4;
	}

	public void setExtension5(String extension5) {
		this.extension5 = extension5;
	}

	public void setExtension6(String extension6) {
		this.extension6 = extension6;
	}

	public void setExtension7(String extension7) {
		this.extension7 = extension7;
	}

	public void setExtension8(String extension8) {
		this.extension8 = extension8;
	}

	public void setExtension9(String extension9) {
		this.extension9 = extension9;
	}

	public void setExtension10(String extension10) {
		this.extension10 = extension10;
	}

	public void setExtensionName1(String extensionName1) {
		this.extensionName1 = extensionName1;
	}

	public void setExtensionName2(String extensionName2) {
		this.extensionName2 = extensionName2;
	}

	public void setExtensionName3(String extensionName3) {
		this.extensionName3 = extensionName3;
	}

	public void setExtensionName4(String extensionName4) {
		this.extensionName4 = extensionName4;
	}

	public void setExtensionName5(String extensionName5) {
		this.extensionName5 = extensionName5;
	}

	public void setExtensionName6(String extensionName6) {
		this.extensionName6 = extensionName6;
	}

	public void setExtensionName7(String extensionName7) {
		this.extensionName7 = extensionName7;
	}

	public void setExtensionName8(String extensionName8) {
		this.extensionName8 = extensionName8;
	}

	public void setExtensionName9(String extensionName9) {
		this.extensionName9 = extensionName9;
	}

	public void setExtensionName10(String extensionName10) {
		this.extensionName10 = extensionName10;
	}
}
