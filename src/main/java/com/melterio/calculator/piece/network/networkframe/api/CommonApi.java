/*
 * Declares every backend call as a Retrofit method that returns an RxJava 1 Observable. Nothing is
 * sent until the Observable is subscribed, and each subscription sends the request again. Most
 * answers are wrapped in BaseResp with the payload type as its parameter, or in a raw BaseResp
 * where the payload is left untyped; the two WeChat calls return WxBean unwrapped. Paths have no
 * leading slash, so Retrofit resolves them against the base URL, which must end in a slash.
 * Retrofit leaves a @Query parameter out when its value is null.
 */
package com.melterio.calculator.piece.network.networkframe.api;

import com.melterio.calculator.piece.dto.AdBean;
import com.melterio.calculator.piece.dto.BannerBean;
import com.melterio.calculator.piece.dto.ChooseFormulaBean;
import com.melterio.calculator.piece.dto.ChooseGoodsNameBean;
import com.melterio.calculator.piece.dto.CommonBean;
import com.melterio.calculator.piece.dto.FastOrcUploadBean;
import com.melterio.calculator.piece.dto.FastRecognizeBean;
import com.melterio.calculator.piece.dto.KeywordBean;
import com.melterio.calculator.piece.dto.LoginBean;
import com.melterio.calculator.piece.dto.MsgBean;
import com.melterio.calculator.piece.dto.MsgCountBean;
import com.melterio.calculator.piece.dto.OfferBean;
import com.melterio.calculator.piece.dto.PayRecordBean;
import com.melterio.calculator.piece.dto.PieceBean;
import com.melterio.calculator.piece.dto.QuickChooseNameBean;
import com.melterio.calculator.piece.dto.RateListBean;
import com.melterio.calculator.piece.dto.ShareAdBean;
import com.melterio.calculator.piece.dto.ShareExcelBean;
import com.melterio.calculator.piece.dto.UpdateBean;
import com.melterio.calculator.piece.dto.UploadBean;
import com.melterio.calculator.piece.dto.VipCardBean;
import com.melterio.calculator.piece.dto.VipInfoBean;
import com.melterio.calculator.piece.dto.WxBean;
import com.melterio.calculator.piece.network.networkframe.bean.BaseResp;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The app's endpoints. Each path is the method name under the base URL CommonService picks; a map of
 * parameters goes as a JSON body (null values are left out), single values as query parameters named
 * after what the callers pass.
 */
public interface CommonApi {

    /**
     * The caller chooses the keys of the body map; this interface fixes none of them.
     */
    @POST("login")
    Observable<BaseResp<LoginBean>> login(@Body Map<String, Object> params);

    @POST("loginSms")
    Observable<BaseResp<LoginBean>> loginSms(@Body Map<String, Object> params);

    /**
     * Sends only app, in the query, with no token, so it can run before any session exists.
     */
    @POST("loginVisitor")
    Observable<BaseResp<LoginBean>> loginVisitor(@Query("app") String app);

    @POST("numberAuthLogin")
    Observable<BaseResp<LoginBean>> numberAuthLogin(@Body Map<String, Object> params);

    /**
     * These two paths and the WxBean reply are WeChat's own, so they go through a Retrofit
     * instance whose base URL points at WeChat, not the backend.
     */
    @GET("oauth2/access_token")
    Observable<WxBean> getWxOpenID(@Query("appid") String appid, @Query("secret") String secret,
                                   @Query("code") String code, @Query("grant_type") String grantType);

    /**
     * Needs the access_token and openid from a getWxOpenID reply, so it runs after that call.
     */
    @GET("userinfo")
    Observable<WxBean> getWxUserInfo(@Query("access_token") String accessToken, @Query("openid") String openId);

    @POST("loginWx")
    Observable<BaseResp<LoginBean>> loginWx(@Body Map<String, Object> params);

    @POST("logout")
    Observable<BaseResp> logout(@Body Map<String, Object> params);

    @POST("getSmsCode")
    Observable<BaseResp<String>> getSmsCode(@Body Map<String, Object> params);

    @POST("register")
    Observable<BaseResp<LoginBean>> register(@Body Map<String, Object> params);

    @POST("registerWx")
    Observable<BaseResp<LoginBean>> registerWx(@Body Map<String, Object> params);

    @POST("clearUser")
    Observable<BaseResp> clearUser(@Body Map<String, Object> params);

    /**
     * Sends the app's version as an int, and the answer's android_version is an int too.
     */
    @POST("checkVersion")
    Observable<BaseResp<UpdateBean>> checkVersion(@Query("version") int version, @Query("app") String app);

