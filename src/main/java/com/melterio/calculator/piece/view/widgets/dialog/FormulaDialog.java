/*
 * Keeps the formula as a list of tokens. A key tap appends the key's label, the delete key drops
 * the last token, the clear key empties the list, and each change rewrites tv_formula through
 * refreshFormula. getFormula joins the tokens with no separators and hands the result to the save
 * listener. showDialog resets the tokens, so a formula never carries over from one showing to the
 * next.
 */
package com.melterio.calculator.piece.view.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建换算公式：bottom sheet with a key pad. The formula is built from whole tokens in the syntax
 * FormulaUtil documents: 价格, 汇率, digits, ".", + - × ÷ and brackets, e.g. (价格+0.5)×汇率÷1.13.
 * Save hands the formula to the listener without closing; the caller closes it with dismissDialog
 * once the formula is accepted.
 */
public class FormulaDialog {

    public interface OnSaveClickListener {
        void onSaveClick(String formula);
    }

    /**
     * The keys whose label is the token they add.
     */
    private static final int[] KEY_IDS = {
            R.id.tv_key_price, R.id.tv_key_rate,
            R.id.tv_key_0, R.id.tv_key_1, R.id.tv_key_2, R.id.tv_key_3, R.id.tv_key_4,
            R.id.tv_key_5, R.id.tv_key_6, R.id.tv_key_7, R.id.tv_key_8, R.id.tv_key_9,
            R.id.tv_key_dot, R.id.tv_key_add, R.id.tv_key_sub, R.id.tv_key_mul, R.id.tv_key_div,
            R.id.tv_key_left, R.id.tv_key_right
    };

    private Context mContext;
    private final Dialog mDialog;
    private TextView mTvFormula;
    private OnSaveClickListener mListener;

    /**
     * Tokens in order, so 退格 removes 价格 or 汇率 whole.
     */
    private List<String> mTokens = new ArrayList<>();

    public FormulaDialog(Context context) {
        this.mContext = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_formula, null);
        initView(contentView);
        // Uses the ShareDialog style and sizes the window the same way as BottomDialog, full width
        // and the screen height minus the status bar.
        mDialog = new Dialog(context, R.style.ShareDialog);
        mDialog.setContentView(contentView);
        Window dialog_window = mDialog.getWindow();
        dialog_window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams dialog_lp = dialog_window.getAttributes();
        dialog_lp.width = DensityUtils.getScreenWidth(context);
        dialog_lp.height = DensityUtils.getScreenHeight(context) -
                DensityUtils.getStatusBarHeight(context);
        dialog_window.setAttributes(dialog_lp);
    }

    /**
     * initView runs before mDialog is assigned, as in ShareDialog; the handlers read it only on
     * click.
     */
    private void initView(View contentView) {
        mTvFormula = contentView.findViewById(R.id.tv_formula);

        for (int id : KEY_IDS) {
            // The label is read at click time. For example, tapping 价格, then ×, then 汇率 gives the
            // tokens [价格, ×, 汇率] and the formula 价格×汇率.
            contentView.findViewById(id).setOnClickListener(v -> {
                mTokens.add(((TextView) v).getText().toString());
                refreshFormula();
            });
        }
        contentView.findViewById(R.id.tv_key_delete).setOnClickListener(v -> {
            // A delete tap on an empty formula is ignored.
            if (!mTokens.isEmpty()) {
                mTokens.remove(mTokens.size() - 1);
                refreshFormula();
            }
        });
        contentView.findViewById(R.id.tv_key_clear).setOnClickListener(v -> {
            mTokens.clear();
            refreshFormula();
        });
        // Cancel closes the sheet without calling the listener. The tokens stay until showDialog
        // clears them.
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(v -> mDialog.dismiss());
        contentView.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            // The formula is passed even when it is empty, and the sheet stays open so that the
            // caller can reject it.
            if (mListener != null) mListener.onSaveClick(getFormula());
        });
    }

    public void setOnSaveClickListener(OnSaveClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Every showing starts from an empty formula.
     */
    public void showDialog() {
        mTokens.clear();
        refreshFormula();
        mDialog.show();
    }

    public void dismissDialog() {
        mDialog.dismiss();
    }

    /**
     * Digits are separate tokens, e.g. [1, ., 1, 3] joins to "1.13".
     */
    private String getFormula() {
        StringBuilder sb = new StringBuilder();
        for (String token : mTokens) {
            sb.append(token);
        }
        return sb.toString();
    }

    private void refreshFormula() {
        // Uses the same "换算价格 = " prefix that the share layouts put before a formula.
        mTvFormula.setText("换算价格 = " + getFormula());
    }
}
