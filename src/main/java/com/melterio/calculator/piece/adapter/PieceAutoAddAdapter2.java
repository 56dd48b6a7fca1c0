/*
 * Binds editable piece rows plus a trailing footer row for a horizontally laid out list of
 * PieceAddBean entries. bindData either wires the footer's option buttons, which post MessageEvent
 * codes on EventBus, or fills a piece row. For a piece row, column widths come from mComWeights
 * and visibility from the delete, count, price2 and ratio flags, while edits flow straight back
 * into the bean list through text watchers and long-press dialogs. Price edits recompute the line
 * amount through setLinePrice; weight edits recompute it and every row's share through setRatio,
 * which reaches already bound rows through textViewMap. The public setters change a flag and
 * rebind everything, and ChangedListener is told after edits so the owner can react.
 */
package com.melterio.calculator.piece.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.hutool.core.util.ObjUtil;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.dto.MessageEvent;
import com.melterio.calculator.piece.dto.PieceAddBean;
import com.melterio.calculator.piece.network.utils.KeyBoardUtils;
import com.melterio.calculator.piece.utils.NumberUtil;
import com.melterio.calculator.piece.view.widgets.dialog.CommonDialog;
import com.melterio.calculator.piece.view.widgets.dialog.SaveNameDialog;
import com.melterio.calculator.piece.view.widgets.hrecyclerview.BaseHAdapter;
import com.melterio.calculator.piece.view.widgets.hrecyclerview.CommonViewHolder;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import static com.melterio.calculator.piece.dto.MessageType.TYPE_ON_DELETE_CLICK;
import static com.melterio.calculator.piece.dto.MessageType.TYPE_ON_PIECE_ADD_CLICK;
import static com.melterio.calculator.piece.dto.MessageType.TYPE_ON_PIECE_SUB_CLICK;
import static com.melterio.calculator.piece.dto.MessageType.TYPE_ON_PRICE_CLEAR_CLICK;
import static com.melterio.calculator.piece.dto.MessageType.TYPE_ON_SHOW_COUNT_CLICK;
import static com.melterio.calculator.piece.dto.MessageType.TYPE_ON_SHOW_PRICE2_CLICK;
import static com.melterio.calculator.piece.dto.MessageType.TYPE_ON_SHOW_RATIO_CLICK;

/**
 * 计件自动添加适配器
 */
public class PieceAutoAddAdapter2 extends BaseHAdapter<PieceAddBean> {

    /**
     * 各列宽度， 顺序 品名，数量，重量，单价，单价2，金额，占比
     */
    private List<Integer> mComWeights;
    private boolean isDeleteMode = true; //展示删除还是单价模式
    private int selectEdPosition = -1;  //其中一个被选中的单价输入框位置
    /**
     * Cleared by the footer's clear, minus and plus buttons, so later rebinds stop pulling focus
     * and the keyboard onto the first price box. Nothing in this class sets it back to true.
     */
    private boolean isShowKeyBoard = true;
    /**
     * Optional owner callback; every call site checks it for null first, so edits still update the
     * bean list when no listener is set.
     */
    private ChangedListener mListener;
    private boolean isShowCount;  //是否展示数量字段
    private boolean isShowPrice2;  //是否展示单价2字段
    private boolean isShowRatio;  //是否展示比重字段
    /**
     * Used to build the help and edit dialogs and to open the soft keyboard on the first price
     * box.
     */
    private Context mContext;
    //保存TextView holder
    private Map<Integer, TextView> textViewMap = new HashMap<>();

    /**
     * The row layout item_piece_delete serves every piece row; comWeights must hold at least seven
     * widths in the order named on mComWeights, since bindData reads indices 0 to 6.
     */
    public PieceAutoAddAdapter2(Context context, List<PieceAddBean> data, List<Integer> comWeights, boolean isShowCount, boolean isShowPrice2, boolean isShowRatio, boolean isDeleteMode) {
        super(context, data, R.layout.item_piece_delete);
        mComWeights = comWeights;
        this.isShowCount = isShowCount;
        this.isShowPrice2 = isShowPrice2;
        this.isShowRatio = isShowRatio;
        this.isDeleteMode = isDeleteMode;
        mContext = context;
    }

    /**
     * notifyChanged follows deletes, the IME next action and long-press saves, while onEditChange
     * follows value edits to price, price2, count or weight.
     */
    public interface ChangedListener {

        void notifyChanged();

        void onEditChange();

