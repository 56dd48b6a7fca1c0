/*
 * Binds a list of editable rows (product name, count, weight, price, second price, line total and
 * weight share) plus one footer row of column toggles and add, remove and clear buttons. Each
 * field's TextWatcher writes the edit back into the PieceAddBean at the holder's current adapter
 * position, recomputes the line total from weight and price, and reports through
 * ChangedListener.onEditChange. The Done key reports through notifyChanged instead. Weight shares
 * are recomputed across all beans only when a weight field loses focus, and they reach the bound
 * ratio views through textViewMap. The column flags are shared: the footer flips them, and the
 * item rows read them when they are bound. Footer buttons post MessageEvents to the default
 * EventBus rather than changing data here.
 */
package com.melterio.calculator.piece.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.hutool.core.util.ObjUtil;

import com.alibaba.fastjson.JSON;
import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.dto.MessageEvent;
import com.melterio.calculator.piece.dto.PieceAddBean;
import com.melterio.calculator.piece.utils.NumberUtil;
import com.melterio.calculator.piece.utils.SpUtils;
import com.melterio.calculator.piece.view.widgets.autoText.AutoEditTextAdapter;
import com.melterio.calculator.piece.view.widgets.autoText.EllipsizeAutoCompleteTextView;
import com.melterio.calculator.piece.view.widgets.dialog.CommonDialog;
import com.melterio.calculator.piece.view.widgets.hrecyclerview.BaseHAdapter;
import com.melterio.calculator.piece.view.widgets.hrecyclerview.CommonViewHolder;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import static com.melterio.calculator.piece.dto.MessageType.TYPE_ON_PIECE_ADD_CLICK;
import static com.melterio.calculator.piece.dto.MessageType.TYPE_ON_PIECE_SUB_CLICK;
import static com.melterio.calculator.piece.dto.MessageType.TYPE_ON_PRICE_CLEAR_CLICK;
import static com.melterio.calculator.piece.dto.MessageType.TYPE_ON_SHOW_COUNT_CLICK;
import static com.melterio.calculator.piece.dto.MessageType.TYPE_ON_SHOW_PRICE2_CLICK;
import static com.melterio.calculator.piece.dto.MessageType.TYPE_ON_SHOW_RATIO_CLICK;

/**
 * Adapter for the piece list. The footer row (TYPE_FOOTER) holds the column toggles; every other
 * row is an editable item. Column widths come from mComWeights, and the show flags decide
 * which columns are visible.
 */
public class PieceRecycleAdapter extends BaseHAdapter<PieceAddBean> {

    private Context mContext;
    /**
     * Column flags for the count column, the second-price column (which also hides the line-total
     * column) and the ratio column. The footer flips them in place; item rows only pick them up
     * when they are rebound.
     */
    private boolean isShowCount, isShowPrice2, isShowRatio;
    /**
     * Per-column sizes in the order name, count, weight, price, second price, line total, ratio
     * (indexes 0 to 6). Each value is set directly as the view's layout width, so the list needs
     * at least seven entries.
     */
    private List<Integer> mComWeights;
    private ChangedListener mListener;
    /**
     * Maps an adapter position to that row's ratio TextView, taken at bind time and overwritten
     * when the position is bound again; a recycled view leaves the position it showed before.
     * setRatio looks rows up here by data index.
     */
    private Map<Integer, TextView> textViewMap = new HashMap<>();
    private boolean isNewCreate;

    /**
     * Swaps in new column widths and rebinds every row so that setViewWeight applies them.
     */
    public void notifyViewChanged(List<Integer> weights) {
        this.mComWeights = weights;
        notifyDataSetChanged();
    }

    public void setChangedListener(ChangedListener mListener) {
        this.mListener = mListener;
    }

    // 重新布局视图的宽度
    private void setViewWeight(View view, int weight) {
        // The cast holds only while the view's parent is a LinearLayout; with any other parent it
        // throws ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.width = weight;
        view.setLayoutParams(params);
    }

    /**
     * Only stores the flags. Rows keep their old visibility until the caller triggers a rebind,
     * such as notifyDataSetChanged.
     */
    public void setShowCount(boolean isShowCount, boolean isShowPrice2, boolean isShowRatio) {
        this.isShowCount = isShowCount;
        this.isShowPrice2 = isShowPrice2;
        this.isShowRatio = isShowRatio;
    }

