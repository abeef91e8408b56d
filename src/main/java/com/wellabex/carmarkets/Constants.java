/*
 * Gathers the app's shared constants in one holder class: the downloads provider URI and MIME
 * types, keys for the HashMaps that describe installed and catalogue apps, request parameter names
 * and values for the server's api.php endpoint, Chinese UI labels, intent extra keys and numeric
 * status codes. Nothing is computed here. Apart from CONTENT_URI, every field is a compile-time
 * constant, so other classes copy the value in when they are compiled and must be rebuilt when it
 * changes. Several names share one value, so a map lookup through either name reaches the same
 * entry.
 */
package com.wellabex.carmarkets;

import android.net.Uri;

public class Constants {

	/**
	 * Built by Uri.parse when the class is first loaded, the only field here that is an object
	 * created at run time rather than a compile-time constant.
	 */
	public static final Uri CONTENT_URI =	Uri.parse("content://downloads/my_downloads");
	/**
	 * The standard Android package MIME type, by which the system installer recognises APK files.
	 */
	public static final String MIMETYPE_APK = "application/vnd.android.package-archive";
	public static final String MIMETYPE_IMAGE = "image/*";
	/**
	 * Its first path segment is the same text as ROOT_DIR and CAR_TAG, so the cache is a hidden
	 * .cache folder inside that root directory.
	 */
	public static final String IMAGE_CACHE_DIR = "车载市场/.cache";
	
	/**
	 * Keys for the rows of the install list; INSTALL_PLACE_HOLDER has the same value as
	 * KEY_PLACEHOLDER further down.
	 */
	public final static String INSTALL_APP_DESCRIPTION = "app_detail";
	public final static String INSTALL_APP_TITLE = "app_title";
	public final static String INSTALL_APP_IS_CHECKED = "is_checked";
	public final static String INSTALL_APP_CHECKED = "app_checked";
	public final static String INSTALL_APP_LOGO = "logo";
	public final static String INSTALL_PLACE_HOLDER = "place_holder";
	
	/**
	 * Keys for the per-app HashMaps. APPNAME equals KEY_APP_NAME, and VERSION_CODE and
	 * VERSION_NAME equal KEY_PRODUCT_VERSION_CODE and KEY_PRODUCT_VERSION_NAME, so a map filled
	 * through one name can be read through the other. PACKAGENAME is the package key that
	 * HandlePackageAction reads from the Utils app maps.
	 */
	public final static String PACKAGENAME = "package";
	public final static String APPNAME = "appname";
	public final static String VERSION_CODE = "version_code";
	public final static String VERSION_NAME = "version_name";
	public final static String FIRSTINSTALLTIME = "firstInstallTime";
	public final static String LASTUPDATETIME ="lastUpdateTime";
	public final static String APPSIZE ="size";
	public final static String OLD_VERSION="old_version";
	public final static String NEW_VERSION="new_version";
	public final static String OLD_SIZE = "old_size";
	public final static String NEW_SIZE = "new_size";
	/**
	 * A lowercase suffix; a case-sensitive match such as String.endsWith would not accept a name
	 * ending in .APK.
	 */
	public final static String ENDWITHAPK = ".apk";
	
	
	public final static String KEY ="YOUR_API_KEY";
	public final static String SYSTEMCACHE = "45app";
	public final static String CLIENT="client";
	public final static String NUMBER ="number";
	public final static String ROOT_DIR ="车载市场";
	
	/**
	 * The English keys here sit beside _CN Chinese labels that carry the same meaning for display.
	 */
	public final static String CAN_UPDATE ="can_update";
	public final static String CAN_UPDATE_CN ="可更新";
	public final static String IS_INSTALL="is_install";
	public final static String CAR_SPECIAL="car_special";
	public final static String CAR_SPECIAL_CN="车载专属";
	public final static String MODEL="model";
	
	public final static String MESSAGE="message";
	public final static String IMEI="imei";
	public final static String IMSI="imsi";
	public final static String MANAGE="manage";
	
	/**
	 * Labels for the download control buttons: pause, stop, continue and start.
	 */
	public final static String PAUSE_CN = "暂停";
	public final static String STOP_CN = "停止";
	public final static String CONTINUE_CN = "继续";
	public final static String START_CN = "开始";
	
