/*
 * Lets the user search piece tasks by product name in three stages that share one screen: a
 * history grid, a list of suggested product names to tick, and a result table, with showPart
 * keeping only one of them visible. Searching from the box asks the presenter for suggestions;
 * confirming, or tapping a history entry, records the keywords and queries prices, and the
 * presenter answers through the ISearchPieceView callbacks below. Taps from the adapters and the
 * price header arrive as EventBus messages in onMessage, which re-sorts, opens a task or reloads.
 * mKeywords and mSort hold the last query, so a sort change or an outside refresh can repeat it.
 */
package com.melterio.calculator.piece.view.activity.task;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.adapter.SearchPieceAdapter;
import com.melterio.calculator.piece.adapter.SearchPieceResultAdapter;
import com.melterio.calculator.piece.dto.KeywordBean;
import com.melterio.calculator.piece.dto.MessageEvent;
import com.melterio.calculator.piece.dto.MessageType;
import com.melterio.calculator.piece.dto.PieceBean;
import com.melterio.calculator.piece.dto.SearchPieceBean;
import com.melterio.calculator.piece.network.utils.MyDateUtils;
import com.melterio.calculator.piece.network.utils.ToastUtils;
import com.melterio.calculator.piece.presenter.SearchPiecePresenter;
import com.melterio.calculator.piece.utils.NumberUtil;
import com.melterio.calculator.piece.view.base.BaseActivity;
import com.melterio.calculator.piece.view.iview.ISearchPieceView;
import com.melterio.calculator.piece.view.widgets.MyGridView;
import com.melterio.calculator.piece.view.widgets.PieceSearchEditView;
import com.melterio.calculator.piece.view.widgets.TitleNavBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 搜索拼单：输入品名联想 → 勾选品名 → 确定后查询单价，记录搜索历史
 */
public class SearchPieceActivity extends BaseActivity implements ISearchPieceView {

    /**
     * Passed to every keyword call, so the history stored for this screen stays apart from other
     * search types.
     */
    private static final String KEYWORD_TYPE = "piece";//搜索历史类型

    private TitleNavBar mTitleBar;
    private PieceSearchEditView mSearchView;
    private LinearLayout mLlHistory;
    private MyGridView mGvHistory;
    private LinearLayout mLlCandidate;
    private ImageView mIvAllCheck;
    private RecyclerView mRvCandidate;
    private LinearLayout mLlResult;
    private RecyclerView mRvResult;
    /**
     * Five column headers in display order: index 2 is the price header that toggles sorting, and
     * index 3 is the second price, hidden when no row has one. Their text also goes into the
     * column width measurement.
     */
    private TextView[] mTvHeaders;

    private SearchPiecePresenter mPresenter;
    private SearchPieceAdapter mAdapter;
    private SearchPieceResultAdapter mResultAdapter;
    private ArrayAdapter<String> mHistoryAdapter;
    /**
     * Final because mHistoryAdapter holds this same list; it is changed in place and then
     * notified.
     */
    private final List<String> mHistoryList = new ArrayList<>();

