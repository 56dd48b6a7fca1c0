/*
 * Sends requests to the app's server and to a pair of WeChat endpoints, each as a one-shot
 * asynchronous call that reports back through a callback. A single shared instance, created by the
 * first getInstance call, holds base URLs built from NetworkMaster's host URL. Each method picks
 * one of those URLs, gets a CommonApi proxy bound to it from RxService and calls one endpoint.
 * Every request then passes through RxUtil.handleRestfullResult, does its network work on the io
 * scheduler and delivers its outcome on the Android main thread. Methods read URLs and the error
 * handler through the static instance, so getInstance must have run before any of them is called.
 */
package com.melterio.calculator.piece.network.service;

import android.graphics.Bitmap;

import com.melterio.calculator.piece.MyApplication;
import com.melterio.calculator.piece.network.ConfigStorage;
import com.melterio.calculator.piece.network.NetworkMaster;
import com.melterio.calculator.piece.network.callback.ServiceCallback;
import com.melterio.calculator.piece.network.callback.UploadCallback;
import com.melterio.calculator.piece.network.networkframe.api.CommonApi;
import com.melterio.calculator.piece.network.networkframe.bean.BitmapRequestBody;
import com.melterio.calculator.piece.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.piece.network.networkframe.net.rx.RxService;
import com.melterio.calculator.piece.network.networkframe.net.rx.RxUtil;
import com.melterio.calculator.piece.utils.Utils;
import com.vachel.editor.util.BitmapManager;

import java.util.Map;

import okhttp3.MultipartBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Inherits handlerThrowable, which is where every request in this class sends its errors together
 * with the caller's callback. Keeps no state between requests; the only per-instance data is the
 * set of base URLs.
 */
public class CommonService extends BaseService {
    /**
     * Tag string passed as an extra argument to many endpoints, including visitor login, version
     * check, banners, messages, offer and piece lists, products and ads. It is always this one
     * constant.
     */
    private final static String JIAN_TAO = "jiantao";
    /**
     * App-type value sent to the VIP card list and the isOpenPay check, and written under the key
     * app_type into the map given to canAddOrder.
     */
    public static final String APP_TYPE = "件套APP";
    /**
     * Shared instance, null until the first getInstance call. Request methods reach their URLs and
     * error handler through this field rather than through this.
     */
    private static CommonService mInstance;

    /**
     * Each base URL here is computed once, when the instance is constructed, by appending a fixed
     * path to NetworkMaster's host URL. A host value H gives H + /api/user/. A host URL that
     * changes later is not seen by an instance already built.
     */
    public String USER_SERVER = NetworkMaster.getInstance().getHostUrl() + "/api/user/";
    /**
     * General API base, used among others by the version check, offer and piece lists, OCR,
     * formulas, products, ads, order checks and the Excel export.
     */
    public String API_SERVER = NetworkMaster.getInstance().getHostUrl() + "/api/";
    /**
     * Used only by getSmsCode.
     */
    public String SMS_SERVER = NetworkMaster.getInstance().getHostUrl() + "/api/sms/";
    /**
     * Base for banners, banner reads, the unread check, the message list and detail, and the share
     * ad.
     */
    public String HOME_SERVER = NetworkMaster.getInstance().getHostUrl() + "/api/index/";
    /**
     * Used only by the two upload methods, which build their proxies with createApiUploadFor.
     */
    public String COMMON_SERVER = NetworkMaster.getInstance().getHostUrl() + "/api/common/";
    /**
     * Base for piece search, piece name search, the keyword calls and product search.
     */
    public String PIECE_SERVER = NetworkMaster.getInstance().getHostUrl() + "/api/jiantao_price/";
    /**
     * WeChat's own host, not derived from the configured host URL, so switching hosts leaves the
     * WeChat calls unchanged. The system property "piece.wx", when set, takes its place.
     */
    public String WX_SERVER = "https://api.weixin.qq.com/sns/";

    {
        // The block must stay after the field declaration. Initializers run in source order, so at
        // this point the default is already assigned and serves as the fallback, and no later
        // initializer overwrites the property value.
        WX_SERVER = System.getProperty("piece.wx", WX_SERVER);
    }

