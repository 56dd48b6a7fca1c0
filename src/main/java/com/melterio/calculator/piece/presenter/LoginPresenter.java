/*
 * Runs several login routes for an ILoginView: account, SMS, visitor, one-key token and a
 * three-step chained social login. Each route shows a loading dialog, sends a parameter map to the
 * common service and hides the dialog on reply. It reports code 1 through loginSuccess, or the
 * message through loginFail. The chained route runs getWxOpenID, then getWxUserInfo, then loginWx,
 * passing the access token and openid forward. Along the way it caches the unionid and nickname in
 * fields that the getters expose afterwards.
 */
package com.melterio.calculator.piece.presenter;

import com.melterio.calculator.piece.dto.LoginBean;
import com.melterio.calculator.piece.dto.WxBean;
import com.melterio.calculator.piece.network.NetworkMaster;
import com.melterio.calculator.piece.network.callback.ServiceCallback;
import com.melterio.calculator.piece.network.networkframe.bean.BaseResp;
import com.melterio.calculator.piece.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.piece.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.piece.network.utils.StoreUtils;
import com.melterio.calculator.piece.view.base.BasePresenter;
import com.melterio.calculator.piece.view.iview.ILoginView;
import com.melterio.calculator.piece.view.widgets.dialog.DialogHelper;

import java.util.Map;

public class LoginPresenter extends BasePresenter {
    private final ILoginView iLoginView;
    /**
     * Set only by getWxUserInfo on a successful reply; it is null until then and keeps its last
     * value if a later attempt fails.
     */
    private String unionid;
    /**
     * Nickname from the same reply as unionid, set in the same step.
     */
    private  String wx_username;

    public LoginPresenter(ILoginView iLoginView) {
        this.iLoginView = iLoginView;
    }

    /**
     * The caller builds the credential map; the dialog opened here is hidden in both callbacks
     * before the view is told.
     */
    public void login(Map<String, Object> map) {
        DialogHelper.showLoadingDialog("登录中", 0);
        NetworkMaster.getInstance().getCommonService().login(map, new ServiceCallback<BaseResp<LoginBean>>() {
            @Override
            public void onSuccess(BaseResp<LoginBean> data) {
                DialogHelper.hideDialog();
                if (data.getCode() == 1) {
                    // false marks a non-visitor login; loginVisitor is the only route that passes
                    // true.
                    iLoginView.loginSuccess(false,data.getData());
                } else {
                    iLoginView.loginFail(data.getMsg());
                }
            }

            @Override
            public void onError(ApiException ex) {
                DialogHelper.hideDialog();
                iLoginView.loginFail(ex.errorInfo.error);
            }
        });

    }
    /**
     * Same flow as login, sent to the loginSms endpoint.
     */
    public void loginSms(Map<String, Object> map) {
        DialogHelper.showLoadingDialog("登录中", 0);
        NetworkMaster.getInstance().getCommonService().loginSms(map, new ServiceCallback<BaseResp<LoginBean>>() {
            @Override
            public void onSuccess(BaseResp<LoginBean> data) {
                DialogHelper.hideDialog();
                if (data.getCode() == 1) {
                    iLoginView.loginSuccess(false,data.getData());
                } else {
                    iLoginView.loginFail(data.getMsg());
                }
            }

            @Override
            public void onError(ApiException ex) {
                DialogHelper.hideDialog();
                iLoginView.loginFail(ex.errorInfo.error);
            }
        });

    }
    public void loginVisitor(Map<String, Object> map) {
        DialogHelper.showLoadingDialog("登录中", 0);
        NetworkMaster.getInstance().getCommonService().loginVisitor(map, new ServiceCallback<BaseResp<LoginBean>>() {
            @Override
            public void onSuccess(BaseResp<LoginBean> data) {
                DialogHelper.hideDialog();
                if (data.getCode() == 1) {
                    // true flags this result to the view as a visitor login.
                    iLoginView.loginSuccess(true,data.getData());
                } else {
                    iLoginView.loginFail(data.getMsg());
                }
            }

            @Override
            public void onError(ApiException ex) {
                DialogHelper.hideDialog();
                iLoginView.loginFail(ex.errorInfo.error);
            }
        });

    }