    private String mKey;//输入框内容
    private String mKeywords;//当前查询的品名，逗号分隔
    /**
     * Null until the first price-header click, so the first query goes out without a sort and the
     * first toggle yields asc.
     */
    private String mSort;//asc--单价升序，desc--单价降序

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_piece;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new SearchPiecePresenter(this);
    }

    @Override
    public void initView() {
        mTitleBar = findViewById(R.id.titleBar);
        mSearchView = findViewById(R.id.searchView);
        mLlHistory = findViewById(R.id.ll_history);
        mGvHistory = findViewById(R.id.gv_history);
        mLlCandidate = findViewById(R.id.ll_candidate);
        mIvAllCheck = findViewById(R.id.iv_all_check);
        mRvCandidate = findViewById(R.id.rv_candidate);
        mLlResult = findViewById(R.id.ll_result);
        mRvResult = findViewById(R.id.rv_result);
        // The lookup order must match the column order of the rows built in searchProductSuccess,
        // because widths are applied by index.
        mTvHeaders = new TextView[]{findViewById(R.id.tv_header_0), findViewById(R.id.tv_header_1),
                findViewById(R.id.tv_header_2), findViewById(R.id.tv_header_3), findViewById(R.id.tv_header_4)};

        mTitleBar.setLeftListener(v -> finish());
        mTitleBar.setTitle("搜索拼单");
        mSearchView.setEditHint("请输入品名");

        //搜索历史
        mHistoryAdapter = new ArrayAdapter<>(this, R.layout.item_search_keyword, mHistoryList);
        mGvHistory.setAdapter(mHistoryAdapter);
        mGvHistory.setOnItemClickListener((parent, view, position, id) -> {
            String keyword = mHistoryList.get(position);
            // Filling the box and moving the cursor to its end only updates the field; search runs
            // straight away with the keyword, skipping the suggestion stage and leaving mKey
            // unchanged.
            mSearchView.getEditText().setText(keyword);
            mSearchView.getEditText().setSelection(keyword.length());
            search(keyword);
        });
        findViewById(R.id.tv_clear_history).setOnClickListener(v -> mPresenter.delKeyword(KEYWORD_TYPE));

        //联想品名
        mRvCandidate.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SearchPieceAdapter(this, new ArrayList<>());
        mRvCandidate.setAdapter(mAdapter);
        // One listener shared by the check icon and its label, so both toggle the same all-choose
        // state.
        View.OnClickListener allChoose = v -> {
            mAdapter.setAllChoose(!mAdapter.isAllChoose());
            refreshAllCheck();
        };
        mIvAllCheck.setOnClickListener(allChoose);
        findViewById(R.id.tv_all_check).setOnClickListener(allChoose);
        // Draws the unchecked icon at start, because the candidate list is still empty.
        refreshAllCheck();

        //查询结果，单价表头点击排序
        mRvResult.setLayoutManager(new LinearLayoutManager(this));
        // Posts an event instead of toggling here, so the sort toggle and reload run in onMessage.
        mTvHeaders[2].setOnClickListener(v -> EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_SEARCH_RESULT_ORDER_CLICKED)));

        mSearchView.setOnSearchClickListener(new PieceSearchEditView.OnSearchClickListener() {
            @Override
            public void onSearchClick(String key) {
                // The raw text is kept for onConfirm, which falls back to it when nothing is
                // ticked.
                mKey = key;
                showPart(mLlCandidate);
                mPresenter.searchPieceGoods(key);
            }

            @Override
            public void onClear() {
                mKey = null;
                // The candidate list is emptied in place; refreshAllCheck then sees an empty list
                // and shows the unchecked icon.
                mAdapter.getData().clear();
                mAdapter.setAllChoose(false);
                refreshAllCheck();
                showPart(mLlHistory);
            }

            @Override
            public void onConfirm() {
                //勾选的品名，没有勾选时用输入的内容
                List<String> products = new ArrayList<>();
                for (SearchPieceBean bean : mAdapter.getData()) {
                    if (bean.isChecked())
                        products.add(bean.getProduct());
                }
                // Example: ticking A and C out of A, B and C gives "A,C"; ticking none with typed
                // text steel gives "steel"; ticking none with no text gives null or empty, which
                // leads to the toast below.
                String keywords = products.isEmpty() ? mKey : TextUtils.join(",", products);
                if (TextUtils.isEmpty(keywords)) {
                    ToastUtils.showCenterToast("请输入品名");
                    return;
                }
                search(keywords);
            }
        });
    }

    @Override
    public void initData() {
        mPresenter.keywordList(KEYWORD_TYPE);
    }

    /**
     * 记入搜索历史并查询
     */
    private void search(String keywords) {
        // mKeywords is set before the request, so later sort toggles and refresh events repeat
        // this query.
        mKeywords = keywords;
        // Recording the keyword and loading the results are separate requests; addKeywordSuccess
        // then reloads the history list.
        mPresenter.addKeyword(keywords, KEYWORD_TYPE);
        loadResult();
    }

    private void loadResult() {
        // This screen passes null for the last four filters.
        mPresenter.searchProduct(mKeywords, mSort, null, null, null, null);
    }

    /**
     * 历史、联想、结果三块只显示一块
     */
    private void showPart(View part) {
        // Views are compared by reference, so passing any view other than these three hides all of
        // them.
        mLlHistory.setVisibility(part == mLlHistory ? View.VISIBLE : View.GONE);
        mLlCandidate.setVisibility(part == mLlCandidate ? View.VISIBLE : View.GONE);
        mLlResult.setVisibility(part == mLlResult ? View.VISIBLE : View.GONE);
    }

    private void refreshAllCheck() {
        // The icon shows checked only when all-choose is on and there is at least one candidate,
        // so an empty list never looks fully ticked.
        mIvAllCheck.setImageResource(mAdapter.isAllChoose() && !mAdapter.getData().isEmpty() ?
                R.mipmap.ic_checked_2 : R.mipmap.ic_uncheck_2);
    }

    @Subscribe
    @Override
    public void onMessage(MessageEvent messageEvent) {
        super.onMessage(messageEvent);
        switch (messageEvent.getType()) {
            case MessageType.TYPE_ON_SEARCH_RESULT_CLICKED://勾选变化
                refreshAllCheck();
                break;
            case MessageType.TYPE_ON_SEARCH_RESULT_ITEM_CLICKED://打开任务
                // The position indexes the result adapter that is current now, so it must come
                // from the list on screen.
                PieceBean pieceBean = mResultAdapter.getData().get(messageEvent.getPosition());
                Intent intent = new Intent(this, PieceDetailActivity.class);
                intent.putExtra("pieceBean", pieceBean);
                intent.putExtra("position", messageEvent.getPosition());
                // The extras carry the task, its row and a true flag under the key formSearch.
                intent.putExtra("formSearch", true);
                startActivity(intent);
                break;
            case MessageType.TYPE_ON_SEARCH_RESULT_ORDER_CLICKED://单价排序
                // Turns null or desc into asc and asc into desc; the header arrow follows, and
                // results reload only once a query has run.
                mSort = "asc".equals(mSort) ? "desc" : "asc";
                mTvHeaders[2].setText("asc".equals(mSort) ? "单价↑" : "单价↓");
                if (mKeywords != null)
                    loadResult();
                break;
            case MessageType.TYPE_ON_PIECE_REFRESH://任务已修改或删除
                // Repeats the last query with the current sort, so the table reflects the change.
                if (mKeywords != null)
                    loadResult();
                break;
        }
    }

    @Override
    public void getKeywordListSuccess(List<KeywordBean> data) {
        // Replaces the whole history with the server's list; null counts as empty.
        mHistoryList.clear();
        if (data != null) {
            for (KeywordBean bean : data) {
                mHistoryList.add(bean.getKeyword());
            }
        }
        mHistoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void getKeywordListFail(String message) {
        ToastUtils.showCenterToast(message);
    }

    @Override
    public void delKeywordSuccess() {
        mHistoryList.clear();
        mHistoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void addKeywordSuccess() {
        // History is fetched again rather than updated locally, so its order and entries come from
        // the server.
        mPresenter.keywordList(KEYWORD_TYPE);
    }

    @Override
    public void delKeywordFail(String message) {
        ToastUtils.showCenterToast(message);
    }

    @Override
    public void searchProductSuccess(List<PieceBean> data) {
        if (data == null)
            data = new ArrayList<>();
        if (data.isEmpty())
            ToastUtils.showCenterToast("没有找到相关单价");
        //列宽按表头和内容中最宽的文字计算
        List<List<String>> rows = new ArrayList<>();
        List<String> header = new ArrayList<>();
        for (TextView tv : mTvHeaders) {
            header.add(tv.getText().toString());
        }
        rows.add(header);
        boolean isShowPrice2 = false;
        for (PieceBean bean : data) {
            // The creation time is reformatted from date and time to the date alone before it is
            // measured and shown.
            rows.add(Arrays.asList(bean.getTitle(), bean.getProduct(), bean.getPrice(), bean.getPrice2(),
                    MyDateUtils.getStringDate2StringFormat(bean.getCreatetime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")));
            if (!TextUtils.isEmpty(bean.getPrice2()))
                isShowPrice2 = true;
        }
        // widths has one entry per column, in header order, measured at the 14sp text size.
        List<Integer> widths = NumberUtil.getTextWidth(rows, getResources().getDimension(R.dimen.sp_14));
        for (int i = 0; i < mTvHeaders.length; i++) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTvHeaders[i].getLayoutParams();
            lp.width = widths.get(i);
            mTvHeaders[i].setLayoutParams(lp);
        }
        // The second-price header hides when no row has a second price, and the adapter receives
        // the same flag.
        mTvHeaders[3].setVisibility(isShowPrice2 ? View.VISIBLE : View.GONE);
        // A new adapter is built for each result, so row positions in later events refer to this
        // list.
        mResultAdapter = new SearchPieceResultAdapter(this, data, widths, isShowPrice2);
        mRvResult.setAdapter(mResultAdapter);
        showPart(mLlResult);
    }

    @Override
    public void searchProductFail(String message) {
        ToastUtils.showCenterToast(message);
    }

    @Override
    public void searchPieceSuccess(List<String> strList) {
        // New suggestions replace the old ones and all-choose is reset, so an earlier all-choose
        // does not carry over to the new names.
        mAdapter.getData().clear();
        if (strList != null) {
            for (String product : strList) {
                mAdapter.getData().add(new SearchPieceBean(product));
            }
        }
        mAdapter.setAllChoose(false);
        refreshAllCheck();
    }

    @Override
    public void searchPieceFail(String message) {
        ToastUtils.showCenterToast(message);
    }
}
