/*
 * Static helpers for null-tolerant string handling: trimming, emptiness and equality checks,
 * conversions between strings and numbers with fallback values, character-class validation, a
 * hex-to-Bitmap decoder and random alphanumeric strings. Most checks route through nvl and
 * isEmpty, so null and whitespace-only input are generally treated alike as empty. The only shared
 * state is the constant alphabet used by getRandomString, so calls can be made in any order.
 */
package com.galvalia.c2v.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * 文字列処理ユーティリティクラス
 */
public class StringUtil {

	/**
	 * Alphabet of 62 characters (26 lowercase, 26 uppercase, 10 digits) from which getRandomString
	 * picks uniformly by index.
	 */
	private final static String BASE_CHAR = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /**
     * 前後空白文字を削除する。
     * @param str
     * @return String 返却値
     */
	public static String trim(String str){
    	if (str == null) {
    		return "";
    	}
    	str = str.trim();
    	if (str.startsWith("　") || str.startsWith(" ")
    			|| str.startsWith("\u00A0")) {
    		return trim(str.substring(1, str.length()));
    	}
    	if (str.endsWith("　") || str.endsWith(" ")
    			|| str.endsWith("\u00A0")) {
    		return trim(str.substring(0, str.length() - 1));
    	}
    	return str;
    }
	
	/**
	 * 文字列書式チェクメソッド。
	 * @param value
	 * @param regexp
	 * @return チェック結果
	 */
	public static boolean matches(String value, String regexp) {
	    // An empty or whitespace-only value or pattern gives false, and String.matches requires
	    // the whole value to match, not just a part of it.
	    return !isEmpty(value) && !isEmpty(regexp) ? value.matches(regexp) : false;
	}

    /**
     * 対象が空の場合、空文字を返す
     * @param obj
     * @return String 返却値
     */
	public static String nvl (Object obj) {
    	// The toString result is trimmed, so isEmpty treats whitespace-only strings as empty.
    	return obj == null ? "" : obj.toString().trim();
    }

	/**
	 * 対象が空の場合trueを返す
	 * @param obj
	 * @return
	 */
	public static boolean isEmpty(String obj) {
		return "".equals(StringUtil.nvl(obj));
	}


	/**
	 * 対象が空の場合falseを返す
	 * @param obj
	 * @return
	 */
	public static boolean isNotEmpty(String obj) {
		return !isEmpty(obj);
	}

    /**
     * 指定の形式で文字列をフォーマットする
     * @param formatPartten 文字列形式
     * @param regionString パラメータ文字列
     * @return String 返却値
     */
    public static String stringFormat(String formatPartten, Object regionString) {
    	String temp;
		try {
			temp = String.format(formatPartten, regionString);
		} catch (Exception e) {
			// When the pattern and argument do not fit (for example "%d" with "abc"), the
			// argument's own text is returned instead of throwing.
			temp = regionString.toString();
		}
		return temp;
    }


    /**
     * 文字列比較メソッド。
     * @param s1
     * @param s2
     * @return 比較結果
     */
    public static boolean isEqual(String s1, String s2){
    	// Null is treated as "", so isEqual(null, "") is true.
    	s1 = s1!=null?s1:"";
    	s2 = s2!=null?s2:"";
    	return s1.equals(s2);
    }

    /**
     * 文字列比較（大文字小文字区別なし）
     * @param s1
     * @param s2
     * @return 比較結果
     */
    public static boolean isEqualsIgnoreCase (String s1, String s2) {
    	s1 = s1!=null?s1:"";
    	s2 = s2!=null?s2:"";
    	return s1.equalsIgnoreCase(s2);
    }


    /**
     * 対象が空の場合、空文字に、そうでない場合Integer→Stringに変換して返す
     * @param target
     * @return String 変換結果
     */
    public static String parseInt(Integer target) {
        return target == null ? "" : String.valueOf(target);
    }

    /**
     * リストの要素がない場合はtrueを返す
     * @param check
     * @return
     */
	public static boolean isListEmpty(List check) {
		if (check == null || check.size() <= 0 ) {
			return true;
		}
		return false;
	}


	/**
	 * 空文字またはnullの場合は空文字、そうでない場合は文字列に返す
	 * @param obj
	 * @return
	 */
	public static String toStringIfNull (Object obj) {
		// The literal String "null" is treated like a null reference; other text is returned
		// untrimmed.
		if(obj != null && !"null".equals(obj)) {
			return String.valueOf(obj);
		}else{
			return "";
		}
	}

    /**
     * 対象が空または空文字の場合nullを返す、そうでない場合Integer変換する。
     * @param obj
     * @return 変換結果
     */
    public static Integer formatInt(Object obj) {
        String result = toStringIfNull(obj);
        if (result != null && !"".equals(result)) {
            // Surrounding spaces or non-numeric text make parseInt throw NumberFormatException,
            // which propagates to the caller.
            return Integer.parseInt(result);
        } else {
            return null;
        }
    }

