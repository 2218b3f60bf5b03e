package mt.webview.model;

/**
 * WebView特性定义
 */
public class WebViewFeature {
	/**
	 * 提供给外部使用，默认值为 FEATURE_SUPPORT_JS | FEATURE_ENABLE_CACHE |
	 * FEATURE_SHOW_LOADING
	 * 
	 */
	public static int getDefaultFeatures() {
		// Each feature is its own bit, so features combine with |. The default is 1 | 2 | 32 = 35.
		return FEATURE_SUPPORT_JS | FEATURE_ENABLE_CACHE
				| FEATURE_SHOW_LOADING;
	}

	/**
	 * WebView特性 - 支持JS
	 */
	public static final int FEATURE_SUPPORT_JS = 1;
	/**
	 * WebView特性 - 启用Cache
	 */
	public static final int FEATURE_ENABLE_CACHE = 2;
	/**
	 * WebView特性 - 退出界面时自动清除form数据
	 */
	public static final int FEATURE_CLEAR_FORM_DATA = 4;
	/**
	 * WebView特性 - 清除历史记录
	 */
	public static final int FEATURE_CLEAR_HISTORY = 8;

	/**
	 * WebView特性 - WebView是否显示在切换时淡淡出的动画
	 */
	public static final int FEATURE_IS_TRAN = 16;

	/**
	 * WebView特性 - WebView在加载URL时是否显示LOADING信息
	 */
	public static final int FEATURE_SHOW_LOADING = 32;
	
	private int currentFeatures = WebViewFeature.getDefaultFeatures();

	
	public WebViewFeature() {

	}

	public WebViewFeature(int features) {
		this.currentFeatures = features;
	}

	/**
	 * 是否支持 某个特性
	 * @param featureValue {@link #FEATURE_SUPPORT_JS}, etc.
	 * @return true for is support, false for not.
	 */
	public boolean isSupportFeature(int featureValue) {
		// This is true only when every bit in featureValue is set, so asking for 1 | 4 fails if 4
		// is missing. A value of 0 always gives true.
		return ((currentFeatures & featureValue) == featureValue);
	}

	/**
	 * 添加 某个特性
	 * @param featureValue {@link #FEATURE_SUPPORT_JS}, etc.
	 */
	public void addFeatureValue(int featureValue) {
		// This only sets bits. Nothing here clears a single feature; setFeatureValue replaces the
		// whole set.
		this.currentFeatures |= featureValue;
	}

	/**
	 * 设置 webview的 features
	 * @param value {@link #FEATURE_SUPPORT_JS}, etc.
	 */
	public void setFeatureValue(int value) {
		this.currentFeatures = value;
	}

	/**请使用isSupportFeature查看结果*/
	public int getFeatureValue() {
		return currentFeatures;
	}
}
