/*
 * Supplies an EditText InputFilter that strips ASCII spaces from each edit before the edit is
 * applied.
 */
package com.melterio.calculator.piece.utils;

import android.text.InputFilter;

/**
 * 输入过滤
 */
public class InputFilterUtils {

    /**
     * Drops the space character (' ') from typed or pasted text. Other whitespace passes.
     */
    public static InputFilter getNoSpaceFilter() {
        return (source, start, end, dest, dstart, dend) -> {
            String input = source.subSequence(start, end).toString();
            // Only the inserted range is checked; text already in dest is never touched.
            if (!input.contains(" ")) {
                // null keeps the input as it is
                return null;
            }
            return input.replace(" ", "");
        };
    }
}
