/*
 * Carries one printed-code check from the scan screen to the screens that follow, as a
 * Java-serialized object, so every field must stay a serializable type. All fields are String
 * except the int authResult, and most come in getter and setter pairs. No serialVersionUID is
 * declared here, so the JVM derives one from the class's shape, and any field change alters it.
 */
package com.galvalia.c2v.common.dto;

import com.galvalia.c2v.common.core.BaseDto;

/**
 * Result of a printed code check, handed to the result screens under "ncodeAuth".
 */
public class NCodeAuthResult extends BaseDto {

    /**
     * An int, not text: a missing value reads as 0, so 0 cannot tell "set to 0" apart from "never
     * set".
     */
    private int authResult;
    /**
     * authTime has both a getter and a setter, unlike authTimes.
     */
    private String authTime;
    /**
     * Setter only: a value goes in, but no method here returns it.
     */
    private String authTimes;
    private String authType;
    /**
     * Kept as text, like the rest. It is null when it was never set, and nothing here supplies a
     * default.
     */
    private String customerCode;
    private String deviceType;
    /**
     * genuineCode and qrCode are separate fields. The scan screen sends a CODE_128 text under
     * genuineCode and any other format under twoDBarCode, so the name qrCode does not match that
     * request key.
     */
    private String genuineCode;
    private String imeiCode;
    private String qrCode;
    private String itemCode;
    /**
     * snNo, snNoCheckFlg and snNoInput are three separate text values. This class compares none of
     * them, and because snNoCheckFlg is text, any check of it is a string comparison.
     */
    private String snNo;
    private String snNoCheckFlg;
    private String snNoInput;
    /**
     * Latitude and longitude are held as text, not numbers; a caller converting a double picks its
     * own format, and nothing here checks the range.
     */
    private String latitude;
    private String longitude;
    /**
     * The show and mail flags are stored exactly as set, and nothing restricts them to a fixed set
     * of values.
     */
    private String showHistory;
    private String showMaxAuthTimes;
    private String ngMailFlag;
    private String overMaxTimesMailFlag;
    private String multiPhoneMailFlag;
    /**
     * reasonType and the four message fields are plain text passed on unchanged.
     */
    private String reasonType;
    private String proofMsg;
    private String maxtimesMsg;
    private String ngMsg;
    private String historyMsg;
    /**
     * Ten numbered extension values and, below them, ten names, each with a getter and setter. No
     * extensionN is tied to its extensionNameN, so code copying one of a pair must copy the other
     * too.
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
     * Getters return the stored reference itself; for Strings this needs no copy because they are
     * immutable.
     */
    public int getAuthResult() {
        return authResult;
    }

    public void setAuthResult(int authResult) {
        this.authResult = authResult;
    }

    public String getAuthTime() {
        return authTime;
    }

    public void setAuthTime(String authTime) {
        this.authTime = authTime;
    }

