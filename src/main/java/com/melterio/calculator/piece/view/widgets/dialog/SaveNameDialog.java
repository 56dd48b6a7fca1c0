/*
 * Shows a centred dialog with a title, a description and one text field for entering a name.
 * Cancel dismisses it. Confirm passes the dialog and the field's current text to the listener,
 * which decides whether to dismiss. The setters return the builder for chaining.
 * setAutoCompleteData adds a suggestion dropdown that opens when the field is touched while empty.
 */
package com.melterio.calculator.piece.view.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.utils.DensityUtils;
import com.melterio.calculator.piece.utils.InputFilterUtils;
import com.melterio.calculator.piece.view.widgets.autoText.AutoEditTextAdapter;
import com.melterio.calculator.piece.view.widgets.autoText.InstantAutoComplete;

import java.util.List;

public class SaveNameDialog {

    public static final class Builder {
        private Context mContext;
        private final Dialog dialog;
        private OnSaveClickListener mListener;

        private TextView mTvDesc;
        private TextView mTvTitle;
        private TextView mTvConfirm;
        private TextView mTvCancel;
        private InstantAutoComplete mEtContent;

        /**
         * Suggestions for the dropdown. Only setAutoCompleteData sets this, and only with a
         * non-empty list; showHotKeywords reads it.
         */
        List<String> mNames;

        public Builder(Context context) {
            this.mContext = context;
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_save_name, null);
            mTvDesc = layout.findViewById(R.id.tv_desc);
            mTvTitle = layout.findViewById(R.id.tv_title);
            mTvConfirm = layout.findViewById(R.id.tv_confirm);
            mTvCancel = layout.findViewById(R.id.tv_cancel);
            mEtContent = layout.findViewById(R.id.et_content);
            dialog = new Dialog(context, R.style.MyDialog);
            dialog.setContentView(layout);
            Window dialog_window = dialog.getWindow();
            dialog_window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams dialog_lp = dialog_window.getAttributes();
            dialog_lp.x = 0; // 新位置X坐标
            dialog_lp.y = 0; // 新位置Y坐标
            dialog_lp.width = DensityUtils.getScreenWidth(context); // 宽度
            dialog_lp.height = DensityUtils.getScreenHeight(context); // 高度
            dialog_lp.gravity = Gravity.CENTER;
            dialog_window.setAttributes(dialog_lp);

            mTvCancel.setOnClickListener(v -> dialog.dismiss());

            // Confirm never dismisses by itself, and with no listener set the tap does nothing.
            mTvConfirm.setOnClickListener(v -> {
                if (mListener != null) mListener.onSaveClick(dialog, mEtContent.getText().toString());
            });

            // 禁止输入空格
            mEtContent.setFilters(new InputFilter[]{InputFilterUtils.getNoSpaceFilter()});
        }

        public Builder setTitle(String title) {
            mTvTitle.setText(title);
            return this;
        }

        /**
         * setFilters replaces the whole filter array, so the no-space filter is passed again
         * alongside the length cap. Passing only the length filter would drop it.
         */
        public Builder setEditLength(int length) {
            mEtContent.setFilters(new InputFilter[]{InputFilterUtils.getNoSpaceFilter(), new InputFilter.LengthFilter(length)});
            return this;
        }

        /**
         * Null or empty content leaves the field untouched. Otherwise the cursor moves to the end.
         * The try catches setSelection failing when an input filter has shortened the stored text
         * below content.length(); for example, a 20-character length filter given 25 characters
         * leaves index 25 past the end.
         */
        public Builder setContent(String content) {
            if (!TextUtils.isEmpty(content)) {
                mEtContent.setText(content);
                try {
                    mEtContent.setSelection(content.length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return this;
        }

        /**
         * Hides the description when it is empty. A later non-empty call sets the text but does
         * not make it visible again.
         */
        public Builder setDesc(String desc) {
            mTvDesc.setText(desc);
            if (TextUtils.isEmpty(desc)) {
                mTvDesc.setVisibility(View.GONE);
            }
            return this;
        }

        public Builder setOnSaveClickListener(OnSaveClickListener l) {
            this.mListener = l;
            return this;
        }

        /**
         * The dropdown grows 30 dp per suggestion and stops at 150 dp. For example, 3 names give
         * 90 dp, and 8 names give 150 dp. Null or empty input changes nothing and returns at once.
         */
        public Builder setAutoCompleteData(List<String> names) {
            if (names == null || names.size() == 0) return this;
            mNames = names;
            int dropDownHeight = names.size() == 1 ? 30 :
                    (names.size() == 2 ? 60 :
                            (names.size() == 3 ? 90 :
                                    (names.size() == 4 ? 120 : 150)));
            mEtContent.setThreshold(0);
            mEtContent.setDropDownHeight(DensityUtils.dipToPixels(dropDownHeight));
            // Returning false lets the field handle the touch as usual. Suggestions are requested
            // only while the text is empty.
            mEtContent.setOnTouchListener((v, event) -> {
                if (TextUtils.isEmpty(mEtContent.getText().toString())) {
                    showHotKeywords(mEtContent);
                }
                return false;
            });
            return this;
        }

        public Builder show() {
            dialog.show();
            return this;
        }

        /**
         * Returns early if the popup is already open, because each call builds a new adapter.
         * Otherwise it sets a fresh adapter over mNames and forces the dropdown open.
         */
        private void showHotKeywords(final AutoCompleteTextView autoCompleteTextView) {
            if (autoCompleteTextView.isPopupShowing()) {
                return;
            }
            AutoEditTextAdapter adapter = new AutoEditTextAdapter(mNames, mContext);
            autoCompleteTextView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            autoCompleteTextView.showDropDown();
        }

    }

    /**
     * Receives the dialog so the caller can dismiss it, plus the raw field text, which may be
     * empty.
     */
    public interface OnSaveClickListener {
        void onSaveClick(Dialog dialog, String content);
    }

}
