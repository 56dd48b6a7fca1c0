/*
 * Shows a full-height bottom sheet that lists saved product groups, which the constructor fetches
 * at once with getQuickName. Tapping a group posts its product list as JSON on EventBus and closes
 * the sheet. If the entries given to setData already hold values, a QuickChooseName2Dialog prompt
 * comes first, and its result replaces the 0 in the event. The confirm button and the edit action
 * both open QuickChooseNameCreateDialog, and each successful save reloads the list. Delete asks
 * for confirmation, calls delQuickName and then removes the row locally. Item positions from the
 * adapter index into mList, which each load replaces.
 */
package com.melterio.calculator.piece.view.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.util.ObjUtil;

import com.alibaba.fastjson.JSON;
import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.adapter.QuickChooseNameAdapter;
import com.melterio.calculator.piece.dto.MessageEvent;
import com.melterio.calculator.piece.dto.PieceAddBean;
import com.melterio.calculator.piece.dto.QuickChooseNameBean;
import com.melterio.calculator.piece.network.NetworkMaster;
import com.melterio.calculator.piece.network.callback.ServiceCallback;
import com.melterio.calculator.piece.network.networkframe.bean.BaseResp;
import com.melterio.calculator.piece.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.piece.network.utils.ToastUtils;
import com.melterio.calculator.piece.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import static com.melterio.calculator.piece.dto.MessageType.TYPE_ON_QUICK_CHOOSE_ITEM_CLICK;

public class QuickChooseNameDialog {

    public static final class Builder {
        private Context mContext;
        private final Dialog mDialog;
        private final View contentView;
        private QuickChooseNameAdapter mAdapter;
        private RecyclerView mRecyclerView;
        /**
         * Replaced by each successful load and handed to the adapter with setNewData. Adapter
         * positions are looked up in this list.
         */
        private List<QuickChooseNameBean> mList = new ArrayList<>();
        /**
         * Entries supplied by setData, read only by isNotEmpty. It starts empty, so without
         * setData an item tap always skips the extra prompt.
         */
        private List<PieceAddBean> mDataList = new ArrayList<>();

        /**
         * loadData is started last, after initView has created the adapter, so the response always
         * finds mAdapter set.
         */
        public Builder(Context context) {
            this.mContext = context;
            contentView = LayoutInflater.from(context).inflate(R.layout.dialog_quick_choose, null);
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
            loadData();
        }

        public QuickChooseNameDialog.Builder show() {
            if (mDialog != null) mDialog.show();
            return this;
        }

        /**
         * Keeps the caller's list by reference. It is checked at tap time, not when it is set.
         */
        public QuickChooseNameDialog.Builder setData(List<PieceAddBean> list) {
            mDataList = list;
            return this;
        }

        private void initView(View contentView) {
            View tv_confirm = contentView.findViewById(R.id.tv_confirm);
            // Opens the create sheet with a new empty bean, so it starts with nine blank cells. A
            // successful save reloads this list.
            tv_confirm.setOnClickListener(v -> {
                QuickChooseNameCreateDialog.Builder builder = new QuickChooseNameCreateDialog.Builder(mContext)
                        .setData(new QuickChooseNameBean())
                        .setOnSaveSuccessListener(() -> {
                            loadData();
                        });
                builder.show();
            });

            mRecyclerView = contentView.findViewById(R.id.recyclerView);
            mAdapter = new QuickChooseNameAdapter(mContext, mList);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mRecyclerView.setAdapter(mAdapter);

            mAdapter.setOnClickListener(new QuickChooseNameAdapter.ItemClick() {
                @Override
                public void onItemClick(int pos) {
                    // When the current entries already contain any value, a second prompt runs
                    // before the group is applied. Otherwise the group is applied directly, with 0
                    // as the event's third argument.
                    if (isNotEmpty()) {
                        new QuickChooseName2Dialog.Builder(mContext)
                                .setOnSaveClickListener((dialog, content) -> {
                                    // The event carries the tapped group's product list as JSON
                                    // plus the prompt's result. Both the prompt and this sheet
                                    // close after posting.
                                    EventBus.getDefault().post(new MessageEvent(
                                            TYPE_ON_QUICK_CHOOSE_ITEM_CLICK, JSON.toJSONString(mList.get(pos).getProduct_list()), content
                                    ));
                                    dialog.dismiss();
                                    mDialog.dismiss();
                                })
                                .show();
                    } else {
                        EventBus.getDefault().post(new MessageEvent(
                                TYPE_ON_QUICK_CHOOSE_ITEM_CLICK, JSON.toJSONString(mList.get(pos).getProduct_list()), 0
                        ));
                        mDialog.dismiss();
                    }
                }

                @Override
                public void onItemDel(int pos) {
                    // delete runs only when the confirm button is pressed. The confirm dialog
                    // closes on either button.
                    new CommonDialog.Builder(mContext)
                            .setDesc("您确定要删除该组合吗？")
                            .setButton("取消", "确定")
                            .setOnClickListener((dialog, confirm) -> {
                                if (confirm) {
                                    delete(pos);
                                }
                                dialog.dismiss();
                            })
                            .show();
                }

                @Override
                public void onItemEdit(int pos) {
                    // Passes the listed bean itself, so setData pads that bean's product list in
                    // place. The reload after a successful save replaces the padded beans with
                    // fresh server data.
                    QuickChooseNameCreateDialog.Builder builder = new QuickChooseNameCreateDialog.Builder(mContext)
                            .setData(mList.get(pos))
                            .setOnSaveSuccessListener(() -> {
                                loadData();
                            });
                    builder.show();
                }
            });
        }

        /**
         * A response code of 1 replaces mList and refreshes the adapter. Any other code, or an
         * error, only shows a toast, and the current list stays on screen.
         */
        private void loadData() {
            NetworkMaster.getInstance().getCommonService().getQuickName(new ServiceCallback<BaseResp<List<QuickChooseNameBean>>>() {
                @Override
                public void onSuccess(BaseResp<List<QuickChooseNameBean>> response) {
                    if (response.getCode() == 1) {
                        mList = response.getData();
                        if (mAdapter != null) mAdapter.setNewData(mList);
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
         * The id is read from mList before the request is sent. The same pos is removed from the
         * adapter once the server reports code 1.
         */
        private void delete(int pos) {
            int id = mList.get(pos).getId();

            NetworkMaster.getInstance().getCommonService().delQuickName(id,
                    new ServiceCallback<BaseResp<List<QuickChooseNameBean>>>() {
                        @Override
                        public void onSuccess(BaseResp<List<QuickChooseNameBean>> response) {
                            if (response.getCode() == 1) {
                                ToastUtils.showCenterToast("删除成功");
                                if (mAdapter != null) mAdapter.remove(pos);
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
         * Returns true as soon as any entry has any of the seven fields non-empty; for example,
         * one entry with only a weight is enough. An empty list returns false.
         */
        private boolean isNotEmpty() {
            for (PieceAddBean bean : mDataList) {
                if (ObjUtil.isNotEmpty(bean.getProduct()) ||
                        ObjUtil.isNotEmpty(bean.getPrice()) ||
                        ObjUtil.isNotEmpty(bean.getWeight()) ||
                        ObjUtil.isNotEmpty(bean.getCount()) ||
                        ObjUtil.isNotEmpty(bean.getPrice2()) ||
                        ObjUtil.isNotEmpty(bean.getWeight_ratio()) ||
                        ObjUtil.isNotEmpty(bean.getLinePrice())) {
                    return true;
                }
            }

            return false;
        }

    }

}