	public final static String DOWNLOAD_CN = "下载";
	public final static String SYSTEM_PICTURE = "system_picture";
	public final static String IS_INSTALL_CN = "已安装";
	/**
	 * Appended after a count, giving text such as 1200次下载.
	 */
	public final static String COUNT_DOWNLOAD = "次下载";
	/**
	 * Ends with a colon so a version name can follow directly, for example 版本号:1.0.
	 */
	public final static String VERSION_CODE_CN ="版本号:";
	public final static String DOWN_MANAGE = "down_manage";
	public final static String DOWN_MANAGE_CN = "下载管理";
	
	public final static String GAME_ENTERTAINMENT_CN = "游戏娱乐";
	public final static String VIDEO_MAP_CN ="影音图像";
	public final static String EDIT_RECOM_CN ="小编推荐";
	public final static String CHAT_CONMUNICA_CN ="聊天通讯";
	public final static String TRAVEL_NECESSARY_CN ="出行必备";
	public final static String READ_STUDY_CN ="阅读学习";
	public final static String MAP = "map";
	public final static String MAP_CN ="地图";
	public final static String NAV_MAP_CN = "导航地图";
	
	
	//业务信息
	public final static String KEY_PRODUCT_NAME = "name";
	public final static String KEY_PRODUCT_DESCRIPTION = "product_description";
	public final static String KEY_PRODUCT_SHORT_DESCRIPTION = "short_description";
	public final static String KEY_PRODUCT_LONG_DESCRIPTION = "long_description";
	public final static String KEY_PRODUCT_INFO = "info";
	
	/**
	 * Same value as KEY_PRODUCT_ICON_URL below; both names read the icon_url field.
	 */
	public final static String KEY_PRODUCT_ICON = "icon_url";
	
	public final static String KEY_PRODUCT_IS_STAR = "is_star";
	public final static String KEY_PRODUCT_IS_INSTALLED = "is_installed";
	
	public final static String KEY_PRODUCT_PACKAGE_NAME = "packagename";
	public final static String KEY_PRODUCT_SIZE = "app_size";
	public final static String KEY_PRODUCT_PRICE = "price";
	
	public final static String KEY_PRODUCT_RATING = "rating";
	public final static String KEY_PRODUCT_RATING_COUNT = "ratings_count";
	public final static String KEY_PRODUCT_DOWNLOAD = "product_download";
	public final static String KEY_PRODUCT_DOWNLOAD_COUNT = "download_count";
	public final static String KEY_PRODUCT_COMMENTS_COUNT = "comments_count";
	
	public final static String KEY_PRODUCT_STATUS = "status";
	public final static String KEY_PRODUCT_SOURCE_TYPE = "source_type";
	public final static String KEY_PRODUCT_IS_RECOMMEND = "product_is_recommend";
	public final static String KEY_PRODUCT_CATEGORY = "product_category";
	public final static String KEY_PRODUCT_TYPE = "product_type"; 
	public final static String KEY_PRODUCT_PAY_TYPE = "pay_category";
	public final static String KEY_PRODUCT_PUBLISH_TIME = "publish_time";
	public final static String KEY_PRODUCT_AUTHOR = "author_name";
	/**
	 * The download address is stored under the plain key url.
	 */
	public final static String KEY_PRODUCT_DOWNLOAD_URI ="url";
	/**
	 * The low-density icon address is a separate field from icon_url.
	 */
	public final static String KEY_PRODUCT_ICON_URL_LDPI = "ldpi_icon_url";
	public final static String KEY_PRODUCT_ICON_URL = "icon_url";
	public final static String KEY_PRODUCT_PERMISSIONS = "uses_permission";
	
	public final static String KEY_PRODUCT_MD5 = "filemd5";
	
	public final static String KEY_APP_ICON = "icon";
	public final static String KEY_APP_NAME = "appname";
	public final static String KEY_APP_SIZE = "appsize";
	public final static String KEY_PLACEHOLDER = "place_holder";
	
	public final static String KEY_PRODUCT_ID = "p_id";
	//版本号
	public final static String KEY_PRODUCT_VERSION_CODE = "version_code";
	public final static String KEY_PRODUCT_VERSION_NAME = "version_name";
	public final static String KEY_PRODUCT_SUB_CATEGORY = "sub_category"; 
	
	public final static String KEY_PRODUCT_PUBLIC_TIME = "public_time";
	public final static String KEY_PRODUCT_UP_TIME = "up_time";
	public final static String KEY_PRODUCT_UP_REASON = "up_reason";
	public final static String KEY_PACKAGE_NAME = "packageName";
	
