/*
 * Wires MemberActivity to its layout through ButterKnife's Unbinder contract. The constructor
 * finds each view by id under a root view, assigns thirteen of them to the activity's fields after
 * a type check, and attaches a debouncing listener to five views that all call the activity's
 * onClick. The three plan tiles are both fields and click sources, while title_callback and tv_pay
 * only send clicks. Views with listeners are kept here so unbind can detach them; unbind nulls the
 * fields and throws if called twice.
 */
package com.melterio.calculator.piece.view.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melterio.calculator.piece.R;

public class MemberActivity_ViewBinding implements Unbinder {
  private MemberActivity target;

  private View view7f08015b;

  private View view7f08015c;

  private View view7f08015d;

  private View view7f08025a;

  private View view7f0802cf;

  public MemberActivity_ViewBinding(MemberActivity target) {
    // Searches from the window's decor view, so the content layout must already be in place or the
    // required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public MemberActivity_ViewBinding(final MemberActivity target, View source) {
    this.target = target;

    View view;
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvTime'", TextView.class);
    // Found untyped, then cast to LinearLayout, so the same instance is both the activity's field
    // and the click source. A missing id or a wrong type throws with the quoted description.
    view = Utils.findRequiredView(source, R.id.ll_0, "field 'll_0' and method 'onClick'");
    target.ll_0 = Utils.castView(view, R.id.ll_0, "field 'll_0'", LinearLayout.class);
    view7f08015b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_1, "field 'll_1' and method 'onClick'");
    target.ll_1 = Utils.castView(view, R.id.ll_1, "field 'll_1'", LinearLayout.class);
    view7f08015c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_2, "field 'll_2' and method 'onClick'");
    target.ll_2 = Utils.castView(view, R.id.ll_2, "field 'll_2'", LinearLayout.class);
    view7f08015d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These are display-only views: they get fields but no listener, so unbind only nulls them.
    target.mTvName0 = Utils.findRequiredViewAsType(source, R.id.tv_name_0, "field 'mTvName0'", TextView.class);
    target.mTvMoney0 = Utils.findRequiredViewAsType(source, R.id.tv_price_0, "field 'mTvMoney0'", TextView.class);
    target.mTvName1 = Utils.findRequiredViewAsType(source, R.id.tv_name_1, "field 'mTvName1'", TextView.class);
    target.mTvMoney1 = Utils.findRequiredViewAsType(source, R.id.tv_price_1, "field 'mTvMoney1'", TextView.class);
    target.mTvName2 = Utils.findRequiredViewAsType(source, R.id.tv_name_2, "field 'mTvName2'", TextView.class);
    target.mTvMoney2 = Utils.findRequiredViewAsType(source, R.id.tv_price_2, "field 'mTvMoney2'", TextView.class);
    target.mTvRule = Utils.findRequiredViewAsType(source, R.id.tv_rule, "field 'mTvRule'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // These two ids are used for clicks only; the activity holds no field for them.
    view = Utils.findRequiredView(source, R.id.title_callback, "method 'onClick'");
    view7f08025a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pay, "method 'onClick'");
    view7f0802cf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MemberActivity target = this.target;
    // A null target means unbind already ran. Target is cleared before the rest, so any repeat
    // call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvName = null;
    target.mTvTime = null;
    target.ll_0 = null;
    target.ll_1 = null;
    target.ll_2 = null;
    target.mTvName0 = null;
    target.mTvMoney0 = null;
    target.mTvName1 = null;
    target.mTvMoney1 = null;
    target.mTvName2 = null;
    target.mTvMoney2 = null;
    target.mTvRule = null;
    target.mRecyclerView = null;

    // Detaching the listeners stops the views from holding a reference to the finished activity
    // through each listener's captured target.
    view7f08015b.setOnClickListener(null);
    view7f08015b = null;
    view7f08015c.setOnClickListener(null);
    view7f08015c = null;
    view7f08015d.setOnClickListener(null);
    view7f08015d = null;
    view7f08025a.setOnClickListener(null);
    view7f08025a = null;
    view7f0802cf.setOnClickListener(null);
    view7f0802cf = null;
  }
}
