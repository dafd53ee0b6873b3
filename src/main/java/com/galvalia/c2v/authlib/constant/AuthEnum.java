package com.galvalia.c2v.authlib.constant;

import com.galvalia.c2v.authlib.util.Utilities;

/**
 * Holds the code/label enums. They all share the same lookup shape, and lookups go by code string,
 * not by constant name.
 */
public final class AuthEnum {

	private AuthEnum(){
	}

	/**
	 * 根据枚举类名和code取得label
	 */
	public  static String getCommonEnumLabel(String enumType, String enumKey) {

		// getClasses returns only public member classes. The nested type is matched by the text
		// after the last "$", so "AUTH_TYPE" finds AuthEnum$AUTH_TYPE.
		for (Class clazz : AuthEnum.class.getClasses()) {
			String clazzName = clazz.getName();
			clazzName = clazzName.substring(clazzName.lastIndexOf("$")+1);
			if(clazz.isEnum() && Utilities.isEqual(clazzName, enumType)){
				for (Object object : clazz.getEnumConstants()) {
					// Any public nested enum looked up here must implement IEnum, or this cast
					// throws ClassCastException.
					IEnum enumTmp = (IEnum) object;
					// isEqual treats null as "", so a null key matches nothing because no code is
					// empty. The first match in declaration order wins.
					if(Utilities.isEqual(enumKey, enumTmp.getCode())) {
						return enumTmp.getLabel();
					}
				}
			}
		}
		// No match yields "", unlike the per-enum getEnumLabel, which returns null.
		return "";
	}

	/**
	 * Reverse of getCommonEnumLabel: finds the code for a label, with the same class-name matching
	 * and the same "" result when nothing matches.
	 */
	public  static String getCommonEnumCode(String enumType, String enumLabel) {

		for (Class clazz : AuthEnum.class.getClasses()) {
			String clazzName = clazz.getName();
			clazzName = clazzName.substring(clazzName.lastIndexOf("$")+1);
			if(clazz.isEnum() && Utilities.isEqual(clazzName, enumType)){
				for (Object object : clazz.getEnumConstants()) {
					IEnum enumTmp = (IEnum) object;
					// Labels are compared exactly, including case and the full-width stop in
					// "tagType is error。".
					if(Utilities.isEqual(enumLabel, enumTmp.getLabel())) {
						return enumTmp.getCode();
					}
				}
			}
		}
		return "";
	}


	/**
	 * 认证结果枚举
	 */
	public static enum AUTH_RESULT implements IEnum{
		/**
		 * Codes are strings, so compare with "1", not the integer 1.
		 */
		SUCCESS("正品", "1"),
		FAKE("非正品", "2"),
		NONE("无", "3");


		private String label;
		private String code;
		@Override
		public String getEnumName() {
			// Same text as the nested class's simple name, which getCommonEnumLabel matches
			// against.
			return "AUTH_RESULT";
		}

		AUTH_RESULT(String l, String code) {
			this.label = l;
			this.code = code;
		}

		/**
		 * Retrieve ENUM label based on code of this enum object
		 */
		public static String getEnumLabel(String code) {
			// Linear scan in declaration order; returns null when no code matches, including for a
			// null code.
			for (AUTH_RESULT c : AUTH_RESULT.values()) {
				if (Utilities.isEqual(c.getCode(), code)) {
					return c.label;
				}
			}
			return null;
		}

		public static String getEnumCode(String label) {
			for (AUTH_RESULT c : AUTH_RESULT.values()) {
				// Lookup by label is exact. These labels are the Chinese texts, so "SUCCESS" finds
				// nothing and yields null.
				if (Utilities.isEqual(c.getLabel(), label)) {
					return c.code;
				}
			}
			return null;
		}

		/**
		 * Retrieve the ENUM label of this Enum object
		 */
		public String getLabel() {
			return label;
		}

		/**
		 * Retrieves the ENUM code of this Enum object
		 */
		public String getCode() {
			return code;
		}

		/**
		 * This method returns String format of this ENUM
		 */
		public String toString() {
			// toString returns the label, so concatenation and logging show the label, not the
			// constant name; use name() or valueOf for the constant.
			return label;
		}

		/**
		 * Convert code of this enum into String
		 */
		public String toValueString() {
			// code is always set from a constant, so this equals getCode().
			return String.valueOf(code);
		}

		/**
		 * Convert label of this enum into String
		 */
		public String toLabelString() {
			return String.valueOf(label);
		}
	}



	/**
	 * 认证类型枚举
	 */
	public static enum AUTH_TYPE implements IEnum{
		RFID("标签", "1"),
		QR_CODE("二维码", "2") ,
		/**
		 * Unlike the other labels in this enum, this one is English text, which getEnumCode must
		 * be given verbatim.
		 */
		GENUINE_CODE("Genuine No", "3");


		private String label;
		private String code;
		@Override
		public String getEnumName() {
			return "AUTH_TYPE";
		}

		AUTH_TYPE(String l, String code) {
			this.label = l;
			this.code = code;
		}

