/*
 * Checks the auth library's static helpers against fixed inputs and compares what they return.
 * Utilities turns bytes into hex and back and parses numbers leniently. JSONUtils turns JSON text
 * into maps and lists. AuthEnum and CommonEnum look up codes and labels in both directions. The
 * tests share no state, so they can run in any order.
 */
package com.galvalia.c2v.authlib.util;

import com.galvalia.c2v.authlib.constant.AuthEnum;
import com.galvalia.c2v.common.constants.CommonEnum;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.talnolor.c2v.CID19020NACN.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @Test
    public void hexBothWaysAndNumbers() {
        // Each byte becomes two lowercase digits, so 0x0A, 0xFF gives "0aff"; the negative byte
        // 0xFF does not spread into "ffffffff".
        assertEquals("0aff", Utilities.toHexString(new byte[] { 0x0A, (byte) 0xFF }));
        // The count argument limits how many bytes are converted: 1 keeps only 0x0A.
        assertEquals("0a", Utilities.toHexString(new byte[] { 0x0A, (byte) 0xFF }, 1));
        // Parsing accepts mixed-case digits, so "0AfF" returns the same two bytes.
        assertArrayEquals(new byte[] { 0x0A, (byte) 0xFF }, Utilities.hexString2ByteArray("0AfF"));
        // Empty text falls back to the given default, and so does non-numeric text on the next
        // line.
        assertEquals(Integer.valueOf(3), Utilities.formatInt("", 3));
        assertEquals(Integer.valueOf(3), Utilities.formatInt("x", 3));
        // The literal text "null" gives null rather than the default.
        assertNull(Utilities.formatInt("null", 3));
        assertTrue(Utilities.isHalfNum("12"));
        // A leading space fails the check, so the input is not trimmed first.
        assertFalse(Utilities.isHalfNum(" 12"));
        // " 5" is not trimmed and there is no default argument, so text that does not parse
        // becomes 0.
        assertEquals(Long.valueOf(0), Utilities.formatLong(" 5"));
    }

    @Test
    public void jsonMapsAndLists() {
        // Blank or malformed JSON gives null rather than throwing.
        assertNull(JSONUtils.getMap(" "));
        assertNull(JSONUtils.getMap("{"));
        Map<String, Object> map = JSONUtils.getMap("{\"a\":1,\"b\":[{\"c\":\"d\"}]}");
        // Numbers stay Integer, and a nested array stays a JSONArray without being converted.
        assertEquals(1, map.get("a"));
        assertTrue(map.get("b") instanceof JSONArray);

        List<Map<String, Object>> list = JSONUtils.getList("[{\"a\":\"x\"},{\"b\":2}]");
        assertEquals("x", list.get(0).get("a"));
        assertEquals(2, list.get(1).get("b"));
        // A list whose element is not an object gives null for the whole list.
        assertNull(JSONUtils.getList("[1]"));

        // The web form flattens the input: numbers become strings, and the keys of objects inside
        // arrays are lifted to the top level, so "c" maps to "d".
        Map<String, Object> web = JSONUtils.getMapFromWebJson("{\"a\":1,\"b\":[{\"c\":\"d\"}]}");
        assertEquals("1", web.get("a"));
        assertEquals("d", web.get("c"));

        Map<String, Object> values = new HashMap<String, Object>();
        values.put("n", "12");
        values.put("s", " 12");
        values.put("big", "99999999999");
        // "12" parses to 12. " 12" gives -1 because it is not trimmed. "99999999999" overflows int
        // and gives 0, which differs from the -1 for a missing key.
        assertEquals(12, JSONUtils.getJsonIntValue(values, "n"));
        assertEquals(-1, JSONUtils.getJsonIntValue(values, "s"));
        assertEquals(0, JSONUtils.getJsonIntValue(values, "big"));
        assertEquals(-1, JSONUtils.getJsonIntValue(values, "none"));
        // The string getter trims, so " 12" becomes "12", and a missing key gives an empty string
        // rather than null.
        assertEquals("12", JSONUtils.getJsonValue(values, "s"));
        assertEquals("", JSONUtils.getJsonValue(values, "none"));
    }

    @Test
    public void enumLookupsByCodeAndLabel() {
        // The enum is found by its name and the label by its code; a null code gives an empty
        // string.
        assertEquals("正品", AuthEnum.getCommonEnumLabel("AUTH_RESULT", "1"));
        assertEquals("", AuthEnum.getCommonEnumLabel("AUTH_RESULT", null));
        assertEquals("TAG_TYPE_ERROR", AuthEnum.getCommonEnumCode("AUTH_DETAIL_INFO", "tagType is error。"));
        assertEquals("API_UNKNOWN", AuthEnum.AUTH_DETAIL_INFO.valueOf("API_UNKNOWN").name());
        assertEquals("api return is UNKNOW", AuthEnum.AUTH_DETAIL_INFO.getEnumLabel("UNKNOW"));
        // getEnumCode looks up a label, and "SUCCESS" matches none, so the result is null.
        assertNull(AuthEnum.AUTH_RESULT.getEnumCode("SUCCESS"));
        assertEquals("3", AuthEnum.AUTH_TYPE.getEnumCode("Genuine No"));
        assertEquals("Nfc Scan", CommonEnum.getCommonEnumLabel("PAGE_INFO", "nfcPage"));
        assertEquals("urlTwo", CommonEnum.getCommonEnumCode("PAGE_INFO", "URL Two"));
        // An unknown enum name gives an empty string rather than an error.
        assertEquals("", CommonEnum.getCommonEnumLabel("NO_SUCH_ENUM", "nfcPage"));
        // MESSAGE_MAPPING maps names to string resource ids in both directions; a missing name
        // gives -1.
        assertEquals(R.string.EXCEPTION, CommonEnum.MESSAGE_MAPPING.getEnumCode("EXCEPTION"));
        assertEquals("AUTH_EXCEPTION", CommonEnum.MESSAGE_MAPPING.getEnumLabel(R.string.AUTH_EXCEPTION));
        assertEquals(-1, CommonEnum.MESSAGE_MAPPING.getEnumCode("NONE"));
    }
}