    public void setAuthTimes(String authTimes) {
        this.authTimes = authTimes;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getGenuineCode() {
        return genuineCode;
    }

    public void setGenuineCode(String genuineCode) {
        this.genuineCode = genuineCode;
    }

    public String getImeiCode() {
        return imeiCode;
    }

    public void setImeiCode(String imeiCode) {
        this.imeiCode = imeiCode;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getSnNo() {
        return snNo;
    }

    public void setSnNo(String snNo) {
        this.snNo = snNo;
    }

    public String getSnNoCheckFlg() {
        return snNoCheckFlg;
    }

    public void setSnNoCheckFlg(String snNoCheckFlg) {
        this.snNoCheckFlg = snNoCheckFlg;
    }

    public String getSnNoInput() {
        return snNoInput;
    }

    public void setSnNoInput(String snNoInput) {
        this.snNoInput = snNoInput;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getShowHistory() {
        return showHistory;
    }

    public void setShowHistory(String showHistory) {
        this.showHistory = showHistory;
    }

    public String getShowMaxAuthTimes() {
        return showMaxAuthTimes;
    }

    public void setShowMaxAuthTimes(String showMaxAuthTimes) {
        this.showMaxAuthTimes = showMaxAuthTimes;
    }

    public String getNgMailFlag() {
        return ngMailFlag;
    }

    public void setNgMailFlag(String ngMailFlag) {
        this.ngMailFlag = ngMailFlag;
    }

    public String getOverMaxTimesMailFlag() {
        return overMaxTimesMailFlag;
    }

    public void setOverMaxTimesMailFlag(String overMaxTimesMailFlag) {
        this.overMaxTimesMailFlag = overMaxTimesMailFlag;
    }

    public String getMultiPhoneMailFlag() {
        return multiPhoneMailFlag;
    }

    public void setMultiPhoneMailFlag(String multiPhoneMailFlag) {
        this.multiPhoneMailFlag = multiPhoneMailFlag;
    }

    public String getReasonType() {
        return reasonType;
    }

    public void setReasonType(String reasonType) {
        this.reasonType = reasonType;
    }

    public String getProofMsg() {
        return proofMsg;
    }

    public void setProofMsg(String proofMsg) {
        this.proofMsg = proofMsg;
    }

    public String getMaxtimesMsg() {
        return maxtimesMsg;
    }

    public void setMaxtimesMsg(String maxtimesMsg) {
        this.maxtimesMsg = maxtimesMsg;
    }

    public String getNgMsg() {
        return ngMsg;
    }

    public void setNgMsg(String ngMsg) {
        this.ngMsg = ngMsg;
    }

    public String getHistoryMsg() {
        return historyMsg;
    }

    public void setHistoryMsg(String historyMsg) {
        this.historyMsg = historyMsg;
    }

    public String getExtension1() {
        return extension1;
    }

    public void setExtension1(String extension1) {
        this.extension1 = extension1;
    }

    public String getExtension2() {
        return extension2;
    }

    public void setExtension2(String extension2) {
        this.extension2 = extension2;
    }

    public String getExtension3() {
        return extension3;
    }

    public void setExtension3(String extension3) {
        this.extension3 = extension3;
    }

    public String getExtension4() {
        return extension4;
    }

    public void setExtension4(String extension4) {
        this.extension4 = extension4;
    }

    public String getExtension5() {
        return extension5;
    }

    public void setExtension5(String extension5) {
        this.extension5 = extension5;
    }

    public String getExtension6() {
        return extension6;
    }

    public void setExtension6(String extension6) {
        this.extension6 = extension6;
    }

    public String getExtension7() {
        return extension7;
    }

    public void setExtension7(String extension7) {
        this.extension7 = extension7;
    }

    public String getExtension8() {
        return extension8;
    }

    public void setExtension8(String extension8) {
        this.extension8 = extension8;
    }

    public String getExtension9() {
        return extension9;
    }

    public void setExtension9(String extension9) {
        this.extension9 = extension9;
    }

    public String getExtension10() {
        return extension10;
    }

    public void setExtension10(String extension10) {
        this.extension10 = extension10;
    }

    public String getExtensionName1() {
        return extensionName1;
    }

    public void setExtensionName1(String extensionName1) {
        this.extensionName1 = extensionName1;
    }

    public String getExtensionName2() {
        return extensionName2;
    }

    public void setExtensionName2(String extensionName2) {
        this.extensionName2 = extensionName2;
    }

    public String getExtensionName3() {
        return extensionName3;
    }

    public void setExtensionName3(String extensionName3) {
        this.extensionName3 = extensionName3;
    }

    public String getExtensionName4() {
        return extensionName4;
    }

    public void setExtensionName4(String extensionName4) {
        this.extensionName4 = extensionName4;
    }

    public String getExtensionName5() {
        return extensionName5;
    }

    public void setExtensionName5(String extensionName5) {
        this.extensionName5 = extensionName5;
    }

    public String getExtensionName6() {
        return extensionName6;
    }

    public void setExtensionName6(String extensionName6) {
        this.extensionName6 = extensionName6;
    }

    public String getExtensionName7() {
        return extensionName7;
    }

    public void setExtensionName7(String extensionName7) {
        this.extensionName7 = extensionName7;
    }

    public String getExtensionName8() {
        return extensionName8;
    }

    public void setExtensionName8(String extensionName8) {
        this.extensionName8 = extensionName8;
    }

    public String getExtensionName9() {
        return extensionName9;
    }

    public void setExtensionName9(String extensionName9) {
        this.extensionName9 = extensionName9;
    }

    public String getExtensionName10() {
        return extensionName10;
    }

    public void setExtensionName10(String extensionName10) {
        this.extensionName10 = extensionName10;
    }
}
