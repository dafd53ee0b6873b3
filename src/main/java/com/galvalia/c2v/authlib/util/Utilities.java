/*
 * Static helpers for hex conversion, null-tolerant string checks, lenient number parsing and
 * string equality. isEmpty and nvl treat null and whitespace-only text as empty.
 */
package com.galvalia.c2v.authlib.util;

/**
 * 工具包
 *
 */
public class Utilities {

    public static String toHexString(byte[] input) {
        String hex = "";
        int i = 0;
        for (i = 0; i < input.length; i++) {
            // Adding 0x100 always gives three hex digits, and substring(1) keeps the low two.
            // Example: byte 0x0A becomes 266, "10a", then "0a". Byte -1 is masked to 255 and
            // becomes 511, "1ff", then "ff".
            hex += Integer.toString((input[i] & 0xFF) + 0x100, 16).substring(1);
        }
        return hex;
    }

    /**
     * length must not exceed input.length.
     */
    public static String toHexString(byte[] input, int length) {
        String hex = "";
        int i = 0;
        for (i = 0; i < length; i++) {
            hex += Integer.toString((input[i] & 0xFF) + 0x100, 16).substring(1);
        }
        return hex;
    }

    /**
     * 判断所输入的字符串是否是半角数字
     */
    public static boolean isHalfNum(String txt) {
        // Whitespace is not trimmed, so " 12" fails.
        return (txt != null) && matches(txt, "([0-9]+)");
    }

    /**
     * 正则匹配，任一参数为空时返回false
     */
    public static boolean matches(String text, String regex) {
        if (isEmpty(text) || isEmpty(regex)) {
            return false;
        } else {
            return text.matches(regex);
        }
    }

    /**
     * Null or non-numeric text gives 0 when min is true and Integer.MAX_VALUE otherwise.
     */
    public static int stringToInt(String str, boolean min) {
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            if (min) {
                return 0;
            } else {
                return Integer.MAX_VALUE;
            }
        }
    }

    /**
     * Expects an even number of hex digits; each pair forms one byte. Example: "0aff" gives 0x0A
     * and (byte)0xFF.
     */
    public static byte[] hexString2ByteArray(String hex) {
        int length = hex.length();
        int outPtr = 0;
        byte[] bytes;
        bytes = new byte[length >>> 1];
        for (int i = 0; i < length; i += 2) {
            bytes[outPtr++] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character
                    .digit(hex.charAt(i + 1), 16));
        }
        return bytes;
    }
    public static boolean isEmpty(String value) {
        return "".equals(nvl(value));
    }
    
    /**
     * 将空值转为“”，其他值去除首尾空白
     *
     * @param value
     * @return
     */
    public static String nvl(Object value) {
        return value == null ? "" : value.toString().trim();

    }

    /**
     * Non-numeric input returns the fallback. The string "null" instead returns null, because
     * formatInt(Object) maps it to "".
     */
    public static Integer formatInt(Object str, int value) {
        Integer integer;
        if (null == str || "".equals(str)) {
            return value;
        }
        try {
            integer = formatInt(str);
        } catch (Exception e) {
            integer = value;
        }
        return integer;
    }

    /**
     * Throws NumberFormatException for non-numeric or untrimmed text.
     */
    public static Integer formatInt(Object obj) {
        String str = toStringIfNull(obj);
        Integer integer;
        if (null == str || "".equals(str)) {
            return null;
        }
        integer = Integer.parseInt(str);
        return integer;
    }
    
    public static String toStringIfNull(Object obj) {
        return obj == null || "null".equals(obj) ? "" : String.valueOf(obj);
    }
    
    /**
     * Gives 0 for empty or unparsable text. Only the emptiness check trims, so " 5" parses as 0.
     */
    public static Long formatLong(String value) {
        Long longValue = 0L;

        if (!isEmpty(value)) {
            try {
                longValue = new Long(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return longValue;
    }

    /**
     * Null and "" compare equal, and the comparison is case-sensitive.
     */
    public static boolean isEqual(String s1, String s2) {
        s1 = s1 == null ? "" : s1;
        s2 = s2 == null ? "" : s2;
        return s1.equals(s2);
    }

}
