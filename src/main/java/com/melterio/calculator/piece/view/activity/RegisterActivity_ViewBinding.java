/*
 * Wires RegisterActivity's layout views into its fields and routes their clicks to a single
 * onClick. The constructor looks each view up under the source root, assigns the activity field
 * and keeps a private reference to every clickable view. unbind nulls the activity fields and
 * removes those listeners. Utils here is butterknife.internal.Utils, not the app's own Utils
 * class.
 */
package com.melterio.calculator.piece.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.view.widgets.TitleNavBar;

/**
 * Binds the views of RegisterActivity and sends clicks on eight of them to target.onClick, which
 * switches on the view id. unbind() reverses every step and may run only once.
 */
public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Nulled in unbind; a null value marks the binding as already released.
   */
  private RegisterActivity target;

  /**
   * These references are kept only so unbind can detach the listeners. The activity fields are
   * nulled before that, so they could not be used for it.
   */
  private View tvSendCodeView;
  private View loginUserView;
  private View tvLoginPsdVisibilityView;
  private View tvLoginPsdVisibilityAgainView;
  private View ivCheckView;
  private View registerUserView;
  private View tvXieyi1View;
  private View tvXieyi2View;

  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // The decor view is the lookup root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required: a missing id or a view of the wrong class throws here, at bind time,
   * with the field or method named in the message.
   */
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    // Set first. Every listener created below reads target from the final parameter, not from this
    // field, so clearing the field in unbind does not stop a listener that is still attached.
    this.target = target;

    View view;
    // The title bar and the five EditTexts below are bound as fields only, with no listener.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleNavBar.class);
    // Views that are both a field and a click source are found once and then cast, so the same
    // View object gets both the field and the listener. The description string names both uses for
    // the error message.
    view = Utils.findRequiredView(source, R.id.tv_send_code, "field 'mTvSend' and method 'onClick'");
    target.mTvSend = Utils.castView(view, R.id.tv_send_code, "field 'mTvSend'", TextView.class);
    tvSendCodeView = view;
    // DebouncingOnClickListener drops repeat clicks that come in quick succession, so one tap
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The clicked view is passed on, so onClick tells the eight sources apart by view id.
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_user, "field 'mTvLogin' and method 'onClick'");
    target.mTvLogin = Utils.castView(view, R.id.login_user, "field 'mTvLogin'", TextView.class);
    loginUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.register_name, "field 'mEtName'", EditText.class);
    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.register_phone, "field 'mEtPhone'", EditText.class);
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.register_code, "field 'mEtCode'", EditText.class);
    target.mEtPsd = Utils.findRequiredViewAsType(source, R.id.et_login_psd, "field 'mEtPsd'", EditText.class);
    target.mEtPsd2 = Utils.findRequiredViewAsType(source, R.id.et_login_psd_again, "field 'mEtPsd2'", EditText.class);
    // Bound as ImageView; castView throws if the layout uses another class for this id.
    view = Utils.findRequiredView(source, R.id.tv_login_psd_visibility, "field 'mIvSee' and method 'onClick'");
    target.mIvSee = Utils.castView(view, R.id.tv_login_psd_visibility, "field 'mIvSee'", ImageView.class);
    tvLoginPsdVisibilityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_psd_visibility_again, "field 'mIvSee2' and method 'onClick'");
    target.mIvSee2 = Utils.castView(view, R.id.tv_login_psd_visibility_again, "field 'mIvSee2'", ImageView.class);
    tvLoginPsdVisibilityAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_check, "field 'mIvCheck' and method 'onClick'");
    target.mIvCheck = Utils.castView(view, R.id.iv_check, "field 'mIvCheck'", ImageView.class);
    ivCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The views below are click sources only. They have no field in the activity, so the binding
    // keeps the only reference used to remove their listeners.
    view = Utils.findRequiredView(source, R.id.register_user, "method 'onClick'");
    registerUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_xieyi1, "method 'onClick'");
    tvXieyi1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_xieyi2, "method 'onClick'");
    tvXieyi2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // Read into a local before the field is cleared, so the rest of the method works on the
    // activity while any later call sees null.
    RegisterActivity target = this.target;
    // A second call throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the fields set in the constructor are cleared, so afterwards the activity keeps no view
    // references from this binding.
    target.mTitleBar = null;
    target.mTvSend = null;
    target.mTvLogin = null;
    target.mEtName = null;
    target.mEtPhone = null;
    target.mEtCode = null;
    target.mEtPsd = null;
    target.mEtPsd2 = null;
    target.mIvSee = null;
    target.mIvSee2 = null;
    target.mIvCheck = null;

    // The listeners hold the target, so they are removed to let the activity be collected.
    tvSendCodeView.setOnClickListener(null);
    // The reference is dropped after detaching, so the binding itself no longer keeps the view.
    tvSendCodeView = null;
    loginUserView.setOnClickListener(null);
    loginUserView = null;
    tvLoginPsdVisibilityView.setOnClickListener(null);
    tvLoginPsdVisibilityView = null;
    tvLoginPsdVisibilityAgainView.setOnClickListener(null);
    tvLoginPsdVisibilityAgainView = null;
    ivCheckView.setOnClickListener(null);
    ivCheckView = null;
    registerUserView.setOnClickListener(null);
    registerUserView = null;
    tvXieyi1View.setOnClickListener(null);
    tvXieyi1View = null;
    tvXieyi2View.setOnClickListener(null);
    tvXieyi2View = null;
  }
}