		/**
		 * Retrieve ENUM label based on code of this enum object
		 */
		public static String getEnumLabel(String code) {
			for (AUTH_TYPE c : AUTH_TYPE.values()) {
				if (Utilities.isEqual(c.getCode(), code)) {
					return c.label;
				}
			}
			return null;
		}

		public static String getEnumCode(String label) {
			for (AUTH_TYPE c : AUTH_TYPE.values()) {
				if (Utilities.isEqual(c.getLabel(), label)) {
					return c.code;
				}
			}
			return null;
		}

		/**
		 * Retrieve the ENUM label of this Enum object
		 */
		public String getLabel() {
			return label;
		}

		/**
		 * Retrieves the ENUM code of this Enum object
		 */
		public String getCode() {
			return code;
		}

		/**
		 * This method returns String format of this ENUM
		 */
		public String toString() {
			return label;
		}

		/**
		 * Convert code of this enum into String
		 */
		public String toValueString() {
			return String.valueOf(code);
		}

		/**
		 * Convert label of this enum into String
		 */
		public String toLabelString() {
			return String.valueOf(label);
		}
	}

	/**
	 * 标签类型枚举
	 */
	public static enum TAG_TYPE implements IEnum{
		/**
		 * Tag codes start at 100, so they do not overlap the one-digit codes of the other enums.
		 */
		PUF("PUF标签", "100"),
		MIFAREULTRALIGHT("MifareUltralight标签", "101");


		private String label;
		private String code;
		@Override
		public String getEnumName() {
			return "TAG_TYPE";
		}

		TAG_TYPE(String l, String code) {
			this.label = l;
			this.code = code;
		}


		/**
		 * Retrieve ENUM label based on code of this enum object
		 */
		public static String getEnumLabel(String code) {
			for (TAG_TYPE c : TAG_TYPE.values()) {
				if (Utilities.isEqual(c.getCode(), code)) {
					return c.label;
				}
			}
			return null;
		}

		public static String getEnumCode(String label) {
			for (TAG_TYPE c : TAG_TYPE.values()) {
				if (Utilities.isEqual(c.getLabel(), label)) {
					return c.code;
				}
			}
			return null;
		}

		/**
		 * Retrieve the ENUM label of this Enum object
		 */
		public String getLabel() {
			return label;
		}

		/**
		 * Retrieves the ENUM code of this Enum object
		 */
		public String getCode() {
			return code;
		}

		/**
		 * This method returns String format of this ENUM
		 */
		public String toString() {
			return label;
		}

		/**
		 * Convert code of this enum into String
		 */
		public String toValueString() {
			return String.valueOf(code);
		}

		/**
		 * Convert label of this enum into String
		 */
		public String toLabelString() {
			return String.valueOf(label);
		}
	}

	/**
	 * 认证详细信息
	 *
	 */
	public static enum AUTH_DETAIL_INFO implements IEnum{
		AUTH_CUSTOMER_ERROR("customer is not exist", "AUTH_CUSTOMER_ERROR"),
		TAG_TYPE_ERROR("tagType is error。", "TAG_TYPE_ERROR") ,
		RESPONSE_ERROR("webService response error", "RESPONSE_ERROR"),
		WEBSERVICE_FAILD("webService had error", "WEBSERVICE_FAILD"),
		READ_FAILED("ReadTagMemory Failed", "READ_FAILED"),
		WRITE_FAILED("WriteTagMemory Failed", "WRITE_FAILED"),
		INVALID_PARAMETER("no parameter", "INVALID_PARAMETER"),
		INVALID_VERAYO_KEY("invalid verayo Key", "INVALID_VERAYO_KEY"),
		REDERAUTHFAILDED("reader AuthFaild","REDERAUTHFAILDED"),
		NFC_CONNECT_ERROR("NFC connect error", "NFC_CONNECT_ERROR"),
		/**
		 * Codes here differ from constant names: code "NONE" maps to API_NONE and "UNKNOW" to
		 * API_UNKNOWN, while the constant UNKNOW has code "UNKNOW_ERROR".
		 */
		API_NONE("api return is NONE","NONE"),
		API_NOT_AUTHENTICATEDE("api return is Not_AUTHENTICATED","NOT_AUTHENTICATED"),
		API_INVALID_TOKEN_UID("api return is INVALID_TOKEN_UID","INVALID_TOKEN_UID"),
		API_INVALID_PUF_ID("api return is INVALID_PUF_ID","INVALID_PUF_ID"),
		API_INVALID_TOKEN_UID_PUF_ID("api return is INVALID_TOKEN_UID_PUF_ID","INVALID_TOKEN_UID_PUF_ID"),
		API_WRONG_PARAMETER("api return is WRONG_PARAMETER","WRONG_PARAMETER"),
		API_EXPIRED_CHALLENGE("api return is EXPIRED_CHALLENGE","EXPIRED_CHALLENGE"),
		API_WRONG_CHALLENGE_SIGNATURE("api return is WRONG_CHALLENGE_SIGNATURE","WRONG_CHALLENGE_SIGNATURE"),
		API_UNKNOWN("api return is UNKNOW","UNKNOW"),
		UNKNOW("unKnow error", "UNKNOW_ERROR");