    /**
     * 16進文字列をBitmapに変換する。
     * @param imaStr
     * @return 返却値
     */
	public static Bitmap string2Bitmap(String imaStr){
        // Expects an even number of hex digits; BitmapFactory returns null when the decoded bytes
        // are not a readable image.
        byte [] imaByte = hexString2ByteArray(imaStr);
        InputStream inputStream = byte2InputStream(imaByte);

        Bitmap bitmap = inputStream2Bitmap(inputStream);
        return bitmap;
	}

	private static byte[] hexString2ByteArray(String hex){
	    int len = hex.length();
	    byte[] data = new byte[len>>>1];
	    for(int i = 0, j = 0; j < len; i++) {
	      // Each pair of hex digits becomes one byte with the first digit as the high nibble, e.g.
	      // "1F" gives (1 << 4) + 15 = 31.
	      data[i] = (byte)((Character.digit(hex.charAt(j), 16) << 4) + Character.digit(hex.charAt(j+1), 16));
	      j += 2;
	    }
	    return data;
	}

	private static InputStream byte2InputStream(byte[] b) {
	    ByteArrayInputStream bais = new ByteArrayInputStream(b);
	    return bais;
	}

	private static Bitmap inputStream2Bitmap(InputStream is) {
	    return BitmapFactory.decodeStream(is);
	}


    /**
     * 0より始まる
     * @param intSour
     * @param length
     * @return
     */
    public static String addPreZero(Object intSour, int length){
    	if(intSour==null){
    		intSour="";
    	}
    	String result=intSour.toString();
    	int strLen=result.length();
    	// Shorter text is left-padded with zeros, e.g. (42, 5) gives "00042"; longer text is cut
    	// to its first length characters, e.g. ("123456", 4) gives "1234".
    	if(strLen<length){
    		StringBuilder sb = new StringBuilder();
    		for(int i=0;i<length-strLen;i++){
    			sb.append('0');
    		}
    		sb.append(intSour);
    		result=sb.toString();
    	}else{
    		result=result.substring(0, length);
    	}
    	return result;
    }


