package com.melterio.calculator.piece.network;

/**
 * Web pages served by the backend, opened in WebViewActivity.
 */
public class Constants {

    //使用说明
    public static final String WEB_PAGE_INSTRUCTIONS = NetworkMaster.getInstance().getHostUrl() + "/web/instructions.html";
    //隐私政策
    public static final String WEB_PAGE_PROTOCOL_1 = NetworkMaster.getInstance().getHostUrl() + "/web/privacy.html";
    //用户协议
    public static final String WEB_PAGE_PROTOCOL_2 = NetworkMaster.getInstance().getHostUrl() + "/web/agreement.html";
    //件套使用说明
    public static final String WEB_PAGE_PIECE_INSTRUCTIONS = NetworkMaster.getInstance().getHostUrl() + "/web/piece_instructions.html";
    //报价使用说明
    public static final String WEB_PAGE_OFFER_INSTRUCTIONS = NetworkMaster.getInstance().getHostUrl() + "/web/offer_instructions.html";
    //文字识别说明
    public static final String WEB_PAGE_TEXT_INSTRUCTIONS = NetworkMaster.getInstance().getHostUrl() + "/web/text_instructions.html";
}
