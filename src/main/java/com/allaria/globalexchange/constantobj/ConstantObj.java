/*
 * Holds app-wide constants and a few mutable static values that other code reads and writes. The
 * build-config system ID is final, while URL, the screen size (1280 by 720 until reassigned),
 * getuuid, language and the login key names are plain statics that any code can overwrite at
 * runtime. URL and getuuid start as null and language as an empty string. The rest are fixed
 * strings and ints: key names, two map codes, server endpoint paths, two full addresses and the
 * one-letter request parameter names for the wallet calls.
 */
package com.allaria.globalexchange.constantobj;

import com.allaria.globalexchange.BuildConfig;

/**
 * 常量.
 * 
 */
public class ConstantObj {
    /**
     * System ID
     */
    public static final String SYSTEM_TYPE = BuildConfig.SYSTEM_ID;

    /**
     * URL
     */
    public static String URL;

    /**
     * 分辨率宽
     */
    public static int ScreenW = 1280;
    /**
     * 分辨率高
     */
    public static int ScreenH = 720;
    /**
     * MD5uuid
     */
    public static String getuuid;

    /**
     * 语言
     */
    public static String language = "";

    /**
     * 登陆帐号
     */
    public static String USERNAME = "app_username";

    /**
     * 登陆密码（保存用的键，同 USERNAME）
     */
    public static String USERPWD = "app_pwd";

    /**
     * 模块标记 EGD正式
     */
    public static String APP = "egdome";

    /** 默认地图. */
    public static final String DEFAULT_MAP = "DEFAULT_MAP";
    /** 百度地图.*/
    public final static int DEFAULT_MAP_BAIDU  =  1;
    /** 谷歌地图.*/
    public final static int DEFAULT_MAP_GOOGLE =  2;
    /**
     * Key
     */
    public static final String URL_KEY_ZN = "zn";
    /**
     * Each URL_KEY_ constant's value is the last two letters of its name in lower case, for
     * example URL_KEY_ZO holds "zo".
     */
    public static final String URL_KEY_ZO = "zo";
    public static final String URL_KEY_ZP = "zp";
    public static final String URL_KEY_ZQ = "zq";
    public static final String URL_KEY_ZR = "zr";

    public static final String URL_KEY_ZS = "zs";
    public static final String URL_KEY_ZT = "zt";
    public static final String URL_KEY_ZU = "zu";
    public static final String URL_KEY_ZV = "zv";
    public static final String URL_KEY_ZW = "zw";
    public static final String URL_KEY_ZX = "zx";
    public static final String URL_KEY_ZY = "zy";
    public static final String URL_KEY_ZZ = "zz";

    /**
     * These two hold the key names "mToken" and "userId", not a token or an id.
     */
    public static final String URL_TOKEN = "mToken";
    public static final String URL_USERID = "userId";
    /**
     * ID
     */
    public static final String URL_IP = "url_ip";
    public static final String PHOTO_ADDRESS = "photo_address";

    public static final String AREA_NAME = "AREA_NAME";

    public static final String COUNTRY_NAME = "COUNTRY_NAME";

    public static final String COUNTRY_CODE = "COUNTRY_CODE";

    /**
     * Lower case, unlike AREA_NAME, COUNTRY_NAME and COUNTRY_CODE, whose values repeat their names
     * in upper case.
     */
    public static final String AREA_ID_STR = "area_id_str";



    /**
     * Key names for profile fields. None of them equals any of the endpoint paths below.
     */
    public static final String USER_SEX = "user_sex";
    public static final String USER_BIRTH = "user_birth";
    public static final String USER_PHONE = "user_phone";
    public static final String USER_EMAIL = "user_email";

    public static final String CHAT_COUNT = "chat_count";

    /**
     * CHAT_COUNT and CHAT_PWD hold key names only, not account data.
     */
    public static final String CHAT_PWD = "chat_pwd";

    /**
     * A full address rather than a path. Because it is not final, readers see whatever value code
     * assigned last.
     */
    public static String BaseEGDMarketurl = "http://api.market.example/api/GetLineData.ashx";