    /**
     * Starts from HttpsUtil's common request map and adds the token under "accessToken", so
     * callers pass only the token string.
     */
    public void loginOneKey(String token) {
        DialogHelper.showLoadingDialog("登录中", 0);
        Map<String, Object> map = HttpsUtil.getCommonPostRequest();
        map.put("accessToken", token);
        NetworkMaster.getInstance().getCommonService().numberAuthLogin(map, new ServiceCallback<BaseResp<LoginBean>>() {
            @Override
            public void onSuccess(BaseResp<LoginBean> data) {
                DialogHelper.hideDialog();
                if (data.getCode() == 1) {
                    iLoginView.loginSuccess(false,data.getData());
                } else {
                    iLoginView.loginFail(data.getMsg());
                }
            }

            @Override
            public void onError(ApiException ex) {
                DialogHelper.hideDialog();
                iLoginView.loginFail(ex.errorInfo.error);
            }
        });

    }

    /**
     * First step of the chained login: exchanges the code, with grant type "authorization_code",
     * for an access token and openid, then moves straight to getWxUserInfo on errcode 0.
     */
    public void getWxOpenID(String code) {
        DialogHelper.showLoadingDialog("登录中", 0);
        NetworkMaster.getInstance().getCommonService().getWxOpenID(
                "YOUR_WECHAT_APP_ID",
                "YOUR_WX_APP_SECRET",
                code, "authorization_code", new ServiceCallback<WxBean>() {
                    @Override
                    public void onSuccess(WxBean data) {
                        // The dialog is hidden before the check, so it is already down while the
                        // next two requests run; the else branch hides it again.
                        DialogHelper.hideDialog();
                        // WxBean replies use errcode 0 for success, not BaseResp's code 1; any
                        // nonzero errcode ends the chain with errmsg.
                        if (data.getErrcode() == 0) {
                            getWxUserInfo(data.getAccess_token(), data.getOpenid());
                        } else {
                            iLoginView.loginFail(data.getErrmsg());
                            DialogHelper.hideDialog();
                        }
                    }

                    @Override
                    public void onError(ApiException ex) {
                        DialogHelper.hideDialog();
                        iLoginView.loginFail(ex.errorInfo.error);
                    }
                });
    }

    /**
     * Second step: uses the token and openid from getWxOpenID to fetch the profile; on errcode 0
     * it stores unionid and nickname, then passes the unionid to loginWx.
     */
    public void getWxUserInfo(String accessToken, String openId) {
        NetworkMaster.getInstance().getCommonService().getWxUserInfo(accessToken, openId,new ServiceCallback<WxBean>() {
            @Override
            public void onSuccess(WxBean data) {
                DialogHelper.hideDialog();
                if (data.getErrcode() == 0) {
                    // Stored before loginWx, so getUnionid and getWx_username already return these
                    // values when the view handles the loginWx result, including a failure.
                    unionid=data.getUnionid();
                    wx_username=data.getNickname();
                    loginWx(data.getUnionid());
                } else {
                    iLoginView.loginFail(data.getErrmsg());
                    DialogHelper.hideDialog();
                }
            }

            @Override
            public void onError(ApiException ex) {
                DialogHelper.hideDialog();
                iLoginView.loginFail(ex.errorInfo.error);
            }
        });
    }

    /**
     * Final step: sends the unionid in the common request map; on code 1 it reports success and
     * then records "isWX" as true through StoreUtils.
     */
    public void loginWx(String wx_unionid) {
        Map<String, Object> map = HttpsUtil.getCommonPostRequest();
        map.put("wx_unionid", wx_unionid);
        NetworkMaster.getInstance().getCommonService().loginWx(map, new ServiceCallback<BaseResp<LoginBean>>() {
            @Override
            public void onSuccess(BaseResp<LoginBean>  data) {
                DialogHelper.hideDialog();
                if (data.getCode() == 1) {
                    iLoginView.loginSuccess(false,data.getData());
                    // Written after the view callback, so code run inside loginSuccess does not
                    // see the value written by this login.
                    StoreUtils.put("isWX",true);
                } else {
                    iLoginView.loginFail(data.getMsg());
                }
            }

            @Override
            public void onError(ApiException ex) {
                DialogHelper.hideDialog();
                iLoginView.loginFail(ex.errorInfo.error);
            }
        });
    }
    /**
     * Null until getWxUserInfo succeeds.
     */
    public String getUnionid() {
        return unionid;
    }

    public String getWx_username() {
        return wx_username;
    }
}