	//请求参数
	public final static String REQUESTPARAMSKEY_LOGLIST="loglist";
	public final static String REQUESTPARAMSKEY_MARK ="@@@";
	
	public final static String RECOMMEND = "recommend";
	public final static String CHOICE = "choice";
	public final static String CHOICE_CN = "精选";
	public final static String RANK = "rank";
	public final static String RANK_CN = "排行";
	/**
	 * CAR_TAG and Car_TAG differ only in case and hold the same text as ROOT_DIR.
	 */
	public final static String CAR_TAG = "车载市场";
	public final static String Car_TAG = "车载市场";
	public final static String SUBJECT = "subject";
	public final static String CATEGORY = "category";
	public final static String CATEGORY_CN = "分类";
	public final static String CATELIST = "cateList";
	public final static String SEARCH = "search";
	public final static String TOPLIST = "toplist";
	public final static String GAME_CATEGORY_ID = "game_category_id";
	public final static String CATEMORELIST ="CateMoreList";
	public final static String CATEGORYMORELIST ="CategoryMoreList";
	/**
	 * Two separate page-number keys, so two paged lists can keep their own page counts.
	 */
	public final static String REQUESTPARAMSKEY_REQPAGENUM="reqPageNum";
	public final static String REQUESTPARAMSKEY_REQPAGENUM_SECOND="reqPageNum2";
	public final static String REQUESTPARAMSKEY_NUM ="num";// 请求数量标识
	
	
	public final static String DOWNLOAD = "download";
	public final static String HOTDOWNLOAD = "hotdownload";
	public final static String CREDIT = "积分";
	public final static String QB = "qb";
	public final static String GOLD = "元宝";
	public final static String GAME = "game";
	public final static String GAME_CN = "游戏";
	public final static String SOFTWARE = "software";
	public final static String SOFTWARE_CN = "软件";
	public final static String SOFTWARELIST="softwarelist";
	public final static String DOWNLOG="downlog";
	public final static String REQUESTNUM="requestNum";
	public final static String CATEGORYID="categoryid";
	public final static String SDKVERSION="sdkVersion";
	
	/**
	 * Package-private, so only classes in com.wellabex.carmarkets can use these two.
	 */
	final static int INFO_UPDATE = 0;
	final static int INFO_REFRESH = 1;
	
	
	public final static String APP_DETAIL_TITLE = "应用详情";
	public final static String LOADING_TEXT = "数据加载中...";
	public final static String SURE_TEXT = "确定";
	public final static String CANCEL_TEXT = "取消";
	
	//资源的状态码
	public final static int STATUS_NORMAL = 0;
	public final static int STATUS_PENDING = 1;
	public final static int STATUS_SUCCESS = 200;
	public final static int STATUS_DOWNLOADED = 9;
	public final static int STATUS_UPDATE = 10;
	public final static int STATUS_INSTALLED = 11;
	
	
	/**
	 * Has no trailing slash, unlike URL_BASE_HOST, so a path appended to it needs its own leading
	 * slash; a change of host means editing this, URL_BASE_HOST and URL_BASE_API_PHP together.
	 */
	public final static String URL_HOST = "http://carmarket.example";
	/**
	 * Names of request parameters; the values further down are what gets sent under them.
	 */
	public final static String REQUESTPARAMSKEY_OPITION="op";
	public final static String REQUESTPARAMSKEY_AC="ac";
	public final static String REQUESTPARAMSKEY_TYPE="type";
	public final static String REQUESTPARAMSKEY_USERNAME="username";
	public final static String REQUESTPARAMSKEY_PASSWORD="password";
	public final static String REQUESTPARAMSKEY_REPASSWORD="repassword";
	public final static String REQUESTPARAMSKEY_EMAIL="email";
	public final static String REQUESTPARAMSKEY_TELL="tell";
	
	public final static String REQUESTPARAMSKEY_PAGE ="page";// 页码标识
	public final static String REQUESTPARAMSKEY_CNAME ="cname";// 栏目名称
	public final static String REQUESTPARAMSKEY_ORDER ="order";// 排序方式
	