    /**
     * Also a full address, but final.
     */
    public static final String URL_GETWEBIPURL = "http://www.ip138.com/ip2city.asp";
    /**
     * Endpoint paths: each value is a short path, not a full address, and several constants share
     * one value.
     */
    public static final String URL_LOGIN = "/a/aa"; // 登录
    public static final String URL_REGISTER = "/a/ab"; // 注册
    public static final String URL_INVITATION_CODE = "/a/al"; // 邀请码
    public static final String URL_TERMS = "/a/ac"; // 服务条款
    public static final String URL_FORGETPW = "/a/ae"; // 忘记密码
    public static final String URL_IDENTIFICATION_PHONE = "/a/ah"; // 邮箱验证码
    public static final String URL_FORGETPWT = "/a/ag"; // 忘记密码-修改密码
    public static final String URL_CHANGEPW = "/a/ad"; // 修改密码-旧密码验证
    public static final String URL_CHANGEPWT = "/a/af"; // 修改密码-修改密码
    public static final String URL_HONOR_LIST = "/d/a"; // 荣誉列表
    public static final String URL_ONE_SETPWT = "/a/ap"; // 登录设置密码
    /**
     * Same value as URL_CHANGEPWT, "/a/af".
     */
    public static final String URL_SETPWT =  "/a/af"; // 登录设置密码-修改密码
    public static final String URL_VALIDATE_PHONE = "/a/ao"; // 邮箱验证码
    public static final String URL_IDENTIFICATION_USERID = "/e/ec";
    public static final String URL_UPDATE_VERSION = "/a/am"; // 更新版本APP
    public static final String URL_HOME_ADS = "/d/aa"; // 首页广告
    public static final String URL_HOME_PRODUCT_LIST = "/c/ah"; // 首页商品列表
    public static final String URL_EDG_SUPER = "/b/ab"; // EGD通用版本信息
    public static final String URL_PERSONAL_INFO = "/a/ai"; // 个人信息
    public static final String URL_PERSONAL_PHOTO = "/a/aj"; // 头像
    public static final String URL_PERSONAL_UPDATE = "/a/ak"; // 个人信息Insert
    public static final String URL_THJ_INFO = "/b/ac"; // 谜武金币信息
    public static final String URL_WEALTH_PJ = "/b/af"; // 谜武资产评价
    public static final String URL_WEALTH_SEND_EDGSUPER = "/b/ad"; // 谜武資產EGDSUPER赠送
    public static final String URL_WEALTH_SEND_THJ = "/b/ae"; // 谜武資產金币赠送
    public static final String URL_MINE_STORE = "/c/ai"; // 我的本店铺
    public static final String URL_MINE_PRODUCT = "/c/aj"; // 我的本商品
    public static final String URL_HX_USER = "/c/al"; // 环信注册用户
    public static final String URL_COUNTRY_LIST = "/d/ac"; //国家地区
    public static final String URL_AREA_LIST = "/d/ab";
    /**
     * Same value as URL_FORGETPW, "/a/ae".
     */
    public static final String URL_WALLET_HL = "/a/ae"; // 充值/提现
    /**
     * Each wallet path from "/c/aa" to "/c/af" also belongs to one of the store constants below.
     * For example, "/c/aa" is both URL_WALLET_JFYE and URL_STORE_MAP_LIST, so code that switches
     * on the path cannot tell them apart.
     */
    public static final String URL_WALLET_JFYE = "/c/aa"; // 积分余额
    public static final String URL_WALLET_SEND = "/c/ab"; // 充值
    public static final String URL_WALLET_SENDHISTORY = "/c/ac"; // 充值历史记录
    public static final String URL_WALLET_RECEIVEHISTORY = "/c/ae"; // 提现历史记录
    public static final String URL_WALLET_OUTSEND= "/c/af"; // 提现
    public static final String URL_WALLET_TAGEDIT = "/c/ad"; // 标签更改
    public static final String URL_STORE_PRODUCT_COLLECTION = "/c/af"; // 商品收藏
    public static final String URL_STORE_COLLECT = "/c/ab"; // 店铺收藏
    public static final String URL_STORE_COST_LIST = "/c/ad"; // 消费券列表
    public static final String URL_STORE_PRODUCT_LIST = "/c/ae"; // 店铺产品列表
    public static final String URL_STORE_ORDER_LIST = "/e/aa"; // 已完成订单列表
    public static final String URL_GET_STORE_DETAIL = "/c/ak"; //店铺详情
    /**
     * Same value as URL_GET_STORE_DETAIL.
     */
    public static final String URL_STORE_DETAIL_BYID = "/c/ak"; // 按id获取店铺详情
    public static final String URL_STORE_ORDER_NOT_LIST = "/e/ak"; // 未完成订单列表
    public static final String URL_STORE_PRAISE = "/c/ac"; // 店铺点赞
    public static final String URL_STORE_MAP_LIST = "/c/aa"; // 店铺地图列表
    public static final String URL_STORE_ORDER_NOTE = "/e/ah"; // 订单备注
    public static final String URL_STORE_HOT_LIST = "/c/ao"; // 热门店铺列表
    public static final String URL_CONFIRM_CHANGE = "/c/ag"; // 确认兑换
    public static final String URL_CONFIRM_BATCH_EXCHANGE = "/c/ap"; // 批量购物兑换
    public static final String URL_GET_PRODUCT_DETAIL = "/c/lm"; // 扫码接口2
    public static final String URL_GET_STORE_LIMIT = "/c/ln"; // 扫码最大值
    public static final String URL_GET_PRODUCT_CLASS = "/c/aq"; // 商品分类
    public static final String URL_SEARCH_HOT_WORDS = "/c/ar"; // 搜索
    public static final String URL_COMPLAIN_UPLOAD_IMG = "/e/ad"; // 投诉文件上传
    public static final String URL_COMPLAIN_UPLOAD = "/e/ae"; // 投诉信息上传
    public static final String URL_GET_NOTICE = "/d/ag"; //广播
    public static final String URL_NOTICE_LIST ="/d/ah"; //广播列表
    public static final String URL_QA_LIST = "/d/ae";//问题列表
    public static final String URL_QA_TYPE = "/d/af";//问题类型
    public static final String URL_COMMIT_QUESTION = "/d/ad"; // 主题留言
    public static final String URL_COMPLAIN_INFO = "/e/af"; //投诉信息

