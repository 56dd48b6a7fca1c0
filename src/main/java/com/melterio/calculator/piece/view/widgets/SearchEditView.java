/*
 * Search field widget. initView inflates layout_search_view into this LinearLayout, finds the edit
 * text and the two icons, and wires them. A text watcher keeps searchKey as the trimmed text and
 * toggles the clear icon. The keyboard's search action and the search icon pass a non-empty
 * searchKey to the listener, and the clear icon empties the field. Events that come before a
 * listener is set are dropped.
 */
package com.melterio.calculator.piece.view.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melterio.calculator.piece.R;

/**
 * Search bar with a search icon and a clear icon, reported through OnSearchClickListener.
 */
public class SearchEditView extends LinearLayout {
    private Context mContext;

    private View root;
    private EditText etKey;
    private ImageView ivClear;
    private ImageView ivSearch;

    private OnSearchClickListener myOnSearchClickListener;
    /**
     * The trimmed text of the field. It is null until the first edit, and TextUtils.isEmpty treats
     * null as empty, so a search attempted before any typing does nothing.
     */
    private String searchKey;

    public SearchEditView(Context context) {
        super(context);
        initView(context);
    }

    public SearchEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Kept for hideInput, which uses it to get the input method service.
        mContext = context;
        //加载视图布局
        root = View.inflate(mContext, R.layout.layout_search_view, this);
        //初始化view
        ivSearch = root.findViewById(R.id.iv_search_view_search);
        ivClear = root.findViewById(R.id.iv_search_view_clear);
        etKey = root.findViewById(R.id.et_search_view_key);
        //初始化点击事件
        initListener();
    }

    public void setOnSearchClickListener(OnSearchClickListener searchClick) {
        this.myOnSearchClickListener = searchClick;
    }

    public interface OnSearchClickListener {
        void onSearchClick(String key);
        void onClear();
    }

    private void initListener() {
        //输入框监听
        etKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only emptying the field reports back (onClear); a search runs from the search
                // icon or the keyboard's search key.
                searchKey = editable.toString().trim();
                // Whitespace counts as empty after the trim, so typing only spaces keeps the clear
                // icon hidden.
                ivClear.setVisibility(TextUtils.isEmpty(searchKey) ? GONE : VISIBLE);
                // onClear fires on every edit that leaves the trimmed text empty, so it can arrive
                // several times in a row, e.g. while spaces are typed or deleted in an otherwise
                // empty field.
                if (myOnSearchClickListener != null && TextUtils.isEmpty(searchKey)) {
                    myOnSearchClickListener.onClear();
                }
            }
        });
        //键盘监听
        etKey.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            // The search action is consumed even when the key is empty. In that case the keyboard
            // stays open, because hideInput runs only after a real search.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!TextUtils.isEmpty(searchKey) && myOnSearchClickListener != null) {
                    myOnSearchClickListener.onSearchClick(searchKey);
                    hideInput();
                }
                return true;
            }
            return false;
        });
        //点击清除数据图片; setText("") reports onClear through the text watcher
        ivClear.setOnClickListener(v -> {
            // The keyboard is hidden before the text is cleared, so the onClear raised by setText
            // arrives with the keyboard already closed.
            hideInput();
            etKey.setText("");
        });
        //搜索
        ivSearch.setOnClickListener(v -> {
            // The search icon always hides the keyboard, even with an empty key, unlike the
            // keyboard's search action.
            hideInput();
            if (myOnSearchClickListener != null && !TextUtils.isEmpty(searchKey)) {
                myOnSearchClickListener.onSearchClick(searchKey);
            }
        });
    }

    protected void hideInput() {
        // Uses the edit text's window token, so the keyboard is hidden only while this view is
        // attached to a window.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etKey.getWindowToken(), 0);
    }
}
