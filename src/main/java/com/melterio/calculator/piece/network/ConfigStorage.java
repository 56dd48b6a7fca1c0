/*
 * Keeps the login session and the default formula in persistent key-value storage through
 * StoreUtils, behind one shared instance. Token lookup prefers the registered user's slot and
 * falls back to the visitor's. Saving a user bean therefore takes over from a visitor session
 * without clearing it. Nothing is cached in memory: every read goes back to storage and JSON
 * parsing.
 */
package com.melterio.calculator.piece.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.melterio.calculator.piece.dto.LoginBean;
import com.melterio.calculator.piece.network.utils.StoreUtils;

/**
 * The session and the default formula, kept in StoreUtils. The account and the visitor have
 * separate slots; each LoginBean is stored as JSON, so a get returns a fresh copy.
 */
public class ConfigStorage {

    private static final String KEY_USER = "user_bean";
    private static final String KEY_VISITOR = "visitor_bean";
    private static final String KEY_FORMULA = "formula";
    private static final String KEY_FORMULA_NAME = "formula_name";

    /**
     * Created on the first getInstance() call and reused after that.
     */
    private static ConfigStorage mInstance;

    public static ConfigStorage getInstance() {
        if (mInstance == null) {
            mInstance = new ConfigStorage();
        }
        return mInstance;
    }

    //注册用户
    public LoginBean getUserBean() {
        return getBean(KEY_USER);
    }

    public void saveUserBean(LoginBean loginBean) {
        StoreUtils.put(KEY_USER, JSON.toJSONString(loginBean));
    }

    //游客
    public LoginBean getVisitorBean() {
        return getBean(KEY_VISITOR);
    }

    public void saveVisitorBean(LoginBean loginBean) {
        StoreUtils.put(KEY_VISITOR, JSON.toJSONString(loginBean));
    }

    /**
     * The registered user's token, else the visitor's, else null.
     */
    public String getToken() {
        // Example: the user slot holds a bean whose token is empty and the visitor slot has token
        // "v". The empty string counts as empty, so "v" is returned.
        String token = getToken(getUserBean());
        if (TextUtils.isEmpty(token)) {
            token = getToken(getVisitorBean());
        }
        return token;
    }

    //有账户或游客的token
    public boolean isLogin() {
        return !TextUtils.isEmpty(getToken());
    }

    //有注册用户
    public boolean isRegister() {
        LoginBean loginBean = getUserBean();
        // Checks only that userinfo exists, not its token, so isRegister can be true while isLogin
        // depends on the visitor token.
        return loginBean != null && loginBean.getUserinfo() != null;
    }

    public void saveFormula(String formula, String formulaName) {
        // These are two separate writes. getFormulaName reads only its own key and is never
        // derived from the formula, so a caller must pass both values.
        StoreUtils.put(KEY_FORMULA, formula);
        StoreUtils.put(KEY_FORMULA_NAME, formulaName);
    }

    public String getFormula() {
        return StoreUtils.getString(KEY_FORMULA);
    }

    public String getFormulaName() {
        return StoreUtils.getString(KEY_FORMULA_NAME);
    }

    private LoginBean getBean(String key) {
        String json = StoreUtils.getString(key);
        // Missing or empty text maps to null, so the getters return null instead of parsing
        // nothing.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JSON.parseObject(json, LoginBean.class);
    }

    private String getToken(LoginBean loginBean) {
        if (loginBean == null || loginBean.getUserinfo() == null) {
            return null;
        }
        return loginBean.getUserinfo().getToken();
    }
}
