/*
 * Gathers string keys, labels, request codes and server address fragments in one place, and by
 * extending EaseConstant also exposes that class's constants under the same class name. The values
 * are only read; nothing here holds state.
 */
package com.velnevik.tourism.utils;

import com.easemob.easeui.EaseConstant;

/**
 * 常量
 */
public class Constants extends EaseConstant {

	/**
	 * 项目目录
	 */
	public static final String ROOT_CACHE = "LYDR";

	/**
	 * Holds the same text as AppConfig.APP_IMAGE_CACHE.
	 */
	public static final String APP_IMAGE_CACHE = "imageCache";

	public static final String USER = "user";//信息
	public static final String TRACK = "track";//轨迹
	public static final String MINEDATUM = "MineDatum";//个人资料设置

	//SharedPreferences 键名
	public static final String SPUSERTOKEN = "UserToken";
	/**
	 * These and the neighbouring names are SharedPreferences keys; changing a value means data
	 * already saved under the old text is no longer found.
	 */
	public static final String SPUSERHUANXINID = "UserSPUSERHUANXINID";
	public static final String SPUSERID = "UserId";
	public static final String SPUSERPH = "UserPh";
	public static final String SPUSERPSW = "Userpsw";
	/**
	 * The value is this literal text, not the value of any constant inherited from EaseConstant.
	 */
	public static final String SPULOGINAME = "EaseConstant.SPULOGINAME";

	public static final String ACTION_GROUP_CHANAGED = "action_group_changed";
	public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";


	public static final String ACCOUNT_REMOVED = "account_removed";
	public static final String ACCOUNT_CONFLICT = "conflict";
	public static final String NETWORK_NULL = "Network_Null";//网络请求失败

	/**
	 * 编辑：EDITRESULTCODE　返回码　　EDITREQUESTCODE　请求码  EDITEXTRA  传递参数键名
	 */
	public static final int EDITRESULTCODE = 11;
	/**
	 * The edit codes share their numbers with AUTHENTICATION_REQUEST_CODE and
	 * AUTHENTICATION_RESULT_CODE, so the codes alone do not tell the two flows apart.
	 */
	public static final int EDITREQUESTCODE = 10;
	public static final String EDITEXTRA = "edit_extra";

	public static final String SIGNIN = "signin";
	public static final String SIGNUP = "signup";
	public static final String PLATEFORMSIGNIN = "threesignin";
	public static final String FINDPASSWORD = "findpassword";
    public static final String TOKEN = "X-Auth-Token";

    public static final String FOLLOW = "follow";
    public static final String VALID = "valid";
    public static final String FOLLOWERS = "followers";
    public static final String FOLLOWS = "follows";

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	public static final String APP_VERSION = "http://www.tourism.example";
    public static final String AVATAR = "avatar";//头像
	public static final String BACKGROUND = "background";//背景
	public static final String KEY = "key";
    public static final String NICK = "nick";//昵称

    /**
     * 服务器地址
     */
    public static final String HOST = "http://tourism.example:9000";

    public static final String OVERVIEW = "overview";
	public static final String TRAVEL_DESITEM = "travelSignature";// 旅游
	/**
	 * Each constant ending in _ZH is the Chinese display label paired with the field name just
	 * above it.
	 */
	public static final String TRAVEL_DESITEM_ZH = "旅游签名";// 旅游
	public static final String MINE_DESITEM = "personalSignature";// 个性签名
	public static final String MINE_DESITEM_ZH = "个人标签";
	public static final String SCHOLLITEM = "school";// 学校
	public static final String SCHOLLITEM_ZH = "学校";
	public static final String BRITHDAYITEM = "birthday";// 生日
	public static final String BRITHDAYITEM_ZH = "生日";
	public static final String AREAITEM = "area";// 地区
	public static final String AREAITEM_ZH = "地区";
	public static final String SEXITEM = "gender";// 性别
	public static final String SEXITEM_ZH = "性别";
	public static final String OCCUPATIONITEM = "career";// 职业
	public static final String OCCUPATIONITEM_ZH = "职业";
    public static final String NICKNAMEITEM = "nickname";// 昵称
	public static final String NICKNAMEITEM_ZH = "昵称";
	public static final String PHOTOPATH = "photoPath"; //头像路径
	public static final String PHOTO = "photo"; //头像

	/*
     * 存放LABLE的文字
     */
    public static final String LABLE = "label";
    /*
     * 关键字
     */
    public static final String OTHERID = "otherId";
    public static final String OTHERTAG = "otherTag";
	/**
	 * 第三方登录成功Message
	 */
	public static final String LOGINMESSAGE = "loginMessage";
	public static final String SEARCHBYNICK = "searchbynick";//通过昵称查询用户
	/**
	 * 身份认证
	 */
	public static final int AUTHENTICATION_REQUEST_CODE = 10;
	public static final int AUTHENTICATION_RESULT_CODE = 11;

	public static final String TAG = "tag";
	public static final String PHOTO_SIZE = "&size=";
	/**
	 * PHOTO_PAGER starts a query string with a question mark and PHOTO_SIZE adds a further
	 * parameter with an ampersand, so the page part must come first: appending 2 and then 10 gives
	 * ?p=2&size=10.
	 */
	public static final String PHOTO_PAGER = "?p=";
	public static final String TASKSUCCESSFUL = "taskSuccessful";
	public static final String TASKFAILED = "taskFailed";
	/**
	 * Chinese display words for want to go and been there.
	 */
	public static final String WANTGO = "想去";
	public static final String BEENGO = "去过";
	public static final String GROUP_USERNAME = "item_groups";
	public static final String CHAT_ROOM = "item_chatroom";
	public static final String CHAT_ROBOT = "item_robots";
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
	public static final String DATETIME = "Datetime";

	//上传手机通讯录
	public static final String UPLOADPHONETAG = "uploadPhone";
	//EditText
	public static final String EDITTEXT = "edittext";
	//轮播NewPage
	public static final String LEFTBTN = "leftBtn";
	/**
	 * Keys naming the left, right, top, bottom and single buttons of the carousel page noted
	 * above.
	 */
	public static final String RIGHTBTN = "rightBtn";
	public static final String TOPBTN = "topBtn";
	public static final String BTMBTN = "btmBtn";
	public static final String SINGLEBTN = "singleBtn";
	public static final String FANS = "Fans";

}
