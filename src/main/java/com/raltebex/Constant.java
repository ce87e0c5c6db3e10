/*
 * Holds app-wide static values shared across screens. Most are key names for stored settings;
 * MainActivity reads COMMUNITY_ID, SHOP_CAR_NUMBER, SHOP_STATE, BUSSINESS_STATE, the shop hours
 * and USER_ID through MyApplication.sp with them. There are also page and API addresses with the
 * API version and signing method, plus a few values that change at runtime. No field is final, so
 * any class can reassign any of them.
 */
package com.raltebex;

public class Constant {
	/**
	 * This is an in-memory count starting at 0. It is separate from the stored value under
	 * SHOP_CAR_NUMBER, which MainActivity reads for its badge.
	 */
	public static int shopCartNum = 0;
	public static String SHOP_CAR_NUMBER = "shopCarNumber";
	public static String SHOPMESSAGEREAL = "SHOPMESSAGEREAL";// 标记shopMessage的值
	public static String GOODSNUM = "GOODSNUM";// 富文本获得的总数
	public static String SHOP_MESSAGE_ITEM = "shopMessageItem";// 传递当前的商品
	public static String NOTICE = "notice";// 小区公告
	public static String USER_PHONE_NUMBER = "user_phone_number";
	public static String BUSSINESS_STATE = "bussiness_state";// 店主状态
	public static String SHOP_STATE = "shop_state";// 店铺状态
	public static String PLATFORM_MER_ID = "platform_mer_id";// 平台id
	public static String CITY_MER_ID = "city_mer_id";// 城市id
	public static String REGION_CODE = "region_code";// 小区编号
	public static String HEAD_SCULPTURE = "head_sculpiure";
	/**
	 * This starts as null, so readers must handle the unset case.
	 */
	public static String shopMessage_Num = null;
	public static String SD_AD_path = "/KFlifeClient/ad/";
	// 个人配置
	public static String TOKEN = "appkey";
	public static String USERNAME = "username";// 用户名
	public static String NICK_NAME = "name";
	public static String PASSWORD = "password";
	public static String ID = "USER_ID";
	public static String JUDGE = "judge";
	public static String COMPOUND = "compound";
	public static String COMMUNITYNAME = "communityName";

	// ===========================一码领用=======================
	public static String COUPON= "http://center.example/app/coupon.php";
	// ===========================附近商圈=======================
	public static String NEAYBY = "http://center.example/app/shop.php";// 跳转首页点击附近商圈
	// ===========================首页历史记录=======================
	public static String HISTORY="http://center.example/app/history.php";
	
	public static String WALLET_YOUHUI = "http://center.example/app/ticket.php";
	public static String IS_EXIST_DISPLAY = "IS_EXIST_DISPLAY";
	/**
	 * Unlike the neighbouring keys, this holds user-facing text that prompts the user to choose a
	 * community.
	 */
	public static String COMMUNITY = "请选择小区";
	public static String COMMUNITY_ID = "COMMUNITY_ID";
	public static String COMMUNITY_MER_ID = "COMMUNITY_MER_ID";
	// 配置文件
	public static String CONFIGFILE = "cahevalue";// 缓存总配置文件
	public static String ISSETUP = "issetup";//判断是否第一次启动


	/**
	 * This starts as an empty string rather than null.
	 */
	public static String WX_Order_id = "";

	/**
	 * This is the base address for API requests; APIVersion, ver and sign_method are the request
	 * settings kept beside it.
	 */
	public static String apiUrl = "http://api.example/rest.php?s=index";
	public static String APIVersion = "1.0";
	public static String ver = "1.0";
	public static String sign_method = "md5";

	/**
	 * This has the same text as ID, so both constants name the same stored entry and read or write
	 * the same value.
	 */
	public static String USER_ID = "USER_ID";
	public static String USER_NAME = "USER_NAME";
	public static String MOBILE = "MOBILE";
	public static String HEAD_IMG = "HEAD_IMG";
	
	public static String SHOP_MOBILE = "shopMobile";
	public static String SHOP_START_TIME = "startTime";
	public static String SHOP_END_TIME = "endTime";
	public static String SHOP_NAME = "shopName";
	
	public static String IS_FIRST_LOGIN = "isFirst";
	

}