    public static final String URL_COMPLAIN_DELETE_IMG = "/e/ag"; //删除投诉上传图片
    public static final String URL_RECOMMEND ="/e/eq"; // 推荐
    public static final String URL_CONSUME = "/e/ep"; // 消费
    public static final String URL_ABOUT = "/a/an"; // 关于活动
    public static final String RESPONSE_STORE = "/e/aj"; // 商家回复
    public static final String URL_MERCHANT_EVENT ="/e/eo";
    public static final String CANCEL_ORDER = "/e/ai"; //撤销订单
    public static final String OVER_ORDER = "/e/ac"; //结束订单
    /**
     * Cancelling, ending and deleting an order use three separate paths.
     */
    public static final String DELETE_ORDER = "/e/ab";  //delete订单


    //Wallet参数key
    public static final String CANSHU_KEY_A = "a"; //uuid
    public static final String CANSHU_KEY_B = "b"; //mToken
    public static final String CANSHU_KEY_C = "c"; //amount 实际付款额,最小到小数后2位
    public static final String CANSHU_KEY_D = "d"; //商家user id
    public static final String CANSHU_KEY_E = "e"; //订单号
    public static final String CANSHU_KEY_F = "f"; //签名
    public static final String CANSHU_KEY_G = "g"; //使用消费券额度
    public static final String CANSHU_KEY_H = "h"; //区域id
    public static final String CANSHU_KEY_I = "i"; //币种
    public static final String CANSHU_KEY_J = "j"; //拒绝或批准 1=批准 2=拒绝
    public static final String CANSHU_KEY_K = "k"; //消费券使用属性 1=上海本地 2=指定商家
    public static final String CANSHU_KEY_L = "l"; //金额
    public static final String CANSHU_KEY_W = "w"; //payType 支付类型1=全部积分 2=部分积分
    /**
     * The only path here whose first segment differs from the short single-letter segments above.
     */
    public static final String GETSERVICEMSG = "/welcome/GetServiceMsg"; //手机号推送服务
}
