/*
 * Runs one screen in three modes chosen by the "type" extra: binding a phone number to the union
 * id passed in (0), the forgot-password flow (1), or the change-password flow (any other value).
 * Button clicks arrive through onClick, which validates the form fields and hands a parameter map
 * to BindPhonePresenter. The presenter answers through the IBindView callbacks, which show a toast
 * and then start the resend countdown, store the logged-in user, or leave for another screen.
 * Every request goes through mPresenter, which is set in initPresenter.
 */
package com.melterio.calculator.piece.view.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.dto.LoginBean;
import com.melterio.calculator.piece.dto.MessageEvent;
import com.melterio.calculator.piece.dto.MessageType;
import com.melterio.calculator.piece.network.ConfigStorage;
import com.melterio.calculator.piece.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.piece.network.utils.StoreUtils;
import com.melterio.calculator.piece.network.utils.ToastUtils;
import com.melterio.calculator.piece.presenter.BindPhonePresenter;
import com.melterio.calculator.piece.utils.Utils;
import com.melterio.calculator.piece.view.base.BaseActivity;
import com.melterio.calculator.piece.view.iview.IBindView;
import com.melterio.calculator.piece.view.widgets.TitleNavBar;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class BindPhoneActivity extends BaseActivity implements IBindView {


    @BindView(R.id.titleBar)
    TitleNavBar mTitleBar;
    @BindView(R.id.register_phone)
    EditText mEtPhone;
    @BindView(R.id.register_code)
    EditText mEtCode;
    @BindView(R.id.tv_send_code)
    TextView mTvSend;
    @BindView(R.id.et_login_psd)
    EditText mEtPsd;
    @BindView(R.id.et_login_psd_again)
    EditText mEtPsd2;
    @BindView(R.id.tv_login_psd_visibility)
    ImageView mIvSee;
    @BindView(R.id.tv_login_psd_visibility_again)
    ImageView mIvSee2;
    @BindView(R.id.ll_username)
    LinearLayout mLayoutUser;
    @BindView(R.id.ll_psd)
    LinearLayout mLayoutPsd;
    @BindView(R.id.register_username)
    EditText mEtName;

    /**
     * unionid and wx_username come from the launching intent and are sent only in mode 0;
     * getStringExtra leaves them null when the extra is absent.
     */
    private String unionid, wx_username;
    /**
     * Mode read in initView: 0 binds a phone, 1 is the forgot-password flow, and anything else is
     * the change-password flow. It picks the title, the visible fields, the SMS event and the
     * success handling.
     */
    private int mType;
    private BindPhonePresenter mPresenter;
    /**
     * Countdown timer from the latest successful SMS send, kept so onDestroy can cancel it.
     */
    private Timer mTimer;

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        mTitleBar.setLeftListener(view -> finish());
        // A missing extra falls back to mode 0.
        mType = getIntent().getIntExtra("type", 0);
        unionid = getIntent().getStringExtra("unionid");
        wx_username = getIntent().getStringExtra("wx_username");
        mTitleBar.setTitle(mType == 0 ? "绑定手机" : mType == 1 ? "忘记密码" : "修改密码");
        // Mode 0 needs no password, so the whole password block is hidden; modes 1 and up show it.
        mLayoutPsd.setVisibility(mType == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @OnClick({R.id.tv_send_code, R.id.tv_login_psd_visibility, R.id.tv_login_psd_visibility_again, R.id.register_user})
    public void onClick(View view) {
        // Clicks that Utils.isFastClick flags are dropped before any work, on top of the
        // listener's own debouncing.
        if (Utils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_send_code:
                sendSMS();
                break;
            case R.id.tv_login_psd_visibility:
                // The field shows its text exactly when its transformation is the shared
                // HideReturnsTransformationMethod instance, so this identity check toggles between
                // the two states, and the eye icon follows.
                if (mEtPsd.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                    mEtPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mIvSee.setImageResource(R.mipmap.icon_login_eye);
                } else {
                    mEtPsd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mIvSee.setImageResource(R.mipmap.icon_login_eye_open);
                }
                // Swapping the transformation moves the cursor, so it is put back at the end of
                // any text.
                if (!TextUtils.isEmpty(mEtPsd.getText()))
                    mEtPsd.setSelection(mEtPsd.getText().length());
                break;
            case R.id.tv_login_psd_visibility_again:
                if (mEtPsd2.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                    mEtPsd2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mIvSee2.setImageResource(R.mipmap.icon_login_eye);
                } else {
                    mEtPsd2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mIvSee2.setImageResource(R.mipmap.icon_login_eye_open);
                }
                if (!TextUtils.isEmpty(mEtPsd2.getText()))
                    mEtPsd2.setSelection(mEtPsd2.getText().length());
                break;
            case R.id.register_user:
                nextStep();
                break;
            default:
                break;
        }
    }

    /**
     * Fields are trimmed and checked in order, so only the first missing one is reported. Mode 0
     * sends the code as "code", together with the union id and username, to bindPhone. Other modes
     * first require both password fields to be equal after trimming, then send the trimmed
     * password as "newpassword" and the code as "captcha" to changePsd. For example, "abc " and
     * "abc" pass, and "abc" is sent.
     */
    private void nextStep() {
        if (TextUtils.isEmpty(mEtPhone.getText().toString().trim())) {
            ToastUtils.showCenterToast("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(mEtCode.getText().toString().trim())) {
            ToastUtils.showCenterToast("请输入验证码");
            return;
        }
        Map<String, Object> param = HttpsUtil.getCommonPostRequest();
        if (mType == 0) {
            param.put("mobile", mEtPhone.getText().toString().trim());
            param.put("username",wx_username);
            param.put("code", mEtCode.getText().toString().trim());
            param.put("wx_unionid", unionid);
            mPresenter.bindPhone(param);
        } else {
            if (TextUtils.isEmpty(mEtPsd.getText().toString().trim())) {
                ToastUtils.showCenterToast("请输入密码");
                return;
            }
            if (TextUtils.isEmpty(mEtPsd2.getText().toString().trim())) {
                ToastUtils.showCenterToast("请再次输入密码");
                return;
            }
            if (!mEtPsd.getText().toString().trim().equals(mEtPsd2.getText().toString().trim())) {
                ToastUtils.showCenterToast("两次密码不一致");
                return;
            }
            param.put("mobile", mEtPhone.getText().toString().trim());
            param.put("newpassword", mEtPsd.getText().toString().trim());
            param.put("captcha", mEtCode.getText().toString().trim());
            mPresenter.changePsd(param);
        }
    }

    /**
     * Only an empty phone number is rejected; the SMS event is "thirdregister" in mode 0 and
     * "resetpwd" in every other mode.
     */
    private void sendSMS() {
        if (TextUtils.isEmpty(mEtPhone.getText().toString().trim())) {
            ToastUtils.showCenterToast("请输入手机号");
            return;
        }
        Map<String, Object> param = HttpsUtil.getCommonPostRequest();
        param.put("mobile", mEtPhone.getText().toString().trim());
        param.put("event", mType == 0 ? "thirdregister" : "resetpwd");
        mPresenter.sendSMS(param);
    }

    /**
     * Counts down on the send button once a second. counter starts at 120 and is shown before it
     * is decremented, so the button reads 120s at once and 1s after 119 seconds. On the tick where
     * counter is 0, about 120 seconds in, the label resets and the timer cancels itself.
     */
    private void startTimer() {
        Timer timer = new Timer();
        mTimer = timer;
        timer.schedule(new TimerTask() {
            private int counter = 120;

            @Override
            public void run() {
                // Timer ticks run on a background thread, so the view updates and the counter
                // change are posted to the UI thread; counter is therefore only touched there.
                runOnUiThread(() -> {
                    if (counter > 0) {
                        mTvSend.setText(String.format("%ds后重新发送", counter));
                    } else {
                        mTvSend.setText("发送验证码");
                        // The button comes back enabled only if a phone number is still typed.
                        mTvSend.setEnabled(!TextUtils.isEmpty(mEtPhone.getText()));
                        mTvSend.setTextColor(getResources().getColor(R.color.color_blue));
                        timer.cancel();
                    }
                    counter--;
                });
            }
        }, 0, 1000);
        // These run right after scheduling, on the calling thread, so the button is disabled and
        // greyed before the first tick's text is posted.
        mTvSend.setEnabled(false);
        mTvSend.setTextColor(getResources().getColor(R.color.color_99));
    }

    @Override
    protected void initPresenter() {
        mPresenter = new BindPhonePresenter(this);
    }

    @Override
    public void sendSmsSuccess(TextView textView) {
        ToastUtils.showCenterToast("验证码已发送，请注意查收");
        startTimer();
    }

    @Override
    public void sendSmsFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    @Override
    public void bindSuccess(LoginBean bean) {
        ToastUtils.showCenterToast("绑定成功");
        // The returned user is stored, a login event is broadcast on the default EventBus, and the
        // home screen replaces this one.
        ConfigStorage.getInstance().saveUserBean(bean);
        EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_LOGIN_SUCCESS));
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public void bindFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    @Override
    public void changePsdSuccess() {
        // Mode 1 just closes after the reset. Any other mode that reaches here clears StoreUtils
        // and sends the user to the login screen to sign in with the new password.
        if (mType == 1) {
            ToastUtils.showCenterToast("密码已重置");
            finish();
        } else {
            ToastUtils.showCenterToast("修改成功，请重新登录");
            StoreUtils.clear();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    @Override
    public void changePsdFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown still running stops with the screen.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