        void onEditTextSelect();

    }

    @Override
    public void bindData(final CommonViewHolder holder, final PieceAddBean info, final int position) {

        // The footer row (TYPE_FOOTER) carries the option controls instead of a piece, and it returns
        // before any piece data is bound.
        if(getItemViewType(position)==TYPE_FOOTER){

            // rl_content holds the footer's option controls and is shown only outside delete mode.
            holder.getView(R.id.rl_content).setVisibility(isDeleteMode?View.GONE:View.VISIBLE);

            ImageView ivSub = holder.getView(R.id.iv_sub);
            ImageView ivAdd = holder.getView(R.id.iv_add);
            ImageView ivCheck = holder.getView(R.id.iv_check);
            ImageView ivCheck2 = holder.getView(R.id.iv_check2);
            ImageView ivCheck3 = holder.getView(R.id.iv_check3);

            // Footer icons reflect the flags as of this bind; the count icon only changes when
            // isShowCount changes and the footer is bound again, for example through setShowCount.
            ivCheck.setImageResource(isShowCount?R.mipmap.ic_checked_2:R.mipmap.ic_uncheck_2);
            ivCheck2.setImageResource(isShowPrice2?R.mipmap.ic_checked_2:R.mipmap.ic_uncheck_2);

            ivCheck3.setImageResource(isShowRatio?R.mipmap.ic_checked_2:R.mipmap.ic_uncheck_2);

            // Footer buttons only post a MessageEvent code, and the subscriber does the work.
            holder.getView(R.id.iv_clear_price).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isShowKeyBoard = false;
                    EventBus.getDefault().post(new MessageEvent(TYPE_ON_PRICE_CLEAR_CLICK));
                }
            });
            ivSub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isShowKeyBoard = false;
                    EventBus.getDefault().post(new MessageEvent(TYPE_ON_PIECE_SUB_CLICK));
                }
            });
            ivAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new MessageEvent(TYPE_ON_PIECE_ADD_CLICK));
                    isShowKeyBoard = false;
                }
            });
            ivCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike price2, neither the count flag nor its icon changes here; only the
                    // event is posted.
                    EventBus.getDefault().post(new MessageEvent(TYPE_ON_SHOW_COUNT_CLICK));
                }
            });
            holder.getView(R.id.tv_show_count).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new MessageEvent(TYPE_ON_SHOW_COUNT_CLICK));
                }
            });
            ivCheck2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Price2 flips its own flag and icon at once, before posting, so the footer
                    // shows the new state without a rebind; piece rows read isShowPrice2 only when
                    // they are bound again.
                    isShowPrice2= !isShowPrice2;
                    ivCheck2.setImageResource(isShowPrice2?R.mipmap.ic_checked_2:R.mipmap.ic_uncheck_2);
                    EventBus.getDefault().post(new MessageEvent(TYPE_ON_SHOW_PRICE2_CLICK));
                }
            });
            holder.getView(R.id.tv_price2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isShowPrice2= !isShowPrice2;
                    ivCheck2.setImageResource(isShowPrice2?R.mipmap.ic_checked_2:R.mipmap.ic_uncheck_2);
                    EventBus.getDefault().post(new MessageEvent(TYPE_ON_SHOW_PRICE2_CLICK));
                }
            });

            ivCheck3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ratio icon is redrawn from the current isShowRatio without changing it;
                    // within this class the flag changes only through the constructor,
                    // setShowRatio or setDeleteMode.
                    ivCheck3.setImageResource(isShowRatio?R.mipmap.ic_checked_2:R.mipmap.ic_uncheck_2);
                    EventBus.getDefault().post(new MessageEvent(TYPE_ON_SHOW_RATIO_CLICK));
                }
            });

            holder.getView(R.id.tv_price3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ivCheck3.setImageResource(isShowRatio?R.mipmap.ic_checked_2:R.mipmap.ic_uncheck_2);
                    EventBus.getDefault().post(new MessageEvent(TYPE_ON_SHOW_RATIO_CLICK));
                }
            });

            holder.getView(R.id.iv_help).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Single-button hint dialog whose only action dismisses it.
                    new CommonDialog
                            .Builder(mContext)
                            .setTitle("提示")
                            .setDesc("您可以多输入一组价格进行对比")
                            .setSingleBtn(true)
                            .setOnClickListener((dialog, confirm) -> dialog.dismiss())
                            .setButton("", "确定" ).show();
                }
            });

            return;
        }

        ImageView ivDelete = holder.getView(R.id.iv_delete);
        TextView tvProduct = holder.getView(R.id.tv_0);
        TextView tvCount = holder.getView(R.id.tv_1);
        TextView tvWeight = holder.getView(R.id.tv_2);
        TextView tv_rank = holder.getView(R.id.tv_rank);
        EditText tvPrice = holder.getView(R.id.tv_3);
        EditText tvPrice2 = holder.getView(R.id.tv_4);
        TextView tvLinePrice = holder.getView(R.id.tv_5);

        // Rank is 1-based, so position 0 shows "1"; it is hidden in delete mode.
        tv_rank.setText(String.valueOf(position+1));

        //设置占比宽度
        TextView tvWeightRatio = holder.getView(R.id.tv_weight_ratio);

        // The product column is capped at NumberUtil.getMaxTextWidth8(); the other six columns
        // take their widths from mComWeights unchanged.
        setViewWeight(tvProduct, Math.min(mComWeights.get(0), NumberUtil.getMaxTextWidth8()));
        setViewWeight(tvCount, mComWeights.get(1));
        setViewWeight(tvWeight, mComWeights.get(2));
        setViewWeight(tvPrice, mComWeights.get(3));
        setViewWeight(tvPrice2, mComWeights.get(4));
        setViewWeight(tvLinePrice, mComWeights.get(5));
        setViewWeight(tvWeightRatio, mComWeights.get(6));



        // Delete mode swaps the rank and price box for the delete icon and hides price2, line
        // amount and ratio; count follows isShowCount in both modes.
        tvCount.setVisibility(isShowCount?View.VISIBLE:View.GONE);
        tvPrice.setVisibility(isDeleteMode?View.GONE:View.VISIBLE);
        ivDelete.setVisibility(isDeleteMode?View.VISIBLE:View.GONE);
        tv_rank.setVisibility(isDeleteMode?View.GONE:View.VISIBLE);
        if(isDeleteMode){
            tvPrice2.setVisibility(View.GONE);
            tvLinePrice.setVisibility(View.GONE);
            tvWeightRatio.setVisibility(View.GONE);
        }else{
            tvPrice2.setVisibility(isShowPrice2?View.VISIBLE:View.GONE);
            // With price2 on, the price2 box takes the place of the line amount, so only one of
            // the two shows at a time.
            tvLinePrice.setVisibility(isShowPrice2?View.GONE:View.VISIBLE);
            tvWeightRatio.setVisibility(isShowRatio? View.VISIBLE:View.GONE);
        }

        // Keyed by adapter position so that setRatio can rewrite the ratio text of rows that are
        // already bound without a rebind. A recycled view leaves the position it showed before.
        textViewMap.values().remove(tvWeightRatio);
        textViewMap.put(holder.getAdapterPosition(),tvWeightRatio);

        // The watchers of this holder's last bind come off first, so they neither see this bind's
        // setText nor pile up; each field keeps its current watcher in its tag.
        tvPrice.removeTextChangedListener((TextWatcher) tvPrice.getTag());
        tvPrice2.removeTextChangedListener((TextWatcher) tvPrice2.getTag());
        tvProduct.setText(info.getProduct());
        tvCount.setText(info.getCount());
        tvWeight.setText(info.getWeight());
        tvPrice.setText(info.getPrice());
        tvPrice2.setText(info.getPrice2());
        tvLinePrice.setText(info.getLinePrice());
        // The percent sign is appended only for a non-empty ratio, so an unset ratio shows nothing
        // rather than a bare "%".
        if(ObjUtil.isNotEmpty(info.getWeight_ratio())){

            tvWeightRatio.setText(info.getWeight_ratio()+"%");
        }else{

            tvWeightRatio.setText(info.getWeight_ratio());
        }
        // Only the first row pulls focus and the keyboard, and only while its price is empty,
        // outside delete mode and before any footer clear, minus or plus press.
        if (!isDeleteMode && isShowKeyBoard && position == 0 && TextUtils.isEmpty(info.getPrice())) {
            tvPrice.setFocusable(true);
            tvPrice.setFocusableInTouchMode(true);
            tvPrice.requestFocus();

            KeyBoardUtils.openKeyboard(tvPrice, mContext);
        }
        // Removes the item at the position captured at this bind straight from the backing list;
        // this adapter calls no notify method itself, leaving the refresh to the listener's
        // notifyChanged and the subscriber of TYPE_ON_DELETE_CLICK.
        ivDelete.setOnClickListener(v -> {
            getData().remove(position);
            if (mListener != null) {
                mListener.notifyChanged();
            }
            EventBus.getDefault().post(new MessageEvent(TYPE_ON_DELETE_CLICK));
        });
        //编辑单价
        TextWatcher priceWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Limits the value to three decimals: for "1.2345", index is 1 and four digits
                // follow, so delete(5, 6) removes the "5", giving "1.234". Editing s inside
                // afterTextChanged runs the watcher again, and that pass sees three decimals and
                // stops. A leading dot (index 0) is not limited.
                String text = s.toString().trim();
                int index = text.indexOf(".");
                if(index>0){
                    if (text.length() - index - 1 > 3) {

                        s.delete(index + 3+1, index + 4+1);
                    }
                }


                // The item is looked up by holder.getAdapterPosition() at edit time rather than
                // the bound position, so the edit lands on the item the row shows now; an empty
                // box stores null rather than "".
                getData().get(holder.getAdapterPosition()).setPrice(TextUtils.isEmpty(s.toString()) ? null : s.toString());
                // A price change feeds the line amount at once; ratios depend only on weight and
                // are not recomputed here.
                setLinePrice(getData().get(holder.getAdapterPosition()), tvLinePrice);
                if (mListener != null) {
                    mListener.onEditChange();
                }
            }
        };
        tvPrice.setTag(priceWatcher);
        tvPrice.addTextChangedListener(priceWatcher);

        //编辑单价2
        TextWatcher price2Watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Same three-decimal limit as the price box; price2 only stores the value and
                // updates no amount.
                String text = s.toString().trim();
                int index = text.indexOf(".");
                if(index>0){
                    if (text.length() - index - 1 > 3) {

                        s.delete(index + 3+1, index + 4+1);
                    }
                }
                getData().get(holder.getAdapterPosition()).setPrice2(TextUtils.isEmpty(s.toString()) ? null : s.toString());
                if (mListener != null) {
                    mListener.onEditChange();
                }
            }
        };
        tvPrice2.setTag(price2Watcher);
        tvPrice2.addTextChangedListener(price2Watcher);

        //监听涉及确认事件
        tvPrice.setOnEditorActionListener((v, actionId, event) -> {
            // The IME next action records this row as selected and consumes the event by returning
            // true; other actions fall through to default handling.
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                selectEdPosition = position;
                if (mListener != null) {
                    mListener.notifyChanged();
                }
                return true;
            }
            return false;
        });

        //长按名称可修改
        tvProduct.setOnLongClickListener(v -> {
            // The dialog opens with the value captured at bind time, and a save writes to the item
            // at that bound position and to the text view at once.
            new SaveNameDialog.Builder(mContext)
                    .setTitle("修改内容")
                    .setDesc("")
                    .setContent(info.getProduct())
                    .setOnSaveClickListener((dialog, content) -> {
                        getData().get(position).setProduct(content);
                        tvProduct.setText(content);
                        if(mListener!=null){
                            mListener.notifyChanged();
                        }
                        dialog.dismiss();
                    })
                    .show();
            return true;
        });

        //长按数量可修改
        tvCount.setOnLongClickListener(v -> {
            new SaveNameDialog.Builder(mContext)
                    .setTitle("修改内容")
                    .setDesc("")
                    .setContent(info.getCount())
                    .setOnSaveClickListener((dialog, content) -> {
                        // A count save tells the listener twice, first notifyChanged and then
                        // onEditChange.
                        getData().get(position).setCount(content);
                        tvCount.setText(content);
                        if(mListener!=null){
                            mListener.notifyChanged();
                        }
                        if (mListener != null) {
                            mListener.onEditChange();
                        }
                        dialog.dismiss();
                    })
                    .show();
            return true;
        });

        //长按重量可修改
        tvWeight.setOnLongClickListener(v -> {
            new SaveNameDialog.Builder(mContext)
                    .setTitle("修改内容")
                    .setDesc("")
                    .setContent(info.getWeight())
                    .setOnSaveClickListener((dialog, content) -> {
                        // A weight save changes both derived values: the line amount for this row
                        // and, after the dialog is dismissed, every row's ratio through setRatio.
                        getData().get(position).setWeight(content);
                        tvWeight.setText(content);
                        setLinePrice(getData().get(position), tvLinePrice);
                        if(mListener!=null){
                            mListener.notifyChanged();
                        }
                        if (mListener != null) {
                            mListener.onEditChange();
                        }
                        dialog.dismiss();

                        setRatio();
                    })
                    .show();
            return true;
        });
    }

    /**
     * 设置占比
     */
    private void setRatio(){

        // With no ratio views bound yet it returns before touching the beans, leaving their stored
        // ratios as they were.
        if(textViewMap.isEmpty()){
            return ;
        }
        try{
            // A weight that fails to parse while summing throws into the outer catch, so no row's
            // ratio changes in that pass.
            BigDecimal totalWeight = BigDecimal.ZERO;
            for(PieceAddBean bean:getData()){
                if(!TextUtils.isEmpty(bean.getWeight())){
                    totalWeight = totalWeight.add(new BigDecimal(bean.getWeight()));
                }
            }
            // Each ratio is weight × 100 / total, rounded half-up to one decimal: weights 1 and 2
            // give a total of 3, so 33.3 and 66.7. Rows without a weight get a null ratio and
            // blank text.
            for(int i=0;i<getData().size();i++){
                if(!ObjUtil.isNotEmpty(getData().get(i).getWeight())){
                    getData().get(i).setWeight_ratio(null);
                    if(textViewMap.containsKey(i)){
                        textViewMap.get(i).setText("");
                    }
                    continue;
                }

                // A zero total makes divide throw; this catch then clears only that row's ratio
                // and text, and the loop goes on.
                try {
                    BigDecimal num = new BigDecimal(getData().get(i).getWeight())
                            .multiply(new BigDecimal(100))
                            .divide(totalWeight,1,BigDecimal.ROUND_HALF_UP);
                    getData().get(i).setWeight_ratio(num.toString());

                    // Only rows with a mapped view are redrawn; the others keep the new value in
                    // their bean for the next bind.
                    if(textViewMap.containsKey(i)){
                        textViewMap.get(i).setText(num.toString()+"%");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    getData().get(i).setWeight_ratio(null);
                    if(textViewMap.containsKey(i)){
                        textViewMap.get(i).setText("");
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Replaces the column widths and rebinds every row, footer included.
     */
    public void notifyViewChanged(List<Integer> comWeights) {
        mComWeights = comWeights;
        notifyDataSetChanged();
    }

    public void setChangedListener(ChangedListener changedListener) {
        mListener = changedListener;
    }

    /**
     * The view's layout params are cast to LinearLayout.LayoutParams, so the view must sit in a
     * LinearLayout; the width is set in pixels as passed.
     */
    private void setViewWeight(View view, int width) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);
    }

    /**
     * Entering delete mode also turns the ratio column off; leaving it does not turn it back on.
     */
    public void setDeleteMode(boolean deleteMode) {
        isDeleteMode = deleteMode;
        if(isDeleteMode){
            isShowRatio = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Each of these setters changes one flag and rebinds all rows.
     */
    public void setShowCount(boolean showCount) {
        isShowCount = showCount;
        notifyDataSetChanged();
    }

    public void setShowPrice2(boolean showPrice2) {
        isShowPrice2 = showPrice2;
        notifyDataSetChanged();
    }

    public void setShowRatio(boolean showRatio) {
        isShowRatio = showRatio;
        notifyDataSetChanged();
    }

    /**
     * Amount = weight × price, rounded half-up to two decimals: weight 2.5 and price 3.333 give
     * 8.3325, shown as 8.33. A missing or unparsable weight or price clears both the text and the
     * bean's linePrice.
     */
    private void setLinePrice(PieceAddBean bean, TextView tvLinePrice) {
        if (!TextUtils.isEmpty(bean.getWeight())) {
            if (!TextUtils.isEmpty(bean.getPrice())) {
                try {
                    BigDecimal linePrice = new BigDecimal(bean.getWeight()).multiply(new BigDecimal(bean.getPrice())).setScale(2, BigDecimal.ROUND_HALF_UP);
                    tvLinePrice.setText(String.valueOf(linePrice));
                    bean.setLinePrice(String.valueOf(linePrice));
                } catch (Exception e) {
                    e.printStackTrace();
                    tvLinePrice.setText("");
                    bean.setLinePrice(null);
                }
            } else {
                tvLinePrice.setText("");
                bean.setLinePrice(null);
            }
        } else {
            tvLinePrice.setText("");
            bean.setLinePrice(null);
        }
    }
}
