/*
 * Maps codes to labels and back for several enum lists. The two outer static lookups find a public
 * nested enum by its simple name through reflection, then scan its constants; each nested enum
 * also has its own typed static lookups. Outer lookups return an empty string on a miss, whereas
 * the per-enum lookups return null, or -1 for MESSAGE_MAPPING.
 */
package com.galvalia.c2v.common.constants;

import com.galvalia.c2v.authlib.constant.IEnum;
import com.galvalia.c2v.authlib.util.Utilities;
import com.galvalia.c2v.common.util.StringUtil;

import jp.co.talnolor.c2v.CID19020NACN.R;

/**
 * 各种编码列表
 *
 */
public final class CommonEnum {

    /**
     * Private so the class cannot be instantiated; only its static members and nested enums are
     * used.
     */
    private CommonEnum() {
    }

    /**
     * Given an enum's simple name and a code, returns the matching constant's label, e.g.
     * ("WEBSERVICE_RESULT", "1") gives "处理失败". It walks every public nested class, keeps the enum
     * whose simple name matches, and returns on the first code match; an unknown type or code
     * yields "". Every constant of the chosen enum is cast to IEnum, so the enum named must
     * implement IEnum.
     */
    public static String getCommonEnumLabel(String enumType, String enumKey) {
        for (Class<?> cla : CommonEnum.class.getClasses()) {
            String clsName = cla.getName();
            // A nested class name has the form Outer$Inner. For example,
            // "com.galvalia.c2v.common.constants.CommonEnum$PAGE_INFO" becomes "PAGE_INFO".
            clsName = clsName.substring(clsName.lastIndexOf("$") + 1);
            if (cla.isEnum() && StringUtil.isEqual(clsName, enumType)) {
                for (Object obj : cla.getEnumConstants()) {
                    IEnum enumTmp = (IEnum) obj;
                    if (StringUtil.isEqual(enumKey, enumTmp.getCode())) {
                        return enumTmp.getLabel();
                    }
                }
            }
        }
        return "";
    }

    /**
     * The reverse of getCommonEnumLabel: matches on label and returns the code, e.g. ("PAGE_INFO",
     * "Setting") gives "settingPage"; a miss gives "". With duplicate labels the first constant in
     * declaration order wins.
     */
    public static String getCommonEnumCode(String enumType, String enumLabel) {
        for (Class<?> cla : CommonEnum.class.getClasses()) {
            String clsName = cla.getName();
            clsName = clsName.substring(clsName.lastIndexOf("$") + 1);
            if (cla.isEnum() && StringUtil.isEqual(clsName, enumType)) {
                for (Object obj : cla.getEnumConstants()) {
                    IEnum enumTmp = (IEnum) obj;
                    if (StringUtil.isEqual(enumLabel, enumTmp.getLabel())) {
                        return enumTmp.getCode();
                    }
                }
            }
        }
        return "";
    }

    // 消息对应列表
    public enum MESSAGE_MAPPING implements IKeyEnum {
        /**
         * Each constant pairs a text label, equal to its own name, with an Android string resource
         * id from R.string as its key.
         */
        AUTH_TAG_ERROR("AUTH_TAG_ERROR", R.string.AUTH_TAG_ERROR),
        AUTH_CUSTOMER_ERROR("AUTH_CUSTOMER_ERROR", R.string.AUTH_CUSTOMER_ERROR),
        AUTH_EXCEPTION("AUTH_EXCEPTION", R.string.AUTH_EXCEPTION),
        SERVER_CONNECT_TIMEOUT("SERVER_CONNECT_TIMEOUT", R.string.SERVER_CONNECT_TIMEOUT),
        EXCEPTION("EXCEPTION", R.string.EXCEPTION);

        private String label;
        private int key;

        @Override
        public String getEnumName() {
            return "MESSAGE_MAPPING";
        }

        MESSAGE_MAPPING(String label, int key) {
            this.label = label;
            this.key = key;
        }

        /**
         * Looks up by resource id and returns the label text, or null when no constant has that
         * id.
         */
        public static String getEnumLabel(int key) {
            for (MESSAGE_MAPPING c : MESSAGE_MAPPING.values()) {
                if (c.getKey() == key) {
                    return c.label;
                }
            }
            return null;
        }

