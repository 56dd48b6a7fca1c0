package com.melterio.calculator.piece.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.dto.QuickChooseNameBean;
import com.melterio.calculator.piece.view.base.BaseAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Editable list of the product names in one group. Each edit is written straight back into the
 * matching bean.
 */
public class QuickChooseNameCreateAdapter extends BaseAdapter<QuickChooseNameBean.ProductBean> {

    private Context mContext;

    public QuickChooseNameCreateAdapter(Context mContext, List<QuickChooseNameBean.ProductBean> data) {
        super(mContext, R.layout.item_quick_choose_name_create, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, QuickChooseNameBean.ProductBean item) {
        EditText etContent = helper.getView(R.id.et_content);
        // The text is set after the watcher of this holder's last bind comes off and before the
        // watcher below is attached, so no watcher sees the bind's own setText and they do not
        // pile up; the field keeps its current watcher in its tag.
        etContent.removeTextChangedListener((TextWatcher) etContent.getTag());
        etContent.setText(item.getProduct_name());
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The position is read when the text changes, so the edit goes to the item now at
                // that row.
                getData().get(helper.getAdapterPosition()).setProduct_name(editable.toString());
                if (mListener != null)
                    mListener.onTextChanged();
            }
        };
        etContent.setTag(watcher);
        etContent.addTextChangedListener(watcher);
    }

    /**
     * Optional. When set, it is called after every stored change.
     */
    private OnTextChangeListener mListener;

    public void setListener(OnTextChangeListener listener) {
        this.mListener = listener;
    }

    public interface OnTextChangeListener {
        void onTextChanged();
    }
}