    /**
     * 文字列からInteger型に変換
     * @param num 変換文字列
     * @return Integer 返却値
     */
	public static Integer formatInteger(String num) {
		Integer number = null;
		try {
			// Null or unparseable input leaves the result null after the stack trace is printed.
			number = new Integer(num);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return number;
	}


	/**
	 * 数値をIntegerに変換する
	 * @param value
	 * @param def
	 * @return
	 */
	public static Integer formatInt (Object value, int def) {

		Integer result = def;
		 // Unparseable text falls back to def, e.g. ("abc", 7) gives 7, but the String "null"
		 // passes this check and formatInt(Object) then returns null rather than def.
		 if(null != value && !"".equals(value)) {
			 try {
				 result = StringUtil.formatInt(value);
			 } catch (Exception e) {
				result = def;
			 }
		 }

		 return result;

	}
	/**
	 * 文字列からLong型に変換
	 * @param num 変換文字列
	 * @param def デフォルト
	 * @return Long 返却値
	 */
	public static Long formatLong(String num, long def) {
		Long number = def;
		// isEmpty trims but the parse does not, so " 5 " passes the check, fails to parse and
		// yields def.
		if(!isEmpty(num)){
			try {
				number = new Long(num);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return number;
	}



	/**
	 * 現在時刻を指定パターン文字列に変更し返却する。
	 * @param portten
	 * @return String 結果
	 */
	public static String dateToString(String portten) {
		// A fresh formatter is built per call using the default locale and time zone; an invalid
		// pattern throws IllegalArgumentException.
		SimpleDateFormat sdf = getDateParser(portten);
		return sdf.format(new Date());
	}

	private static SimpleDateFormat getDateParser(String portten) {
		return new SimpleDateFormat(portten);
	}


	/**
	 * 英数字からなる指定長のランダム文字列を返す
	 * @param lenth
	 * @return String 結果
	 */
    public static String getRandomString(int lenth) {
        Random rand = new Random();
        StringBuffer sb = new StringBuffer();

        int range = BASE_CHAR.length();
        // A length of zero or less produces "".
        for (int i = 0; i < lenth; i++) {
            int number = rand.nextInt(range);
            sb.append(BASE_CHAR.charAt(number));
        }
        return sb.toString();
    }


	/**
	 * 文字列をDoubleに変換して、空の場合0を返却
	 * @param str
	 * @return
	 */
    public static Double formatDouble(String str) {
		Double result = 0.0d;
		if (!isEmpty(str)) {
			try {
				// Empty or unparseable text leaves the result at 0.0.
				result = new Double(str);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

    /**
	 * Doubleが空の場合は0を返却
	 * @param value
	 * @return
	 */
    public static Double formatDouble(Double value) {
    	if(value==null){
    		return 0d;
    	}else{
    		return value;
    	}
    }

    /**
     * Doubleから文字列に変換
     * @param dou
     * @return
     */
	public static String parseDouble(double dou) {
		String ret = "0.0";
		try {
			// String.valueOf switches to scientific notation for large values, e.g. 1.0E7.
			ret = String.valueOf(dou);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ret;
	}

	/**
	 * Longを文字列に変換する。nullまたは0の場合はデフォルト値を返す
	 * @param target
	 * @param defaultValue
	 * @return
	 */
	public static String parseLongDefaultValue(Long target, String defaultValue) {
		if(target != null){
			try {
				String ret = String.valueOf(target);
				// Zero is reported as missing, so 0L gives defaultValue while 5L gives "5".
				if(!isEqual("0", ret)){
					return ret;
				}
			} catch (Exception ex) {
			}
		}
        return defaultValue;
    }

	/**
	 * 半角英数字のみかどうかの判定
	 * @param checkText
	 * @return
	 */
	public static boolean isHalfENGNum (String checkText) {

    	boolean result  = true;

    	if (checkText != null) {
    		StringBuffer strBuf = new StringBuffer(checkText);
    		for (int i = 0; i < strBuf.length(); i++) {
     			String str = strBuf.substring(i, i + 1);
     			// Each character is tested on its own against ASCII letters and digits, so "ab1"
     			// passes and "a-1" fails; null and "" return true.
     			if (!(matches(str, "([a-zA-Z]+)") || matches(str, "([0-9]+)"))) {
     				return false;
     			}
    		}
    	}

    	return result;

    }

	/**
	 * 特殊文字列が含むかどうかの判定です。
	 * @param input
	 * @return true:特殊文字を含む、false:特殊文字を含まない
	 */
	public static boolean containsSpecialWord(String input){
		boolean result = false;
		char[] specialChars = {'+','?','^','$','*','\\','(',')','/','|','<','>','`','@','%','&' , ';',':','"',',','¥'};
		// binarySearch only works on a sorted array, so the table is sorted before any lookup.
		Arrays.sort(specialChars);
		if (isEmpty(input)) {
			return result;
		}
		char[] inputChars = input.toCharArray();
		for(char charS : inputChars){
			if(Arrays.binarySearch(specialChars, charS) >= 0) {
				result = true;
				break;
			}
		}
		return result;
	}

    /**
     * 半角判断
     * @param checkText チェック文字列
     * @return 半角：true 半角以外:false
     */
    public static boolean isHalf(String checkText){
    	boolean isResumeHalf = true;
		if (checkText != null) {
			try {
				// Characters that Shift_JIS cannot encode are written as '?' (0x3F); removing real
				// question marks first lets any remaining 0x3F byte mark such a character.
				checkText = checkText.replaceAll("\\?", "");
				byte[] bytes = checkText.getBytes("Shift_JIS");
				for (int i = 0; i < bytes.length; ++i) {
					// A set high bit means either a single-byte half-width katakana (0xA0 to 0xDF,
					// e.g. "ｱ" as 0xB1 = -79) or the lead byte of a double-byte character (e.g.
					// "あ" starts with 0x82 = -126).
					if ((bytes[i] & 0x80) == 0x80) {
						// 0xA0～0xDF（符号付きで-96～-33）以外は半角ではない
						if (bytes[i] < -96 || bytes[i] > -33) {
							isResumeHalf = false;
							break;
						}
					} else {
						if (bytes[i] == 0x3f) {
							isResumeHalf = false;
							break;
						}
					}
				}
			} catch (UnsupportedEncodingException e) {
				// If the platform lacks Shift_JIS the text is reported as not half-width; null
				// input returns true.
				return false;
			}
		}
    	return isResumeHalf;
    }


	/**
	 * 特殊文字列（空白を含む）が含むかどうかの判定です。
	 * @param input
	 * @return true:特殊文字を含む、false:特殊文字を含まない
	 */
	public static boolean containsSpecialWordSnNo(String input){
		boolean result = false;
		char[] specialChars = {'+','?','^','$','*','\\','(',')','/','|','<','>','`','@','%','&' , ';',':','"',',','¥',' '};
		Arrays.sort(specialChars);
		// The added space only counts inside non-blank text, since a whitespace-only input is
		// caught as empty here and returns false.
		if (isEmpty(input)) {
			return result;
		}
		char[] inputChars = input.toCharArray();
		for(char charS : inputChars){
			if(Arrays.binarySearch(specialChars, charS) >= 0) {
				result = true;
				break;
			}
		}
		return result;
	}
}
