/*
 * Wires BindPhoneActivity's annotated fields to views found under a root view. Clicks on the
 * send-code button, the two eye icons and the register_user button are routed to the activity's
 * onClick. The constructor does all the lookups and unbind reverses them, clearing every field and
 * detaching the four listeners. unbind may be called only once.
 */
package com.melterio.calculator.piece.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.view.widgets.TitleNavBar;

public class BindPhoneActivity_ViewBinding implements Unbinder {
  private BindPhoneActivity target;

  /**
   * The four view fields kept here hold the clickable views, so unbind can remove their listeners
   * after the activity's fields are cleared.
   */
  private View view7f0802f3;

  private View view7f0802b4;

  private View view7f0802b5;

  private View view7f0801e3;

  public BindPhoneActivity_ViewBinding(BindPhoneActivity target) {
    // The decor view covers the whole window, so every id in the activity's layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  public BindPhoneActivity_ViewBinding(final BindPhoneActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted text names the field in that error message.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleNavBar.class);
    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.register_phone, "field 'mEtPhone'", EditText.class);
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.register_code, "field 'mEtCode'", EditText.class);
    // A view that is both a field and a click target is looked up once, cast for the field, and
    // kept for the listener.
    view = Utils.findRequiredView(source, R.id.tv_send_code, "field 'mTvSend' and method 'onClick'");
    target.mTvSend = Utils.castView(view, R.id.tv_send_code, "field 'mTvSend'", TextView.class);
    view7f0802f3 = view;
    // DebouncingOnClickListener lets one click through and ignores further clicks until a posted
    // reset runs. It then forwards the clicked view to onClick, whose id picks the action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mEtPsd = Utils.findRequiredViewAsType(source, R.id.et_login_psd, "field 'mEtPsd'", EditText.class);
    target.mEtPsd2 = Utils.findRequiredViewAsType(source, R.id.et_login_psd_again, "field 'mEtPsd2'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_login_psd_visibility, "field 'mIvSee' and method 'onClick'");
    target.mIvSee = Utils.castView(view, R.id.tv_login_psd_visibility, "field 'mIvSee'", ImageView.class);
    view7f0802b4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_psd_visibility_again, "field 'mIvSee2' and method 'onClick'");
    target.mIvSee2 = Utils.castView(view, R.id.tv_login_psd_visibility_again, "field 'mIvSee2'", ImageView.class);
    view7f0802b5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLayoutUser = Utils.findRequiredViewAsType(source, R.id.ll_username, "field 'mLayoutUser'", LinearLayout.class);
    target.mLayoutPsd = Utils.findRequiredViewAsType(source, R.id.ll_psd, "field 'mLayoutPsd'", LinearLayout.class);
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.register_username, "field 'mEtName'", EditText.class);
    // register_user has no field, only the click handler.
    view = Utils.findRequiredView(source, R.id.register_user, "method 'onClick'");
    view7f0801e3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BindPhoneActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mEtPhone = null;
    target.mEtCode = null;
    target.mTvSend = null;
    target.mEtPsd = null;
    target.mEtPsd2 = null;
    target.mIvSee = null;
    target.mIvSee2 = null;
    target.mLayoutUser = null;
    target.mLayoutPsd = null;
    target.mEtName = null;

    // The anonymous listeners capture the activity, so they are detached and their views dropped.
    view7f0802f3.setOnClickListener(null);
    view7f0802f3 = null;
    view7f0802b4.setOnClickListener(null);
    view7f0802b4 = null;
    view7f0802b5.setOnClickListener(null);
    view7f0802b5 = null;
    view7f0801e3.setOnClickListener(null);
    view7f0801e3 = null;
  }
}
