/*
 * Provides one shared table of fixed network settings for the HTTP layer: proxy host and port,
 * server host names and the URLs built from them, response status codes, exception-handling flags,
 * upload folder prefixes, request parameter keys and endpoint paths. The static fields are set
 * once, in textual order, when the class is initialized. So SERVER_IP, SERVER_IP_LIVE and
 * HTTP_DNS_URL keep the host values present at that moment, even if a host field changes later.
 * The status codes and exception flags are plain ints that RequestCoreBean reads; its
 * exceptionFlag starts at EXCEPTION_FLAG_PROCESS. Parameter keys name the values sent with a
 * request, and all but one endpoint are paths with no scheme or host.
 */
package com.belvivo.net;

/**
 * Declares only static members, so every value is reached through the class name and is one
 * process-wide copy rather than one per request.
 */
public class RequestConstants {

    //代理服务器的IP
    public final static String PROXY_HOSTNAME = "10.0.0.172";

    //代理服务器的端口
    public final static int PROXY_PORT = 80;

    //是否测试
    public final static boolean isTest = false;

    //是否测试服务器
    public final static boolean isTestServer = false;

    // 网关消息服务器
    public static String messageUser = "";
    /**
     * These gateway credentials, together with key, id and the lng/lat pair, start as empty
     * strings. They are public and non-final, so any class can overwrite them at runtime, and
     * every reader then sees the new value.
     */
    public static String messagePassword = "";
    public static String key = "";
    public static String id = "";
    public static String lng = "";
    public static String lat = "";


    public static String FILE_BUCKET = "http://static.portal.example/";
    public static String VIDEO_BUCKET = "http://video.portal.example/";
    /**
     * Unlike the two buckets, this image server URL carries an explicit port 8080 and no trailing
     * slash, so a path joined to it needs its own leading slash.
     */
    public static String IMAGE_SERVER_IP = "http://image.cloud.example:8080";

    public static String msgServerHost = "im.cloud.example";
    public static int msgServerPort = 3456;

    public static String ip = "api.cloud.example";
    public static String ip_live = "liveapi.cloud.example";


    /**
     * Both branches of the conditional yield ip, so IP equals "api.cloud.example" whether isTest
     * is true or false. This line must stay below ip, because static initializers run top to
     * bottom and Java rejects a simple-name forward reference.
     */
    public static String IP = isTest ? ip : ip;
    public static String SERVER_IP = "http://" + IP;
    public static String SERVER_IP_LIVE = "http://" + ip_live;


    // HTTPDNS解析
    public static String HTTP_DNS_SERVICE = "http://119.29.29.29/d?ttl=1&dn=";
    /**
     * Appends the API host to the lookup prefix, whose query string ends in dn=, so the host name
     * becomes the value of that last parameter: HTTP_DNS_SERVICE followed by "api.cloud.example".
     * It is fixed at class initialization and ignores later changes to IP.
     */
    public static String HTTP_DNS_URL = HTTP_DNS_SERVICE + IP;

    /**
     * Public mutable int starting at 0. Like the other non-final statics, it is shared by the
     * whole process.
     */
    public static int NET_TYPE =0;
    /****************************************************************************************
     * 定义交互操作Response状态码
     ***************************************************************************************/
    public static final int RESPONSE_SUCCESS = 1; // 成功
    /**
     * The status codes run from 1 to 6, with RESPONSE_SUCCESS as 1. So 0, the default of any
     * unassigned int field, matches none of them.
     */
    public static final int RESPONSE_ERRORDATA = 2; // 业务逻辑错误
    public static final int RESPONSE_TIMEOUT = 3; // 网络请求超时
    public static final int RESPONSE_NONETWORK = 4; // 网络无链接
    /**
     * Codes 5 and 6 are distinct values, so a general exception and a parsing exception can be
     * told apart by comparing against each separately.
     */
    public static final int RESPONSE_EXCEPTION = 5;
    public static final int RESPONSE_PARSE_EXCEPTION = 6;

    /****************************************************************************************
     * 定义异常处理方式
     ***************************************************************************************/
    public static final int EXCEPTION_FLAG_IGNORE = 0; // 忽略异常
    /**
     * The flags are 0 and 1. RequestCoreBean.exceptionFlag starts at EXCEPTION_FLAG_PROCESS, so a
     * request is marked for processing unless its flag is set to EXCEPTION_FLAG_IGNORE.
     */
    public static final int EXCEPTION_FLAG_PROCESS = 1; // 处理异常

