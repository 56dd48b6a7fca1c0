/*
 * Shows each PieceAutoAddBean as a row of up to twenty text cells and fills only the first mColumn
 * of them from the bean's str fields. Each cell gets its entry from mComWeights. A cell is
 * coloured blue when its column index equals mSelected, so a selection highlights a whole column
 * across all rows. Tapping any cell posts TYPE_ON_ORC_PIECE_ROW_CLICKED with that cell's column
 * index, not its row. setComWeight has to be called before the first bind.
 */
package com.melterio.calculator.piece.adapter;

import android.content.Context;
import android.view.View;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.dto.MessageEvent;
import com.melterio.calculator.piece.dto.PieceAutoAddBean;
import com.melterio.calculator.piece.view.widgets.hrecyclerview.BaseHAdapter;
import com.melterio.calculator.piece.view.widgets.hrecyclerview.CommonViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import static com.melterio.calculator.piece.dto.MessageType.TYPE_ON_ORC_PIECE_ROW_CLICKED;

public class PieceAutoAddAdapter extends BaseHAdapter<PieceAutoAddBean> {

	private List<Integer> mComWeights;
	/**
	 * This is the number of cells filled per row. Values above 20 still fill only tv_0 to tv_19,
	 * and 0 fills none.
	 */
	private int mColumn = 0;
	/**
	 * -1 matches no column index, so nothing is highlighted until setSelected is called.
	 */
	private int mSelected = -1;
	private Context mContext;

	public PieceAutoAddAdapter(Context context, List<PieceAutoAddBean> data, int column) {
		super(context, data, R.layout.item_layout_auto_piece);
		mColumn = column;
		mContext = context;
	}

