/*
 * Keeps the full text of a single-line auto-complete field in mRealText, showing it whole while
 * the field is focused and as a start-ellipsized copy ("..." plus the tail) otherwise. Outside
 * calls to setText, user edits while focused, and losing focus all update mRealText. The view's
 * own rewrites set mIsSettingText first, so the overriding setText passes them straight to super
 * without touching mRealText. Gravity comes from the measured text width against the view width,
 * or against the width given to setDynamicWidth while getWidth() is still 0. It is centered when
 * the text fits or is empty, and start-aligned otherwise.
 */
package com.melterio.calculator.piece.view.widgets.autoText;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * 带省略号的AutoCompleteTextView，支持动态宽度
 * 非编辑状态下显示省略号，编辑状态下显示完整内容
 * 空内容或内容完全展示时居中对齐
 */
public class EllipsizeAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    /**
     * 存储真实内容
     */
    private CharSequence mRealText = "";

    /**
     * 标记是否正在设置文本，防止循环调用
     */
    private boolean mIsSettingText = false;

    /**
     * 动态宽度值
     */
    private int mDynamicWidth = 0;

    public EllipsizeAutoCompleteTextView(Context context) {
        super(context);
        init();
    }

    public EllipsizeAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EllipsizeAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 设置为单行
        setSingleLine(true);
        setMaxLines(1);
        // 初始重力为居中
        setGravity(Gravity.CENTER);
    }

    /**
     * 设置动态宽度
     *
     * @param width 宽度值
     */
    public void setDynamicWidth(int width) {
        // Fallback width for the measuring methods whenever getWidth() returns 0, for example
        // before the first layout pass.
        mDynamicWidth = width;

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // With no params yet, new ones are made with wrap_content height so the width can still be
        // applied.
        if(layoutParams == null){
            layoutParams = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }else{
            layoutParams.width = width;
        }

        setLayoutParams(layoutParams);
        // 宽度改变后重新调整
        adjustGravityBasedOnText(mRealText);
    }

    /**
     * 重写setText方法，拦截所有文本设置
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        // 如果是内部调用，直接执行
        if (mIsSettingText) {
            // Internal rewrites must not replace mRealText; otherwise the "..." copy would become
            // the stored content.
            super.setText(text, type);
            return;
        }

        // 保存真实内容
        mRealText = (text == null) ? "" : text;

        if (isFocused()) {
            // 编辑状态，显示完整内容
            super.setText(text, type);
            adjustGravityBasedOnText(mRealText);
        } else {
            // 非编辑状态，显示省略号版本
            super.setText(text, type);
            // The ellipsizing is posted, so it runs after this call returns; if the width is still
            // 0 by then, mDynamicWidth is used.
            post(() -> {
                makeEllipsizeStart();
            });

        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // 更新真实内容
        if (!mIsSettingText && isFocused()) {
            // Only changes made while focused are stored; while unfocused the shown text may be
            // the ellipsized copy, so those changes are ignored.
            mRealText = text;
            adjustGravityBasedOnText(mRealText);
        }
    }

    /**
     * 获取真实内容
     */
    public CharSequence getRealText() {
        return mRealText;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        if (focused) {
            // 获得焦点：显示真实内容
            mIsSettingText = true;
            // 将输入法改为文本类型
            setInputType(InputType.TYPE_CLASS_TEXT);
            // With mIsSettingText true, this goes straight to super.setText and restores the full
            // text without changing mRealText.
            setText(mRealText);
            // Posted so the cursor moves to the end after the text replacement has finished.
            post(new Runnable() {
                @Override
                public void run() {
                    setSelection(getText().length());
                }
            });
            mIsSettingText = false;
            // 检查是否需要居中（内容较少或宽度足够）
            adjustGravityBasedOnText(mRealText);

        } else {
            // 失去焦点：显示省略号版本
            mRealText = getText();
            // The text being edited becomes mRealText first, so the ellipsized copy is built from
            // what the user typed.
            makeEllipsizeStart();
        }
    }
    /**
     * 根据文本长度调整重力（居中或起始对齐）
     *
     * @param text 文本内容
     */
    private void adjustGravityBasedOnText(CharSequence text) {
        // 获取视图宽度
        int viewWidth = getWidth() > 0 ? getWidth() : mDynamicWidth;
        // Example: width 300 with 20 padding on each side leaves 260.
        int availableWidth = viewWidth - getPaddingLeft() - getPaddingRight();

        // 如果宽度无效或内容为空，默认居中
        if (availableWidth <= 0 || TextUtils.isEmpty(text)) {
            // Zero or negative width (no layout yet and no dynamic width) or empty text falls back
            // to centered.
            setGravity(Gravity.CENTER);
            return;
        }

        // 计算文本宽度
        float textWidth = getPaint().measureText(text.toString());

        // 如果文本完全展示，使用居中
        if (textWidth <= availableWidth) {
            // Example: text measuring 250 in 260 available is centered; at 280 it is start-aligned
            // so its beginning stays visible.
            setGravity(Gravity.CENTER);
        } else {
            // 文本需要滚动，使用起始对齐
            setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }

        invalidate();
    }

    /**
     * 在开头生成省略号
     */
    private void makeEllipsizeStart() {
        // 获取总宽度（减去内边距）
        int viewWidth = getWidth() > 0 ? getWidth() : mDynamicWidth;
        int totalWidth = viewWidth - getPaddingLeft() - getPaddingRight();
        // On this early return the displayed text and input type are left as they are.
        if (totalWidth <= 0 || TextUtils.isEmpty(mRealText)) {
            setGravity(Gravity.CENTER);
            return;
        }

        // 计算文本宽度
        float textWidth = getPaint().measureText(mRealText.toString());

        // 如果文本完全展示，使用居中
        if (textWidth <= totalWidth) {
            // Text that fits is shown whole, but input is still switched to TYPE_NULL.
            setGravity(Gravity.CENTER);
            mIsSettingText = true;
            // 非编辑状态禁用输入
            setInputType(InputType.TYPE_NULL);
            setText(mRealText);
            mIsSettingText = false;
            invalidate();
            return;
        }

        // 文本需要滚动，使用起始对齐
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        // 省略号
        String ellipsis = "...";

        // 计算省略号宽度
        float ellipsisWidth = getPaint().measureText(ellipsis);

        // 可用宽度（减去省略号宽度）
        float availableWidth = totalWidth - ellipsisWidth;

        // If even "..." does not fit, the text already shown stays, with start gravity already
        // applied.
        if (availableWidth <= 0) {
            return; // 连省略号都放不下
        }

        // 从文本末尾开始计算可显示的字符数
        int length = mRealText.length();
        // With measureForwards false, breakText counts how many characters from the end fit.
        // Example: a 10-character text where 6 fit gives breakIndex 6 and startIndex 4, so the
        // display is "..." plus the last 6 characters.
        int breakIndex = getPaint().breakText(mRealText.toString(), false, availableWidth, null);

        // 构建显示文本
        int startIndex = length - breakIndex;
        CharSequence visible = mRealText.subSequence(startIndex, length);
        String displayText = ellipsis + visible.toString();

        // 设置显示文本
        mIsSettingText = true;
        // 非编辑状态禁用输入
        setInputType(InputType.TYPE_NULL);
        // The flag stops the override from storing displayText as mRealText.
        setText(displayText);
        mIsSettingText = false;

        invalidate();
    }
}
