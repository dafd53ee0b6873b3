package com.galvalia.c2v.common.util;

import com.galvalia.c2v.common.core.BaseDto;
import com.galvalia.c2v.common.dto.BundleItemDto;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StringUtilTest {

    @Test
    public void trimAlsoRemovesFullWidthAndNoBreakSpaces() {
        assertEquals("a b", StringUtil.trim("　 a b\u00A0 　"));
        assertEquals("", StringUtil.trim(null));
    }

    @Test
    public void serialRulesRefuseSpecialFullWidthAndBlankInput() {
        assertTrue(StringUtil.isHalf("AB-12_x"));
        assertTrue(StringUtil.isHalf("ｱｲｳ12"));
        assertFalse(StringUtil.isHalf("ＡＢ12"));
        assertFalse(StringUtil.isHalf("番号"));
        assertTrue(StringUtil.containsSpecialWordSnNo("AB 12"));
        assertTrue(StringUtil.containsSpecialWordSnNo("AB@12"));
        assertFalse(StringUtil.containsSpecialWordSnNo("AB-12"));
        assertFalse(StringUtil.containsSpecialWordSnNo("   "));
        assertFalse(StringUtil.containsSpecialWord("AB 12"));
        assertTrue(StringUtil.isHalfENGNum("abc123"));
        assertFalse(StringUtil.isHalfENGNum("abc-1"));
        assertTrue(StringUtil.isHalfENGNum(null));
    }

    @Test
    public void addPreZeroPadsOrCuts() {
        assertEquals("007", StringUtil.addPreZero(7, 3));
        assertEquals("123", StringUtil.addPreZero(12345, 3));
        assertEquals("00", StringUtil.addPreZero(null, 2));
    }

    @Test
    public void formattersFallBackToTheirDefaults() {
        assertEquals(Integer.valueOf(12), StringUtil.formatInt("12", 0));
        assertEquals(Integer.valueOf(5), StringUtil.formatInt("x", 5));
        assertNull(StringUtil.formatInt("null", 5));
        assertNull(StringUtil.formatInteger("x"));
        assertEquals(Long.valueOf(9), StringUtil.formatLong(" 5", 9));
        assertEquals(Long.valueOf(5), StringUtil.formatLong("5", 9));
        assertEquals(Double.valueOf(0), StringUtil.formatDouble(""));
        assertEquals(Double.valueOf(1.5), StringUtil.formatDouble("1.5"));
        assertEquals("1,234", StringUtil.stringFormat("%,d", 1234));
        assertEquals("x", StringUtil.stringFormat("%d", "x"));
        assertEquals("-", StringUtil.parseLongDefaultValue(0L, "-"));
        assertEquals("", StringUtil.toStringIfNull("null"));
    }

    @Test
    public void checkRules() {
        assertTrue(Check.isNull("  "));
        assertFalse(Check.maxLength("abc", 2));
        assertTrue(Check.maxLength(null, 0));
        assertTrue(Check.isInt("12"));
        assertFalse(Check.isInt("1.2"));
        assertTrue(Check.isDouble("1e3"));
        assertFalse(Check.isDouble("x"));
    }

    @Test
    public void bundleItemListGivesEachItemsText() {
        BundleItemDto dto = new BundleItemDto();
        assertTrue(dto.toItemList().isEmpty());
        BaseDto item = new BaseDto() {
            @Override
            public String toString() {
                return "item";
            }
        };
        dto.setItemList(new ArrayList<BaseDto>(Arrays.asList(item, item)));
        assertEquals(Arrays.asList("item", "item"), dto.toItemList());
    }
}
