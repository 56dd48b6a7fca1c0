/*
 * Search bar that inflates its layout into itself and forwards user actions to one
 * OnSearchClickListener. Every text change stores the trimmed text in searchKey, which the
 * keyboard search action and the search button then reuse. The clear icon empties the field, and
 * the confirm button reports without reading the text. Each button hides the soft keyboard first.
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
import android.widget.TextView;

import com.melterio.calculator.piece.R;

public class PieceSearchEditView extends LinearLayout {
    private Context mContext;

    private View root;
    private EditText etKey;
    private ImageView ivClear;
    private TextView tvSearch;

    private OnSearchClickListener myOnSearchClickListener;
    /**
     * Trimmed text of the field; it is null until the first edit, which TextUtils.isEmpty treats
     * as empty, so searching before typing does nothing.
     */
    private String searchKey;
    private TextView tvConfirm;
    private LinearLayout llRoot;

    public PieceSearchEditView(Context context) {
        super(context);
        initView(context);
    }

    public PieceSearchEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        //加载视图布局
        root = View.inflate(mContext, R.layout.layout_search_piece_view, this);
        //初始化view
        tvSearch = root.findViewById(R.id.tv_search_view_search);
        tvConfirm = root.findViewById(R.id.tv_confirm);
        ivClear = root.findViewById(R.id.iv_search_view_clear);
        etKey = root.findViewById(R.id.et_search_view_key);
        llRoot = root.findViewById(R.id.ll_actionbar_search_content);
        //初始化点击事件
        initListener();
    }

    public void setOnSearchClickListener(OnSearchClickListener searchClick) {
        this.myOnSearchClickListener = searchClick;
    }

    public interface OnSearchClickListener {
        void onSearchClick(String key);
        void onClear();
        void onConfirm();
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
                // Runs on every change, so the listener gets a search per keystroke;
                // whitespace-only input trims to empty and is reported as onClear.
                searchKey = editable.toString().trim();
                ivClear.setVisibility(TextUtils.isEmpty(searchKey) ? GONE : VISIBLE);
                if (myOnSearchClickListener != null) {
                    if (TextUtils.isEmpty(searchKey)) {
                        myOnSearchClickListener.onClear();
                    } else {
                        myOnSearchClickListener.onSearchClick(searchKey);
                    }
                }
            }
        });
        //键盘监听
        etKey.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            // The search action is consumed even when the key is empty or no listener is set, and
            // the keyboard is hidden only when a search is sent.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!TextUtils.isEmpty(searchKey) && myOnSearchClickListener != null) {
                    myOnSearchClickListener.onSearchClick(searchKey);
                    hideInput();
                }
                return true;
            }
            return false;
        });
        //点击清除数据图片
        ivClear.setOnClickListener(v -> {
            hideInput();
            // setText("") runs afterTextChanged, which calls onClear.
            etKey.setText("");
            ivClear.setVisibility(GONE);
        });
        //搜索
        tvSearch.setOnClickListener(v -> {
            // The keyboard is hidden even when no search is sent.
            hideInput();
            if (myOnSearchClickListener != null && !TextUtils.isEmpty(searchKey)) {
                myOnSearchClickListener.onSearchClick(searchKey);
            }
        });

        tvConfirm.setOnClickListener(v -> {
            hideInput();
            // onConfirm fires whatever the field holds, including nothing.
            if (myOnSearchClickListener != null ) {
                myOnSearchClickListener.onConfirm();
            }
        });
    }

    public void setEditHint(String hint){
        // A null or empty hint leaves the current hint in place.
        if(!TextUtils.isEmpty(hint)){
            etKey.setHint(hint);
        }
    }
    protected void hideInput() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etKey.getWindowToken(), 0);
    }

    public void showInput(boolean focusable) {
        if(focusable){
            // Focus is requested first because showSoftInput acts on the focused view; passing
            // false does nothing.
            etKey.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(etKey, InputMethodManager.SHOW_IMPLICIT);
        }

    }

    public EditText getEditText(){
        // Gives direct access to the field; text set through it still runs the watcher and so
        // reaches the listener.
        return etKey;
    }

}