    @POST("changePsd")
    Observable<BaseResp<String>> changePsd(@Body Map<String, Object> params);

    @POST("changePhone")
    Observable<BaseResp<String>> changePhone(@Body Map<String, Object> params);

    @POST("getBanner")
    Observable<BaseResp<List<BannerBean>>> getBanner(@Query("app") String app);

    @POST("bannerRead")
    Observable<BaseResp> bannerRead(@Query("app") String app, @Query("id") String bannerId);

    @POST("getUnRead")
    Observable<BaseResp<MsgCountBean>> getUnRead(@Query("app") String app);

    /**
     * Paged: page and rows are plain ints sent as given, and a null search is left out of the
     * query rather than sent empty.
     */
    @POST("getOfferList")
    Observable<BaseResp<List<OfferBean>>> getOfferList(@Query("token") String token, @Query("page") int page,
                                                       @Query("rows") int rows, @Query("search") String search,
                                                       @Query("app") String app);

    /**
     * Takes the same paging and search parameters as getOfferList and answers with PieceBean
     * items.
     */
    @POST("getPieceList")
    Observable<BaseResp<List<PieceBean>>> getPieceList(@Query("token") String token, @Query("page") int page,
                                                       @Query("rows") int rows, @Query("search") String search,
                                                       @Query("app") String app);

    @POST("getMsgList")
    Observable<BaseResp<List<MsgBean>>> getMsgList(@Query("app") String app);

    /**
     * Unlike getMsgList, this call also sends token and the message id.
     */
    @POST("getMsgInfo")
    Observable<BaseResp<MsgBean>> getMsgInfo(@Query("token") String token, @Query("id") String msgId,
                                             @Query("app") String app);

    /**
     * Answers with nested string lists rather than a bean, so the caller maps each inner list onto
     * columns itself.
     */
    @POST("ocrImage")
    Observable<BaseResp<List<List<String>>>> ocrImage(@Body Map<String, Object> params);

    @POST("fastRecognize")
    Observable<BaseResp<FastRecognizeBean>> fastRecognize(@Body Map<String, Object> params);

    /**
     * Gives the same nested-list answer as ocrImage.
     */
    @POST("ocrText")
    Observable<BaseResp<List<List<String>>>> ocrText(@Body Map<String, Object> params);

    @Multipart
    @POST("upload")
    Observable<BaseResp<UploadBean>> uploadFile(@Part MultipartBody.Part file);

    /**
     * Has the same upload shape as uploadFile but answers with FastOrcUploadBean, so the two
     * results are not interchangeable.
     */
    @Multipart
    @POST("uploadOcr")
    Observable<BaseResp<FastOrcUploadBean>> uploadOcr(@Part MultipartBody.Part file);

    /**
     * Takes no arguments, and the answer is a single RateListBean that holds the rates inside it.
     */
    @POST("getRateList")
    Observable<BaseResp<RateListBean>> getRateList();

    @POST("addFormula")
    Observable<BaseResp> addFormula(@Query("token") String token, @Query("name") String name,
                                    @Query("text") String text);

    /**
     * Sends the formula text alone, the same value that addFormula pairs with a name.
     */
    @POST("checkFormula")
    Observable<BaseResp> checkFormula(@Query("token") String token, @Query("text") String text);

    @POST("delFormula")
    Observable<BaseResp> delFormula(@Query("token") String token, @Query("id") String formulaId);

    @POST("getFormulaList")
    Observable<BaseResp<List<ChooseFormulaBean>>> getFormulaList();

    @POST("addProduct")
    Observable<BaseResp> addProduct(@Query("token") String token, @Query("product") String product,
                                    @Query("app") String app);

    @POST("delProduct")
    Observable<BaseResp> delProduct(@Query("token") String token, @Query("id") String productId,
                                    @Query("app") String app);

    @POST("getProductList")
    Observable<BaseResp<List<ChooseGoodsNameBean>>> getProductList(@Query("app") String app);

    /**
     * The offer travels as entries of the body map. The answer is a raw BaseResp, so no id comes
     * back through a typed field.
     */
    @POST("addOffer")
    Observable<BaseResp> addOffer(@Body Map<String, Object> params);

    @POST("delOffer")
    Observable<BaseResp> delOffer(@Body Map<String, Object> params);

    /**
     * Same shape as addOffer, for piece tasks.
     */
    @POST("addPiece")
    Observable<BaseResp> addPiece(@Body Map<String, Object> params);

