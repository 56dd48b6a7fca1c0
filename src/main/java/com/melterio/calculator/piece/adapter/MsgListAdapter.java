package com.melterio.calculator.piece.adapter;

import android.content.Context;
import android.view.View;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.dto.MsgBean;
import com.melterio.calculator.piece.network.utils.MyDateUtils;
import com.melterio.calculator.piece.view.base.BaseAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Message list rows: title, time and a dot while the message is unread.
 */
public class MsgListAdapter extends BaseAdapter<MsgBean> {

    public MsgListAdapter(Context context, List<MsgBean> dataList) {
        super(context, R.layout.item_msg, dataList);
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgBean msg) {
        helper.setText(R.id.tv_title, msg.getTitle());
        helper.setText(R.id.tv_time, MyDateUtils.getStringDate2StringFormat(msg.getCreatetime(),
                "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
        // is_read 1 已读 0 未读
        helper.getView(R.id.iv_unread).setVisibility(msg.getIs_read() == 1 ? View.GONE : View.VISIBLE);

        // The position is read when the click happens.
        helper.getView(R.id.ll_root).setOnClickListener(v -> {
            if (itemClick != null) {
                itemClick.onItemClick(helper.getLayoutPosition());
            }
        });
    }

    public interface ItemClick {

        void onItemClick(int position);
    }

    ItemClick itemClick;

    public void setOnItemClickListener(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

}
