/*
 * Wires LoginActivity to its layout through ButterKnife's Unbinder contract. The constructor looks
 * up each view by id under a root view. It stores eight of them in the activity's fields after a
 * type check. It attaches a debouncing click listener to fourteen views, and all of them forward
 * to the activity's single onClick, which must tell them apart by the clicked view. Every view
 * given a listener is also kept in a field here, because unbind needs it to detach that listener.
 * unbind is meant to run once: after it the activity's bound fields are null and a second call
 * throws.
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

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity, set by the constructor and nulled by unbind, which uses null to detect a
   * repeated call.
   */
  private LoginActivity target;

  /**
   * Each View field below holds one clicked view so that unbind can remove its listener; they stay
   * set until unbind runs.
   */
  private View view7f0802b4;

  private View view7f08012e;

  private View view7f0802f3;

  private View view7f080100;

  private View view7f08017e;

  private View view7f08017f;

  private View view7f0802ea;

  private View view7f0802b0;

  private View view7f080180;

  private View view7f08009c;

  private View view7f080137;

  private View view7f08030e;

  private View view7f08030f;

  private View view7f08017c;

  /**
   * Uses the window's decor view as the search root, so the activity's content must already be set
   * or every required lookup throws.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent under source or the view is not of the
    // given class; the quoted text names the field in that error.
    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.login_phone, "field 'mEtPhone'", EditText.class);
    target.mEtPsd = Utils.findRequiredViewAsType(source, R.id.et_login_psd, "field 'mEtPsd'", EditText.class);
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_login_code, "field 'mEtCode'", EditText.class);
    // This view is both a field and a click source, so it is found untyped first and then cast,
    // and the same instance gets the listener.
    view = Utils.findRequiredView(source, R.id.tv_login_psd_visibility, "field 'mIvSee' and method 'onClick'");
    target.mIvSee = Utils.castView(view, R.id.tv_login_psd_visibility, "field 'mIvSee'", ImageView.class);
    view7f0802b4 = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, then calls doClick, which passes the clicked view on so onClick can branch on its
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_check, "field 'mIvCheck' and method 'onClick'");
    target.mIvCheck = Utils.castView(view, R.id.iv_check, "field 'mIvCheck'", ImageView.class);
    view7f08012e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_send_code, "field 'mTvSend' and method 'onClick'");
    target.mTvSend = Utils.castView(view, R.id.tv_send_code, "field 'mTvSend'", TextView.class);
    view7f0802f3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLlPsd = Utils.findRequiredViewAsType(source, R.id.ll_login_psd, "field 'mLlPsd'", LinearLayout.class);
    target.mLlSms = Utils.findRequiredViewAsType(source, R.id.ll_login_sms, "field 'mLlSms'", LinearLayout.class);
    // From here on the views only send clicks and are not stored in the activity; the field in
    // this class is their sole reference.
    view = Utils.findRequiredView(source, R.id.forget_pwd, "method 'onClick'");
    view7f080100 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_user, "method 'onClick'");
    view7f08017e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_visitor, "method 'onClick'");
    view7f08017f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_register, "method 'onClick'");
    view7f0802ea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_help, "method 'onClick'");
    view7f0802b0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_wx, "method 'onClick'");
    view7f080180 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.change_login, "method 'onClick'");
    view7f08009c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_login_code_clear, "method 'onClick'");
    view7f080137 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_xieyi1, "method 'onClick'");
    view7f08030e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_xieyi2, "method 'onClick'");
    view7f08030f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_one_key, "method 'onClick'");
    view7f08017c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copying to a local lets this.target be nulled before the clearing work, so the guard below
    // trips on any later call.
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtPhone = null;
    target.mEtPsd = null;
    target.mEtCode = null;
    target.mIvSee = null;
    target.mIvCheck = null;
    target.mTvSend = null;
    target.mLlPsd = null;
    target.mLlSms = null;

    // Removing the listeners matters because each anonymous listener captures target and would
    // keep the activity reachable from views that outlive it.
    view7f0802b4.setOnClickListener(null);
    view7f0802b4 = null;
    view7f08012e.setOnClickListener(null);
    view7f08012e = null;
    view7f0802f3.setOnClickListener(null);
    view7f0802f3 = null;
    view7f080100.setOnClickListener(null);
    view7f080100 = null;
    view7f08017e.setOnClickListener(null);
    view7f08017e = null;
    view7f08017f.setOnClickListener(null);
    view7f08017f = null;
    view7f0802ea.setOnClickListener(null);
    view7f0802ea = null;
    view7f0802b0.setOnClickListener(null);
    view7f0802b0 = null;
    view7f080180.setOnClickListener(null);
    view7f080180 = null;
    view7f08009c.setOnClickListener(null);
    view7f08009c = null;
    view7f080137.setOnClickListener(null);
    view7f080137 = null;
    view7f08030e.setOnClickListener(null);
    view7f08030e = null;
    view7f08030f.setOnClickListener(null);
    view7f08030f = null;
    view7f08017c.setOnClickListener(null);
    view7f08017c = null;
  }
}
