/*
 * Registration screen that collects a name, phone, SMS code and a password typed twice, validates
 * them and sends them through RegisterPresenter. A successful code request starts a 120-second
 * countdown on the send button. The agreement checkbox gates registration and, when ticked,
 * initializes the analytics SDK. Two intent flags shape the flow: isFormVisitor shows a login
 * link, attaches the stored token and skips HomeActivity on success. isSaveTask posts a finish
 * event whenever the screen closes.
 */
package com.melterio.calculator.piece.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melterio.calculator.piece.MyApplication;
import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.dto.LoginBean;
import com.melterio.calculator.piece.dto.MessageEvent;
import com.melterio.calculator.piece.dto.MessageType;
import com.melterio.calculator.piece.network.ConfigStorage;
import com.melterio.calculator.piece.network.Constants;
import com.melterio.calculator.piece.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.piece.network.utils.ToastUtils;
import com.melterio.calculator.piece.presenter.RegisterPresenter;
import com.melterio.calculator.piece.view.base.BaseActivity;
import com.melterio.calculator.piece.view.iview.IRegisterView;
import com.melterio.calculator.piece.view.widgets.TitleNavBar;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class RegisterActivity extends BaseActivity implements IRegisterView {

    @BindView(R.id.titleBar)
    TitleNavBar mTitleBar;
    @BindView(R.id.tv_send_code)
    TextView mTvSend;
    @BindView(R.id.login_user)
    TextView mTvLogin;

    @BindView(R.id.register_name)
    EditText mEtName;
    @BindView(R.id.register_phone)
    EditText mEtPhone;
    @BindView(R.id.register_code)
    EditText mEtCode;
    @BindView(R.id.et_login_psd)
    EditText mEtPsd;
    @BindView(R.id.et_login_psd_again)
    EditText mEtPsd2;
    @BindView(R.id.tv_login_psd_visibility)
    ImageView mIvSee;
    @BindView(R.id.tv_login_psd_visibility_again)
    ImageView mIvSee2;
    @BindView(R.id.iv_check)
    ImageView mIvCheck;

    /**
     * Created in initPresenter. It sends the register and SMS requests and answers through the
     * IRegisterView callbacks below.
     */
    private RegisterPresenter mPresenter;
    /**
     * When true, the user is a visitor switching account. The login link is shown, the token is
     * sent, and on success the screen just closes.
     */
    private boolean isFormVisitor;
    private boolean isSaveTask;
    private SharedPreferences mSharedPreferences;
    /**
     * Holds the latest countdown so onDestroy can stop it.
     */
    private Timer mTimer;

    @Override
    public void initView() {
        // 存储键值对
        mSharedPreferences = MyApplication.getApplication().getSharedPreferences("spname", Context.MODE_PRIVATE);

    }

    @Override
    public void initData() {
        mTitleBar.setLeftListener(v -> finish());
        mTitleBar.setTitle("注册");
        // Both flags default to false when the extra is absent.
        isFormVisitor = getIntent().getBooleanExtra("isFormVisitor", false);
        isSaveTask = getIntent().getBooleanExtra("isSaveTask", false);
        mTvLogin.setVisibility(isFormVisitor ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new RegisterPresenter(this);
    }

    @OnClick({R.id.tv_send_code, R.id.register_user, R.id.tv_login_psd_visibility, R.id.tv_login_psd_visibility_again, R.id.login_user, R.id.iv_check,R.id.tv_xieyi1,R.id.tv_xieyi2})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_send_code:
                sendSMS();
                break;
            case R.id.register_user:
                register();
                break;
            case R.id.tv_login_psd_visibility:
                // The current mode is found by comparing with the HideReturns singleton: visible
                // text gets masked, anything else gets revealed, and the eye icon follows.
                if (mEtPsd.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                    mEtPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mIvSee.setImageResource(R.mipmap.icon_login_eye);
                } else {
                    mEtPsd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mIvSee.setImageResource(R.mipmap.icon_login_eye_open);
                }
                // Moves the cursor to the end of the text after the display mode changes.
                if (!TextUtils.isEmpty(mEtPsd.getText())) {
                    mEtPsd.setSelection(mEtPsd.getText().length());
                }
                break;
            case R.id.tv_login_psd_visibility_again:
                if (mEtPsd2.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                    mEtPsd2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mIvSee2.setImageResource(R.mipmap.icon_login_eye);
                } else {
                    mEtPsd2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mIvSee2.setImageResource(R.mipmap.icon_login_eye_open);
                }
                if (!TextUtils.isEmpty(mEtPsd2.getText())) {
                    mEtPsd2.setSelection(mEtPsd2.getText().length());
                }
                break;
            case R.id.login_user:
                Intent loginIntent = new Intent(this, LoginActivity.class);
                // Login opens in visitor mode, and this screen stays underneath it.
                loginIntent.putExtra("isFormVisitor", true);
                startActivity(loginIntent);
                break;
            case R.id.iv_check:
                // The SDK is initialized every time the box becomes ticked, not just the first
                // time.
                isChecked = !isChecked;
                mIvCheck.setImageResource(isChecked ? R.mipmap.ic_checked : R.mipmap.ic_uncheck);
                //初始化
                if (isChecked){
                    init3rdSDK();
                }
                break;
            case R.id.tv_xieyi1:
                Intent privacyIntent = new Intent(this, WebViewActivity.class);
                privacyIntent.putExtra("title","隐私政策");
                privacyIntent.putExtra("url", Constants.WEB_PAGE_PROTOCOL_1);
                startActivity(privacyIntent);
                break;
            case R.id.tv_xieyi2:
                Intent agreementIntent = new Intent(this, WebViewActivity.class);
                agreementIntent.putExtra("title","用户协议");
                agreementIntent.putExtra("url", Constants.WEB_PAGE_PROTOCOL_2);
                startActivity(agreementIntent);
                break;
        }
    }

    private void register() {
        // Checks run in a fixed order on trimmed text. The first failure shows its toast and stops
        // the request.
        if (!isChecked) {
            ToastUtils.showCenterToast("请阅读并同意《用户协议》和《隐私协议》");
            return;
        }
        if (TextUtils.isEmpty(mEtName.getText().toString().trim())) {
            ToastUtils.showCenterToast("请输入用户名");
            return;
        }
        if (TextUtils.isEmpty(mEtPhone.getText().toString().trim())) {
            ToastUtils.showCenterToast("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(mEtCode.getText().toString().trim())) {
            ToastUtils.showCenterToast("请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(mEtPsd.getText().toString().trim())) {
            ToastUtils.showCenterToast("请输入密码");
            return;
        }
        if (TextUtils.isEmpty(mEtPsd2.getText().toString().trim())) {
            ToastUtils.showCenterToast("请再次输入密码");
            return;
        }
        // Both entries are compared after trimming, so "abc " and "abc" count as equal, and the
        // trimmed value is what gets sent.
        if (!mEtPsd.getText().toString().trim().equals(mEtPsd2.getText().toString().trim())) {
            ToastUtils.showCenterToast("两次密码不一致");
            return;
        }
        // Starts from the shared request map and adds the form fields to it.
        Map<String,Object> params = HttpsUtil.getCommonPostRequest();
        params.put("mobile",mEtPhone.getText().toString().trim());
        params.put("password",mEtPsd.getText().toString().trim());
        params.put("username",mEtName.getText().toString().trim());
        params.put("code",mEtCode.getText().toString().trim());
        // Only a visitor switching account sends the stored token.
        if (isFormVisitor){
            //游客切换的账户，需要穿token
            params.put("token", ConfigStorage.getInstance().getToken());
        }
        mPresenter.register(params);
    }


    /**
     * Shared by the checkbox handler and register(). It starts unticked, so registration is
     * blocked until the user ticks the box.
     */
    boolean isChecked = false;

    private void sendSMS() {
        // Only the phone number is required to request a code. The "register" event tells which
        // flow the code is for.
        if (TextUtils.isEmpty(mEtPhone.getText().toString().trim())) {
            ToastUtils.showCenterToast("请输入手机号");
            return;
        }
        Map<String, Object> params = HttpsUtil.getCommonPostRequest();
        params.put("mobile", mEtPhone.getText().toString().trim());
        params.put("event", "register");
        mPresenter.sendSMS(params);
    }

    /**
     * 开始倒计时
     */
    private void startTimer() {
        // The local timer is captured by the task so it can cancel itself, and mTimer also keeps
        // it for onDestroy.
        Timer timer = new Timer();
        mTimer = timer;
        timer.schedule(new TimerTask() {
            // Ticks come every 1000 ms starting at once. The first tick shows 120s and counts down
            // to 1s. The 121st tick sees 0, restores the button and cancels the timer. Timer runs
            // on its own thread, so each update is posted to the UI thread.
            private int counter = 120;
            @Override
            public void run() {
                runOnUiThread(() -> {
                    if (counter > 0) {
                        mTvSend.setText(String.format("%ds后重新发送", counter));
                    } else {
                        mTvSend.setText("发送验证码");
                        // The button is re-enabled only if a phone number is still entered.
                        mTvSend.setEnabled(!TextUtils.isEmpty(mEtPhone.getText()));
                        mTvSend.setTextColor(getResources().getColor(R.color.color_blue));
                        timer.cancel();
                    }
                    counter--;
                });
            }
        }, 0, 1000);
        // Disabled at once so no second code can be requested while the countdown runs.
        mTvSend.setEnabled(false);
        mTvSend.setTextColor(getResources().getColor(R.color.color_99));
    }

    @Override
    public void registerSuccess(LoginBean data) {
        ToastUtils.showCenterToast("注册成功");
        ConfigStorage.getInstance().saveUserBean(data);
        EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_LOGIN_SUCCESS));
        if (!isFormVisitor) {
            //游客的登录是切换账号，不是第一次登录
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void registerFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    @Override
    public void sendSmsSuccess(TextView tvTimer) {
        ToastUtils.showCenterToast("验证码已发送，请注意查收");
        startTimer();
    }

    @Override
    public void sendSmsFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    /**
     * Every close that goes through finish, such as the title back arrow or a successful
     * registration, posts the finish event when isSaveTask is set.
     */
    @Override
    public void finish() {
        super.finish();
        if (isSaveTask) {
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_FINISH_REGISTER_ACTIVITY));
        }
    }
    //初始化三方sdk
    private void init3rdSDK(){
        // Writes is_first as true on each tick of the box, then initializes UMConfigure for a
        // phone device.
        mSharedPreferences.edit().putBoolean("is_first", true).apply();
        //初始化
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "default", UMConfigure.DEVICE_TYPE_PHONE,"");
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
