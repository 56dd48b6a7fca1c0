/*
 * Adapter for a checkable list of search entries, where each row shows a check icon and a numbered
 * product name. Tapping either the icon or the name flips that entry's checked flag. It then
 * recomputes whether every entry is checked, redraws the list, and posts
 * TYPE_ON_SEARCH_RESULT_CLICKED on the default EventBus so listeners can react to the new
 * selection. setAllChoose works the other way, forcing one flag onto all entries. The checked
 * state is kept on the SearchPieceBean objects themselves, not in the adapter.
 */
package com.melterio.calculator.piece.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.dto.MessageEvent;
import com.melterio.calculator.piece.dto.SearchPieceBean;
import com.melterio.calculator.piece.view.widgets.hrecyclerview.BaseHAdapter;
import com.melterio.calculator.piece.view.widgets.hrecyclerview.CommonViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import static com.melterio.calculator.piece.dto.MessageType.TYPE_ON_SEARCH_RESULT_CLICKED;

public class SearchPieceAdapter extends BaseHAdapter<SearchPieceBean> {
    private Context mContext;
    private boolean isAllChoose;

    public SearchPieceAdapter(Context context, List<SearchPieceBean> data) {
        super(context, data, R.layout.item_piece_search);
        mContext = context;
    }

    @Override
    public void bindData(CommonViewHolder holder, SearchPieceBean data, int position) {
        // Nothing is bound when the list is empty.
        if(getData().size() <= 0) return;
        ImageView ivCheck = holder.getView(R.id.iv_check);
        ivCheck.setImageResource(getData().get(holder.getAdapterPosition()).isChecked() ?
                R.mipmap.ic_checked_2 : R.mipmap.ic_uncheck_2);

        // The number shown is one-based, so the row at adapter position 0 with product "A" reads
        // "1、A".
        holder.setText(R.id.tv_name, String.format("%d、%s", holder.getAdapterPosition() + 1, data.getProduct()));

        // The position is read when the click happens, so the toggle hits the entry currently
        // shown in this row rather than the one present at bind time.
        ivCheck.setOnClickListener(v -> {
            getData().get(holder.getAdapterPosition()).setChecked(!getData().get(holder.getAdapterPosition()).isChecked());
            isAllChoose = checkAllChoose();
            // A full refresh rebinds every row, so this row's icon is redrawn from the flag that
            // was just flipped.
            notifyDataSetChanged();
            EventBus.getDefault().post(new MessageEvent(TYPE_ON_SEARCH_RESULT_CLICKED));
        });

        holder.getView(R.id.tv_name).setOnClickListener(v -> {
            getData().get(holder.getAdapterPosition()).setChecked(!getData().get(holder.getAdapterPosition()).isChecked());

            isAllChoose = checkAllChoose();
            notifyDataSetChanged();

            EventBus.getDefault().post(new MessageEvent(TYPE_ON_SEARCH_RESULT_CLICKED));
        });
    }

    /**
     * Returns true on an empty list, since no entry is found unchecked.
     */
    private boolean checkAllChoose() {
        for (SearchPieceBean bean : getData()) {
            if (!bean.isChecked())
                return false;
        }
        return true;
    }

    public boolean isAllChoose() {
        return isAllChoose;
    }

    /**
     * Overwrites every entry's flag and refreshes the rows, but posts no EventBus event, unlike a
     * row tap.
     */
    public void setAllChoose(boolean allChoose) {
        isAllChoose = allChoose;

        for (SearchPieceBean bean : getData()) {
            bean.setChecked(isAllChoose);
        }

        notifyDataSetChanged();
    }
}
