/*
 * Fills one payment record row from a PayRecordBean, copying its time, title, price and phone text
 * straight into the item_pay_record views.
 */
package com.melterio.calculator.piece.adapter;

import android.content.Context;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.dto.PayRecordBean;
import com.melterio.calculator.piece.view.base.BaseAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PayRecordListAdapter extends BaseAdapter<PayRecordBean> {

	public PayRecordListAdapter(Context context, List<PayRecordBean> dataList) {
		super(context, R.layout.item_pay_record, dataList);
	}

	@Override
	protected void convert(BaseViewHolder helper, final PayRecordBean order) {
		helper.setText(R.id.tv_time, order.getPaytime_text());
		// Pay types 1 and 2 each get their own payment-method label; any other value, including an
		// unknown code, is shown with the in-app purchase label.
		helper.setText(R.id.tv_type, order.getPay_type() == 1 ? "微信支付" : order.getPay_type() == 2 ? "支付宝支付" : "ios内购");
		helper.setText(R.id.tv_name, order.getTitle());
		helper.setText(R.id.tv_money, order.getOrder_price());
		helper.setText(R.id.tv_phone, order.getMobile());
	}

}
