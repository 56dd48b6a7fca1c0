/*
 * Binds ranked search-result rows with five text columns: title, product, price, second price, and
 * creation time cut to its yyyy-MM-dd day part. Column widths come from the comWeights list given
 * at construction and are applied as each column's layout width. The second-price column is
 * removed from layout when isShowPrice2 is false. Tapping the title posts
 * TYPE_ON_SEARCH_RESULT_ITEM_CLICKED carrying the row's adapter position. Tapping the product
 * opens a NoticeDialog showing the full product text, which is dismissed by its button.
 */
package com.melterio.calculator.piece.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.dto.MessageEvent;
import com.melterio.calculator.piece.dto.PieceBean;
import com.melterio.calculator.piece.network.utils.MyDateUtils;
import com.melterio.calculator.piece.view.widgets.dialog.NoticeDialog;
import com.melterio.calculator.piece.view.widgets.hrecyclerview.BaseHAdapter;
import com.melterio.calculator.piece.view.widgets.hrecyclerview.CommonViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import static com.melterio.calculator.piece.dto.MessageType.TYPE_ON_SEARCH_RESULT_ITEM_CLICKED;

public class SearchPieceResultAdapter extends BaseHAdapter<PieceBean> {
    private Context mContext;

    /**
     * Must hold at least five entries, because bindData reads indexes 0 to 4 on every bind.
     */
    private List<Integer> mComWeights;
    private boolean isShowPrice2;

    public SearchPieceResultAdapter(Context context, List<PieceBean> data, List<Integer> comWeights,
                                    boolean isShowPrice2) {
        super(context, data, R.layout.item_piece_search_result);
        mComWeights = comWeights;
        this.isShowPrice2 = isShowPrice2;
        mContext = context;
    }

    @Override
    public void bindData(CommonViewHolder holder, PieceBean data, int position) {

        // The rank is one-based, so the first row shows 1.
        holder.setText(R.id.tv_rank, String.valueOf(position + 1));

        TextView tv1 = holder.getView(R.id.tv_0);
        TextView tv2 = holder.getView(R.id.tv_1);
        TextView tv3 = holder.getView(R.id.tv_2);
        TextView tv4 = holder.getView(R.id.tv_3);
        TextView tv5 = holder.getView(R.id.tv_4);

        // Entries are matched to tv_0 through tv_4 in order, so the list's order must follow the
        // column order.
        setViewWeight(tv1, mComWeights.get(0));
        setViewWeight(tv2, mComWeights.get(1));
        setViewWeight(tv3, mComWeights.get(2));
        setViewWeight(tv4, mComWeights.get(3));
        setViewWeight(tv5, mComWeights.get(4));

        tv4.setVisibility(isShowPrice2 ? View.VISIBLE : View.GONE);

        tv1.setText(data.getTitle());
        tv2.setText(data.getProduct());
        tv3.setText(data.getPrice());
        tv4.setText(data.getPrice2());
        // Expects createtime in yyyy-MM-dd HH:mm:ss form and keeps only the date part.
        tv5.setText(MyDateUtils.getStringDate2StringFormat(data.getCreatetime(),
                "yyyy-MM-dd HH:mm:ss",
                "yyyy-MM-dd"));


        tv1.setOnClickListener(v -> {
            EventBus.getDefault().post(new MessageEvent(TYPE_ON_SEARCH_RESULT_ITEM_CLICKED,
                    holder.getAdapterPosition()));

        });


        tv2.setOnClickListener(v -> {
            // An empty or null product opens no dialog.
            if(TextUtils.isEmpty(data.getProduct()))
                return;

            new NoticeDialog.Builder(mContext)
                    .setDesc(data.getProduct())
                    .setOnClickListener((dialog, which) -> dialog.dismiss())
                    .show();

        });


    }

    /**
     * The value is written as the layout width, not as a layout weight. The cast requires the
     * view's parent to be a LinearLayout.
     */
    private void setViewWeight(View v, int weight) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
        lp.width = weight;
        v.setLayoutParams(lp);

    }
}
