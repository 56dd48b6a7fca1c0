/*
 * Lists saved piece records, one row per PieceBean showing rank, title, creation time, total
 * weight, average price, joined product names and entry form. Row taps go to the ItemClick set
 * through setOnItemClickListener. The delete button asks for confirmation, then calls the delete
 * service and removes the row only when the response code is 1. blink flashes a row's background
 * to draw the eye to it.
 */
package com.melterio.calculator.piece.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.dto.PieceAddBean;
import com.melterio.calculator.piece.dto.PieceBean;
import com.melterio.calculator.piece.network.NetworkMaster;
import com.melterio.calculator.piece.network.callback.ServiceCallback;
import com.melterio.calculator.piece.network.networkframe.bean.BaseResp;
import com.melterio.calculator.piece.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.piece.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.piece.network.utils.MyDateUtils;
import com.melterio.calculator.piece.network.utils.ToastUtils;
import com.melterio.calculator.piece.utils.NumberUtil;
import com.melterio.calculator.piece.view.base.BaseAdapter;
import com.melterio.calculator.piece.view.widgets.dialog.CommonDialog;
import com.melterio.calculator.piece.view.widgets.dialog.DialogHelper;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class PieceListAdapter extends BaseAdapter<PieceBean> {

    /**
     * Rows use the item_piece layout over the given list.
     */
    public PieceListAdapter(Context mContext, List<PieceBean> list) {
        super(mContext, R.layout.item_piece, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, PieceBean bean) {

        // Rank is the 1-based layout position.
        holder.setText(R.id.tv_rank, String.valueOf(holder.getLayoutPosition()+1));
        holder.setText(R.id.tv_title, bean.getTitle());
        // The label shows the formatted creation time followed by "录入"; the time line reformats
        // the same field from seconds down to minutes.
        holder.setText(R.id.tv_label, MyDateUtils.getCreateTime(bean.getCreatetime()) + "录入");
        holder.setText(R.id.tv_weight, NumberUtil.formatNumber(bean.getTotal_weight()));
        holder.setText(R.id.tv_price, NumberUtil.formatNumber(bean.getAvg_price()));
        holder.setText(R.id.tv_name, genNames(bean.getList()));
        holder.setText(R.id.tv_time, MyDateUtils.getStringDate2StringFormat(bean.getCreatetime(),
                "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
        // Type 1 shows as manual entry ("手动"); every other value shows "图片".
        holder.setText(R.id.tv_form, bean.getType() == 1 ? "手动" : "图片");

        LinearLayout ll_content = holder.getView(R.id.layout_content);
        ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time through getAdapterPosition, so it still
                // matches after earlier rows are removed.
                if(itemClick!=null){
                    itemClick.onItemClick(ll_content,holder.getAdapterPosition());
                }
            }
        });

        holder.getView(R.id.btnDelete).setOnClickListener ( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CommonDialog
                        .Builder(mContext)
                        .setTitle("提示")
                        .setDesc("是否确认删除该任务？")
                        .setButton("取消","确认" )
                        .setOnClickListener((dialog, confirm) -> {
                            // Only a confirm starts the delete; the dialog is dismissed either
                            // way, and the row's position is read at confirm time.
                            if (confirm) {
                                delPiece(bean.getId(),holder.getAdapterPosition());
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

    /**
     * Set through setOnItemClickListener; taps are ignored while it is null.
     */
    ItemClick itemClick;
    public void setOnItemClickListener(ItemClick itemClick){
        this.itemClick = itemClick;
    }

    /**
     * 生成品名
     */
    private String genNames(List<PieceAddBean> list) {

        // Returns null for a null or empty list, and also when no item has a product name.
        if (list == null || list.isEmpty())
            return null;

        StringBuilder sb = new StringBuilder();
        for(PieceAddBean bean:list){
            if(TextUtils.isEmpty(bean.getProduct()))continue;
            sb.append(bean.getProduct()).append("、");
        }
        // Names are joined with "、" and the trailing one is cut: "A", "", "B" give "A、B". Each
        // append adds a non-empty name plus the separator, so a length above 1 means at least one
        // name was added.
        if(sb.length()>1){
            return sb.toString().substring(0,sb.length()-1);
        }
        return null;
    }

    /**
     * 删除
     */
    private void delPiece(int id,int position) {

        // The delete request is the common POST parameters plus the record id.
        Map<String, Object> infoMaps = HttpsUtil.getCommonPostRequest();
        infoMaps.put("id", id);

        NetworkMaster.getInstance().getCommonService().delPiece(infoMaps,
                new ServiceCallback<BaseResp>() {
                    @Override
                    public void onSuccess(BaseResp s) {
                        DialogHelper.hideDialog();
                        // On code 1 the row at the position captured at confirm time is removed
                        // locally and all rows rebind, which also renumbers ranks; any other code
                        // shows the server message and keeps the row.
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
                        // An error only shows a toast; the row stays in the list.
                        ToastUtils.showCenterToast(errorInfo.errorInfo.error);
                    }
                });
    }

    /**
     * 闪烁效果
     */
    public void blink(int position){
        //局部刷新闪一下
        LinearLayout linearLayout= (LinearLayout) getViewByPosition(position,R.id.ll_content);

        // Four timed background swaps on one Handler flash the row twice: highlight at 300 ms,
        // normal at 1000, highlight at 1700 and normal at 2400. The view is looked up once, so a
        // row that yields null is left alone.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(linearLayout!=null){
                    linearLayout.setBackground(getContext().getResources().getDrawable(R.drawable.shape_ef_corner_10));
                }
            }
        }, 300);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(linearLayout!=null){
                    linearLayout.setBackground(getContext().getResources().getDrawable(R.drawable.shape_corner_10));
                }
            }
        }, 1000);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(linearLayout!=null){
                    linearLayout.setBackground(getContext().getResources().getDrawable(R.drawable.shape_ef_corner_10));
                }
            }
        }, 1700);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(linearLayout!=null){
                    linearLayout.setBackground(getContext().getResources().getDrawable(R.drawable.shape_corner_10));
                }
            }
        }, 2400);
    }

}
