/*
 * Holds string constants of three kinds: route paths beginning with "/", plain names such as "url"
 * or "fans" used alongside them, and the tab values "0", "1" and "2".
 */
package mt.network;

/**
 * URL常量类
 *
 */
public class SchemeUrl {

    /**
     * WEB_URL and WEB_TITLE are plain names, not paths, used together with the web route below.
     */
    public static final String WEB_URL = "url";

    public static final String WEB_TITLE = "yywebtitle";

    public static final String WEBROUTER = "/web/interweb";

    public static final String TOLOGINACT = "/Login/Activity";

    /**
     * Some paths end with "/" and others do not, and letter case differs between them, so each
     * must be used exactly as written.
     */
    public static final String TOMESSAGECENTER = "/MESSAGE/CENTER/";
    public static final String TOMESSAGEDETAIL = "/MESSAGE/DETAIL/";
    public static final String TOCERTIFY = "/Certify/Activity";
    public static final String TOLOGINMOBILEACT = "/LoginMobile/Activity";
    public static final String TOSPLASHACT = "/Splash/Activity/";
    public static final String TOMAINACT = "/Main/Activity/";

    //个人中心页面
    public static final String TOPERSONAL = "/Person/Activity/";

    public static final String TORECORDACT = "/Record/Activity/";
    public static final String TOTACKPHOTO = "/PICTURETAKER/Activity";
    //拍摄走这
    public static final String TOCAMAERA = "/CAMERA/Activity";
    //本地视频走这
    public static final String LOCAL_VIDEO = "/LocalVideo/Activity";

    /**
     * NOTIFYINFO and TOPIC_NAME are plain names, not route paths.
     */
    public static final String NOTIFYINFO = "notifyInfo";

    public static final String TOPIC_NAME = "topic_name";

    public static final String TO_SMALL_VIDEO_PLAY_ACT = "/SmallVideoPlay/Activity";

    // 用户关注页
    public static final String TO_USER_CARE_ACT = "/UserCare/Activity";
    // 用户粉丝页
    public static final String TO_FANS_ACT = "/Fans/Activity/";

    // 话题页
    public static final String TO_TOPIC_ACT = "/Topic/Activity/";

    //音乐话题页
    public static final String TOMUSICTOPIC = "/Music/Topic";
    // 用户uid
    public static final String UID_KEY = "UID_KEY";

    // 用户意见反馈页
    public static final String TO_SUGGEST = "/SUGGEST/Activity";

    /**
     * FANS_LIST and Foucs_LIST hold the strings "fans" and "focus"; PROXY_CODE is another plain
     * name.
     */
    public static final String FANS_LIST = "fans";
    public static final String Foucs_LIST = "focus";
    public static final String PROXY_CODE = "proxy_code";

    // 相机引导页
    public static final String TO_CAMERA_GUIDE = "/CameraGuide/Activity";

    /**
     * Fields of an interface are implicitly public, static and final, so BIND_PHONE is a constant
     * like the others.
     */
    public interface SchemaProxy {

        String BIND_PHONE = "bind_phone";
    }

    /**
     * Route path for the schema proxy, separate from the SchemaProxy values above.
     */
    public static final String SCHEMA_PROXY = "/Schema/Proxy";

    // 引导页
    public static final String TO_GUIDE = "/guide/activity";

    //用户反馈
    public static final String USE_PAGE_FEEDBACK = "usefeedback";
    /**
     * Plain name, not a route path.
     */
    public static final String WEBVIEW_FEATURE = "webviewFeature";

    //特效录制页面
    public static final String TO_EFFECT_RECORDER = "/MaterialCamera/record";

    //首页跳转tab标签
    public static final String TO_MAIN_TAB = "Tab";

    // 首页：关注、推荐、话题
    public static final String TO_MAIN_FOCUS = "0";
    /**
     * Tab values are strings, not ints, so they must be compared as strings.
     */
    public static final String TO_MAIN_RECOMMEND = "1";
    public static final String TO_MAIN_TOPIC = "2";

}