    /****************************************************************************************
     * Request网络req常量配置
     ***************************************************************************************/
    public static String QINIU_BUCKET_VIDEO = "thel-videos";

    /**
     * 上传文件的根目录 专辑
     */
    public static String UPLOAD_FILE_ROOT_PATH_ALBUM = "app/album/";
    /**
     * 上传文件的根目录 头像
     */
    public static String UPLOAD_FILE_ROOT_PATH_AVATAR = "app/avatar/";
    /**
     * 上传文件的根目录 动态
     */
    public static String UPLOAD_FILE_ROOT_PATH_TIMELINE = "app/timeline/";
    /**
     * 上传文件的根目录 报告
     */
    public static String UPLOAD_FILE_ROOT_PATH_REPORT = "app/report/";
    /**
     * 上传文件的根目录 聊天
     */
    public static String UPLOAD_FILE_ROOT_PATH_CHAT = "app/message/";
    /**
     * 上传文件的根目录 语音
     */
    public static String UPLOAD_FILE_ROOT_PATH_VOICE = "app/voice/";

    /**
     * 请求参数定义
     */
    public static final String I_KEY_WORD = "keyword";//热门标签检索
    /**
     * Each I_ constant is a parameter name, the key half of a name/value pair such as those in
     * RequestCoreBean.requestData. What is sent is the quoted string, so renaming the Java
     * constant changes nothing on the wire, but editing the string changes the key itself.
     */
    public static final String I_OTHERS = "others";
    public static final String I_NEWREGIST = "newRegist";
    public static final String I_HISTORY_PAGE_LIST = "historyPageList";//美图墙分页标识符
    public static final String I_IMAGE_URLS = "imageUrlList";//美图墙图片list
    public static final String I_IMAGE_LENGTHS = "imageLengthList";//美图墙图片长度
    public static final String I_AGE_RANGE = "ageRange";//条件搜索 范围
    public static final String I_PURPOSE = "purpose";//条件搜索 爱 日常 ... etc
    public static final String I_LANGUAGE = "language";//条件搜索 语言
    public static final String I_PATH = "path";
    public static final String I_COMMENT_TYPE = "commentType";
    public static final String I_MESSAGE = "message";
    public static final String I_MESSAGE_IMAGE = "messageImage";
    public static final String I_REASON_TYPE = "reasonType";//举报的原因
    public static final String I_REASON_CONTENT = "reasonContent";//举报的其他原因
    public static final String I_FILE_DATA = "file_data";
    public static final String I_FILE_TYPE = "file_type";
    public static final String I_DOWNLOAD = "download";
    public static final String I_MOMENTS_ID = "momentsId";
    public static final String I_MOMENTS_TYPE = "momentsType";
    public static final String I_TOKEN = "token";
    public static final String I_TYPE = "type";
    public static final String I_CODE = "code";
    public static final String I_USER_NAME = "userName";
    public static final String I_PASSWORD = "password";
    public static final String I_MOBID = "mobid";
    public static final String I_MOBILE_OS = "mobileOS";
    public static final String I_CLIENT = "client";
    public static final String I_DEBUG = "debug";
    /**
     * Lower-case identifier as it stands. Its key "pass" is a different string from I_PASSWORD's
     * "password", so the two are not interchangeable.
     */
    public static final String I_pass = "pass";
    public static final String I_MUSIC = "music";
    public static final String I_MOVIE = "movie";
    public static final String I_FOOD = "food";
    public static final String I_BOOKS = "books";
    public static final String I_USERID = "userId";
    public static final String I_NICKNAME = "nickName";
    public static final String I_BIRTHDAY = "birthday";
    public static final String I_ALBUM_NAME = "albumName";
    public static final String I_ARTIST_NAME = "artistName";
    public static final String I_AVATAR = "avatar";
    public static final String I_AVATAR_URL = "avatarURL";
    public static final String I_DEVICE_ID = "deviceId";
    public static final String I_SNS_TOKEN = "snsToken";
    public static final String I_SNS_ID = "snsId";
    public static final String I_LOCATION = "location";
    public static final String I_AT_USER_LIST = "atUserList";
    public static final String I_CELL = "cell";
    public static final String I_EMAIL = "email";
    public static final String I_ZONE = "zone";
    public static final String I_INTRO = "intro";
    public static final String I_LISTTYPE = "listType";
    public static final String I_CURSOR = "cursor";
    public static final String I_LIMIT = "limit";
    public static final String I_SONG_ID = "songId";
    public static final String I_SONG_NAME = "songName";
    public static final String I_SONG_LOCATION = "songLocation";
    public static final String I_UUID = "uuid";
    public static final String I_BUCKET = "bucket";
    public static final String I_KEY = "key";
    public static final String I_BGIMAGE = "bgImage";
    public static final String I_ID = "id";
    /**
     * Though prefixed I_ and listed among parameter keys, this value is an endpoint path under
     * /interface/stay, not a key name.
     */
    public static final String I_VIEW = "/interface/stay/appUserView!iView.do";//增加浏览记录
    public static final String I_CURPAGE = "curPage";
    public static final String I_PAGESIZE = "pageSize";
    public static final String I_WANT_ROLE = "wantRole";
    public static final String I_COMMENT_TEXT = "commentText";
    public static final String I_MOMENT_TEXT = "momentsText";
    public static final String I_PACKET_ID = "packetId";
    public static final String I_RECEIVEDID = "receivedId";
    public static final String I_SINAUID = "sinaUid";
    public static final String I_SINATOKEN = "sinaToken";
    public static final String I_SINATOKENSECRET = "sinaTokenSecret";
    public static final String I_SELECTCONDITION = "selectCondition";
    public static final String I_VOICEMESSAGE = "voiceMessage";
    public static final String I_REQUEST_TYPE = "requestType";
    public static final String I_SUPSTAR = "supStar";
    public static final String I_ACTIONTYPE = "actionType";
    public static final String I_ONLINE = "online";
    /**
     * Holds the same string as I_VOICEMESSAGE, "voiceMessage". They are separate constants, so
     * editing one leaves the other sending the old key.
     */
    public static final String I_MESSAGE_VOICE = "voiceMessage";
    public static final String I_MESSAGE_VOICE_FROM = "from";
    public static final String I_MESSAGE_VOICE_TO = "to";
    public static final String I_RECORDERTIMES = "recorderTimes";
    public static final String I_OLD_PASSWORD = "oldPassword";
    public static final String I_NEW_PASSWORD = "newPassword";
    public static final String I_CLIENT_TIME = "clientTime";
    public static final String I_CLIENT_VERSION = "clientVersion";
    public static final String I_LAT = "lat";
    public static final String I_LNG = "lng";
    public static final String I_ROLENAME = "roleName";
    public static final String I_AFFECTION = "affection";
    public static final String I_ETHNICITY = "ethnicity";
    public static final String I_AGE = "age";
    public static final String I_OCCUPATION = "occupation";
    public static final String I_HEIGHT = "height";
    public static final String I_WEIGHT = "weight";
    public static final String I_HOROSCOPE = "horoscope";
    public static final String I_ANNIVERSARY_DATE = "anniversaryDate";
    public static final String I_LIVECITY = "livecity";
    public static final String I_OUT_LEVEL = "outLevel";
    public static final String I_CAREER_TYPE = "professionalTypes";
    public static final String I_TRAVELCITY = "travelcity";
    public static final String I_ALBUM_LOGO_100 = "albumLogo100";
    public static final String I_ALBUM_LOGO_444 = "albumLogo444";
    public static final String I_SONG_TO_URL = "toURL";
    public static final String I_LOC = "loc_str";
    public static final String I_PICID = "picId";
    public static final String I_RECEIVEDID_LIST = "receivedIdList";
    public static final String I_SMS_REQUEST_ID = "smsRequestId";
    public static final String I_COMMENT_ID = "commentId";
    public static final String I_USERIMAGE = "userImage";
    public static final String I_BUG_FEEDBACK_TYPE = "feedBackType";
    public static final String I_BUG_FEEDBACK_CONTENT = "feedBackContent";
    public static final String I_SHARE_TO = "shareTo";
    public static final String I_TOPIC_ID = "topicId";
    public static final String I_TOPIC_NAME = "topicName";
    /**
     * Differs from I_KEY_WORD only in letter case ("keyWord" against "keyword"). The strings are
     * not equal, so the two constants send different keys.
     */
    public static final String I_KEYWORD = "keyWord";
    public static final String I_SECRET = "secret";

