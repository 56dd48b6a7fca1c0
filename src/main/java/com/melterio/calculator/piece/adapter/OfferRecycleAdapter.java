/*
 * Binds each OfferAddBean to an editable row with a product name, an entered price and a derived
 * exchange price, and writes every edit straight back into the bean at the holder's current
 * position. A price edit runs FormulaUtil with the adapter-wide mFormula and mRate, formats the
 * result to three decimals and shows it in the same row. Edits are reported to the ChangedListener
 * through onEditChange, and the keyboard Done action through notifyChanged.
 */
package com.melterio.calculator.piece.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.dto.MessageEvent;
import com.melterio.calculator.piece.dto.OfferAddBean;
import com.melterio.calculator.piece.network.utils.ToastUtils;
import com.melterio.calculator.piece.utils.FormulaUtil;
import com.melterio.calculator.piece.utils.InputFilterUtils;
import com.melterio.calculator.piece.utils.SpUtils;
import com.melterio.calculator.piece.view.widgets.autoText.AutoEditTextAdapter;
import com.melterio.calculator.piece.view.widgets.autoText.InstantAutoComplete;
import com.melterio.calculator.piece.view.widgets.hrecyclerview.BaseHAdapter;
import com.melterio.calculator.piece.view.widgets.hrecyclerview.CommonViewHolder;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import static com.melterio.calculator.piece.dto.MessageType.TYPE_ON_PIECE_ADD_CLICK;
import static com.melterio.calculator.piece.dto.MessageType.TYPE_ON_PIECE_SUB_CLICK;

public class OfferRecycleAdapter extends BaseHAdapter<OfferAddBean> {

    private ChangedListener mListener;
    /**
     * Column widths in row order: entry 0 for the name field, 1 for the price field and 2 for the
     * exchange price; binding throws unless there are at least three entries.
     */
    private List<Integer> mComWeights;
    private Context mContext;

    public OfferRecycleAdapter(Context context, List<OfferAddBean> list, List<Integer> comWeights) {
        super(context, list, R.layout.item_offer_add);
        mComWeights = comWeights;
        mContext = context;
    }

    /**
     * Both stay null until setFormula or setRate is called.
     */
    private String mFormula;
    private String mRate;

