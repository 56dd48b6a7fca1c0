/*
 * Sends a registration request and reports either the returned LoginBean or an error message to
 * IRegisterView. It builds on SendSmsPresenter, which receives the same view.
 */
package com.melterio.calculator.piece.presenter;

import com.melterio.calculator.piece.dto.LoginBean;
import com.melterio.calculator.piece.network.NetworkMaster;
import com.melterio.calculator.piece.network.callback.ServiceCallback;
import com.melterio.calculator.piece.network.networkframe.bean.BaseResp;
import com.melterio.calculator.piece.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.piece.view.iview.IRegisterView;
import com.melterio.calculator.piece.view.widgets.dialog.DialogHelper;

import java.util.Map;

public class RegisterPresenter extends SendSmsPresenter {

	/**
	 * The same view handed to SendSmsPresenter, kept with its registration type so the register
	 * callbacks can be called directly.
	 */
	private final IRegisterView iRegisterView;

    public RegisterPresenter(IRegisterView iView) {
		super(iView);
		this.iRegisterView = iView;
	}

	public void register(Map<String, Object> map) {
		// The map is sent as given. Code 1 yields the LoginBean; other codes yield the server
		// message, and an ApiException yields e.errorInfo.error.
		NetworkMaster.getInstance().getCommonService().register(map, new ServiceCallback<BaseResp<LoginBean>>() {
			@Override
			public void onSuccess(BaseResp<LoginBean> t) {
				DialogHelper.hideDialog();
				if (t.getCode() == 1) {
					iRegisterView.registerSuccess(t.getData());
				} else {
					iRegisterView.registerFail(t.getMsg());
				}
			}

			@Override
			public void onError(ApiException e) {
				iRegisterView.registerFail(e.errorInfo.error);
			}
		});
	}
}
