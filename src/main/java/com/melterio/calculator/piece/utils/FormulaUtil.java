package com.melterio.calculator.piece.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 报盘换算公式计算
 * <p>
 * Formula syntax (FormulaDialog builds formulas with exactly these tokens):
 * <ul>
 *     <li>{@code 价格}: the price typed in the row (the value argument); every formula must use it</li>
 *     <li>{@code 汇率}: the chosen exchange rate (the rate argument)</li>
 *     <li>numbers: digits with at most one decimal point, e.g. {@code 2}, {@code 0.5}, {@code 1.13}</li>
 *     <li>operators: {@code + - × ÷}, also {@code −} (U+2212), {@code *} and {@code /}; a leading
 *     {@code +}/{@code -} before a number, variable or bracket is a sign</li>
 *     <li>brackets: {@code ( )}, also full-width {@code （ ）}</li>
 *     <li>spaces are ignored; anything else makes the formula invalid</li>
 * </ul>
 * Example: {@code (价格+0.5)×汇率÷1.13}. × and ÷ bind tighter than + and −, otherwise left to right.
 */
public class FormulaUtil {

    private static final String PRICE = "价格";
    private static final String RATE = "汇率";
    // 除法保留的小数位，结果最终去掉末尾的0
    private static final int SCALE = 10;

    private static FormulaUtil instance;

    private FormulaUtil() {
    }

    public static synchronized FormulaUtil get() {
        if (instance == null) {
            instance = new FormulaUtil();
        }
        return instance;
    }

    /**
     * Evaluates the formula with 价格 = value and 汇率 = rate.
     *
     * @return a plain decimal string such as "14.2" or "0", or "" when it cannot be computed: empty
     * or unfinished value ("." or "1."), empty or invalid formula, 汇率 used but rate missing or not a
     * number, division by zero. Never throws.
     */
    public String doCalc(String value, String rate, String formula) {
        try {
            if (value == null || TextUtils.isEmpty(formula)) {
                return "";
            }
            BigDecimal price = parseNumber(value.trim());
            if (price == null) {
                return "";
            }
            BigDecimal rateValue = rate == null ? null : parseNumber(rate.trim());
            Parser parser = new Parser(formula, price, rateValue);
            BigDecimal result = parser.parse();
            if (result == null || !parser.usedPrice) {
                return "";
            }
            result = result.setScale(SCALE, RoundingMode.HALF_UP);
            if (result.signum() == 0) {
                return "0";
            }
            return result.stripTrailingZeros().toPlainString();
        } catch (Exception | StackOverflowError e) {
            return "";
        }
    }

    // 只接受完整的数字："12"、"12.5"、".5"；"."、"1."、"-1" 不算
    private static BigDecimal parseNumber(String s) {
        if (!s.matches("\\d+(\\.\\d+)?|\\.\\d+")) {
            return null;
        }
        return new BigDecimal(s);
    }

    /**
     * Recursive descent over the formula text:
     * expr = term {(+|-) term}; term = factor {(×|÷) factor}; factor = [+|-] factor | number | 价格 | 汇率 | ( expr ).
     * Every method returns null on a syntax error, a missing rate or division by zero.
     */
    private static class Parser {
        private final String text;
        private final BigDecimal price;
        private final BigDecimal rate;
        private int pos;
        boolean usedPrice;

        Parser(String text, BigDecimal price, BigDecimal rate) {
            this.text = text;
            this.price = price;
            this.rate = rate;
        }

        BigDecimal parse() {
            BigDecimal result = expr();
            skipSpaces();
            if (result == null || pos != text.length()) {
                return null;
            }
            return result;
        }

        private BigDecimal expr() {
            BigDecimal left = term();
            while (left != null) {
                skipSpaces();
                if (pos >= text.length()) {
                    break;
                }
                char c = text.charAt(pos);
                if (c == '+') {
                    pos++;
                    BigDecimal right = term();
                    left = right == null ? null : left.add(right);
                } else if (c == '-' || c == '−') {
                    pos++;
                    BigDecimal right = term();
                    left = right == null ? null : left.subtract(right);
                } else {
                    break;
                }
            }
            return left;
        }

        private BigDecimal term() {
            BigDecimal left = factor();
            while (left != null) {
                skipSpaces();
                if (pos >= text.length()) {
                    break;
                }
                char c = text.charAt(pos);
                if (c == '×' || c == '*') {
                    pos++;
                    BigDecimal right = factor();
                    left = right == null ? null : left.multiply(right);
                } else if (c == '÷' || c == '/') {
                    pos++;
                    BigDecimal right = factor();
                    if (right == null || right.signum() == 0) {
                        return null;
                    }
                    left = left.divide(right, SCALE, RoundingMode.HALF_UP);
                } else {
                    break;
                }
            }
            return left;
        }

        private BigDecimal factor() {
            skipSpaces();
            if (pos >= text.length()) {
                return null;
            }
            char c = text.charAt(pos);
            if (c == '+') {
                pos++;
                return factor();
            }
            if (c == '-' || c == '−') {
                pos++;
                BigDecimal v = factor();
                return v == null ? null : v.negate();
            }
            if (c == '(' || c == '（') {
                pos++;
                BigDecimal v = expr();
                skipSpaces();
                if (v == null || pos >= text.length()) {
                    return null;
                }
                char close = text.charAt(pos);
                if (close != ')' && close != '）') {
                    return null;
                }
                pos++;
                return v;
            }
            if (text.startsWith(PRICE, pos)) {
                pos += PRICE.length();
                usedPrice = true;
                return price;
            }
            if (text.startsWith(RATE, pos)) {
                pos += RATE.length();
                return rate;
            }
            if ((c >= '0' && c <= '9') || c == '.') {
                int start = pos;
                while (pos < text.length() && ((text.charAt(pos) >= '0' && text.charAt(pos) <= '9') || text.charAt(pos) == '.')) {
                    pos++;
                }
                return parseNumber(text.substring(start, pos));
            }
            return null;
        }

        private void skipSpaces() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
        }
    }
}
