package com.melterio.calculator.piece.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.dto.OfferAddBean;
import com.melterio.calculator.piece.dto.OfferBean;
import com.melterio.calculator.piece.network.NetworkMaster;
import com.melterio.calculator.piece.network.callback.ServiceCallback;
import com.melterio.calculator.piece.network.networkframe.bean.BaseResp;
import com.melterio.calculator.piece.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.piece.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.piece.network.utils.MyDateUtils;
import com.melterio.calculator.piece.network.utils.ToastUtils;
import com.melterio.calculator.piece.view.base.BaseAdapter;
import com.melterio.calculator.piece.view.widgets.dialog.CommonDialog;
import com.melterio.calculator.piece.view.widgets.dialog.DialogHelper;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

/**
 * Saved offers, laid out like PieceListAdapter's task rows.
 */
public class OfferListAdapter extends BaseAdapter<OfferBean> {

    public OfferListAdapter(Context mContext, List<OfferBean> list) {
        super(mContext, R.layout.item_offer, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, OfferBean bean) {

        // The rank shown is 1-based.
        holder.setText(R.id.tv_rank, String.valueOf(holder.getLayoutPosition() + 1));
        holder.setText(R.id.tv_title, bean.getTitle());
        holder.setText(R.id.tv_label, MyDateUtils.getCreateTime(bean.getCreatetime()) + "录入");
        holder.setText(R.id.tv_formula, bean.getFormula_name());
        // A rate is shown as "name=value"; with no rate the cell stays empty.
        holder.setText(R.id.tv_rate, TextUtils.isEmpty(bean.getExchange_rate_name()) ? null
                : bean.getExchange_rate_name() + "=" + bean.getExchange_rate_value());
        holder.setText(R.id.tv_name, genNames(bean.getList()));
        holder.setText(R.id.tv_time, MyDateUtils.getStringDate2StringFormat(bean.getCreatetime(),
                "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
        // 1 手动 2 表格识别 3 文本识别
        holder.setText(R.id.tv_form, bean.getType() == 1 ? "手动" : bean.getType() == 2 ? "表格" : "文本");

        LinearLayout ll_content = holder.getView(R.id.layout_content);
        ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClick != null) {
                    // The position is read when the click happens, not when the row was bound.
                    itemClick.onItemClick(ll_content, holder.getAdapterPosition());
                }
            }
        });

        holder.getView(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CommonDialog
                        .Builder(mContext)
                        .setTitle("提示")
                        .setDesc("是否确认删除该报盘？")
                        .setButton("取消", "确认")
                        .setOnClickListener((dialog, confirm) -> {
                                    if (confirm) {
                                        delOffer(bean.getId(), holder.getAdapterPosition());
                                    }
                                    dialog.dismiss();
                                }
                        ).show();
            }
        });
    }

    public interface ItemClick {

        void onItemClick(View view, int position);
    }

    ItemClick itemClick;

    public void setOnItemClickListener(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    /**
     * 生成品名：the products of every row group joined with "、"; null when there are none.
     */
    private String genNames(List<List<OfferAddBean>> list) {

        if (list == null || list.isEmpty())
            return null;

        StringBuilder sb = new StringBuilder();
        for (List<OfferAddBean> group : list) {
            if (group == null) continue;
            for (OfferAddBean bean : group) {
                if (TextUtils.isEmpty(bean.getProduct())) continue;
                sb.append(bean.getProduct()).append("、");
            }
        }
        if (sb.length() > 1) {
            return sb.toString().substring(0, sb.length() - 1);
        }
        return null;
    }

    /**
     * 删除
     */
    private void delOffer(int id, int position) {

        Map<String, Object> infoMaps = HttpsUtil.getCommonPostRequest();
        infoMaps.put("id", id);

        NetworkMaster.getInstance().getCommonService().delOffer(infoMaps,
                new ServiceCallback<BaseResp>() {
                    @Override
                    public void onSuccess(BaseResp s) {
                        DialogHelper.hideDialog();
                        // Only code 1 removes the row locally.
                        if (s.getCode() == 1) {

                            ToastUtils.showCenterToast("删除成功");
                            getData().remove(position);
                            notifyDataSetChanged();
                        } else {
                            ToastUtils.showCenterToast(s.getMsg());
                        }
                    }

                    @Override
                    public void onError(ApiException errorInfo) {
                        ToastUtils.showCenterToast(errorInfo.errorInfo.error);
                    }
                });
    }

    /**
     * 闪烁效果：two flashes of the row background, ending on shape_corner_10, as in
     * PieceListAdapter.
     */
    public void blink(int position) {
        LinearLayout linearLayout = (LinearLayout) getViewByPosition(position, R.id.ll_content);

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (linearLayout != null) {
                    linearLayout.setBackground(getContext().getResources().getDrawable(R.drawable.shape_ef_corner_10));
                }
            }
        }, 300);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (linearLayout != null) {
                    linearLayout.setBackground(getContext().getResources().getDrawable(R.drawable.shape_corner_10));
                }
            }
        }, 1000);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (linearLayout != null) {
                    linearLayout.setBackground(getContext().getResources().getDrawable(R.drawable.shape_ef_corner_10));
                }
            }
        }, 1700);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (linearLayout != null) {
                    linearLayout.setBackground(getContext().getResources().getDrawable(R.drawable.shape_corner_10));
                }
            }
        }, 2400);
    }

}
