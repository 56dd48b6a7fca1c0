/*
 * Turns computed amounts and number strings into short display text, and sizes the columns of a
 * recognised table from its cell text. The formatting methods share toPlain, which strips trailing
 * zeros and avoids exponent notation. The table methods walk the same row lists, whose rows may be
 * null or of different lengths. They measure text with a Paint at a given pixel size and use
 * DensityUtils for the dp padding and minimum width.
 */
package com.melterio.calculator.piece.utils;

import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;

import com.melterio.calculator.piece.MyApplication;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 数字格式化和表格列宽计算
 */
public class NumberUtil {

    // 表格文字大小(sp)，与 R.dimen.sp_14 相同
    private static final int TABLE_TEXT_SIZE_SP = 14;
    // 单元格左右内边距之和(dp)
    private static final int CELL_PADDING_DP = 20;
    // 单元格最小宽度(dp)
    private static final int CELL_MIN_WIDTH_DP = 60;
    /**
     * Compiled once and reused by isHasNumber; \d here matches only ASCII 0-9, so full-width
     * digits do not count.
     */
    private static final Pattern DIGIT = Pattern.compile("\\d");

    /**
     * Display form of a computed amount: rounded half-up to 3 decimals (weights and mean prices
     * are 3-decimal values, the rounding removes double noise such as 0.30000000000000004), no
     * trailing zeros, no exponent. 4.0 becomes "4", 12.50 becomes "12.5".
     */
    public static String formatNumber(double number) {
        // BigDecimal.valueOf goes through Double.toString, so 0.1+0.2 arrives as
        // 0.30000000000000004, rounds to 0.300 and is shown as "0.3"; NaN or infinity throws
        // NumberFormatException.
        return toPlain(BigDecimal.valueOf(number).setScale(3, BigDecimal.ROUND_HALF_UP));
    }

    /**
     * Display form of a number string without trailing zeros or exponent: "10.00" becomes "10",
     * "12.50" becomes "12.5". null or "" gives "", text that is not a number is returned as is.
     */
    public static String formatNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        try {
            // Only surrounding whitespace is trimmed. "1e3" parses and comes back as "1000", while
            // the catch returns the untrimmed original.
            return toPlain(new BigDecimal(number.trim()));
        } catch (NumberFormatException e) {
            return number;
        }
    }

    /**
     * 总金额: rounded half-up to 2 decimals, then shown like formatNumber ("12.345" becomes
     * "12.35", "12.50" becomes "12.5"), the same form the editors show after a recalculation.
     */
    public static String formatTotalMoney(String money) {
        if (TextUtils.isEmpty(money)) {
            return "";
        }
        try {
            // A value that rounds to zero, such as "0.004", becomes 0.00 and is shown as "0".
            return toPlain(new BigDecimal(money.trim()).setScale(2, BigDecimal.ROUND_HALF_UP));
        } catch (NumberFormatException e) {
            return money;
        }
    }

    private static String toPlain(BigDecimal value) {
        // Android's stripTrailingZeros keeps the scale of a zero ("0.00"), so zero is handled here
        if (value.signum() == 0) {
            return "0";
        }
        // toPlainString is needed because stripping the zeros of 100 gives 1E+2, which would
        // otherwise print in exponent form.
        return value.stripTrailingZeros().toPlainString();
    }

    /**
     * 最大列数: the size of the longest row, 0 for null or no rows.
     */
    public static <T> int getMaxColumn(List<List<T>> rows) {
        int max = 0;
        if (rows == null) {
            return max;
        }
        for (List<T> row : rows) {
            if (row != null && row.size() > max) {
                max = row.size();
            }
        }
        return max;
    }

    /**
     * 每列宽度(px), one entry per column up to the longest row: the widest text of the column
     * measured at textSize (px), plus the cell padding, at least the minimum cell width.
     */
    public static List<Integer> getTextWidth(List<List<String>> rows, float textSize) {
        // A null rows list gives column 0, so the loop body, which would iterate rows, never runs.
        int column = getMaxColumn(rows);
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        int padding = DensityUtils.dipToPixels(CELL_PADDING_DP);
        int minWidth = DensityUtils.dipToPixels(CELL_MIN_WIDTH_DP);
        List<Integer> widths = new ArrayList<>();
        for (int i = 0; i < column; i++) {
            float max = 0;
            for (List<String> row : rows) {
                if (row == null || row.size() <= i || row.get(i) == null) {
                    continue;
                }
                max = Math.max(max, paint.measureText(row.get(i)));
            }
            // Example: a widest text of 73.2px becomes 74 plus padding. A column with only null
            // cells measures 0, and since the padding is 20dp against a 60dp minimum, it gets the
            // minimum width.
            widths.add(Math.max(minWidth, (int) Math.ceil(max) + padding));
        }
        return widths;
    }

    /**
     * 8个字的宽度(px) at the table text size (14sp), plus the cell padding. A Chinese character is
     * one text size wide. Caps the product-name column.
     */
    public static int getMaxTextWidth8() {
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TABLE_TEXT_SIZE_SP,
                MyApplication.getApplication().getResources().getDisplayMetrics());
        // Example: if 14sp maps to 42px, eight characters take 336px before the padding is added.
        return (int) Math.ceil(textSize * 8) + DensityUtils.dipToPixels(CELL_PADDING_DP);
    }

    /**
     * True if a cell at the given column (0-based) of any row contains a digit. Rows without that
     * column are skipped.
     */
    public static boolean isHasNumber(List<List<String>> rows, int column) {
        if (rows == null || column < 0) {
            return false;
        }
        for (List<String> row : rows) {
            if (row == null || row.size() <= column || row.get(column) == null) {
                continue;
            }
            // find() matches a digit anywhere in the cell, so "A3" counts.
            if (DIGIT.matcher(row.get(column)).find()) {
                return true;
            }
        }
        return false;
    }
}
