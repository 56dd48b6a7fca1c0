/*
 * Runs the login screen, which offers password, SMS-code, one-key phone-number, visitor and WeChat
 * sign-in. Every path except sending an SMS code first requires the agreement checkbox (isChecked)
 * to be ticked. The two presenters make the network calls and report back through the ILoginView
 * and ISmsView callbacks; loginSuccess stores the returned bean, posts a login event and opens
 * HomeActivity, plus a create screen when the launch intent asked for one. WeChat sign-in
 * completes asynchronously: the authorization code comes back as an EventBus message, which
 * onMessage passes to the presenter. The one-key helper and its token listener are built once in
 * initView, and the one-key button reuses that listener.
 */
package com.melterio.calculator.piece.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.melterio.calculator.piece.network.Constants;
import com.melterio.calculator.piece.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.piece.network.utils.ToastUtils;
import com.melterio.calculator.piece.presenter.LoginPresenter;
import com.melterio.calculator.piece.presenter.SendSmsPresenter;
import com.melterio.calculator.piece.utils.InputFilterUtils;
import com.melterio.calculator.piece.view.activity.task.OfferCreateActivity;
import com.melterio.calculator.piece.view.activity.task.PieceCreateActivity;
import com.melterio.calculator.piece.view.base.BaseActivity;
import com.melterio.calculator.piece.view.iview.ILoginView;
import com.melterio.calculator.piece.view.iview.ISmsView;
import com.melterio.calculator.piece.view.widgets.dialog.DialogHelper;
import com.melterio.calculator.piece.view.widgets.dialog.ProtocolDialog;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Binds its views through ButterKnife and receives results from LoginPresenter and
 * SendSmsPresenter, both of which are created with this activity as their view.
 */
public class LoginActivity extends BaseActivity implements ILoginView, ISmsView {

    @BindView(R.id.ll_login_sms)LinearLayout mLlSms;
    @BindView(R.id.ll_login_psd)LinearLayout mLlPsd;
    @BindView(R.id.tv_send_code) TextView mTvSend;
    @BindView(R.id.et_login_code) EditText mEtCode;
    @BindView(R.id.tv_login_psd_visibility) ImageView mIvSee;
    @BindView(R.id.login_phone) EditText mEtPhone;
    @BindView(R.id.et_login_psd) EditText mEtPsd;
    @BindView(R.id.iv_check) ImageView mIvCheck;
    /**
     * Starts false on every launch, even if the privacy dialog was accepted earlier, so the user
     * must tick the box again before any login button does anything.
     */
    boolean isChecked = false;

