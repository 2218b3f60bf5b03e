/*
 * String keys and fixed values describing how a web page screen is opened and behaves. Only the
 * literal values matter to a receiver, so changing one breaks any code or page that still sends
 * the old string.
 */
package mt.webview.model;

public class WebViewParam {
	public static final String WEB_URL = "url";
	public static final String WEB_TITLE = "webtitle";
	public static final String WEB_PAGE_BACK_STYLE = "web_page_back_style";
	/**
	 * The four BACK_STYLE_ values are alternatives from one set, and each must stay distinct from
	 * the others.
	 */
	public static final String BACK_STYLE_SELF = "self";
	public static final String BACK_STYLE_LAYER = "layer";
	public static final String BACK_STYLE_HISTORY = "history";
	public static final String BACK_STYLE_EXIT = "exit";
	public static final String DISABLE_REFRESH = "disableRefresh";
	public static final String USE_PAGE_TITLE = "usepagetitle";
	public static final String USE_PAGE_FEEDBACK = "usefeedback";

	public static final String WEBVIEW_FEATURE = "webviewFeature";
	/** 全屏，无标题**/
	public static final String FULL_SCREEN = "full_screen";

	/** 绑定手机的过程中用到的标志位 */
	public static final String IS_FROM_BIND_PHONE = "isFromBindPhone";
	/*WEB 标签行为 */ 
	
	/** 刷新页面 */
	public static final String RETURN_REFRESH="return_refresh";
	/** 部分刷新页面 */ 
	public static final String RETURN_REFRESHPART="return_refresh_part";
	
	
}
