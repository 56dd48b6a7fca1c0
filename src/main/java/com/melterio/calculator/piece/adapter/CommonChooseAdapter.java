package com.melterio.calculator.piece.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.dto.BaseChooseBean;
import com.melterio.calculator.piece.dto.ChooseFormulaBean;
import com.melterio.calculator.piece.dto.ChooseGoodsNameBean;
import com.melterio.calculator.piece.dto.ChooseRateBean;
import com.melterio.calculator.piece.view.base.BaseAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Rows of the choose dialog: product-name presets, formulas or exchange rates. A formula shows its
 * expression under the name, a rate its value; rates have no delete button.
 */
public class CommonChooseAdapter extends BaseAdapter<BaseChooseBean> {

    public CommonChooseAdapter(Context mContext, List<BaseChooseBean> data) {
        super(mContext, R.layout.item_common_choose, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseChooseBean item) {
        String name = null;
        String desc = null;
        if (item instanceof ChooseGoodsNameBean) {
            name = ((ChooseGoodsNameBean) item).getProduct();
        } else if (item instanceof ChooseFormulaBean) {
            name = ((ChooseFormulaBean) item).getName();
            desc = ((ChooseFormulaBean) item).getText();
        } else if (item instanceof ChooseRateBean) {
            name = ((ChooseRateBean) item).getName();
            desc = ((ChooseRateBean) item).getRate();
        }
        helper.setText(R.id.tv_name, name);
        helper.setText(R.id.tv_desc, desc);
        helper.getView(R.id.tv_desc).setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
        helper.getView(R.id.iv_delete).setVisibility(item instanceof ChooseRateBean ? View.GONE : View.VISIBLE);

        // Callbacks get the layout position read at click time.
        helper.getView(R.id.ll_root).setOnClickListener(v -> {
            if (itemClick != null)
                itemClick.onItemClick(helper.getLayoutPosition());
        });
        helper.getView(R.id.iv_delete).setOnClickListener(v -> {
            if (itemClick != null)
                itemClick.onItemDel(helper.getLayoutPosition());
        });
    }

    /**
     * May be null; each click checks it before calling.
     */
    ItemClick itemClick;

    public void setOnClickListener(ItemClick click) {
        this.itemClick = click;
    }

    public interface ItemClick {
        void onItemClick(int position);

        void onItemDel(int position);
    }
}
