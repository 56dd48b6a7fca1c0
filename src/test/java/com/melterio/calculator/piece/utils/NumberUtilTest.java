/*
 * Covers NumberUtil's display rules. Numbers lose trailing zeros, and a double sum such as 0.1+0.2
 * is shown as 0.3. Totals are rounded to cents. For a table of rows with unequal lengths, the
 * helpers give the widest column count, tell which columns hold numbers, and give one width per
 * column.
 */
package com.melterio.calculator.piece.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NumberUtilTest {

    @Test
    public void numbersShowWithoutTrailingZeros() {
        assertEquals("10", NumberUtil.formatNumber("10.00"));
        assertEquals("12.5", NumberUtil.formatNumber("12.50"));
        assertEquals("0", NumberUtil.formatNumber("0.00"));
        // A null string becomes empty text, while a non-number is returned unchanged.
        assertEquals("", NumberUtil.formatNumber((String) null));
        assertEquals("abc", NumberUtil.formatNumber("abc"));
        assertEquals("0.3", NumberUtil.formatNumber(0.1 + 0.2));
        assertEquals("4", NumberUtil.formatNumber(4.0));
    }

    @Test
    public void totalMoneyRoundsToCents() {
        // 12.345 rounds half up to 12.35; 12.50 shows as 12.5, so the rounding keeps no trailing
        // zero.
        assertEquals("12.35", NumberUtil.formatTotalMoney("12.345"));
        assertEquals("12.5", NumberUtil.formatTotalMoney("12.50"));
    }

    @Test
    public void columnsAndNumberColumns() {
        // The rows have two and three cells, so the widest, 3, is the column count and a null
        // table counts as 0.
        List<List<String>> rows = Arrays.asList(Arrays.asList("苹果", "12kg"), Arrays.asList("梨", "无", "3"));
        assertEquals(3, NumberUtil.getMaxColumn(rows));
        assertEquals(0, NumberUtil.getMaxColumn(null));
        // Column 1 holds "12kg" and "无"; one cell with a digit is enough, while column 0 has none.
        assertTrue(NumberUtil.isHasNumber(rows, 1));
        assertFalse(NumberUtil.isHasNumber(rows, 0));
        // One width comes back per column of the widest row, measured at text size 40.
        assertEquals(3, NumberUtil.getTextWidth(rows, 40f).size());
    }
}
