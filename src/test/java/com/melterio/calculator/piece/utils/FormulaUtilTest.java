/*
 * doCalc puts a price and a rate into a formula written with the app's words and signs (× ÷ * +
 * and brackets). It returns the result without trailing zeros, or an empty string when an input is
 * missing or not a number, when the divisor is zero, or when the formula is malformed or null.
 */
package com.melterio.calculator.piece.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FormulaUtilTest {

    private final FormulaUtil util = FormulaUtil.get();

    @Test
    public void evaluatesPriceAndRateWithPrecedenceAndBrackets() {
        assertEquals("14", util.doCalc("2", "7", "价格×汇率"));
        assertEquals("3.5", util.doCalc("2", null, "(价格+1.5)"));
        // Precedence applies: 1+2×3 gives 7, while (1+2)*3 gives 9, which also shows * is accepted
        // beside ×.
        assertEquals("7", util.doCalc("2", "3", "1+价格×汇率"));
        assertEquals("9", util.doCalc("2", "3", "(1+价格)*汇率"));
        assertEquals("0.5", util.doCalc("2", "4", "价格÷汇率"));
    }

    @Test
    public void givesEmptyWhereItCannotCompute() {
        assertEquals("", util.doCalc("", "7", "价格×汇率"));
        // A number ending in a bare point counts as unreadable, not as 1.
        assertEquals("", util.doCalc("1.", "7", "价格×汇率"));
        assertEquals("", util.doCalc("2", null, "价格×汇率"));
        assertEquals("", util.doCalc("2", "0", "价格÷汇率"));
        assertEquals("", util.doCalc("2", "7", "价格××汇率"));
        assertEquals("", util.doCalc("2", "7", "(价格×汇率"));
        assertEquals("", util.doCalc("2", "7", null));
    }
}
