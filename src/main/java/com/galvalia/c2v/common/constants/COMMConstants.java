/*
 * Holds shared constants as public static fields: dialog result codes, fully qualified activity
 * class names stored as strings, request and result parameter keys, and string status codes for
 * network, NFC and forced-update states. Nothing here has behaviour; code elsewhere compares
 * against these values, so changing one changes every comparison that uses it.
 */
package com.galvalia.c2v.common.constants;

public class COMMConstants {
    /**
     * OK and cancel are distinct ints, 1 and 2, so a dialog result is told apart by equality; the
     * two must stay different.
     */
    public final static int CONFIRM_DIALOG_OK = 1;

    public final static int CONFIRM_DIALOG_CANCEL = 2;

    public final static String POSITIONTYPE_BAIDU = "0";

    // 公共
    public static String TARGETACTIVITY_NFC_START = "com.galvalia.c2v.common.activity.NfcStartActivity";
    /**
     * Each activity name is a full class name held in a string, so a renamed or moved activity
     * class leaves these stale with no compile error. These fields are not final, so they are not
     * compile-time constants and can be reassigned at runtime. Several names repeat: PROOF and
     * URL_PROOF, FAKE and URL_FAKE, ABOUT and URL_VERSION hold the same class name.
     */
    public static String TARGETACTIVITY_PROOF = "com.galvalia.c2v.common.activity.ProofActivity";
    public static String TARGETACTIVITY_SNNO = "com.galvalia.c2v.common.activity.SnNoActivity";
    public static String TARGETACTIVITY_FAKE = "com.galvalia.c2v.common.activity.FakeActivity";
    public static String TARGETACTIVITY_SETTING = "com.galvalia.c2v.common.activity.SettingActivity";
    public static String TARGETACTIVITY_ABOUT = "com.galvalia.c2v.common.activity.VersionActivity";
    // 首页
    public static String TARGETACTIVITY_URL_HOMEPAGE = "com.galvalia.c2v.common.activity.MainActivity";
    // 服务协议
    public static String TARGETACTIVITY_URL_AGREEMENT = "com.galvalia.c2v.common.activity.AgreementActivity";
    // 一维码扫描
    public static String TARGETACTIVITY_URL_NCODE = "com.galvalia.common.zxing.CaptureActivity";
    // 正品验证界面
    public static String TARGETACTIVITY_URL_PROOF = "com.galvalia.c2v.common.activity.ProofActivity";
    // 溯源库存验证界面
    public static String TARGETACTIVITY_URL_FAKE = "com.galvalia.c2v.common.activity.FakeActivity";
    // 验证结果
    public static String TARGETACTIVITY_URL_RESULT = "com.galvalia.c2v.common.activity.ResultActivity";
    // 多国语言设置
    public static String TARGETACTIVITY_URL_LANG = "com.galvalia.c2v.common.activity.LanguageActivity";
    // 个人信息保护条款
    public static String TARGETACTIVITY_URL_PROTOCOL = "com.galvalia.c2v.common.activity.ProtocolActivity";
    //帮助界面
    public static String TARGETACTIVITY_URL_HELP = "com.galvalia.c2v.common.activity.HelpActivity";
    //版本信息界面
    public static String TARGETACTIVITY_URL_VERSION = "com.galvalia.c2v.common.activity.VersionActivity";
    //意见反馈界面
    public static String TARGETACTIVITY_URL_FEEDBACK = "com.galvalia.c2v.common.activity.FeedbackActivity";
    // 一维码验证界面
    public static String TARGETACTIVITY_URL_NCODEPROOF = "com.galvalia.c2v.common.activity.NCodeProofActivity";
    // 一维码库存验证界面
    public static String TARGETACTIVITY_URL_NCODEFAKE = "com.galvalia.c2v.common.activity.NCodeFakeActivity";
    // 一维码提醒界面
    public static String TARGETACTIVITY_URL_NCODEREMIND = "com.galvalia.c2v.common.activity.NCodeRemindActivity";


    public static String LANG_AUTO = "LANG_AUTO";

    /**
     * Keys come in pairs: a request key and a matching key whose value adds the suffix Result, as
     * with paramKeyLocation and paramKeyLocationResult; the Gaode location key has no Result
     * partner here.
     */
    public static String PARAM_KEY_LOCATION = "paramKeyLocation";
    public static String PARAM_KEY_GAODE_LOCATION = "paramKeyGaodeLocation";
    public static String PARAM_KEY_RLOCATION = "paramKeyLocationResult";

    public static String PARAM_KEY_IMEI = "paramKeyImei";
    public static String PARAM_KEY_RIMEI = "paramKeyImeiResult";

    public static String PARAM_KEY_JUDGENFC = "paramKeyJudgeNFC";
    public static String PARAM_KEY_RJUDGENFC = "paramKeyJudgeNFCResult";

    public static String PARAM_KEY_NETCONNECT = "paramKeyNetConnect";
    public static String PARAM_KEY_RNETCONNECT = "paramKeyNetConnectResult";

    public static String BUNDLE_WEBVIEW = "PARAM_WEBVIEW";
    public static String PARAM_KEY_MSG = "Msg";
    public static String BUNDLE_DATA_SELECTED_DATA = "PARAM_DATA_SELECTED_DATA";

    /**
     * Network states are the strings "0", "1" and "-1", so any comparison must use equals rather
     * than ==.
     */
    public static String NET_WIFI = "0";
    public static String NET_MOBEL = "1";
    public static String NET_NOT_OPEN = "-1";

    public static String BAIDU_COORTYPE = "bd09ll";

    /**
     * NFC states use "-1", "0" and "-2", so "-1" here shares its text with NET_NOT_OPEN; compare
     * only within the same group.
     */
    public static String NFC_NOTEXIT = "-1";
    public static String NFC_OPENED = "0";
    public static String NFC_NOT_OPENED = "-2";

    /**
     * By name, "0" marks a forced update and "1" a non-forced one.
     */
    public final static String FORCEUPDATE = "0";
    public final static String FORCEUPDATE_NOT = "1";

    public final static int TOAST_TIME = 1;

    /**
     * Both values are negative, -1 and -2, so they cannot collide with CONFIRM_DIALOG_OK or
     * CONFIRM_DIALOG_CANCEL.
     */
    public final static int CHANGE_DO_DIALOG_SAVE = -1;
    public final static int CHANGE_DO_DIALOG_CANCLE = -2;
    public static int DIALOG_THEME = 2;

    public static String BARCODE_TYPE_CODE_128 = "CODE_128";
}
