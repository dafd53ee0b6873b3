/*
 * Holds public static, non-final settings: a web service password plus millisecond limits for
 * location data.
 */
package com.galvalia.c2v.authlib.constant;

public class AuthConstant {

	public static  String WS_PASSWORD = "<WS_PASSWORD>";

	/** 位置信息的有效时间（毫秒） */
	public static  long EFFECTIVE_TIME = 120000;

	/** 等待位置信息的最长时间（毫秒） */
	static public  long DELAY_TIME = 5000;

}
