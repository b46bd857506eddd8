/*
 * Holds the server endpoint paths as constants. Each path starts with a slash and has no host, so
 * a caller must put a server base in front of it, such as CommonData.sServerUrl.
 */
package com.zenvafen.elves.common;

/**
 * HTTP访问路径
 */
public class UrlManager {

    public static final String URL_APP_VERSION = "/version/getVersion";
    public static final String URL_HOME_COLLECTION = "/compilations/getCompilationsAll";
    public static final String URL_HOME_SPECIAL = "/special/getSpecial";
    public static final String URL_HOME_BANNER = "/banner/getBannerAll";
    /**
     * Unlike most paths here, this one has no resource segment before the action.
     */
    public static final String URL_AUDIO_CHARGE_COLLECTION = "/getChargeIntersection";

    public static final String URL_USER_SUGGEST_SUBMIT = "/feedback/save";
    /**
     * Also has a single segment, with no resource prefix.
     */
    public static final String URL_USER_LOGIN = "/login";


    public static final String URL_TAG_TYPE = "/getLabelByType";
    public static final String URL_AUDIO_LIST = "/audioandtag/getAudioByTagIds";
    public static final String URL_USER_INFO = "/user/getUserByToken";
    public static final String URL_USER_HEAD_UPLOAD = "/user/updateUserUrl";
    public static final String URL_USER_UPDATE_NAME = "/user/updateUserName";
    public static final String URL_USER_VIP_INFO = "/commodity/getCommodityAll";
    public static final String URL_USER_PAY_ALI = "/pay/aliPay";
    public static final String URL_USER_PAY_WECHAT = "/pay/wechatPay";
    public static final String URL_AUDIO_USER_OWN = "/userandaudio/getUserAndAudioByUser";
    public static final String URL_AUDIO_SELECT = "/audio/select";
    /**
     * Pairs with URL_AUDIO_CHARGE_COLLECTION: that one reads charge sets and this one buys them
     * for the user.
     */
    public static final String URL_AUDIO_USER_BUY = "/userandaudio/payChargeIntersection";
}
