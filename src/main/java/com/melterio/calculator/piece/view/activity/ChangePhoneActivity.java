/*
 * Changes the account's phone number through one form that needs an SMS code for both the current
 * number, pre-filled from the stored user, and the new one. Each send button calls sendSMS with
 * its own event name and passes itself to ChangePhonePresenter, which hands it back to
 * sendSmsSuccess so the countdown runs on that button. The final button sends both numbers and
 * both codes through changePhone. On success, the new number kept in mNewPhone is written into the
 * stored user.
 */
package com.melterio.calculator.piece.view.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.dto.LoginBean;
import com.melterio.calculator.piece.network.ConfigStorage;
import com.melterio.calculator.piece.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.piece.network.utils.ToastUtils;
import com.melterio.calculator.piece.presenter.ChangePhonePresenter;
import com.melterio.calculator.piece.utils.Utils;
import com.melterio.calculator.piece.view.base.BaseActivity;
import com.melterio.calculator.piece.view.iview.IChangePhoneView;
import com.melterio.calculator.piece.view.widgets.TitleNavBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ChangePhoneActivity extends BaseActivity implements IChangePhoneView {

    @BindView(R.id.titleBar)
    TitleNavBar mTitleBar;
    @BindView(R.id.change_code)
    EditText mEtCode;
    @BindView(R.id.change_code2)
    EditText mEtCode2;
    @BindView(R.id.tv_send_code)
    TextView mTvSend;
    @BindView(R.id.change_phone)
    EditText mEtPhone;
    @BindView(R.id.change_phone2)
    EditText mEtPhone2;
    @BindView(R.id.tv_send_code2)
    TextView mTvSend2;

    private ChangePhonePresenter mPresenter;
    /**
     * Holds one Timer per successful send, from either button, so onDestroy can cancel every
     * countdown, not just the latest.
     */
    private final List<Timer> mTimers = new ArrayList<>();
    private String mNewPhone;//提交修改的新手机号

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        mTitleBar.setLeftListener(view -> finish());
        mTitleBar.setTitle("更换手机");
        // Requires a stored user with userinfo; the old-number field is filled from it.
        mEtPhone.setText(ConfigStorage.getInstance().getUserBean().getUserinfo().getMobile());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_phone;
    }

    @OnClick({R.id.tv_send_code, R.id.tv_send_code2, R.id.finish})
    public void onClick(View view) {
        if (Utils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_send_code:
                // The current number is sent as typed, untrimmed and unchecked, with the event
                // "changemobile".
                sendSMS("changemobile", mEtPhone.getText().toString(), mTvSend);
                break;
            case R.id.tv_send_code2:
                // Only a new number that is empty after trimming is rejected here; the untrimmed
                // text is then sent with the event "changenewmobile".
                if (TextUtils.isEmpty(mEtPhone2.getText().toString().trim())) {
                    ToastUtils.showCenterToast("请输入11位手机号");
                    return;
                }
                sendSMS("changenewmobile", mEtPhone2.getText().toString(), mTvSend2);
                break;
            case R.id.finish:
                nextStep();
                break;
            default:
                break;
        }
    }

    /**
     * The new number and both codes must be non-empty after trimming. The new number is stored in
     * mNewPhone before the request, because changePhoneSuccess writes that value into the cached
     * user. The new pair goes as mobile/captcha and the old pair as oldmobile/oldcaptcha.
     */
    private void nextStep() {
        if (TextUtils.isEmpty(mEtPhone2.getText().toString().trim())) {
            ToastUtils.showCenterToast("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(mEtCode.getText().toString().trim()) || TextUtils.isEmpty(mEtCode2.getText().toString().trim())) {
            ToastUtils.showCenterToast("请输入验证码");
            return;
        }
        Map<String, Object> param = HttpsUtil.getCommonPostRequest();
        mNewPhone = mEtPhone2.getText().toString().trim();
        param.put("mobile", mNewPhone);
        param.put("captcha", mEtCode2.getText().toString().trim());
        param.put("oldmobile", mEtPhone.getText().toString().trim());
        param.put("oldcaptcha", mEtCode.getText().toString().trim());
        mPresenter.changePhone(param);
    }

    private void sendSMS(String event, String phone, TextView textView) {
        Map<String, Object> param = HttpsUtil.getCommonPostRequest();
        param.put("mobile", phone);
        param.put("event", event);
        mPresenter.sendSMS(param, textView);
    }

    /**
     * Starting at 120, the label shows 120s at once, reaches 1s after 119 seconds, and resets on
     * the next tick. Each call makes its own Timer and counter, so the two buttons count down
     * independently.
     */
    private void startTimer(TextView textView) {
        Timer timer = new Timer();
        mTimers.add(timer);
        timer.schedule(new TimerTask() {
            private int counter = 120;

            @Override
            public void run() {
                // Ticks come from the Timer thread; the label and counter are changed only on the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (counter > 0) {
                            textView.setText(String.format("%ds后重新发送", counter));
                        } else {
                            textView.setText("发送验证码");
                            // The button is re-enabled whenever the count ends, whatever is typed.
                            textView.setEnabled(true);
                            textView.setTextColor(getResources().getColor(R.color.color_blue));
                            timer.cancel();
                        }
                        counter--;
                    }
                });
            }
        }, 0, 1000);
        // Runs before the first tick's update is posted, so the button is disabled and greyed
        // immediately.
        textView.setEnabled(false);
        textView.setTextColor(getResources().getColor(R.color.color_99));
    }

    @Override
    protected void initPresenter() {
        mPresenter = new ChangePhonePresenter(this);
    }

    @Override
    public void sendSmsSuccess(TextView textView) {
        ToastUtils.showCenterToast("验证码已发送，请注意查收");
        startTimer(textView);
    }

    @Override
    public void sendSmsFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    /**
     * Instead of fetching the user again, this saves the cached user with mobile set to the number
     * that was submitted.
     */
    @Override
    public void changePhoneSuccess() {
        ToastUtils.showCenterToast("修改成功");
        LoginBean bean = ConfigStorage.getInstance().getUserBean();
        bean.getUserinfo().setMobile(mNewPhone);
        ConfigStorage.getInstance().saveUserBean(bean);
        finish();
    }

    @Override
    public void changePhoneFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Countdowns still running stop with the screen.
        for (Timer timer : mTimers) {
            timer.cancel();
        }
    }
}