    public static final String I_REQUEST_COMMENT = "requestComent";
    public static final String I_REQUEST_ID = "requestId";
    public static final String I_MAIN_TYPE = "mainType";
    public static final String I_WINK_COMMENT_TYPE = "winkCommentType";
    public static final String I_TO_USER_ID = "toUserId";
    public static final String I_CATEGORY_ID = "cateId";
    public static final String I_PAY_TYPE = "payType";
    public static final String I_PRODUCT_ID = "productId";
    public static final String I_PRODUCT_TYPE = "productType";

    /**
     * 请求地址定义
     */

    //下载最新版本
    public static final String GET_LATEST_VERSION = "http://portal.example/backend/web/getAndroidPack";

    /**
     * Unlike the full URL of GET_LATEST_VERSION just above, this and every request address below
     * is a bare path that begins with "/" and carries no scheme or host. A host prefix such as
     * SERVER_IP has to be joined in front before a request can be made.
     */
    public static final String UPLOAD_FILE = "/upload/uploadFile";

    //七牛token
    public static final String GET_UPLOAD_TOKEN = "/v1/qiniu/upload-token";

    public static final String GET_LOC_NAME = "/image/loc";//获取本机所在城市

    /**
     * Holds exactly the same path as GET__FANS further down. They are independent constants with
     * equal strings, so changing one does not change the other.
     */
    public static final String GET_USER_FOLLOWERS_LIST = "/interface/stay/appUserFollower!getNewFansUser.do";
    public static final String GET_USER_WINK_LIST = "/interface/stay/appUser!getNewUserWinkList.do";//获取wink列表(wink过的所有人)
    public static final String WORLD_LIST = "/interface/stay/appUser!worldList.do";//世界同志
    public static final String SEND_IMAGE_KEY = "/interface/stay/appUserImage!sendImageKeyToUser.do";//给别人发照片
    public static final String TERMINATE_AUTHORIZATION = "/interface/stay/appUserImage!terminateAuthorization.do";//终止图片授权
    public static final String SET_PRIVATE_STATUS = "/interface/stay/appUserImage!setPrivateStatusPlus.do";//设置图片提供状态


