/*
 * Looks up MsgListActivity's title bar, list and refresh layout by id and stores them in its
 * fields, then clears them on unbind. The single-argument constructor searches the activity
 * window's decor view. Unbinding is allowed only once.
 */
package com.melterio.calculator.piece.view.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.view.widgets.TitleNavBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class MsgListActivity_ViewBinding implements Unbinder {
    private MsgListActivity target;

    public MsgListActivity_ViewBinding(MsgListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MsgListActivity_ViewBinding(MsgListActivity target, View source) {
        this.target = target;

        // The lookup fails if the id is absent or the view has another type, and the quoted field
        // name is used in that error.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleNavBar.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mSmartRefreshLayout, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        MsgListActivity target = this.target;
        // target is nulled below, so a second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields is what makes the activity's null checks on mSmartRefreshLayout skip
        // late callbacks.
        target.mTitleBar = null;
        target.mRecyclerView = null;
        target.mSmartRefreshLayout = null;
    }
}