    private LoginPresenter mPresenter;
    private SendSmsPresenter sendSmsPresenter;
    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    private TokenResultListener mTokenResultListener;
    private IWXAPI api;
    private int formShortCuts = 0;//1--登录后打开 OfferCreateActivity，2--登录后打开 PieceCreateActivity
    private int mLoginType = 0;//0--密码登录， 1--验证码登录
    /**
     * Holds the most recent countdown timer so that onDestroy can stop it.
     */
    private Timer mTimer;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no extra this defaults to 0, which matches neither case in loginSuccess, so only
        // HomeActivity opens after login.
        formShortCuts = getIntent().getIntExtra("formShortCuts",0);
        // Announces that the login screen started, unless it was opened from the visitor flow with
        // isFormVisitor set.
        if (!getIntent().getBooleanExtra("isFormVisitor",false)) {
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_START_LOGIN_ACTIVITY, null));
        }
    }

    @Override
    public void initView() {
        // 尚未同意隐私协议时，需弹出隐私协议弹窗
        if (isNeedProtocolDialog()) {
            showProtocolDialog();
        } else {
            // Once the protocol has been accepted, the WeChat API is registered right away; on a
            // first run that waits until submit(true) calls init3rdSDK.
            api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
            api.registerApp("YOUR_WECHAT_APP_ID");
        }
        /* 初始化一键登录的 SDK */
        initLoginSdk();

        // setFilters replaces every filter already on the phone field with the no-space filter
        // alone.
        mEtPhone.setFilters(new InputFilter[]{InputFilterUtils.getNoSpaceFilter()});

        mEtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear icon only while the code field holds text, so emptying it by any
                // means hides the icon.
                findViewById(R.id.iv_login_code_clear).setVisibility(TextUtils.isEmpty(s.toString())?View.GONE:View.VISIBLE);
            }
        });

    }

    @OnClick({R.id.tv_help, R.id.change_login, R.id.tv_login_psd_visibility, R.id.tv_register, R.id.forget_pwd, R.id.tv_send_code, R.id.tv_xieyi1, R.id.tv_xieyi2, R.id.login_visitor, R.id.login_wx, R.id.iv_check, R.id.login_one_key, R.id.login_user,R.id.iv_login_code_clear})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.change_login:
                // Flips the mode between 0 and 1. From password mode (0) it becomes 1: the SMS
                // layout shows, the password layout hides, and the button reads "密码登录", naming the
                // mode the user can switch back to.
                mLoginType = mLoginType==0?1:0;
                mLlPsd.setVisibility(mLoginType==0?View.VISIBLE:View.GONE);
                mLlSms.setVisibility(mLoginType==1?View.VISIBLE:View.GONE);
                ((TextView)findViewById(R.id.change_login)).setText(mLoginType==0?"验证码登录":"密码登录");
                // Clears every field so that input typed for one mode is never sent by the other.
                mEtPhone.setText("");
                mEtPsd.setText("");
                mEtCode.setText("");
                findViewById(R.id.iv_login_code_clear).setVisibility(View.GONE);
                break;
            case R.id.iv_login_code_clear:
                mEtCode.setText("");
                break;
            case R.id.tv_help:
                Intent helpIntent = new Intent(LoginActivity.this, WebViewActivity.class);
                helpIntent.putExtra("title", "使用说明");
                helpIntent.putExtra("url", Constants.WEB_PAGE_INSTRUCTIONS);
                startActivity(helpIntent);
                break;
            case R.id.tv_login_psd_visibility:
                // Compares against the shared singleton instance. Any other transformation,
                // including the field's starting one, takes the else branch and reveals the text,
                // so the first tap shows the password.
                if (mEtPsd.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                    mEtPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mIvSee.setImageResource(R.mipmap.icon_login_eye);
                } else {
                    mEtPsd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mIvSee.setImageResource(R.mipmap.icon_login_eye_open);
                }
                if (!TextUtils.isEmpty(mEtPsd.getText())) {//切换后把光标移到末尾
                    mEtPsd.setSelection(mEtPsd.getText().length());
                }
                break;
            case R.id.forget_pwd:
                Intent phone = new Intent(this, BindPhoneActivity.class);
                // Type 1 opens the bind-phone screen for password recovery; loginFail opens the
                // same screen with type 0 to bind a WeChat account.
                phone.putExtra("type", 1);
                startActivity(phone);
                break;
            case R.id.tv_send_code:
                //发送验证码
                sendSMS();
                break;
            case R.id.tv_register:
                //注册
                Intent register = new Intent(this, RegisterActivity.class);
                startActivity(register);
                break;
            case R.id.iv_check:
                isChecked = !isChecked;
                mIvCheck.setImageResource(isChecked ? R.mipmap.ic_checked : R.mipmap.ic_uncheck);
                // Ticking the box initializes the third-party SDKs again on every tick, while
                // unticking undoes nothing.
                if(isChecked) init3rdSDK();
                break;
            case R.id.tv_xieyi1:
                // 隐私政策
                Intent privacyIntent = new Intent(this, WebViewActivity.class);
                privacyIntent.putExtra("title", "隐私政策");
                privacyIntent.putExtra("url", Constants.WEB_PAGE_PROTOCOL_1);
                startActivity(privacyIntent);
                break;
            case R.id.tv_xieyi2:
                //用户协议
                Intent agreementIntent = new Intent(this, WebViewActivity.class);
                agreementIntent.putExtra("title", "用户协议");
                agreementIntent.putExtra("url", Constants.WEB_PAGE_PROTOCOL_2);
                startActivity(agreementIntent);
                break;
            case R.id.login_one_key:
                //一键登录
                oneKeyLogin();
                break;
            case R.id.login_user:
                loginUser();
                break;
            case R.id.login_visitor:
                //游客登录
                loginVisitor();
                break;
            case R.id.login_wx:
                loginWx();
                break;
        }
    }

    private void loginWx() {
        if (!isChecked) {
            ToastUtils.showCenterToast("请阅读并同意《用户协议》和《隐私协议》");
            return;
        }

        // The tap only sends the request. The result arrives later as a TYPE_ON_WX_CODE_RESULT
        // event, which onMessage handles.
        SendAuth.Req req = new SendAuth.Req();
        //授权读取用户信息
        req.scope = "snsapi_userinfo";
        //自定义信息
        req.state = "wechat_sdk_demo_test";
        //向微信发送请求
        api.sendReq(req);
    }

    private void loginVisitor() {
        if (!isChecked) {
            ToastUtils.showCenterToast("请阅读并同意《用户协议》和《隐私协议》");
            return;
        }

        // Visitor login sends only the common request fields, with no credentials.
        mPresenter.loginVisitor(HttpsUtil.getCommonPostRequest());
    }

    private void loginUser() {
        if (!isChecked) {
            ToastUtils.showCenterToast("请阅读并同意《用户协议》和《隐私协议》");
            return;
        }
        if (TextUtils.isEmpty(mEtPhone.getText().toString().trim())) {
            ToastUtils.showCenterToast("请输入手机号");
            return;
        }
        // Starts from the shared request map and adds the credentials for the current mode:
        // account and password in mode 0, mobile and captcha in mode 1. Every value is trimmed.
        Map<String, Object> map = HttpsUtil.getCommonPostRequest();
        if(mLoginType == 0){
            if (TextUtils.isEmpty(mEtPsd.getText().toString().trim())) {
                ToastUtils.showCenterToast("请输入密码");
                return;
            }
            map.put("account", mEtPhone.getText().toString().trim());
            map.put("password", mEtPsd.getText().toString().trim());
            mPresenter.login(map);
        }else{
            if (TextUtils.isEmpty(mEtCode.getText().toString().trim())) {
                ToastUtils.showCenterToast("请输入验证码");
                return;
            }
            map.put("mobile", mEtPhone.getText().toString().trim());
            map.put("captcha", mEtCode.getText().toString().trim());
            mPresenter.loginSms(map);
        }
    }

    private void oneKeyLogin() {
        if (!isChecked) {
            ToastUtils.showCenterToast("请阅读并同意《用户协议》和《隐私协议》");
            return;
        }
        // Fetches the helper again with the listener built in initLoginSdk, so results still reach
        // that listener even though onTokenSuccess and onTokenFailed clear it after each attempt.
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(getApplicationContext(), mTokenResultListener);
        mPhoneNumberAuthHelper.checkEnvAvailable();
        mPhoneNumberAuthHelper.keepAuthPageLandscapeFullSreen(true);
        mPhoneNumberAuthHelper.keepAllPageHideNavigationBar();
        mPhoneNumberAuthHelper.expandAuthPageCheckedScope(true);
        //获取Token
        mPhoneNumberAuthHelper.getLoginToken(this, 5000);
    }

    @Override
    protected void initPresenter() {
        // Creates the presenters before any click handler can run, because every login path and
        // sendSMS dereference them.
        mPresenter = new LoginPresenter(this);
        sendSmsPresenter = new SendSmsPresenter(this);
    }

    @Override
    public void initData() {
        // 从桌面打开且已保存登录（账号或游客）时直接进入首页，首页的事件2随后关闭登录页
        if (Intent.ACTION_MAIN.equals(getIntent().getAction()) && !getIntent().getBooleanExtra("isFormVisitor", false)
                && ConfigStorage.getInstance().isLogin()) {
            startActivity(new Intent(this, HomeActivity.class));
        }
    }

    @Override
    @Subscribe
    public void onMessage(MessageEvent event) {
        // The base class handles the event first; this method then reacts only to the WeChat code
        // result.
        super.onMessage(event);
        if (event.getType() == MessageType.TYPE_ON_WX_CODE_RESULT){
            // The event message carries the authorization code, which the presenter exchanges for
            // the WeChat account identity.
            mPresenter.getWxOpenID(event.getMsg());
        }
    }

    @Override
    public void loginSuccess(boolean isVisitor, LoginBean loginBean) {
        ToastUtils.showCenterToast("登录成功");
        // The helper is set as soon as initView runs, so the one-key page is closed after every
        // successful login, whichever method was used.
        if (mPhoneNumberAuthHelper != null) {
            mPhoneNumberAuthHelper.quitLoginPage();
        }
        if (isVisitor) {
            // Visitor and account logins are stored separately, keeping the two kinds of saved
            // session apart.
            ConfigStorage.getInstance().saveVisitorBean(loginBean);
        } else {
            ConfigStorage.getInstance().saveUserBean(loginBean);
        }
        Intent main = new Intent(LoginActivity.this, HomeActivity.class);
        // Posts the success event before starting the home screen, so subscribers hear about the
        // login first.
        EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_LOGIN_SUCCESS));
        startActivity(main);
        // The create screen starts after HomeActivity, so it sits on top of it and back navigation
        // returns to home. For example, formShortCuts 2 opens PieceCreateActivity.
        switch (formShortCuts){
            case 1:
                startActivity(new Intent(LoginActivity.this, OfferCreateActivity.class));
                break;
            case 2:
                startActivity(new Intent(LoginActivity.this, PieceCreateActivity.class));
                break;
            default:
                break;
        }
    }



    @Override
    public void loginFail(String msg) {
        ToastUtils.showCenterToast(msg);
        // As on a token failure, the one-key auth page stops loading and closes, so the user can
        // try again.
        if (mPhoneNumberAuthHelper != null) {
            mPhoneNumberAuthHelper.hideLoginLoading();
            mPhoneNumberAuthHelper.quitLoginPage();
        }
        // Only this exact server message starts the bind flow. It passes the WeChat identifiers
        // kept by the presenter so the new phone number can be linked to them.
        if ("请绑定手机号".equals(msg)) {
            Intent bind = new Intent(this, BindPhoneActivity.class);
            bind.putExtra("type", 0);
            bind.putExtra("unionid", mPresenter.getUnionid());
            bind.putExtra("wx_username", mPresenter.getWx_username());
            startActivity(bind);
        }
    }


    private boolean isNeedProtocolDialog() {
        // A missing flag reads as false, so a first launch always shows the dialog.
        return !mSharedPreferences.getBoolean("isCheckedProtocol", false);
    }

    /* 弹出用户隐私协议弹窗 */
    private void showProtocolDialog() {
        new ProtocolDialog.Builder(this)
                .setCallback(this::submit)
                .show();
    }

    private void submit(boolean isAgree) {
        if (isAgree) {
            // The acceptance is saved only when the user agrees, so a user who declines sees the
            // dialog again on the next launch.
            mSharedPreferences.edit().putBoolean("isCheckedProtocol", true).apply();

            init3rdSDK();
        } else {
            // Declining closes the login screen rather than letting the user continue without
            // consent.
            finish();
        }
    }

    private void init3rdSDK() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Sets is_first to true on every call, including each time the checkbox is ticked.
        mSharedPreferences.edit().putBoolean("is_first", true).apply();

        // Starts analytics only from this method, which runs after the protocol is accepted or the
        // box is ticked.
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "default", UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    @Override
    public void sendSmsSuccess(TextView textView) {
        ToastUtils.showCenterToast("验证码已发送，请注意查收");
        //设置发送视图不可用
        startTimer();
    }

    @Override
    public void sendSmsFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    /**
     * 发送验证码
     */
    private void sendSMS() {
        if (TextUtils.isEmpty(mEtPhone.getText().toString().trim())) {
            ToastUtils.showCenterToast("请输入手机号");
            return;
        }
        Map<String, Object> map = HttpsUtil.getCommonPostRequest();
        map.put("mobile", mEtPhone.getText().toString().trim());
        // The event value tells the server which flow the code is for, here mobile login.
        map.put("event", "mobilelogin");
        sendSmsPresenter.sendSMS(map);

    }

    private void startTimer() {
        // The task captures this local timer, so the cancel call inside it stops this instance
        // even if mTimer is later replaced.
        Timer timer = new Timer();
        mTimer = timer;
        TimerTask timerTask = new TimerTask() {
            // Counts down from 120 with one tick per second, starting at once. The first tick
            // shows "120s后重新发送"; after 120 ticks the counter reaches 0, the button text and color
            // are restored, and the timer cancels, so 121 ticks run in all.
            private int counter = 120;

            @Override
            public void run() {
                // TimerTask runs on a background thread, so view changes must be posted to the
                // main thread.
                runOnUiThread(() -> {
                    if (counter > 0) {
                        mTvSend.setText(String.format("%ds后重新发送", counter));
                    } else {
                        mTvSend.setText("发送验证码");
                        mTvSend.setEnabled(true);
                        mTvSend.setTextColor(getResources().getColor(R.color.color_blue));
                        timer.cancel();
                    }
                    counter--;
                });
            }
        };
        timer.schedule(timerTask, 0, 1000);
        // Runs on the main thread before the first posted tick, so the button is disabled and
        // greyed out as soon as the code has been sent.
        mTvSend.setEnabled(false);
        mTvSend.setTextColor(getResources().getColor(R.color.color_99));
    }

    private void initLoginSdk() {
        //SDK初始化
        mTokenResultListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    // A token is passed on to the presenter only when the code equals this value.
                    // Any other code is ignored silently, and a parse exception is only printed.
                    if ("600000".equals(tokenRet.getCode())) {
                        mPresenter.loginOneKey(tokenRet.getToken());
                        // Detaching the listener after the token is handed over stops further
                        // callbacks from this attempt.
                        mPhoneNumberAuthHelper.setAuthListener(null);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String s) {
                // Clears both the app dialog and the SDK loading state before the message is
                // shown, so nothing keeps spinning after a failure.
                DialogHelper.hideDialog();
                mPhoneNumberAuthHelper.hideLoginLoading();
                try {
                    //解析TokenRet返回值
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    ToastUtils.showCenterToast(tokenRet.getMsg());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Closes the auth page and detaches the listener even when the message could not
                // be parsed.
                mPhoneNumberAuthHelper.quitLoginPage();
                mPhoneNumberAuthHelper.setAuthListener(null);
            }
        };
        // The initial helper is built with the activity as context, whereas oneKeyLogin passes the
        // application context.
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(this, mTokenResultListener);
        mPhoneNumberAuthHelper.getReporter().setLoggerEnable(true);
        String info = "YOUR_AUTH_SDK_INFO";
        mPhoneNumberAuthHelper.setAuthSDKInfo(info);
        AuthUIConfig.Builder builder = new AuthUIConfig.Builder();
        // Builds the look of the one-key auth page: both agreement links in the app's own theme
        // color, the checkbox hidden and unchecked, the status bar hidden, account switching
        // hidden, and white navigation bars with the app's back icon.
        builder.setAppPrivacyOne("《隐私政策》", Constants.WEB_PAGE_PROTOCOL_1)
                .setAppPrivacyTwo("《用户协议》", Constants.WEB_PAGE_PROTOCOL_2)
                .setAppPrivacyColor(Color.GRAY, Color.parseColor("#4265FE"))
                .setPrivacyConectTexts(new String[]{"及"})
                .setPrivacyOperatorIndex(2)
                .setPrivacyState(false)
                .setCheckboxHidden(true)
                .setStatusBarHidden(true)
                .setNavReturnImgDrawable(getDrawable(R.mipmap.icon_back))
                .setWebNavReturnImgDrawable(getDrawable(R.mipmap.icon_back))
                .setWebHiddeProgress(true)
                .setSwitchAccHidden(true)
                .setDialogBottom(false)
                .setPackageName("com.melterio.calculator.piece")
                .setNavColor(Color.WHITE)
                .setWebNavColor(Color.WHITE);
        // Applies the config before any token request, so the first auth page already uses it.
        mPhoneNumberAuthHelper.setAuthUIConfig(builder.create());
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