    @Override
    public void bindData(final CommonViewHolder holder, final OfferAddBean item, int position) {
        int rank = holder.getAdapterPosition() + 1;
        holder.setText(R.id.tv_rank, String.valueOf(rank));
        final InstantAutoComplete etName = holder.getView(R.id.et_name);
        final EditText et_price = holder.getView(R.id.et_price);
        final TextView tv_price = holder.getView(R.id.tv_price);
        RelativeLayout layoutAdd = holder.getView(R.id.layout_add);
        ImageView iv_sub = holder.getView(R.id.iv_sub);
        ImageView iv_add = holder.getView(R.id.iv_add);
        // The events carry only a message type and no row or item, so their receiver decides what
        // to add or remove.
        iv_sub.setOnClickListener(v -> EventBus.getDefault().post(new MessageEvent(TYPE_ON_PIECE_SUB_CLICK)));
        iv_add.setOnClickListener(v -> EventBus.getDefault().post(new MessageEvent(TYPE_ON_PIECE_ADD_CLICK)));

        setViewWeight(etName, mComWeights.get(0));
        setViewWeight(et_price, mComWeights.get(1));
        setViewWeight(tv_price, mComWeights.get(2));
        // Only the row at the last position of mDataList at bind time shows the add and remove
        // controls.
        layoutAdd.setVisibility(holder.getAdapterPosition() == mDataList.size() - 1 ? View.VISIBLE : View.GONE);
        etName.setFilters(new InputFilter[]{InputFilterUtils.getNoSpaceFilter()});
        et_price.setFilters(new InputFilter[]{InputFilterUtils.getNoSpaceFilter()});
        etName.setThreshold(0);
        // Returning false lets the field handle the touch as usual, so it still takes focus;
        // suggestions open only while it is empty.
        etName.setOnTouchListener((View view, MotionEvent motionEvent) -> {
            if (TextUtils.isEmpty(etName.getText().toString())) {
                showHotKeywords(etName, 0);
            }
            return false;
        });
        etName.setText(item.getProduct());
        et_price.setText(item.getPrice());
        tv_price.setText(item.getExchange_price());
        // The watchers of this holder's last bind see the setText above, which prices the row with
        // the current formula and rate after setFormula or setRate; then they come off, so they do
        // not pile up. Each field keeps its current watcher in its tag.
        etName.removeTextChangedListener((TextWatcher) etName.getTag());
        et_price.removeTextChangedListener((TextWatcher) et_price.getTag());

        TextWatcher nameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The position is read when the text changes, not captured at bind, so a recycled
                // holder writes into the bean it currently shows.
                getData().get(holder.getAdapterPosition()).setProduct(s.toString());
                if (null != mListener) {
                    mListener.onEditChange();
                }
            }
        };
        etName.setTag(nameWatcher);
        etName.addTextChangedListener(nameWatcher);

        TextWatcher priceWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // TextUtils.isEmpty treats a null formula as empty, so before setFormula any typed
                // price is cleared with a prompt.
                if (TextUtils.isEmpty(mFormula) && !TextUtils.isEmpty(s)) {
                    ToastUtils.showCenterToast("您还没选择计算公式，请您先选择或创建一个公式！");
                    et_price.setText("");
                    return;
                }

                String number = s.toString().trim();
                int index = number.indexOf(".");
                // The check index > 0 skips text that starts with the point. For example,
                // "12.3456" has its point at index 2 and four decimals, so delete(6, 7) drops the
                // last digit and leaves "12.345". Changing s here calls afterTextChanged again, so
                // pasted text is trimmed one digit per pass until three decimals remain.
                if (index > 0) {
                    //截取小数位
                    if (number.length() - index - 1 > 3) {
                        s.delete(index + 4, index + 5);
                    }
                }

                getData().get(holder.getAdapterPosition()).setPrice(s.toString());
                String exchange_price = FormulaUtil.get().doCalc(s.toString(), mRate, mFormula);
                if (!TextUtils.isEmpty(exchange_price)) {
                    // "0.000" always prints three decimals with half-even rounding, so "7.5" shows
                    // as "7.500" and "1.23456" as "1.235".
                    DecimalFormat df = new DecimalFormat("0.000");
                    exchange_price = df.format(new BigDecimal(exchange_price));
                }
                getData().get(holder.getAdapterPosition()).setExchange_price(exchange_price);
                tv_price.setText(exchange_price);
                if (null != mListener) {
                    mListener.onEditChange();
                }
            }
        };
        et_price.setTag(priceWatcher);
        et_price.addTextChangedListener(priceWatcher);

        et_price.setOnEditorActionListener(new MyOnEditorActionListener());
        etName.setOnEditorActionListener(new MyOnEditorActionListener());
    }

    public void notifyViewChanged(List<Integer> comWeights) {
        mComWeights = comWeights;
        notifyDataSetChanged();
    }

    public class MyOnEditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            // Done is consumed and reported as notifyChanged; other actions return false so the
            // editor keeps its default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (null != mListener) {
                    mListener.notifyChanged();
                }
                return true;
            }
            return false;
        }
    }

    public void setChangedListener(ChangedListener listener) {
        mListener = listener;
    }

    /**
     * onEditChange fires after every name or price change, including changes made by rebinding.
     * notifyChanged fires only for the keyboard's Done action.
     */
    public interface ChangedListener {
        void onEditChange();

        void notifyChanged();
    }

    /**
     * The value is assigned as a raw width, not as a layout weight, and the cast requires the
     * view's parent to be a LinearLayout.
     */
    private void setViewWeight(View view, int weight) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.width = weight;
        view.setLayoutParams(params);
    }

    /**
     * 设置公式
     */
    public void setFormula(String formula) {
        mFormula = formula;
        notifyDataSetChanged();
    }

    /**
     * 设置汇率
     */
    public void setRate(String rate) {
        mRate = rate;
        notifyDataSetChanged();
    }

    /**
     * 自动填充商品名称
     */
    private void showHotKeywords(AutoCompleteTextView textView, int id) {
        if (textView.isPopupShowing()) {
            return;
        }
        // The names come from a JSON string array saved in preferences, and the "[]" default gives
        // an empty list when nothing has been saved.
        String offerList = SpUtils.getString("offer_name_list", "[]");
        List<String> list = JSON.parseArray(offerList, String.class);
        AutoEditTextAdapter adapter = new AutoEditTextAdapter(list, mContext);
        textView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        textView.showDropDown();
    }
}
