/*
 * Shows each saved name group as a numbered row with its product count. Taps on the delete, edit
 * and row areas go to one ItemClick listener, identified by position, and the caller decides what
 * each action does.
 */
package com.melterio.calculator.piece.adapter;

import android.content.Context;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.dto.QuickChooseNameBean;
import com.melterio.calculator.piece.view.base.BaseAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class QuickChooseNameAdapter extends BaseAdapter<QuickChooseNameBean> {

    private Context mContext;

    public QuickChooseNameAdapter(Context mContext, List<QuickChooseNameBean> data) {
        super(mContext, R.layout.item_quick_choose_name, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, QuickChooseNameBean item) {
        // Numbering comes from the layout position, so the third row shows "3." before its group
        // name.
        helper.setText(R.id.tv_name, helper.getLayoutPosition() + 1 + "." + item.getGroup_name());
        helper.setText(R.id.tv_count, "(" + item.getProduct_list().size() + ")");
        // The position is read when the row is tapped, not when it is bound, so it follows later
        // moves; with no listener set, taps do nothing.
        helper.getView(R.id.tv_delete).setOnClickListener(v -> {
            if (itemClick != null)
                itemClick.onItemDel(helper.getLayoutPosition());
        });
        helper.getView(R.id.tv_edit).setOnClickListener(v -> {
            if (itemClick != null)
                itemClick.onItemEdit(helper.getLayoutPosition());
        });
        helper.getView(R.id.ll_root).setOnClickListener(v -> {
            if (itemClick != null)
                itemClick.onItemClick(helper.getLayoutPosition());
        });
    }

    ItemClick itemClick;

    public void setOnClickListener(ItemClick click) {
        this.itemClick = click;
    }

    public interface ItemClick {
        void onItemDel(int position);

        void onItemEdit(int position);

        void onItemClick(int position);
    }

}