    /**
     * Base for orderPay, the VIP card list, payment history and isOpenPay.
     */
    public String VIP_PAY = NetworkMaster.getInstance().getHostUrl() + "/api/pay/";
    /**
     * Base for the quick-name group calls: get, save and delete.
     */
    public String PRODUCT_GROUP = NetworkMaster.getInstance().getHostUrl() + "/api/jiantao_product_group/";

    /**
     * The first call constructs the instance, which evaluates every base URL field and the
     * piece.wx lookup. Later calls return that same object.
     */
    public static CommonService getInstance() {
        if (mInstance == null) {
            mInstance = new CommonService();
        }
        return mInstance;
    }

    //用户登陆
    public void login(Map<String, Object> paramsMap, ServiceCallback callback) {
        // This is the chain every method here follows. RxService returns a CommonApi proxy bound
        // to the base URL, and the endpoint returns an Observable. handleRestfullResult transforms
        // the response before subscribers see it. subscribeOn(io) moves the request off the
        // calling thread, and observeOn(mainThread) brings both outcomes back to the UI thread.
        // Nothing is sent until subscribe runs. The returned subscription is not kept, so the
        // request cannot be cancelled from here.
        RxService.createBasicApi(CommonApi.class, mInstance.USER_SERVER).login(paramsMap)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    //用户登陆 短信登陆
    public void loginSms(Map<String, Object> paramsMap, ServiceCallback callback) {
        // Same USER_SERVER and createBasicApi path as login. Only the endpoint differs, and the
        // map is passed through unchanged.
        RxService.createBasicApi(CommonApi.class, mInstance.USER_SERVER).loginSms(paramsMap)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    //游客登陆
    public void loginVisitor(Map<String, Object> paramsMap, ServiceCallback callback) {
        // Unlike the map-based logins, this endpoint receives the JIAN_TAO tag as its argument.
        RxService.createBasicApi(CommonApi.class, mInstance.USER_SERVER).loginVisitor(JIAN_TAO)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    //一键登陆
    public void numberAuthLogin(Map<String, Object> paramsMap, ServiceCallback callback) {
        // One-tap login. The caller's map goes to USER_SERVER as is, and errors are routed through
        // handlerThrowable like the other logins.
        RxService.createBasicApi(CommonApi.class, mInstance.USER_SERVER).numberAuthLogin(paramsMap)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    //获取微信openid
    public void getWxOpenID(String appid, String secret, String code, String grantType, ServiceCallback callback) {
        // Targets WX_SERVER, so the four arguments go to the WeChat base, or to the piece.wx
        // override, rather than to the app's host. The reply still passes through
        // handleRestfullResult before reaching onSuccess.
        RxService.createBasicApi(CommonApi.class, mInstance.WX_SERVER).getWxOpenID(appid, secret, code, grantType)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> callback.onSuccess(bean), e -> mInstance.handlerThrowable(e, callback));
    }

    //获取微信用户信息
    public void getWxUserInfo(String accessToken, String openID, ServiceCallback callback) {
        // Also on WX_SERVER. Takes the access token and the open ID as separate strings, passed in
        // that order.
        RxService.createBasicApi(CommonApi.class, mInstance.WX_SERVER).getWxUserInfo(accessToken, openID)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> callback.onSuccess(bean), e -> mInstance.handlerThrowable(e, callback));
    }

    //微信登陆
    public void loginWx(Map<String, Object> paramsMap, ServiceCallback callback) {
        // Sends the caller's map to the WeChat login endpoint on USER_SERVER. The map's contents
        // are chosen by the caller, not here.
        RxService.createBasicApi(CommonApi.class, mInstance.USER_SERVER).loginWx(paramsMap)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    //用户退出
    public void logout(ServiceCallback callback) {
        // Uses createApiFor rather than createBasicApi. Its body comes from
        // HttpsUtil.getCommonPostRequest instead of caller parameters, so logout takes only the
        // callback.
        RxService.createApiFor(CommonApi.class, mInstance.USER_SERVER).logout(HttpsUtil.getCommonPostRequest())
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    //获取验证码
    public void getSmsCode(Map<String, Object> paramsMap, ServiceCallback callback) {
        // The only call on SMS_SERVER. The map is sent as is.
        RxService.createBasicApi(CommonApi.class, mInstance.SMS_SERVER).getSmsCode(paramsMap)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    //用户注册
    public void register(Map<String, Object> paramsMap, ServiceCallback callback) {
        // Both registration methods post the caller's map to USER_SERVER through createBasicApi.
        RxService.createBasicApi(CommonApi.class, mInstance.USER_SERVER).register(paramsMap)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    //微信用户注册
    public void registerWx(Map<String, Object> paramsMap, ServiceCallback callback) {
        // WeChat registration. It follows the same path as register and differs only in the
        // CommonApi endpoint.
        RxService.createBasicApi(CommonApi.class, mInstance.USER_SERVER).registerWx(paramsMap)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    //删除账户
    public void clearUser(ServiceCallback callback) {
        // Account deletion uses the same shared post request body as logout, so no account
        // identifier is passed from here.
        RxService.createApiFor(CommonApi.class, mInstance.USER_SERVER).clearUser(HttpsUtil.getCommonPostRequest())
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    //检查版本
    public void checkVersion(ServiceCallback callback) {
        // The first argument is the installed version code, which the server compares against.
        RxService.createBasicApi(CommonApi.class, mInstance.API_SERVER).checkVersion(Utils.getVersionCode(MyApplication.getApplication()), JIAN_TAO)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    //忘记或者修改密码
    public void changePsd(Map<String, Object> paramsMap, ServiceCallback callback) {
        // Forgotten and changed passwords share one endpoint. The only input is the map the caller
        // builds.
        RxService.createBasicApi(CommonApi.class, mInstance.USER_SERVER).changePsd(paramsMap)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    //换绑手机号码
    public void changePhone(Map<String, Object> paramsMap, ServiceCallback callback) {
        // Phone rebinding. The map is forwarded unchanged.
        RxService.createBasicApi(CommonApi.class, mInstance.USER_SERVER).changePhone(paramsMap)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    //获取广告列表
    public void getBanner(ServiceCallback callback) {
        // Banner list for the JIAN_TAO tag, fetched from HOME_SERVER.
        RxService.createApiFor(CommonApi.class, mInstance.HOME_SERVER).getBanner(JIAN_TAO)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    //广告阅读
    public void bannerRead(String bannerId, ServiceCallback callback) {
        // Tag first, then the banner id, matching the order the CommonApi method takes. Swapping
        // them would send the id as the tag.
        RxService.createApiFor(CommonApi.class, mInstance.HOME_SERVER).bannerRead(JIAN_TAO, bannerId)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }


    //是否有未读消息
    public void getUnRead(ServiceCallback callback) {
        // The result is whatever handleRestfullResult yields, handed to onSuccess without
        // inspection here.
        RxService.createApiFor(CommonApi.class, mInstance.HOME_SERVER).getUnRead(JIAN_TAO)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    //获取报价列表
    public void getOfferList(String token, int page, int rows, String search, ServiceCallback callback) {
        // page, rows and search are forwarded without checks, so zero, negative values or a null
        // search reach the API method as given. The tag is appended last.
        RxService.createApiFor(CommonApi.class, mInstance.API_SERVER).getOfferList(token, page, rows, search, JIAN_TAO)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    //获取件套列表
    public void getPieceList(String token, int page, int rows, String search, ServiceCallback callback) {
        // Same argument order as getOfferList, sent to the piece list endpoint.
        RxService.createApiFor(CommonApi.class, mInstance.API_SERVER).getPieceList(token, page, rows, search, JIAN_TAO)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    //获取资讯列表
    public void getMsgList(ServiceCallback callback) {
        // Message list, with the tag as the only argument.
        RxService.createApiFor(CommonApi.class, mInstance.HOME_SERVER).getMsgList(JIAN_TAO)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    //获取资讯详情
    public void getMsgInfo(String msgId, ServiceCallback callback) {
        // Reads the token from ConfigStorage at call time instead of taking it as a parameter. It
        // sends whatever token is stored when the method runs.
        RxService.createApiFor(CommonApi.class, mInstance.HOME_SERVER).getMsgInfo(ConfigStorage.getInstance().getToken(), msgId, JIAN_TAO)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    //图片识别
    public void ocrImage(Map<String, Object> paramsMap, ServiceCallback callback) {
        // The three recognition calls share API_SERVER and take the caller's map unchanged. Any
        // image reference must already be in the map, since no upload happens in these methods.
        RxService.createApiFor(CommonApi.class, mInstance.API_SERVER).ocrImage(paramsMap)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    //图片快速识别
    public void fastRecognize(Map<String, Object> paramsMap, ServiceCallback callback) {
        // Fast variant of image recognition. It has the same map-only input and the same error
        // path.
        RxService.createApiFor(CommonApi.class, mInstance.API_SERVER).fastRecognize(paramsMap)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    //文字识别
    public void ocrText(Map<String, Object> paramsMap, ServiceCallback callback) {
        // Text recognition. The map goes to API_SERVER unchanged.
        RxService.createApiFor(CommonApi.class, mInstance.API_SERVER).ocrText(paramsMap)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    //上传文件
    public void uploadFile(String filePath, UploadCallback callback) {
        // Gets the Bitmap for the path from BitmapManager. The file at the path is not read
        // directly here, and only the bitmap is sent.
        Bitmap bitmap = BitmapManager.getInstance().get(filePath);
        BitmapRequestBody bitmapRequestBody = new BitmapRequestBody(bitmap);
        // Multipart form field "file" with a name made of the current time in milliseconds plus
        // .png. Two uploads in the same millisecond carry the same name.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", System.currentTimeMillis() + ".png", bitmapRequestBody);

        // Upload proxy from createApiUploadFor on COMMON_SERVER. The callback is an
        // UploadCallback, and errors still go through handlerThrowable.
        RxService.createApiUploadFor(CommonApi.class, mInstance.COMMON_SERVER).uploadFile(body)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    //上传识别的文件
    public void uploadOcr(String filePath, UploadCallback callback) {
        Bitmap bitmap = BitmapManager.getInstance().get(filePath);
        BitmapRequestBody bitmapRequestBody = new BitmapRequestBody(bitmap);
        // Same form field and the same BitmapRequestBody construction as uploadFile. Only the file
        // name's ending, .jpg here, differs between the two.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", System.currentTimeMillis() + ".jpg", bitmapRequestBody);

        // Targets the OCR upload endpoint on the same COMMON_SERVER.
        RxService.createApiUploadFor(CommonApi.class, mInstance.COMMON_SERVER).uploadOcr(body)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    //获取汇率列表
    public void getRateList(ServiceCallback callback) {
        // No arguments. The rate list comes back through onSuccess.
        RxService.createApiFor(CommonApi.class, mInstance.API_SERVER).getRateList()
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    //增加公式
    public void addFormula(String token, String name, String text, ServiceCallback callback) {
        // Formula calls take the token as an explicit argument, unlike getMsgInfo, which reads it
        // from ConfigStorage.
        RxService.createApiFor(CommonApi.class, mInstance.API_SERVER).addFormula(token, name, text)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    //检查公式
    public void checkFormula(String token, String text, ServiceCallback callback) {
        // Sends only the token and the formula text, with no name, unlike addFormula.
        RxService.createApiFor(CommonApi.class, mInstance.API_SERVER).checkFormula(token, text)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    //删除公式
    public void delFormula(String token, String formulaId, ServiceCallback callback) {
        // Deletes by formula id, sent after the token.
        RxService.createApiFor(CommonApi.class, mInstance.API_SERVER).delFormula(token, formulaId)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    //列表公式
    public void getFormulaList(ServiceCallback callback) {
        // No token or tag is passed from here.
        RxService.createApiFor(CommonApi.class, mInstance.API_SERVER).getFormulaList()
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    //增加产品
    public void addProduct(String token, String product, ServiceCallback callback) {
        // The product value follows the token as one string built by the caller, with the tag
        // last.
        RxService.createApiFor(CommonApi.class, mInstance.API_SERVER).addProduct(token, product, JIAN_TAO)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    //删除产品
    public void delProduct(String token, String productId, ServiceCallback callback) {
        // Same token, id, tag order as addProduct, with the product id in the middle.
        RxService.createApiFor(CommonApi.class, mInstance.API_SERVER).delProduct(token, productId, JIAN_TAO)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    //表格产品
    public void getProductList(ServiceCallback callback) {
        // Product list for the tag, with no token passed.
        RxService.createApiFor(CommonApi.class, mInstance.API_SERVER).getProductList(JIAN_TAO)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    //增加报价
    public void addOffer(Map<String, Object> paramsMap, ServiceCallback callback) {
        // The offer and piece add, delete and format calls all forward the caller's map to
        // API_SERVER unchanged.
        RxService.createApiFor(CommonApi.class, mInstance.API_SERVER).addOffer(paramsMap)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    //删除报价
    public void delOffer(Map<String, Object> paramsMap, ServiceCallback callback) {
        RxService.createApiFor(CommonApi.class, mInstance.API_SERVER).delOffer(paramsMap)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    //增加件套
    public void addPiece(Map<String, Object> paramsMap, ServiceCallback callback) {
        RxService.createApiFor(CommonApi.class, mInstance.API_SERVER).addPiece(paramsMap)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    //删除件套
    public void delPiece(Map<String, Object> paramsMap, ServiceCallback callback) {
        RxService.createApiFor(CommonApi.class, mInstance.API_SERVER).delPiece(paramsMap)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    //格式化件套
    public void formatPiece(Map<String, Object> paramsMap, ServiceCallback callback) {
        RxService.createApiFor(CommonApi.class, mInstance.API_SERVER).formatPiece(paramsMap)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    //广告
    public void getAd(ServiceCallback callback) {
        // Ad from API_SERVER for the tag.
        RxService.createApiFor(CommonApi.class, mInstance.API_SERVER).getAd(JIAN_TAO)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    //报价任务名称
    public void getOfferTaskNames(String token, ServiceCallback callback) {
        // Argument order matches getOfferList: token, then page 1, then 1000 rows, then a null
        // search, then the tag. A single call returns at most the first 1000 matches, and results
        // past that are not fetched.
        RxService.createApiFor(CommonApi.class, mInstance.API_SERVER).getOfferTaskNames(token, 1, 1000, null, JIAN_TAO)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    //件套任务名称
    public void getPieceTaskNames(String token, ServiceCallback callback) {
        // Same fixed page 1, 1000 rows and null search as getOfferTaskNames, against the piece
        // endpoint.
        RxService.createApiFor(CommonApi.class, mInstance.API_SERVER).getPieceTaskNames(token, 1, 1000, null, JIAN_TAO)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    //分享广告
    public void getShareAd(ServiceCallback callback) {
        // Share ad from HOME_SERVER, unlike getAd, which uses API_SERVER.
        RxService.createApiFor(CommonApi.class, mInstance.HOME_SERVER).getShareAd(JIAN_TAO)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    //搜索电子报价
    public void searchPiece(String keywords, ServiceCallback callback) {
        // PIECE_SERVER calls take plain strings. Keywords go out exactly as given, with no
        // trimming here.
        RxService.createApiFor(CommonApi.class, mInstance.PIECE_SERVER).searchPiece(keywords)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    //搜索电子报价名称
    public void searchPieceNames(String keywords, ServiceCallback callback) {
        // Name-only search. It takes the same single keywords string as searchPiece.
        RxService.createApiFor(CommonApi.class, mInstance.PIECE_SERVER).searchPieceNames(keywords)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    //关键词列表
    public void keywordList(String type, ServiceCallback callback) {
        // type is the only argument.
        RxService.createApiFor(CommonApi.class, mInstance.PIECE_SERVER).keywordList(type)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    //添加关键词
    public void addKeyword(String keyword, String type, ServiceCallback callback) {
        // keyword first, then type.
        RxService.createApiFor(CommonApi.class, mInstance.PIECE_SERVER).addKeyword(keyword, type)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    //删除关键词
    public void delKeyword(String type, ServiceCallback callback) {
        // Sends only the type string.
        RxService.createApiFor(CommonApi.class, mInstance.PIECE_SERVER).delKeyword(type)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    //搜索商品
    public void searchProduct(
            String keywords, String sort, String category, String brand, String model,
            String series, ServiceCallback callback) {
        // The six filters go in parameter order. None is checked here, so null or empty values
        // pass straight to the API method.
        RxService.createApiFor(CommonApi.class, mInstance.PIECE_SERVER)
                .searchProduct(keywords, sort, category, brand, model, series)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    //订单支付
    public void orderPay(Map<String, Object> params, ServiceCallback callback) {
        // Order payment on VIP_PAY. The params map is sent unchanged, unlike canAddOrder, which
        // adds app_type.
        RxService.createApiFor(CommonApi.class, mInstance.VIP_PAY)
                .orderPay(params)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    //vip信息
    public void getVipInfo(ServiceCallback callback) {
        // VIP info is read from USER_SERVER, not VIP_PAY, with no arguments.
        RxService.createApiFor(CommonApi.class, mInstance.USER_SERVER)
                .vipInfo()
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    // 支付列表
    public void getVipCard(ServiceCallback callback) {
        // Passes the literal "android" and APP_TYPE as its two arguments.
        RxService.createApiFor(CommonApi.class, mInstance.VIP_PAY)
                .VipCard("android", APP_TYPE)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    // 付款记录
    public void payHistory(ServiceCallback callback) {
        // Both arguments are fixed at 1 and 10000, so the caller cannot choose a window, and a
        // single response is all that is fetched.
        RxService.createApiFor(CommonApi.class, mInstance.VIP_PAY)
                .payHistory(1, 10000)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    // 检查是否能付款
    public void isOpenPay(ServiceCallback callback) {
        // Sends only APP_TYPE.
        RxService.createApiFor(CommonApi.class, mInstance.VIP_PAY)
                .isOpenPay(APP_TYPE)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    // 快捷名称
    public void getQuickName(ServiceCallback callback) {
        // No arguments. The groups come back through onSuccess.
        RxService.createApiFor(CommonApi.class, mInstance.PRODUCT_GROUP)
                .getQuickName()
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    // 保存新增快捷名称
    public void saveQuickName(int id, String groupName, String productList, ServiceCallback callback) {
        // id, group name and product list are forwarded in that order. productList is a single
        // string.
        RxService.createApiFor(CommonApi.class, mInstance.PRODUCT_GROUP)
                .saveQuickName(id, groupName, productList)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    // 删除快捷名称
    public void delQuickName(int id, ServiceCallback callback) {
        // Deletes by id only.
        RxService.createApiFor(CommonApi.class, mInstance.PRODUCT_GROUP)
                .delQuickName(id)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    //检查是否能添加订单
    public void canAddOrder(Map<String, Object> params, ServiceCallback callback) {
        // Writes into the caller's map before sending and replaces any existing app_type value, so
        // the caller sees the added entry afterwards. A null map throws NullPointerException here,
        // and an unmodifiable map throws UnsupportedOperationException.
        params.put("app_type", APP_TYPE);
        RxService.createApiFor(CommonApi.class, mInstance.API_SERVER).canAddOrder(params)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    //检查是否能添加订单
    public void canAddOrder2(ServiceCallback callback) {
        // Variant with no caller input. The body is the shared common post request that logout and
        // clearUser also use.
        RxService.createApiFor(CommonApi.class, mInstance.API_SERVER)
                .canAddOrder2(HttpsUtil.getCommonPostRequest())
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

    //导出excel
    public void shareExcel(Map<String, Object> paramsMap, ServiceCallback callback) {
        // Export request. The caller's map goes to API_SERVER as is, and the result comes back
        // through onSuccess.
        RxService.createApiFor(CommonApi.class, mInstance.API_SERVER).shareExcel(paramsMap)
                .compose(RxUtil.handleRestfullResult()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp), e -> mInstance.handlerThrowable(e, callback));
    }

}
