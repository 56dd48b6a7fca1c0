/*
 * Shows a full-height bottom sheet for building or editing a named product group, laid out as a
 * three-column grid of cells. setData fills the backing list and pads it to whole rows, and the
 * grid adapter works on that same list. show, the adapter's change listener and the remove-row
 * button each recount the cells that have a product name, and use that count in the title. Confirm
 * collects the named cells and asks for a group name through SaveNameDialog. It then posts the id,
 * the name and the JSON of those cells with saveQuickName, and a success code fires the listener
 * and closes the sheet. Call setData before show, because show and confirm read the bean it
 * stores.
 */
package com.melterio.calculator.piece.view.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.util.ObjUtil;

import com.alibaba.fastjson.JSON;
import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.adapter.QuickChooseNameCreateAdapter;
import com.melterio.calculator.piece.dto.QuickChooseNameBean;
import com.melterio.calculator.piece.network.NetworkMaster;
import com.melterio.calculator.piece.network.callback.ServiceCallback;
import com.melterio.calculator.piece.network.networkframe.bean.BaseResp;
import com.melterio.calculator.piece.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.piece.network.utils.ToastUtils;
import com.melterio.calculator.piece.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class QuickChooseNameCreateDialog {

    public interface OnSaveSuccessListener {
        void onSaveSuccess();
    }

    public static final class Builder {
        private Context mContext;
        private final Dialog mDialog;
        private final View contentView;
        private OnSaveSuccessListener mListener;
        private QuickChooseNameCreateAdapter mAdapter;
        private RecyclerView mRecyclerView;
        /**
         * The adapter is given this same list object in initView, and setData refills it in place
         * with clear and addAll rather than assigning a new list.
         */
        private List<QuickChooseNameBean.ProductBean> mList = new ArrayList<>();

        private TextView mTvTitle;
        /**
         * Id taken from the bean passed to setData, and sent as the first argument of
         * saveQuickName.
         */
        private int mId;
        /**
         * Read by the confirm handler to prefill the name prompt with the group's current name.
         */
        private QuickChooseNameBean mQuickChooseNameBean;

        /**
         * initView runs before mDialog is assigned. Its lambdas read mDialog only when a click
         * happens, which is after construction has finished. The window is anchored bottom-left
         * and sized to the full screen width and the screen height minus the status bar.
         */
        public Builder(Context context) {
            this.mContext = context;
            contentView = LayoutInflater.from(context).inflate(R.layout.dialog_quick_choose_create, null);
            initView(contentView);
            mDialog = new Dialog(context, R.style.ShareDialog);
            mDialog.setContentView(contentView);
            Window dialog_window = mDialog.getWindow();
            dialog_window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            WindowManager.LayoutParams dialog_lp = dialog_window.getAttributes();
            dialog_lp.width = DensityUtils.getScreenWidth(context);
            dialog_lp.height = DensityUtils.getScreenHeight(context) -
                    DensityUtils.getStatusBarHeight(context);
            dialog_window.setAttributes(dialog_lp);
        }

        /**
         * Pads to whole rows of three. For example, 7 products give 7 % 3 = 1, so 3 - 1 = 2 blank
         * ProductBeans are appended, making 9 cells; 6 products get none. A null or empty product
         * list becomes nine blank cells. The padding is appended to the bean's own product list,
         * so the caller's bean grows too.
         */
        public Builder setData(QuickChooseNameBean bean) {
            mId = bean.getId();
            mQuickChooseNameBean = bean;
            mList.clear();
            if (ObjUtil.isEmpty(bean.getProduct_list())) {
                for (int i = 0; i < 9; i++) {
                    mList.add(new QuickChooseNameBean.ProductBean());
                }
            } else {
                int listSize = bean.getProduct_list().size();
                int i = listSize % 3;
                if (i > 0) {
                    int addCount = 3 - i;
                    for (int j = 0; j < addCount; j++) {
                        bean.getProduct_list().add(new QuickChooseNameBean.ProductBean());
                    }
                }
                mList.addAll(bean.getProduct_list());
            }

            // Redraws the grid from the refilled list, since the adapter already holds it.
            if (mAdapter != null) mAdapter.notifyDataSetChanged();
            return this;
        }

        /**
         * The title shows the count of named cells, e.g. 新建组合（4）, or the bare title when there are
         * none. Blank padding cells never count.
         */
        public QuickChooseNameCreateDialog.Builder show() {
            if (mDialog != null) mDialog.show();

            int realSize = getRealData().size();
            mTvTitle.setText(realSize == 0 ? "新建组合" : String.format("新建组合（%d）", realSize));
            return this;
        }

        private void initView(View contentView) {
            mTvTitle = contentView.findViewById(R.id.tv_title);
            View tv_cancel = contentView.findViewById(R.id.tv_cancel);
            tv_cancel.setOnClickListener(v -> mDialog.dismiss());

            View tv_confirm = contentView.findViewById(R.id.tv_confirm);
            // Only named cells are saved, so blank padding is dropped. An empty result stops with
            // a toast instead of opening the name prompt.
            tv_confirm.setOnClickListener(v -> {
                List<QuickChooseNameBean.ProductBean> realData = getRealData();

                if (ObjUtil.isEmpty(realData)) {
                    ToastUtils.showCenterToast("请输入数据");
                    return;
                }

                // The name prompt is prefilled with the group's current name and capped at 20
                // characters. An empty name leaves both the prompt and the sheet open.
                new SaveNameDialog.Builder(mContext)
                        .setTitle("提示")
                        .setDesc("组合名称")
                        .setContent(mQuickChooseNameBean.getGroup_name())
                        .setEditLength(20)
                        .setOnSaveClickListener((dialog, content) -> {
                            if (ObjUtil.isNotEmpty(content)) {
                                saveData(content, JSON.toJSONString(realData));
                                dialog.dismiss();
                            }
                        })
                        .show();
            });

            // Appends one full row of three blank cells. The title is left alone because blank
            // cells add nothing to the count.
            contentView.findViewById(R.id.id_add).setOnClickListener(v -> {
                for (int i = 0; i < 3; i++) {
                    mList.add(new QuickChooseNameBean.ProductBean());
                }
                mAdapter.notifyDataSetChanged();
            });

            // Drops the last row. mList.size() is read again on each of the three passes, so each
            // remove call targets whatever is last at that moment. Rows stay whole because setData
            // and the add button only ever leave a multiple of three.
            contentView.findViewById(R.id.iv_sub).setOnClickListener(v -> {
                if (mList.size() > 0) {
                    for (int i = 0; i < 3; i++) {
                        mAdapter.remove(mList.size() - 1);
                    }

                    int realSize = getRealData().size();
                    mTvTitle.setText(realSize == 0 ? "新建组合" : String.format("新建组合（%d）", realSize));
                }
            });

            mRecyclerView = contentView.findViewById(R.id.recyclerView);
            mAdapter = new QuickChooseNameCreateAdapter(mContext, mList);
            // Three columns, matching the row-of-three padding in setData and the row-sized add
            // and remove buttons.
            mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
            mRecyclerView.setAdapter(mAdapter);

            // Callback from the adapter that recounts the named cells to refresh the title.
            mAdapter.setListener(() -> {
                int realSize = getRealData().size();
                mTvTitle.setText(realSize == 0 ? "新建组合" : String.format("新建组合（%d）", realSize));
            });
        }

        /**
         * A response code of 1 counts as success. Any other code shows the server message and
         * leaves the sheet open for another try. On success the listener runs before the sheet
         * closes. When opened from QuickChooseNameDialog, that listener reloads the group list.
         */
        private void saveData(String name, String json) {
            NetworkMaster.getInstance().getCommonService().saveQuickName(mId, name, json,
                    new ServiceCallback<BaseResp<List<QuickChooseNameBean>>>() {
                        @Override
                        public void onSuccess(BaseResp<List<QuickChooseNameBean>> response) {
                            if (response.getCode() == 1) {
                                ToastUtils.showCenterToast("保存成功");
                                if (mListener != null) mListener.onSaveSuccess();

                                mDialog.dismiss();
                            } else {
                                ToastUtils.showCenterToast(response.getMsg());
                            }
                        }

                        @Override
                        public void onError(ApiException errorInfo) {
                            ToastUtils.showCenterToast(errorInfo.errorInfo.error);
                        }
                    });
        }

        /**
         * A cell counts only when its product name is non-empty. A cell with other fields filled
         * in but no name is neither counted in the title nor saved.
         */
        private List<QuickChooseNameBean.ProductBean> getRealData() {
            List<QuickChooseNameBean.ProductBean> realData = new ArrayList<>();
            if (ObjUtil.isNotEmpty(mList)) {
                for (QuickChooseNameBean.ProductBean bean : mList) {
                    if (ObjUtil.isNotEmpty(bean.getProduct_name())) {
                        realData.add(bean);
                    }
                }
            }
            return realData;
        }

        /**
         * Run after the server accepts a save, just before the sheet dismisses itself.
         */
        public QuickChooseNameCreateDialog.Builder setOnSaveSuccessListener(OnSaveSuccessListener listener) {
            this.mListener = listener;
            return this;
        }

    }

}
