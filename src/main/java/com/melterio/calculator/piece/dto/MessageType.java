/*
 * Integer codes used as MessageEvent types, which let EventBus subscribers tell events apart.
 * Subscribers match only on the number, so each constant must keep a distinct value, and a new
 * code must take a value not already listed here. Values do not follow declaration order. There
 * are gaps, such as nothing between 25 and 35 or between 40 and 48. The search adapters post 49
 * when a row's selection changes and 50 when a result's title is tapped.
 */
package com.melterio.calculator.piece.dto;

public interface MessageType {

    int TYPE_START_LOGIN_ACTIVITY = 1;
    int TYPE_START_HOME_ACTIVITY = 2;
    int TYPE_FINISH_REGISTER_ACTIVITY = 3;
    int TYPE_ON_WX_CODE_RESULT = 4;
    int TYPE_ON_SEARCH_CLICKED = 5;
    int TYPE_ON_SEARCH_CANCEL = 6;
    int TYPE_ON_OFFER_REFRESH = 7;
    int TYPE_ON_OFFER_LOADMORE = 8;
    /**
     * Piece load-more is 16 while piece refresh is 9, so paired codes are not adjacent numbers.
     */
    int TYPE_ON_PIECE_LOADMORE = 16;
    int TYPE_ON_PIECE_REFRESH = 9;
    int TYPE_ON_OFFER_BLINK = 17;
    int TYPE_ON_PIECE_BLINK = 18;

    int TYPE_ON_OFFER_CHANGE_ENABLE = 19; //切换报价

    int TYPE_ON_SCROLL_TOP = 20; //回到顶部
    int TYPE_ON_TAB_SELECTED = 21; //底部tab栏按钮被点击

    int TYPE_ON_OFFER_DEL = 22; //报价删除刷新
    int TYPE_ON_PIECE_DEL = 23; //件数计算删除刷新

    int TYPE_ON_OFFER_EDIT = 24; //报价编辑
    int TYPE_ON_PIECE_EDIT = 25; //件数编辑

    int TYPE_ON_DELETE_CLICK = 35; //底部面板删除点击
    int TYPE_ON_SHOW_COUNT_CLICK = 36; //显示总件数点击

    int TYPE_ON_PIECE_SUB_CLICK = 37; //件数计算器减号点击
    int TYPE_ON_PIECE_ADD_CLICK = 38; //件数计算器加号点击

    int TYPE_ON_PRICE_CLEAR_CLICK = 39; //单价清空事件
    int TYPE_ON_SHOW_PRICE2_CLICK = 40; //显示第二件点击事件

    int TYPE_ON_LOGIN_SUCCESS = 48; //登录成功
    int TYPE_ON_SEARCH_RESULT_CLICKED = 49; //搜索结果点击（选中变化）

    int TYPE_ON_SEARCH_RESULT_ITEM_CLICKED = 50; //搜索结果实体点击

    int TYPE_ON_SEARCH_RESULT_ORDER_CLICKED = 51; //搜索结果排序点击

    int TYPE_ON_ORC_PIECE_ROW_CLICKED = 52; //识别返回行item点击

    int TYPE_ON_WXPAY_RESULT = 53; //微信支付回调结果

    int TYPE_ON_SHOW_RATIO_CLICK = 54; //显示面板倍率点击事件

    int TYPE_ON_PAY_SUCCESS = 55; //支付成功

    int TYPE_ON_QUICK_CHOOSE_ITEM_CLICK = 56; //点击 套骡
}
