package com.zenvafen.elves.common;

/**
 * 公用数据配置
 */
public class CommonData {

    //是否调试模式
    public static final boolean DEBUG = false;

    //是否正式环境
    public static final boolean ISRELEASE = true;

    //程序是否在审核
    public static boolean ISAPPAUDIT = false;

    public static final String SHARE_NAME = "specialvoice";

    /**
     * This is only the key string. The token value itself is held in sUserToken.
     */
    public static final String VOICE_USER_TOKEN = "token";

    //自建：本地上传
    public static final String VOICE_CUSTOM_TYPE_LOCAL_ADD = "voice_type_local_add";
    //自建：录音上传
    public static final String VOICE_CUSTOM_TYPE_RECORD = "voice_type_record";
    //自建：视频提取
    public static final String VOICE_CUSTOM_TYPE_VEDIO_EXTRACT = "voice_type_extract";

    //自建语音文件类型：音频提取
    public static final String VOICE_LOCAL_TYPE_VEDIO_MUXER = "muxerdata";
    //自建语音文件类型：本地合成
    public static final String VOICE_LOCAL_TYPE_LOCAL = "local";
    //自建语音文件类型：录音生产
    public static final String VOICE_LOCAL_TYPE_RECORD = "record";
    //自建语音文件类型：远程缓存
    public static final String VOICE_LOCAL_TYPE_REMOTE = "remote";
    //自建语音文件类型：临时文件
    public static final String VOICE_LOCAL_TYPE_TEMP = "temp";


    //歌手详情页面:商品购买类型
    //语音
    public static final int REQUEST_BUY_TYPE_VOICE = 1;
    //歌手
    public static final int REQUEST_BUY_TYPE_COLLECTION = 2;

    //页面处理类型:首页合集
    public static final int VOICE_PAGE_TYPE_COLLECTION = 1;
    //页面处理类型:首页广告
    public static final int VOICE_PAGE_TYPE_BANNER = 2;
    //页面处理类型:首页分类
    public static final int VOICE_PAGE_TYPE_CLASS = 3;

    //页面处理类型:自定义
    public static final int VOICE_PAGE_TYPE_CUSTOM = 4;

    //页面处理类型:自定义热门
    public static final int VOICE_PAGE_TYPE_HOT = 5;
    //页面处理类型:自定义热门更多
    public static final int VOICE_PAGE_TYPE_HOT_ALL = 6;

    //页面处理类型:社交
    public static final int VOICE_PAGE_TYPE_SOCIAL = 7;
    //页面处理类型:报警
    public static final int VOICE_PAGE_TYPE_ALARM = 8;
    //页面处理类型:消息
    public static final int VOICE_PAGE_TYPE_MSG = 9;
    //页面处理类型:充电-消息全部
    public static final int VOICE_PAGE_TYPE_CHARGE_ALL = 10;
    //页面处理类型:充电-好友
    public static final int VOICE_PAGE_TYPE_CHARGE = 11;
    //页面处理类型:不充-好友
    public static final int VOICE_PAGE_TYPE_UNCHARGE = 12;


    //分类类型:自建
    public static final String VOICE_PROMPT_DEFAULT = "voice_default";
    //分类类型:微信消息
    public static final String VOICE_PROMPT_TYPE_WEIXIN_MSG = "voice_type_weixin_msg";
    //分类类型:QQ消息
    public static final String VOICE_PROMPT_TYPE_QQ_MSG = "voice_type_qq_msg";
    //分类类型:充电
    public static final String VOICE_PROMPT_TYPE_CHARGE = "voice_type_charge";
    //分类类型:不充电
    public static final String VOICE_PROMPT_TYPE_UNCHARGE = "voice_type_uncharge";
    //分类类型:警报
    public static final String VOICE_PROMPT_TYPE_ALARM = "voice_type_alarm";
    //分类类型:铃声
    public static final String VOICE_PROMPT_TYPE_RING = "voice_type_ring";

    //分类类型:充电提示音
    public static final int VOICE_SETTING_TYPE_CHARGE = 11;
    //分类类型:断电提示音
    public static final int VOICE_SETTING_TYPE_UNCHARGE = 12;
    //分类类型:闹钟提示音
    public static final int VOICE_SETTING_TYPE_ALARM = 13;
    //分类类型:消息提示音
    public static final int VOICE_SETTING_TYPE_MSG = 14;
    //分类类型:QQ提示音
    public static final int VOICE_SETTING_TYPE_QQ = 15;
    //分类类型:微信提示音
    public static final int VOICE_SETTING_TYPE_WEIXIN = 16;

    //隐私政策
    public static final String SYSTEM_USER_PRIVACY = "http://h5.voiceapp.example/quling/%E9%9A%90%E7%A7%81%E6%94%BF%E7%AD%96.html";
    //用户协议
    public static final String SYSTEM_USER_AGREEMENT = "http://agreement.voiceapp.example/files/html/zm1623824577.html";

    //今日头条广告ID
    public static final String PANGLE_ADVERTISE_ID = "YOUR_PANGLE_ADVERTISE_ID";
    //今日头条广告AppID
    public static final String PANGLE_ADVERTISE_APP_ID = "YOUR_PANGLE_APP_ID";
    //微信登录AppID
    public static final String WEIXIN_LOGIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    //QQ登录AppID
    public static final String QQ_LOGIN_APP_ID = "YOUR_QQ_APP_ID";


    //文件下载获取CODE
    public static final int REQUEST_CODE_OK = 200;
    //请求分页大小
    public static final int REQUEST_PAGE_SIZE = 15;


    //申请权限请求码
    public static final int INSTALL_PERMISS_CODE = 111;


    //服务器路径
    public static String sServerUrl = "http://203.0.113.10";
    //用户标识
    public static String sUserToken = "";


    //数据类型转化：从TAG到本地自定义
    public static int changeDataType(String dataType) {
        // Maps a prompt category tag to its setting type, e.g. "voice_type_qq_msg" gives 15. The
        // constant is on the left of equals, so a null tag does not throw. Null,
        // VOICE_PROMPT_DEFAULT and any unknown tag all give 0, which no setting type uses (they
        // run 11 to 16). The ring tag is the only one that gives VOICE_SETTING_TYPE_MSG (14), so
        // ring and message share one setting. Only the six listed tags map. Results 11 and 12
        // have the same values as VOICE_PAGE_TYPE_CHARGE and VOICE_PAGE_TYPE_UNCHARGE, but they
        // belong to a different group of constants. A result must not be compared against page
        // types.
        if (VOICE_PROMPT_TYPE_WEIXIN_MSG.equals(dataType))
            return CommonData.VOICE_SETTING_TYPE_WEIXIN;
        else if (VOICE_PROMPT_TYPE_QQ_MSG.equals(dataType))
            return CommonData.VOICE_SETTING_TYPE_QQ;
        else if (VOICE_PROMPT_TYPE_ALARM.equals(dataType))
            return CommonData.VOICE_SETTING_TYPE_ALARM;
        else if (VOICE_PROMPT_TYPE_RING.equals(dataType))
            return CommonData.VOICE_SETTING_TYPE_MSG;
        else if (VOICE_PROMPT_TYPE_CHARGE.equals(dataType))
            return CommonData.VOICE_SETTING_TYPE_CHARGE;
        else if (VOICE_PROMPT_TYPE_UNCHARGE.equals(dataType))
            return CommonData.VOICE_SETTING_TYPE_UNCHARGE;
        else return 0;
    }

}