        /**
         * Returns the key, that is the resource id, for a label, or -1 when none matches, e.g.
         * "EXCEPTION" gives R.string.EXCEPTION.
         */
        public static int getEnumCode(String label) {
            for (MESSAGE_MAPPING c : MESSAGE_MAPPING.values()) {
                if (StringUtil.isEqual(c.getLabel(), label)) {
                    return c.key;
                }
            }
            return -1;
        }

        public String getLabel() {
            return label;
        }

        @Override
        public int getKey() {
            return this.key;
        }

        @Override
        public String toString() {
            return this.label;
        }

        /**
         * Gives the resource id as decimal text, not the label.
         */
        public String toValueString() {
            return String.valueOf(this.key);
        }

        public String toLabelString() {
            return String.valueOf(this.label);
        }
    }

    // 画面一览
    public enum PAGE_INFO implements IEnum {
        /**
         * Each page has a display label first and an identifier code second, e.g. SETTING_PAGE has
         * label "Setting" and code "settingPage".
         */
        NFC_PAGE("Nfc Scan", "nfcPage"),

        NCODE_PAGE("Ncode", "ncodePage"),

        UID_PAGE("UID", "uidPage"),//输入

        SETTING_PAGE("Setting", "settingPage"),

        BARCODE_PAGE("BarCode Scan", "barCodePage"),

        URL_ONE_PAGE("URL One", "urlOne"),

        URL_TWO_PAGE("URL Two", "urlTwo"),

        URL_THREE_PAGE("URL Three", "urlThree");

        private String label;
        private String code;

        @Override
        public String getEnumName() {
            return "PAGE_INFO";
        }

        PAGE_INFO(String label, String code) {
            this.label = label;
            this.code = code;
        }

        /**
         * Linear scan over values(); returns the first label whose code matches, so
         * getEnumLabel("urlTwo") gives "URL Two", and an unknown code gives null.
         */
        public static String getEnumLabel(String code) {
            for (PAGE_INFO c : PAGE_INFO.values()) {
                if (Utilities.isEqual(c.getCode(), code)) {
                    return c.label;
                }
            }
            return null;
        }

        public static String getEnumCode(String label) {
            for (PAGE_INFO c : PAGE_INFO.values()) {
                if (Utilities.isEqual(c.getLabel(), label)) {
                    return c.code;
                }
            }
            return null;
        }

        public String getLabel() {
            return label;
        }

        public String getCode() {
            return this.code;
        }

        /**
         * Returns the label, so string concatenation or logging of a constant shows e.g. "BarCode
         * Scan" rather than BARCODE_PAGE.
         */
        @Override
        public String toString() {
            return this.label;
        }

        public String toValueString() {
            return String.valueOf(this.code);
        }

        public String toLabelString() {
            return String.valueOf(this.label);
        }
    }

    // WEBSERVICE调用RESULT
    public enum WEBSERVICE_RESULT implements IEnum {
        /**
         * Codes "0" and "1" line up with the int values WSConstants.WEB_SERVICE_SUCCESS and
         * WEB_SERVICE_FAIL, but here they are strings. The labels are Chinese text, so label
         * lookups only match that exact text.
         */
        SUCCESS("处理成功", "0"), FAIL("处理失败", "1");
        private String label;
        private String code;

        @Override
        public String getEnumName() {
            return "WEBSERVICE_RESULT";
        }

        WEBSERVICE_RESULT(String label, String code) {
            this.label = label;
            this.code = code;
        }

        public static String getEnumLabel(String code) {
            for (WEBSERVICE_RESULT c : WEBSERVICE_RESULT.values()) {
                if (StringUtil.isEqual(c.getCode(), code)) {
                    return c.label;
                }
            }
            return null;
        }

        /**
         * Returns "0" for "处理成功", "1" for "处理失败", and null for anything else.
         */
        public static String getEnumCode(String label) {
            for (WEBSERVICE_RESULT c : WEBSERVICE_RESULT.values()) {
                if (StringUtil.isEqual(c.getLabel(), label)) {
                    return c.code;
                }
            }
            return null;
        }

        public String getLabel() {
            return label;
        }

        public String getCode() {
            return code;
        }

        @Override
        public String toString() {
            return this.label;
        }

        public String toValueString() {
            return String.valueOf(this.code);
        }

        public String toLabelString() {
            return String.valueOf(this.label);
        }
    }

}
