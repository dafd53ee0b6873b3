/*
 * Collects the web service settings: error and result codes, operation names, host, port and path
 * fragments, and URL strings. Several codes appear twice, once as String and once as int, for the
 * same number, so both forms need to change together.
 */
package com.galvalia.c2v.common.constants;

public class WSConstants {

    public static String LOGTEXT = "";

    // WebService Namespace
    public static String GPSAC_WEB_SERVICE_NAMESPACE = "http://webservice.smartphone.common.c2v.galvalia.com/";


    /**
     * Same number as the string WEB_SERVICE_ERROR_TIME_OUT; keep the int and string forms in step.
     */
    public static final int WEB_SERVICE_ERROR_TIME_OUT_INT = -1000;

    // WebService接口报错
    public static final int WEB_SERVICE_EXCEPTION = -1;
    // WebService接口执行成功
    public static final int WEB_SERVICE_SUCCESS = 0;
    // WebService接口报错(错误)
    public static final int WEB_SERVICE_FAIL = 1;

    // 判断是否超时Code
    public static final String WEB_SERVICE_ERROR_TIME_OUT = "-1000";
    /**
     * A second timeout code, "-1003", distinct from "-1000", so a check on only one of them misses
     * the other.
     */
    public static final String WEB_SERVICE_ERROR_TIMEOUT = "-1003";

    public static final String CUSTOMER_CODE_COMM = "common";
    public static final String WEB_SERVICE_ERROR_CODE_NOMER = "0";


    // 判断最新版本号WebService
    public static final String WEB_SERVICE_COMMONSERVICE_LASTVERSION = "findLastVersion";

    // 标签认证开封WebService
    public static final String WEB_SERVICE_TAG_AUTH_RESULT = "insertTagAuthOpenResult";

    // Version Update WebService
    public static final String WEB_SERVICE_ERROR_NEW_UPDATE = "-1004";

    // Version change password WebService
    public static final String WEB_SERVICE_ERROR_PASSWORD = "-1005";

    /**
     * Paired with WEB_SERVICE_ERROR_CODE_EXCEPTION_INT, both -1001, and distinct from
     * WEB_SERVICE_EXCEPTION, which is -1.
     */
    public static final String WEB_SERVICE_ERROR_CODE_EXCEPTION = "-1001";
    // WebService接口报错
    public static final int WEB_SERVICE_ERROR_CODE_EXCEPTION_INT = -1001;


    /**
     * Shares the value 10000 with BAIDU_SCAN_SPAN, but the two are separate settings.
     */
    public static final int TIME_OUT = 10000;

    public static final String QRCODE_MAIN_URL = "https://brand.shop.example/v.html?";

    public static final String URL_ONE = "https://brand.shop.example/v.html";
    public static final String URL_TWO = "http:www.baidu.com";
    public static final String URL_THREE = "http:www.baidu.com";

    public static final String URL_ONE_NFC = "http:www.163.com";
    public static final String URL_TWO_NFC = "http:www.163.com";
    public static final String URL_THREE_NFC = "http:www.163.com";

    public static final String URL_ONE_NFC__FALSE = "http:www.360.com";
    public static final String URL_TWO_NFC_FALSE = "http:www.360.com";
    public static final String URL_THREE_NFC_FALSE = "http:www.360.com";


    public static final String URL_ONE_QRCODE = "http:www.baidu.com";
    public static final String URL_TWO_QRCODE = "http:www.baidu.com";
    public static final String URL_THREE_QRCODE = "http:www.baidu.com";

    public static final String URL_ONE_QRCODE_FALSE = "http:www.360.com";
    public static final String URL_TWO_QRCODE_FALSE = "http:www.360.com";
    public static final String URL_THREE_QRCODE_FALSE = "http:www.360.com";

    public static final int BAIDU_SCAN_SPAN = 10000;

    /**
     * The language parameter is empty in the string itself, so any language value must be appended
     * after it.
     */
    public static final String UID_URL = "https://auth.service.example/admin/staticresource/checksninit?language=";


    public static final String GPSAC_WEB_SERVICE_HOST_PREFIXTMP = "auth.service.example";

    public static final String GPSAC_WEB_SERVICE_HTTPS_PORT = "443";
    // 采用的节点命名
    public static final String WS_ROOT_NAME = "C2V_WS";

    /**
     * The scheme including "://"; both service paths below start with "/" followed by WS_ROOT_NAME
     * and end in "/".
     */
    public static final String WEBSERVICE_TYPE = "https://";
    // C2V WebService名称
    public static final String WEB_SERVICE_COMMON = "/C2V_WS/CommOpenWebService/";

    // C2V WebService名称
    public static final String WEB_SERVICE_AUTH = "/C2V_WS/TagAuthOpenWebService/";


    // 标签认证密码
    public static String WS_PASSWORD = "YOUR_WS_PASSWORD";

    /**
     * The path embeds CUSTOMER_CODE between slashes, so changing the customer code means changing
     * this too.
     */
    public static String CITS_INSTALLATION = "/cits/CID19020NACN/";
    // writelog
    public static boolean writeLog = true;

    // 标签认证开封WebService
    public static final String WEB_SERVICE_BASE_AUTH = "baseTagOpen";

    /**
     * Operation names are plain strings, so a spelling change is not checked at compile time.
     */
    public static final String WEB_SERVICE_NCODESERVICE = "authNCodeOpen";

    public static final String WEB_SERVICE_AUTH_RESULT = "insertNCodeAuthOpenResult";

    public static final String CUSTOMER_CODE = "CID19020NACN";


    // 内部类标识符
    public static final String INNER_CLASS_SEPARATOR = "$";


}