    //图片处理
    public static final String SET_COVER = "/interface/stay/appUserImage!setCoverImage.do";//设置/更换封面
    public static final String DELETE_IMAGE = "/interface/stay/appUserImage!deleteImagePlus.do";//删除图片


    public static final String MY_IMAGES_LIST = "/interface/stay/appUserImage!myImagesList.do";//我的图片列表
    public static final String MY_AUTHORIZED_KEY = "/interface/stay/appUserImage!myAuthorizedKey.do";//我的已授权的照片列表


    public static final String NEAR_BY_LIST = "/interface/stay/appUser!nearbyList.do";
    public static final String GET_NEAR_USER_LIST = "/interface/stay/appUser!getNearUserList.do";
    public static final String GET_USER_BLACK_LIST = "/interface/stay/appUser!getUserBlackList.do";
    public static final String PULL_USER_INTO_BLACKLIST = "/interface/stay/appUser!pullUserIntoBlackList.do";//拉黑某人
    public static final String REMOVE_FROM_BLACKLIST = "/interface/stay/appUser!removeFromBlackList.do";//移除黑名单
    /**
     * Paths here mix styles: /interface/stay/... routes in the Action!method.do form, and
     * /friend/stay/... or /v1/... routes with no suffix. The exact form of each string is what
     * gets requested, so keep it character for character.
     */
    public static final String REPORT_USER = "/friend/stay/moments/reportUserPlus";//举报某用户
    public static final String BLOCK_USER_MOMENTS = "/friend/stay/moments/addToBlackList";//添加某人到黑名单(不看他的贴)
    public static final String CANCEL_BLOCK_USER_MOMENTS = "/friend/stay/moments/deleteFromBlackList";//从黑名单中移除
    public static final String BLOCK_THIS_MOMENT = "/friend/stay/moments/hideMomentsPlus";//隐藏这个贴
    public static final String GET_BLOCK_USER_LIST_FOR_MOMENTS = "/friend/stay/moments/blackList";//不看贴的人
    public static final String MOMENTS_REPORT_COMMENT = "/friend/stay/moments/reportComment";//举报某评论