	public final static String REQUESTPARAMSKEY_SIGN ="sign";
	public final static String REQUESTPARAMSKEY_CID ="cid";
	public final static String REQUESTPARAMSKEY_KEYWORD ="keyword";// 搜索栏目关键字
	public final static String REQUESTPARAMSKEY_CREDITNAMES ="creditnames";// 赠送积分项的英文简写
	public final static String REQUESTPARAMSKEY_PACKS ="packs";
	public final static String REQUESTPARAMSKEY_APPID ="appid";// 应用标识
	public final static String REQUESTPARAMSKEY_APPTYPE ="apptype";// 应用类型标识
	public final static String REQUESTPARAMSKEY_UID ="uid";// 用户标识
	public final static String REQUESTPARAMSKEY_ISRECOM ="isrecom";// 是否推荐的标识
	public final static String REQUESTPARAMSKEY_ID ="id";// 列表id标识
	public final static String REQUESTPARAMSKEY_DATE ="date";// 时间标识
	public final static String REQUESTPARAMSKEY_PACKNAME="packname";
	public final static String REQUESTPARAMSKEY_KHD_SEARCHKEY="khd_searchkey";
	public final static String REQUESTPARAMSKEY_CATELIST="catelist3";
	public final static String REQUESTPARAMSKEY_DOWNNUM="downnum";
	
	public final static int	REQUESTPARAMSVALUE_REQNUM=1;//请求页数的值
	
	/**
	 * Literal server tokens; the trailing 3 on many of them, as in index3 and game3, is part of
	 * the value.
	 */
	public final static String REQUESTPARAMSVALUE_HOME="index3"; //首页
	public final static String REQUESTPARAMSVALUE_RANK_GAME="game3";//榜单
	public final static String REQUESTPARAMSVALUE_HOME_HOTDOWN="hot";//首页热门
	public final static String REQUESTPARAMSVALUE_CATEGORY="cate3";//分类
	public final static String REQUESTPARAMSVALUE_DETAIL="detail3";//详情
	public final static String REQUESTPARAMSVALUE_RANK_SOFT="soft3";//榜单
	public final static String REQUESTPARAMSVALUE_REGIST="register";//注册
	public final static String REQUESTPARAMSVALUE_LOGIN="login";//登录
	public final static String REQUESTPARAMSVALUE_CATEGORY_GAME="game";//游戏
	public final static String REQUESTPARAMSVALUE_CATEGORY_SOFT="soft";//软件
	public final static String REQUESTPARAMSVALUE_SUBJECT="subject3";//专题
	public final static String REQUESTPARAMSVALUE_SUBJECT_DETAIL="subjectdetail3";//专题详情
	public final static String REQUESTPARAMSVALUE_SEARCH="search3";//热门搜索
	public final static String REQUESTPARAMSVALUE_SEARCH_DETAIL="searchlist3";//搜索详情	
	public final static String REQUESTPARAMSVALUE_ISRECOMMEND="isrecommend";//是否推荐
	public final static String REQUESTPARAMSVALUE_DATELINE="dateline";
	public final static String REQUESTPARAMSVALUE_VIEWNUM="viewnum";
	public final static String REQUESTPARAMSVALUE_DOWNLOADCOUNT="downloadcount";
	public final static String REQUESTPARAMSVALUE_KHD_CATE="khd_cate";
	public final static String REQUESTPARAMSVALUE_KHD_AD="khd_ad";
	public final static String REQUESTPARAMSVALUE_KHD_INSTALLATION="khd_installation";
	public final static String REQUESTPARAMSVALUE_KHD_COMMENT="khd_comment";
	public final static String REQUESTPARAMSVALUE_KHD_APPLIST="khd_applist";
	public final static String REQUESTPARAMSVALUE_KHD_APPINFO="khd_appinfo";
	public final static String REQUESTPARAMSVALUE_VERSION="version";
	public final static String REQUESTPARAMSVALUE_WD ="wd";
	
	/**
	 * The extra. prefix keeps these intent keys apart from the plain map keys such as package and
	 * p_id above.
	 */
	public final static String EXTRA_HOME_CATE="extra.home.cate";
	public final static String EXTRA_PACKAGE_NAME="extra.key.package.name";
	public final static String EXTRA_PRODUCT_ID="extra.key.pid";
	
	//urls
	public final static String URL_BASE_HOST="http://carmarket.example/";
	/**
	 * Equals URL_BASE_HOST followed by api.php.
	 */
	public final static String URL_BASE_API_PHP = "http://carmarket.example/api.php";
	/**
	 * Holds only the .html suffix, with no host or path.
	 */
	public final static String URL_BASE_DOWNLOAD_HTML=".html";
	
	public final static String PRODUCT_LAZY_LOAD = "产品延迟加载";
	
	public final static String PRODUCT_LIST_PAGE = "产品列表页";
	public final static String HOME = "home";

}