	@Override
	public void bindData(final CommonViewHolder holder, final PieceAutoAddBean item, int position) {
		// Cells are filled in order, so an exception stops the row at that cell; examples are
		// mComWeights still null or shorter than mColumn. The exception is printed and swallowed,
		// earlier cells keep their new values, and later cells keep whatever the recycled holder
		// showed.
		try {
			if (mColumn > 0) {
				// Every cell below follows the same pattern: column n reads strn and width entry n
				// and uses blue or color_333, then gets a click listener for n.
				holder.setText(R.id.tv_0, mComWeights.get(0), item.str0, mContext.getResources().getColor(mSelected == 0 ? R.color.color_blue : R.color.color_333));
				setListener(holder.getView(R.id.tv_0), 0);
			}
			if (mColumn > 1) {
				holder.setText(R.id.tv_1, mComWeights.get(1), item.str1, mContext.getResources().getColor(mSelected == 1 ? R.color.color_blue : R.color.color_333));
				setListener(holder.getView(R.id.tv_1), 1);
			}
			if (mColumn > 2) {
				holder.setText(R.id.tv_2, mComWeights.get(2), item.str2, mContext.getResources().getColor(mSelected == 2 ? R.color.color_blue : R.color.color_333));
				setListener(holder.getView(R.id.tv_2), 2);
			}
			if (mColumn > 3) {
				holder.setText(R.id.tv_3, mComWeights.get(3), item.str3, mContext.getResources().getColor(mSelected == 3 ? R.color.color_blue : R.color.color_333));
				setListener(holder.getView(R.id.tv_3), 3);
			}
			if (mColumn > 4) {
				holder.setText(R.id.tv_4, mComWeights.get(4), item.str4, mContext.getResources().getColor(mSelected == 4 ? R.color.color_blue : R.color.color_333));
				setListener(holder.getView(R.id.tv_4), 4);
			}
			if (mColumn > 5) {
				holder.setText(R.id.tv_5, mComWeights.get(5), item.str5, mContext.getResources().getColor(mSelected == 5 ? R.color.color_blue : R.color.color_333));
				setListener(holder.getView(R.id.tv_5), 5);
			}
			if (mColumn > 6) {
				holder.setText(R.id.tv_6, mComWeights.get(6), item.str6, mContext.getResources().getColor(mSelected == 6 ? R.color.color_blue : R.color.color_333));
				setListener(holder.getView(R.id.tv_6), 6);
			}
			if (mColumn > 7) {
				holder.setText(R.id.tv_7, mComWeights.get(7), item.str7, mContext.getResources().getColor(mSelected == 7 ? R.color.color_blue : R.color.color_333));
				setListener(holder.getView(R.id.tv_7), 7);
			}
			if (mColumn > 8) {
				holder.setText(R.id.tv_8, mComWeights.get(8), item.str8, mContext.getResources().getColor(mSelected == 8 ? R.color.color_blue : R.color.color_333));
				setListener(holder.getView(R.id.tv_8), 8);
			}
			if (mColumn > 9) {
				holder.setText(R.id.tv_9, mComWeights.get(9), item.str9, mContext.getResources().getColor(mSelected == 9 ? R.color.color_blue : R.color.color_333));
				setListener(holder.getView(R.id.tv_9), 9);
			}
			if (mColumn > 10) {
				holder.setText(R.id.tv_10, mComWeights.get(10), item.str10, mContext.getResources().getColor(mSelected == 10 ? R.color.color_blue : R.color.color_333));
				setListener(holder.getView(R.id.tv_10), 10);
			}
			if (mColumn > 11) {
				holder.setText(R.id.tv_11, mComWeights.get(11), item.str11, mContext.getResources().getColor(mSelected == 11 ? R.color.color_blue : R.color.color_333));
				setListener(holder.getView(R.id.tv_11), 11);
			}
			if (mColumn > 12) {
				holder.setText(R.id.tv_12, mComWeights.get(12), item.str12, mContext.getResources().getColor(mSelected == 12 ? R.color.color_blue : R.color.color_333));
				setListener(holder.getView(R.id.tv_12), 12);
			}
			if (mColumn > 13) {
				holder.setText(R.id.tv_13, mComWeights.get(13), item.str13, mContext.getResources().getColor(mSelected == 13 ? R.color.color_blue : R.color.color_333));
				setListener(holder.getView(R.id.tv_13), 13);
			}
			if (mColumn > 14) {
				holder.setText(R.id.tv_14, mComWeights.get(14), item.str14, mContext.getResources().getColor(mSelected == 14 ? R.color.color_blue : R.color.color_333));
				setListener(holder.getView(R.id.tv_14), 14);
			}
			if (mColumn > 15) {
				holder.setText(R.id.tv_15, mComWeights.get(15), item.str15, mContext.getResources().getColor(mSelected == 15 ? R.color.color_blue : R.color.color_333));
				setListener(holder.getView(R.id.tv_15), 15);
			}
			if (mColumn > 16) {
				holder.setText(R.id.tv_16, mComWeights.get(16), item.str16, mContext.getResources().getColor(mSelected == 16 ? R.color.color_blue : R.color.color_333));
				setListener(holder.getView(R.id.tv_16), 16);
			}
			if (mColumn > 17) {
				holder.setText(R.id.tv_17, mComWeights.get(17), item.str17, mContext.getResources().getColor(mSelected == 17 ? R.color.color_blue : R.color.color_333));
				setListener(holder.getView(R.id.tv_17), 17);
			}
			if (mColumn > 18) {
				holder.setText(R.id.tv_18, mComWeights.get(18), item.str18, mContext.getResources().getColor(mSelected == 18 ? R.color.color_blue : R.color.color_333));
				setListener(holder.getView(R.id.tv_18), 18);
			}
			if (mColumn > 19) {
				holder.setText(R.id.tv_19, mComWeights.get(19), item.str19, mContext.getResources().getColor(mSelected == 19 ? R.color.color_blue : R.color.color_333));
				setListener(holder.getView(R.id.tv_19), 19);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setListener(View view, int column) {
		// The event carries only the column index, so taps on different rows report the same value
		// for the same column.
		view.setOnClickListener(v -> EventBus.getDefault().post(new MessageEvent(TYPE_ON_ORC_PIECE_ROW_CLICKED, column)));
	}

	public void setComWeight(List<Integer> comWeights) {
		// No rebind happens here, so new widths appear only on the next bind, for example after
		// setSelected.
		mComWeights = comWeights;
	}

	public void setSelected(int selected) {
		// Every row is rebound, so the old column loses its highlight and the new one gains it; a
		// value outside 0 to mColumn - 1 clears the highlight.
		mSelected = selected;
		notifyDataSetChanged();
	}
}