    @POST("delPiece")
    Observable<BaseResp> delPiece(@Body Map<String, Object> params);

    /**
     * Answers with nested string lists, the same shape as ocrImage and ocrText.
     */
    @POST("formatPiece")
    Observable<BaseResp<List<List<String>>>> formatPiece(@Body Map<String, Object> params);

    @POST("getAd")
    Observable<BaseResp<AdBean>> getAd(@Query("app") String app);

    /**
     * Takes the same paging parameters as getOfferList but answers with bare strings instead of
     * OfferBean items.
     */
    @POST("getOfferTaskNames")
    Observable<BaseResp<List<String>>> getOfferTaskNames(@Query("token") String token, @Query("page") int page,
                                                         @Query("rows") int rows, @Query("search") String search,
                                                         @Query("app") String app);

    @POST("getPieceTaskNames")
    Observable<BaseResp<List<String>>> getPieceTaskNames(@Query("token") String token, @Query("page") int page,
                                                         @Query("rows") int rows, @Query("search") String search,
                                                         @Query("app") String app);

    @POST("getShareAd")
    Observable<BaseResp<ShareAdBean>> getShareAd(@Query("app") String app);

    /**
     * Both search calls take one keywords string and answer with plain strings, which
     * SearchPieceBean's one-argument constructor can wrap.
     */
    @POST("searchPiece")
    Observable<BaseResp<List<String>>> searchPiece(@Query("keywords") String keywords);

    @POST("searchPieceNames")
    Observable<BaseResp<List<String>>> searchPieceNames(@Query("keywords") String keywords);

    /**
     * keywordList, addKeyword and delKeyword all take type as a string query value.
     */
    @POST("keywordList")
    Observable<BaseResp<List<KeywordBean>>> keywordList(@Query("type") String type);

    @POST("addKeyword")
    Observable<BaseResp> addKeyword(@Query("keyword") String keyword, @Query("type") String type);

    @POST("delKeyword")
    Observable<BaseResp> delKeyword(@Query("type") String type);

    /**
     * Six filters; each null filter is left out of the query, so only the filters that are set
     * reach the server.
     */
    @POST("searchProduct")
    Observable<BaseResp<List<PieceBean>>> searchProduct(@Query("keywords") String keywords, @Query("sort") String sort,
                                                        @Query("category") String category, @Query("brand") String brand,
                                                        @Query("model") String model, @Query("series") String series);

    /**
     * The payload is an untyped map, so the caller reads its keys by name and casts each value.
     */
    @POST("orderPay")
    Observable<BaseResp<Map<String, Object>>> orderPay(@Body Map<String, Object> params);

    @POST("vipInfo")
    Observable<BaseResp<VipInfoBean>> vipInfo();

    /**
     * platform and app_type are query strings, and isOpenPay takes the same app_type.
     */
    @POST("VipCard")
    Observable<BaseResp<VipCardBean>> VipCard(@Query("platform") String platform, @Query("app_type") String appType);

    /**
     * Paged like the lists above but with no token, search or app parameter.
     */
    @POST("payHistory")
    Observable<BaseResp<List<PayRecordBean>>> payHistory(@Query("page") int page, @Query("rows") int rows);

    @POST("isOpenPay")
    Observable<BaseResp<CommonBean>> isOpenPay(@Query("app_type") String appType);

    @POST("getQuickName")
    Observable<BaseResp<List<QuickChooseNameBean>>> getQuickName();

    /**
     * product_list is one query string, so the group's ProductBean list is turned into text before
     * the call; the answer is a group list.
     */
    @POST("saveQuickName")
    Observable<BaseResp<List<QuickChooseNameBean>>> saveQuickName(@Query("id") int id, @Query("group_name") String groupName,
                                                                  @Query("product_list") String productList);

    /**
     * Takes the group's int id and answers with a group list, like saveQuickName.
     */
    @POST("delQuickName")
    Observable<BaseResp<List<QuickChooseNameBean>>> delQuickName(@Query("id") int id);

    /**
     * Both variants take a body map and answer with CommonBean; only the path differs here.
     */
    @POST("canAddOrder")
    Observable<BaseResp<CommonBean>> canAddOrder(@Body Map<String, Object> params);

    @POST("canAddOrder2")
    Observable<BaseResp<CommonBean>> canAddOrder2(@Body Map<String, Object> params);

    @POST("shareExcel")
    Observable<BaseResp<ShareExcelBean>> shareExcel(@Body Map<String, Object> params);
}