    /**
     * Several paths end in a suffix such as _v22 or _v1. The suffix is part of the path string, so
     * targeting another variant means editing the string itself.
     */
    public static final String GET_HOT_THEMES = "/friend/stay/explore/discover_v22";
    public static final String LATEST_THEMES = "/friend/stay/explore/discover_forAdminUse";
    public static final String HOT_MOMENTS = "/friend/stay/moments/hotMomentList_v1";
    public static final String NEARBY_MOMENTS = "/friend/stay/explore/nearByMoment_v1";


    public static final String GET_TRENDING_TAGS = "/friend/stay/tags/randomHotTags";    //获取热门标签
    public static final String GET_RECOMMEND_USERS= "/friend/stay/topic/recommendUser";//推荐用户列表
    public static final String FOLLOW_USER = "/interface/stay/appUserFollower!followUser.do";//单个关注
    public static final String FOLLOW_USER_BATCH = "/interface/stay/appUserFollower!followManyUser.do";//批量关注
    public static final String GET_BASIC_INFO = "/interface/stay/appUser!firstNeed.do";//进入app 取基本信息
    /**
     * /v1/ paths such as this one sit alongside the /interface and /friend routes. All of them are
     * relative and share whatever host prefix the caller joins to them.
     */
    public static final String FOLLOW_TAGS = "/v1/topic/follow";//关注话题
    public static final String REGISTER_RECOMMEND_TAGS = "/v1/explore/topic/newbie";//注册流程中的新用户推荐话题

    //好友部分
    public static final String GET__FRIENDS = "/interface/stay/appUserFollower!getNewFriendUser.do";
    /**
     * The double underscore in these GET__ identifiers is part of the names as declared, so any
     * reference must spell it that way.
     */
    public static final String GET__CONTACTS = "/interface/stay/appUserFollower!getAtFriendUser.do";
    public static final String GET__FANS = "/interface/stay/appUserFollower!getNewFansUser.do";
    public static final String GET__FOLLOW = "/interface/stay/appUserFollower!getNewFollowUser.do";
    public static final String GET_MY_WINK_LIST = "/interface/stay/appUser!getUserWinkList.do";//wink过的所有人
    public static final String MY_INFO = "/interface/stay/appUser!myInfoForFriend.do";//个人信息
    public static final String UPDATE_USER_INFO = "/interface/stay/appUser!updateUserInfo.do";//编辑
    public static final String USER_LOGOUT = "/interface/stay/appUser!logout.do";//退出
    public static final String USER_INFO = "/interface/stay/appUser!newUserInfoForFriend.do";//好友信息

    //注册登录
    public static final String SIGN_IN = "/v1/auth/signin"; //账号登录
    /**
     * The /v1/auth and /v1/sms routes use plain slash-separated paths, while INIT_USER_INFO and
     * FIND_BACK_PASSWORD below keep the .do action form.
     */
    public static final String REBIND = "/v1/auth/rebind";    //账号绑定
    public static final String UNBIND = "/v1/auth/unbind";  //解绑账号
    public static final String SEND_CODE = "/v1/sms/sendcode";  //发送验证码
    public static final String INIT_USER_INFO = "/interface/stay/appUser!initUserInfo.do";//注册时 设置用户基本信息
    public static final String FIND_BACK_PASSWORD = "/interface/stay/appSystem!getBackPassword.do";//忘记密码
    public static final String UPLOAD_IMAGE = "/interface/stay/appUserImage!setUserPhotos.do";//照片上传
    public static final String MODIFY_AAC_VOICE = "/interface/stay/appUser!modifyAACVoice.do";//修改语音

    public static final String CHEACK_VIEW = "/interface/stay/appUserView!cheackView.do";
    public static final String SEND_HIDDEN_LOVE = "/interface/stay/appUser!sendHiddenLove.do";