		private String label;
		private String code;
		@Override
		public String getEnumName() {
			return "AUTH_DETAIL_INFO";
		}

		AUTH_DETAIL_INFO(String l, String code) {
			this.label = l;
			this.code = code;
		}

		/**
		 * Retrieve ENUM label based on code of this enum object
		 */
		public static String getEnumLabel(String code) {
			for (AUTH_DETAIL_INFO c : AUTH_DETAIL_INFO.values()) {
				if (Utilities.isEqual(c.getCode(), code)) {
					return c.label;
				}
			}
			return null;
		}

		public static String getEnumCode(String label) {
			for (AUTH_DETAIL_INFO c : AUTH_DETAIL_INFO.values()) {
				if (Utilities.isEqual(c.getLabel(), label)) {
					return c.code;
				}
			}
			return null;
		}

		/**
		 * Retrieve the ENUM label of this Enum object
		 */
		public String getLabel() {
			return label;
		}

		/**
		 * Retrieves the ENUM code of this Enum object
		 */
		public String getCode() {
			return code;
		}

		/**
		 * This method returns String format of this ENUM
		 */
		public String toString() {
			return label;
		}

		/**
		 * Convert code of this enum into String
		 */
		public String toCodeString() {
			return String.valueOf(code);
		}

		/**
		 * Convert label of this enum into String
		 */
		public String toLabelString() {
			return String.valueOf(label);
		}
	}

	/**
	 * 终端类型枚举
	 *
	 */
	public static enum DEVICE_TYPE implements IEnum{
		/**
		 * Code "0" marks an unknown terminal; the known types use "1" to "4".
		 */
		UNKNOW("未知", "0"),
		ANDROID("Android", "1") ,
		IOS("IOS", "2"),
		PC("PC端浏览器查询", "3"),
		MOBIL_SCAN("手机通用扫描", "4");


		private String label;
		private String code;
		@Override
		public String getEnumName() {
			return "DEVICE_TYPE";
		}

		DEVICE_TYPE(String l, String code) {
			this.label = l;
			this.code = code;
		}

		/**
		 * Retrieve ENUM label based on code of this enum object
		 */
		public static String getEnumLabel(String code) {
			for (DEVICE_TYPE c : DEVICE_TYPE.values()) {
				if (Utilities.isEqual(c.getCode(), code)) {
					return c.label;
				}
			}
			return null;
		}

		public static String getEnumCode(String label) {
			for (DEVICE_TYPE c : DEVICE_TYPE.values()) {
				if (Utilities.isEqual(c.getLabel(), label)) {
					return c.code;
				}
			}
			return null;
		}

		/**
		 * Retrieve the ENUM label of this Enum object
		 */
		public String getLabel() {
			return label;
		}

		/**
		 * Retrieves the ENUM code of this Enum object
		 */
		public String getCode() {
			return code;
		}

		/**
		 * This method returns String format of this ENUM
		 */
		public String toString() {
			return label;
		}

		/**
		 * Convert code of this enum into String
		 */
		public String toValueString() {
			return String.valueOf(code);
		}

		/**
		 * Convert label of this enum into String
		 */
		public String toLabelString() {
			return String.valueOf(label);
		}
	}

	/**
	 * webService调用结果
	 */
	public static enum WEBSERVICE_RESULT implements IEnum{
		/**
		 * Here "0" means success, whereas AUTH_RESULT uses "1" for SUCCESS.
		 */
		SUCCESS("处理成功", "0"),
		FAIL("处理失败", "1");


		private String label;
		private String code;
		@Override
		public String getEnumName() {
			return "WEBSERVICE_RESULT";
		}

		WEBSERVICE_RESULT(String l, String code) {
			this.label = l;
			this.code = code;
		}

		/**
		 * Retrieve ENUM label based on code of this enum object
		 */
		public static String getEnumLabel(String code) {
			for (WEBSERVICE_RESULT c : WEBSERVICE_RESULT.values()) {
				if (Utilities.isEqual(c.getCode(), code)) {
					return c.label;
				}
			}
			return null;
		}

		public static String getEnumCode(String label) {
			for (WEBSERVICE_RESULT c : WEBSERVICE_RESULT.values()) {
				if (Utilities.isEqual(c.getLabel(), label)) {
					return c.code;
				}
			}
			return null;
		}

		/**
		 * Retrieve the ENUM label of this Enum object
		 */
		public String getLabel() {
			return label;
		}

		/**
		 * Retrieves the ENUM code of this Enum object
		 */
		public String getCode() {
			return code;
		}

		/**
		 * This method returns String format of this ENUM
		 */
		public String toString() {
			return label;
		}

		/**
		 * Convert code of this enum into String
		 */
		public String toValueString() {
			return String.valueOf(code);
		}

		/**
		 * Convert label of this enum into String
		 */
		public String toLabelString() {
			return String.valueOf(label);
		}
	}

}