    public PieceRecycleAdapter(Context mContext, List<PieceAddBean> data, List<Integer> mComWeights, boolean isShowCount, boolean isShowPrice2, boolean isShowRatio, boolean isNewCreate) {
        super(mContext, data, R.layout.item_piece_add);
        this.mComWeights = mComWeights;
        this.isShowCount = isShowCount;
        this.isShowPrice2 = isShowPrice2;
        this.isShowRatio = isShowRatio;
        this.mContext = mContext;
        this.isNewCreate = isNewCreate;
    }

    @Override
    public void bindData(CommonViewHolder holder, PieceAddBean bean, int position) {
        // Footer row. Each check icon and its label flip the same adapter flag and post the same
        // event, so tapping either does the same thing. The flags are read again on the next bind
        // of the item rows.
        if (getItemViewType(position) == TYPE_FOOTER) {
            ImageView iv_minus = holder.getView(R.id.iv_sub);
            ImageView iv_add = holder.getView(R.id.iv_add);
            ImageView iv_check = holder.getView(R.id.iv_check);
            ImageView iv_check2 = holder.getView(R.id.iv_check2);
            ImageView iv_check3 = holder.getView(R.id.iv_check3);
            // The clear, minus and plus buttons only post events to the default EventBus; the
            // adapter's data is not touched here.
            holder.getView(R.id.iv_clear_price).setOnClickListener(view -> EventBus.getDefault().post(new MessageEvent(TYPE_ON_PRICE_CLEAR_CLICK)));
            iv_minus.setOnClickListener(view -> EventBus.getDefault().post(new MessageEvent(TYPE_ON_PIECE_SUB_CLICK)));
            iv_add.setOnClickListener(view -> EventBus.getDefault().post(new MessageEvent(TYPE_ON_PIECE_ADD_CLICK)));
            // The icons are redrawn from the flags on every footer bind, so they stay in step when
            // the flags were set through the constructor or setShowCount.
            iv_check.setImageResource(isShowCount ? R.mipmap.ic_checked_2 : R.mipmap.ic_uncheck_2);
            iv_check2.setImageResource(isShowPrice2 ? R.mipmap.ic_checked_2 : R.mipmap.ic_uncheck_2);
            iv_check3.setImageResource(isShowRatio ? R.mipmap.ic_checked_2 : R.mipmap.ic_uncheck_2);
            iv_check.setOnClickListener(view -> {
                isShowCount = !isShowCount;
                iv_check.setImageResource(isShowCount ? R.mipmap.ic_checked_2 : R.mipmap.ic_uncheck_2);
                // 通知界面刷新
                EventBus.getDefault().post(new MessageEvent(TYPE_ON_SHOW_COUNT_CLICK));
            });
            holder.getView(R.id.tv_show_count).setOnClickListener(view -> {
                isShowCount = !isShowCount;
                iv_check.setImageResource(isShowCount ? R.mipmap.ic_checked_2 : R.mipmap.ic_uncheck_2);
                // 通知界面刷新
                EventBus.getDefault().post(new MessageEvent(TYPE_ON_SHOW_COUNT_CLICK));
            });
            iv_check2.setOnClickListener(view -> {
                isShowPrice2 = !isShowPrice2;
                iv_check2.setImageResource(isShowPrice2 ? R.mipmap.ic_checked_2 : R.mipmap.ic_uncheck_2);
                // 通知界面刷新
                EventBus.getDefault().post(new MessageEvent(TYPE_ON_SHOW_PRICE2_CLICK));
            });
            holder.getView(R.id.tv_price2).setOnClickListener(view -> {
                isShowPrice2 = !isShowPrice2;
                iv_check2.setImageResource(isShowPrice2 ? R.mipmap.ic_checked_2 : R.mipmap.ic_uncheck_2);
                // 通知界面刷新
                EventBus.getDefault().post(new MessageEvent(TYPE_ON_SHOW_PRICE2_CLICK));
            });
            iv_check3.setOnClickListener(view -> {
                isShowRatio = !isShowRatio;
                iv_check3.setImageResource(isShowRatio ? R.mipmap.ic_checked_2 : R.mipmap.ic_uncheck_2);
                // 通知界面刷新
                EventBus.getDefault().post(new MessageEvent(TYPE_ON_SHOW_RATIO_CLICK));// 显示权重占比
            });
            holder.getView(R.id.tv_price3).setOnClickListener(view -> {
                isShowRatio = !isShowRatio;
                iv_check3.setImageResource(isShowRatio ? R.mipmap.ic_checked_2 : R.mipmap.ic_uncheck_2);
                // 通知界面刷新
                EventBus.getDefault().post(new MessageEvent(TYPE_ON_SHOW_RATIO_CLICK));// 显示权重占比
            });
            // The help icon opens a one-button dialog whose only action is to dismiss it.
            holder.getView(R.id.iv_help).setOnClickListener(v ->
                    new CommonDialog.Builder(mContext).setTitle("提示").setDesc("您可以多输入一组价格进行对比")
                            .setSingleBtn(true)
                            .setOnClickListener((dialog, which) -> dialog.dismiss()).setButton("", "确定").show());
        } else {
            // The rank is the holder's adapter position plus one, so the first row shows 1.
            holder.setText(R.id.tv_rank, String.valueOf(holder.getAdapterPosition() + 1));
            EllipsizeAutoCompleteTextView etProduct = holder.getView(R.id.et_name);
            EditText etCount = holder.getView(R.id.et_count);
            EditText etWeight = holder.getView(R.id.et_weight);
            EditText etPrice = holder.getView(R.id.et_price);
            EditText etPrice2 = holder.getView(R.id.et_price2);
            TextView tvLinePrice = holder.getView(R.id.et_price3);
            TextView tvRatio = holder.getView(R.id.tv_weight_ratio);
            // The name width is the configured width capped at NumberUtil.getMaxTextWidth8(); for
            // example, a configured 500 with a cap of 300 gives 300.
            setViewWeight(etProduct, Math.min(mComWeights.get(0), NumberUtil.getMaxTextWidth8()));
            setViewWeight(etCount, mComWeights.get(1));
            setViewWeight(etWeight, mComWeights.get(2));
            setViewWeight(etPrice, mComWeights.get(3));
            setViewWeight(etPrice2, mComWeights.get(4));
            setViewWeight(tvLinePrice, mComWeights.get(5));
            setViewWeight(tvRatio, mComWeights.get(6));
            etCount.setVisibility(isShowCount ? View.VISIBLE : View.GONE);
            etPrice2.setVisibility(isShowPrice2 ? View.VISIBLE : View.GONE);
            // The line-total view and the second-price field are shown opposite each other, so
            // exactly one of them fills that slot.
            tvLinePrice.setVisibility(isShowPrice2 ? View.GONE : View.VISIBLE);
            tvRatio.setVisibility(isShowRatio ? View.VISIBLE : View.GONE);

            // The watchers of this holder's last bind come off first, so they neither see this
            // bind's setText nor pile up; each field keeps its current watcher in its tag.
            for (TextView field : new TextView[]{etProduct, etCount, etWeight, etPrice, etPrice2}) {
                field.removeTextChangedListener((TextWatcher) field.getTag());
            }
            etProduct.setText(bean.getProduct());
            etCount.setText(bean.getCount());
            etWeight.setText(bean.getWeight());
            etPrice.setText(bean.getPrice());
            etPrice2.setText(bean.getPrice2());
            tvLinePrice.setText(bean.getLinePrice());
            // The bean keeps the ratio without a sign; "%" is added only for display, and only
            // when the value is non-empty.
            tvRatio.setText(ObjUtil.isNotEmpty(bean.getWeight_ratio()) ? bean.getWeight_ratio() + "%" : bean.getWeight_ratio());
            // With threshold 0 and the touch listener below, touching an empty name field opens
            // the saved-name list without any typing.
            etProduct.setThreshold(0);
            etProduct.setOnTouchListener((v, event) -> {
                if (TextUtils.isEmpty(etProduct.getText().toString())) {
                    showHotKeywords(etProduct, 0);
                }
                // Returning false lets the touch continue to the field, so focus and the cursor
                // still work.
                return false;
            });
            // Drops any earlier position that pointed at this recycled view, so each view is keyed
            // only by the position it shows now.
            textViewMap.values().remove(tvRatio);
            textViewMap.put(holder.getAdapterPosition(), tvRatio);
            // Ratios depend on every row's weight, so they are recomputed once when weight editing
            // ends rather than on each keystroke.
            etWeight.setOnFocusChangeListener((v, hasFocus) -> {
                if (!hasFocus) {
                    setRatio();
                }
            });
            TextWatcher productWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Skips when both the field and the bean are empty, and returns when they
                    // already match, so the bind's own setText and repeated events do not count as
                    // edits. getAdapterPosition is read at edit time, so the write goes to the
                    // bean the holder currently shows.
                    if (!(TextUtils.isEmpty(etProduct.getRealText()) && TextUtils.isEmpty(getData().get(holder.getAdapterPosition()).getProduct()))) {
                        if (etProduct.getRealText().toString().equals(getData().get(holder.getAdapterPosition()).getProduct())) {
                            return;
                        }
                        getData().get(holder.getAdapterPosition()).setProduct(etProduct.getRealText().toString());
                        if (mListener != null)
                            mListener.onEditChange(true);
                    }
                }
            };
            etProduct.setTag(productWatcher);
            etProduct.addTextChangedListener(productWatcher);
            TextWatcher countWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Uses the same guards as the name watcher: both empty, or text equal to the
                    // bean, means there is nothing to store.
                    if (!(TextUtils.isEmpty(editable) && TextUtils.isEmpty(getData().get(holder.getAdapterPosition()).getCount()))) {
                        if (editable.toString().equals(getData().get(holder.getAdapterPosition()).getCount())) {
                            return;
                        }
                        // A count starting with 0, such as "0" or "05", clears the field. This
                        // setText runs the watcher again with empty text, and that run keeps the bean in step.
                        if (editable.toString().startsWith("0")) {
                            etCount.setText("");
                            return;
                        }
                        // An emptied field stores "" here, while the price watchers store null.
                        getData().get(holder.getAdapterPosition()).setCount(editable.toString());
                        // Count does not enter the line total, but the total is refreshed on every
                        // stored change to count, weight or price.
                        setLinePrice(getData().get(holder.getAdapterPosition()), tvLinePrice);
                        if (mListener != null)
                            mListener.onEditChange(true);
                    }
                }
            };
            etCount.setTag(countWatcher);
            etCount.addTextChangedListener(countWatcher);
            TextWatcher weightWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (!(TextUtils.isEmpty(editable) && TextUtils.isEmpty(getData().get(holder.getAdapterPosition()).getWeight()))) {
                        if (editable.toString().equals(getData().get(holder.getAdapterPosition()).getWeight())) {
                            return;
                        }
                        String temp = editable.toString().trim();
                        // Keeps at most three decimals by deleting the fourth digit. In "1.2345"
                        // the dot is at index 1 with four decimals after it, so delete(5, 6)
                        // leaves "1.234". The delete runs this watcher again with the shorter
                        // text, and that inner run stores it. A dot at index 0 is not checked.
                        if (temp.indexOf(".") > 0 && temp.length() - temp.indexOf(".") - 1 > 3) {
                            editable.delete(temp.indexOf(".") + 4, temp.indexOf(".") + 5);
                        }
                        // Stores whatever the field now holds, including an empty string.
                        getData().get(holder.getAdapterPosition()).setWeight(editable.toString());
                        setLinePrice(getData().get(holder.getAdapterPosition()), tvLinePrice);
                        if (mListener != null)
                            mListener.onEditChange(true);
                    }
                }
            };
            etWeight.setTag(weightWatcher);
            etWeight.addTextChangedListener(weightWatcher);
            TextWatcher priceWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (!(TextUtils.isEmpty(editable) && TextUtils.isEmpty(getData().get(holder.getAdapterPosition()).getPrice()))) {
                        if (editable.toString().equals(getData().get(holder.getAdapterPosition()).getPrice())) {
                            return;
                        }
                        String temp = editable.toString().trim();
                        if (temp.indexOf(".") > 0 && temp.length() - temp.indexOf(".") - 1 > 3) {
                            editable.delete(temp.indexOf(".") + 4, temp.indexOf(".") + 5);
                        }
                        // An emptied price is stored as null, which setLinePrice treats the same
                        // as empty, so the line total is cleared.
                        getData().get(holder.getAdapterPosition()).setPrice(TextUtils.isEmpty(editable.toString()) ? null : editable.toString());
                        setLinePrice(getData().get(holder.getAdapterPosition()), tvLinePrice);
                        if (mListener != null)
                            mListener.onEditChange(true);
                    }
                }
            };
            etPrice.setTag(priceWatcher);
            etPrice.addTextChangedListener(priceWatcher);
            TextWatcher price2Watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The second price uses the same guards and three-decimal trim but leaves the
                    // line total alone, because that total reads only weight and price.
                    if (!(TextUtils.isEmpty(editable) && TextUtils.isEmpty(getData().get(holder.getAdapterPosition()).getPrice2()))) {
                        if (editable.toString().equals(getData().get(holder.getAdapterPosition()).getPrice2())) {
                            return;
                        }
                        String temp = editable.toString().trim();
                        if (temp.indexOf(".") > 0 && temp.length() - temp.indexOf(".") - 1 > 3) {
                            editable.delete(temp.indexOf(".") + 4, temp.indexOf(".") + 5);
                        }
                        getData().get(holder.getAdapterPosition()).setPrice2(TextUtils.isEmpty(editable.toString()) ? null : editable.toString());
                        if (mListener != null)
                            mListener.onEditChange(true);
                    }
                }
            };
            etPrice2.setTag(price2Watcher);
            etPrice2.addTextChangedListener(price2Watcher);
            // Each field gets its own listener on every bind, and each listener routes Done to
            // notifyChanged.
            etCount.setOnEditorActionListener(new MyOnEditorActionListener());
            etWeight.setOnEditorActionListener(new MyOnEditorActionListener());
            etPrice.setOnEditorActionListener(new MyOnEditorActionListener());
            etPrice2.setOnEditorActionListener(new MyOnEditorActionListener());
            etProduct.setOnEditorActionListener(new MyOnEditorActionListener());
        }

    }

    /**
     * 计算行总价（重量 × 单价）
     *
     * @param bean
     * @param view
     */
    private void setLinePrice(PieceAddBean bean, TextView view) {
        // A missing input clears both the shown total and the bean's copy, so no stale total
        // remains.
        if (TextUtils.isEmpty(bean.getWeight()) || TextUtils.isEmpty(bean.getPrice())) {
            view.setText("");
            bean.setLinePrice(null);
            return;
        }
        try {
            // Multiplies weight by price and rounds half up to two decimals; for example, 2.5 ×
            // 3.333 = 8.3325, which is shown as 8.33.
            BigDecimal linePrice = new BigDecimal(bean.getWeight()).multiply(new BigDecimal(bean.getPrice())).setScale(2, BigDecimal.ROUND_HALF_UP);
            view.setText(linePrice.toString());
            bean.setLinePrice(linePrice.toString());
        } catch (Exception e) {
            e.printStackTrace();
            view.setText("");
            bean.setLinePrice(null);
        }
    }

    /**
     * 设置重量占比
     */
    private void setRatio() {
        // With no item row bound yet there is nothing to display, so nothing is computed or
        // stored.
        if (textViewMap.isEmpty()) {
            return;
        }
        try {
            // Sums every non-empty weight. A weight BigDecimal cannot parse throws out to the
            // outer catch, which leaves every ratio unchanged.
            BigDecimal sum = BigDecimal.ZERO;
            for (PieceAddBean bean : getData()) {
                if (!TextUtils.isEmpty(bean.getWeight())) {
                    sum = sum.add(new BigDecimal(bean.getWeight()));
                }
            }
            // The loop index is a data index used as the map key, so a row's view gets text only
            // if a view was recorded under that same position.
            for (int i = 0; i < getData().size(); i++) {
                if (!ObjUtil.isNotEmpty(getData().get(i).getWeight())) {
                    getData().get(i).setWeight_ratio(null);
                    if (textViewMap.containsKey(i))
                        textViewMap.get(i).setText("");
                    continue;
                }
                try {
                    // Gives the share in percent with one decimal, rounded half up: weights 1, 2
                    // and 3 sum to 6 and give 16.7, 33.3 and 50.0. A zero sum makes divide throw,
                    // and the catch clears that row.
                    BigDecimal ratio = new BigDecimal(getData().get(i).getWeight())
                            .multiply(new BigDecimal(100))
                            .divide(sum, 1, BigDecimal.ROUND_HALF_UP);
                    getData().get(i).setWeight_ratio(ratio.toString());
                    if (textViewMap.containsKey(i))
                        textViewMap.get(i).setText(ratio.toString() + "%");
                } catch (Exception e) {
                    e.printStackTrace();
                    getData().get(i).setWeight_ratio(null);
                    if (textViewMap.containsKey(i))
                        textViewMap.get(i).setText("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * notifyChanged fires when Done is pressed in any field; onEditChange(true) fires after an
     * edit is stored in a bean.
     */
    public interface ChangedListener {
        void notifyChanged();

        void onEditChange(boolean isStartRecreate);
    }

    public class MyOnEditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only Done is consumed. Other actions return false, so the field's default handling,
            // such as moving focus, still happens.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (mListener != null)
                    mListener.notifyChanged();
                return true;
            }
            return false;
        }
    }

    private void showHotKeywords(AutoCompleteTextView editText, int threshold) {
        // An open list is left as it is, so repeated touches do not rebuild the adapter.
        if (editText.isPopupShowing()) {
            return;
        }
        // 显示已保存的品名下拉列表
        String temp = SpUtils.getString("offer_name_list", "[]");
        List<String> hots = JSON.parseArray(temp, String.class);
        // A fresh adapter is attached on each call, so names saved since the last call are shown.
        AutoEditTextAdapter hotListAdapter = new AutoEditTextAdapter(hots, mContext);
        editText.setAdapter(hotListAdapter);
        hotListAdapter.notifyDataSetChanged();
        editText.showDropDown();
    }

}