    public static final String SEND_WINK = "/interface/stay/appUser!sendWink.do";//  wink别人
    public static final String CHECK_USERNAME = "/v1/auth/check-username"; //检查用户名
    public static final String CHECK_PHONE_NUMBER = "/v1/auth/check-cell"; //检查手机号
    public static final String FILTER_USER = "/interface/stay/appUserFilter!filterUser.do";//筛选
    public static final String MODIFY_PASSWORD = "/interface/stay/appUser!modifyPassword.do";//修改密码

    // 精简版附近的人
    public static final String NEAR_BY_SIMPLE_LIST = "/interface/stay/appUser!nearbySimpleList.do";

    public static final String GET_REAL_TIME_HOT_USERS = "/interface/stay/appUser!activityUserListRollPull.do";//活跃人 滚动拉取列表用

    public static final String APP_PUSH = "/interface/stay/appPush!push.do";


    public static final String SEARCH_MY_FRIENDS = "/interface/stay/search!searchFollowUser.do";


    public static final String USER_INFO_TAGS = "/friend/stay/topic/herTags";

    public static final String MOMENTS_CHECK = "/friend/stay/moments/notRead";
    /**
     * Moment feed, detail, comment, activity and mark routes all sit under /friend/stay/moments/,
     * and the topic routes sit under /friend/stay/topic/.
     */
    public static final String MOMENTS_LIST = "/friend/stay/moments/listWithMusicMultiImg";
    public static final String MOMENTS_RELEASE_MOMENT = "/friend/stay/moments/add";
    public static final String MOMENTS_WINK_MOMENT = "/friend/stay/moments/wink";
    public static final String MOMENTS_UNWINK_MOMENT = "/friend/stay/moments/unwink";
    public static final String MOMENTS_DELETE_MOMENT = "/friend/stay/moments/delete";
    public static final String MOMENTS_GET_MOMENT_INFO = "/friend/stay/moments/commentList_v1";
    public static final String MOMENTS_GET_COMMENTS = "/friend/stay/moments/simpleCommentList_v1";
    public static final String MOMENTS_GET_MSGS = "/friend/stay/moments/activityList_v1";
    public static final String MOMENTS_GET_WINK_COMMENTS = "/friend/stay/moments/winkList";
    public static final String MOMENTS_GET_MARKS = "/friend/stay/moments/markList_v1";
    public static final String MOMENTS_RELEASE_COMMENT = "/friend/stay/moments/addComment_v1";
    public static final String MOMENTS_DELETE_COMMENT = "/friend/stay/moments/deleteComment";
    public static final String MOMENTS_REPORT_MOMENT = "/friend/stay/moments/reportMomentsPlus";
    public static final String MOMENTS_ADVS_LIST = "/friend/stay/moments/advList";
    public static final String MOMENTS_GET_RECENT_AND_HOT_TOPICS = "/friend/stay/topic/recentAndHot";
    public static final String MOMENTS_SEARCH_TOPICS = "/friend/stay/topic/suggest";
    public static final String MOMENTS_MENTIONED_LIST = "/friend/stay/moments/atUserList";
    public static final String MOMENTS_TOPIC_GET_ACTIVE_FOLLOWERS = "/friend/stay/topic/userList";
    public static final String MOMENTS_TOPIC_GET_NEARBY_FOLLOWERS = "/friend/stay/topic/nearbyUserList";
    public static final String MOMENTS_TOPIC_MAINPAGE = "/friend/stay/topic/topicMainTab_v1";
    public static final String MOMENTS_TOPIC_MAINPAGE_NEARBY = "/friend/stay/topic/topicMainPageNearByMultiImg";
    public static final String MOMENTS_TOPIC_MAINPAGE_HOT = "/friend/stay/topic/topicMainPageHotMultiImg";
    public static final String MOMENTS_TOPIC_FOLLOW = "/friend/stay/topic/addFollow";
    public static final String MOMENTS_TOPIC_UNFOLLOW = "/friend/stay/topic/cancelFollow";


    /**
     * Circle request and binding routes use slash-separated paths under /interface/stay/request
     * and /interface/stay/binding, rather than the Action!method.do form of the other /interface
     * paths.
     */
    public static final String GET_MY_CIRCLE_REQUESTS = "/interface/stay/request/getUserRequest";
    public static final String SEND_CIRCLE_REQUEST = "/interface/stay/request/sendRequest";//发送请求
    public static final String ACCEPT_REQUEST = "/interface/stay/request/agreeRequest";
    public static final String CANCEL_CIRCLE_REQUEST = "/interface/stay/request/cancelRequest";//取消请求
    public static final String REFUSE_REQUEST = "/interface/stay/request/rejectRequest";
    public static final String GET_MY_CIRCLE_DATA = "/interface/stay/binding/getBindingList";//获取绑定列表
    public static final String REMOVE_CIRCLE_FRIEND = "/interface/stay/binding/removeBinding";
    public static final String RECOMMEND_MOMENT = "/friend/stay/assist/admin/topMom";
    public static final String CANCEL_RECOMMEND = "/friend/stay/assist/admin/cancelRecommendMom";

    public static final String BUG_FEEDBACK = "/friend/stay/assist/feedback";

    //trending
    public static final String GET_FIRST_HOT_TOPIC = "/friend/stay/topic/firstHotTopic";

    //VIP
    public static final String GET_VIP_CONFIG = "/interface/stay/vip/getVipSet";
    public static final String SEARCH_NICKNAME = "/friend/stay/topic/searchNickname";

    public static final String VIP_CONFIG = "/interface/stay/vip/vipSet";
    public static final String MATCH_LIST = "/interface/stay/match/matchList";
    public static final String SET_QUESTIONS = "/interface/stay/match/setQuestion";
    public static final String MY_QUESTIONS = "/interface/stay/match/userQuestion";
    public static final String LIKE_OR_NOT = "/interface/stay/match/like";
    public static final String GET_LIKED = "/interface/stay/match/likeList";
    public static final String GET_LIKE_ME_COUNT = "/interface/stay/match/likeMeCount";
    public static final String MATCH_ROLLBACK = "/interface/stay/match/rollback";
    public static final String GET_MAIN_ADVERT = "/interface/stay/appSystem!getMainAdvert.do";

    //shake
    public static final String SHAKE = "/friend/stay/topic/shake";

    public static final String GET_CATEGORY_TAGS = "/friend/stay/topic/cate";//获取分类话题

    public static final String GET_HOT_TOPICS_125 = "/friend/stay/topic/hotTopic125";


    /**
     * From here most routes are /v1/ paths. CREATE_STICKER_PACK_ORDER points at a general payment
     * order route, not one under /v1/stickerpack.
     */
    public static final String BUY_VIP_LIST = "/v1/vip/list";
    //stickerPack
    public static final String CREATE_STICKER_PACK_ORDER = "/v1/payment/order/create";
    public static final String STICKER_STORE_RECOMMENDED = "/v1/stickerpack/store";
    public static final String STICKER_STORE_MORE = "/v1/stickerpack/list";
    public static final String STICKER_PACK_DETAIL = "/v1/stickerpack/detail";
    public static final String PURCHAESED_STICKER_PACKS = "/v1/stickerpack/purchased";
    public static final String GET_ALL_TAG_CATEGORIES = "/friend/stay/topic/allCateList";

    public static final String BLACK_LIST ="/v1/blacklist";

    public static final String UPLOAD_BG_IMAGE ="/friend/stay/moments/uploadBgImage";

    /**
     * This is the only endpoint path that ends with a slash, so a suffix joined to it needs no
     * leading slash; for example, TEST_LOG + "x" gives "/v1/clientlog/x".
     */
    public static final String TEST_LOG = "/v1/clientlog/";

    /**
     * Live-room paths are relative like the rest. SERVER_IP_LIVE is the only base URL built for
     * the live host.
     */
    public static final String GET_LIVE_ROOMS = "/v1/live/list";
    public static final String GET_LIVE_ROOM_DETAIL = "/v1/live/detail";
    public static final String GET_LIVE_ROOM_USER_CARD = "/v1/user/card";

    public static final String GET_NEXT_HOT_TAGS ="/friend/stay/explore/randomNextPageTags";

    /**
     * Video playback reports go under /friend/stay/assist/, the same prefix that BUG_FEEDBACK
     * uses.
     */
    public static final String SUBMIT_VIDEO_REPORT="/friend/stay/assist/videoPlayReport";
}
