/*
 * Gathers the string keys under which configuration values are looked up: upload switches, DNS and
 * network settings, ad and billing options, SDK encoding parameters, device blacklists and
 * share-dialog options. Each entry is only a key name. No values, defaults or types live here, so
 * whoever reads a key decides how its value is parsed. A comment often covers several consecutive
 * constants below it, and some constants have no comment at all.
 */
package mt.util

/**
 * Every member is a const String, so its value is inlined into each caller at compile time;
 * changing a value means recompiling every module that uses it. Constant names and their strings
 * don't always match, e.g. DEVICES_IS_POOR holds "device_is_poor" and USE_NATIVE_WINDOW holds
 * "use_nativewindow", so search by the string value when tracing a key.
 */
object AppConfigDef {


    // 通过google上传视频的开关
    const val UPLOAD_BY_GOOGLE: String = "biugo_upload_by_google"

    // 从服务器获取的dns 配置
    const val BIUGO_CONFIG_DNS: String = "biugo_config_dns"
    /**
     * A separate key with its own value, though it sits under the DNS comment.
     */
    const val WEB_RESOURCE_CONFIG: String = "web_resource_config"


    //是否是灰度用户
    const val SHOW_SUB_CONFIG: String = "show_sub_config"

    //是否显示活动着通知
    const val PUSH_UNREAD_CONFIG: String = "push_unread_config"

    //购买的视频的配制
    const val PUCHASE_VIDEO_CONFIG: String = "purchase_video_config"

    //三方支付相关配制
    const val THIRD_PAY_CONFIG: String = "third_pay_config"

    // 首页是否显示pro 标志
    const val SHELL_HOME_SHOW_PRO: String = "shell_home_show_pro"

    // banner 广告配制
    const val SHELL_AD_CONFIG: String = "shell_ad_config"

    // banner 广告是否总显示
    const val SHELL_BANNER_ALWAYS_SHOW: String = "shell_banner_always_show"

    // banner 广告是否显示关闭按钮
    const val SHELL_BANNER_SHOW_CLOSE_BUTTON: String = "shell_banner_show_close_button"

    // 激励广告配置
    const val SHELL_AD_REWARD_CONFIG: String = "shell_ad_reward_config"

    // banner 广告平台配制
    const val SHELL_AD_PLATFORM_CONFIG: String = "shell_ad_platform_config"

    // 专业版配制
    const val SHELL_BILLING_CONFIG: String = "shell_billing_config"

    // 代理专业版配制
    const val SHELL_BILLING_CONFIG_PROXY: String = "shell_billing_config_proxy"

    //服务器上传路径切换的远程配制
    const val HTTP_URL_TRANSFER_LIST: String = "http_url_transfer_list"

    // 服务器上传路径切换的远程配制
    const val NET_PROTOCOL_CONFIG_HTTP: String = "net_protocol_config_http"

    // 设备brand ，model 和 制作时间的黑名单表
    const val DISABLE_RECORD_BEAUTY_DEVICES_NEW: String = "disable_record_beauty_devices_new"

    // 视频进行导出服务超时的时间
    const val SERVICE_EXPORT_TIMEOUT_SECOND: String = "service_export_timeout_second"

    // 拍摄策略控制配置
    const val MATERIAL_MAKE_UPLOAD_WAIT_TIME: String = "material_make_upload_wait_time"
    /**
     * This key belongs to the same group as MATERIAL_MAKE_UPLOAD_WAIT_TIME above; the value is one
     * string split across two lines only for length.
     */
    const val DEVICE_MAKE_WITHOUT_DOWNLOAD: String =
        "device_make_without_download"

    /**
     * Stands alone with no group comment.
     */
    const val SHELL_PLAY_ITEM: String = "shell_play_item"

    //配置sdk 的encode 参数
    const val SDK_ENCODE_PARAM: String = "sdk_encode_param"

    //sdk是否使用native window
    const val USE_NATIVE_WINDOW: String = "use_nativewindow"

    //配置sdk硬件编码黑名单
    const val SDK_MEDIA_RECORDER_SETTINGS: String = "media_recorder_settings"

    //配置模版视频播放器硬解设置
    const val TEMPLATE_BASEVIDEOVIEW_HARD_DECODE_SETTING: String =
        "template_basevideoview_hard_decode_setting"

    //goog 相关配制
    const val GOOG_HOST_ENABLE_QUIC: String = "goog_host_enable_quic"
    /**
     * Pairs with GOOG_HOST_ENABLE_QUIC under the same group comment, one keyed by host and one by
     * URL.
     */
    const val GOOG_URL_FORCE_QUIC: String = "goog_url_force_quic"
    /**
     * Its name carries no goog prefix, although it falls under that group comment.
     */
    const val UPLOAD_TEXTURE_TYPE: String = "upload_texture_type"

    //上传素材key文件名相关配制
    const val UPLOAD_TEMPLATE_IMG_MAX: String = "upload_template_max_img"
    /**
     * The keys from here through SHELL_SHOW_GUIDE_DIALOG have no comments of their own; each keeps
     * the shell_ prefix in both its name and its string.
     */
    const val SHELL_USE_TIKTOK_SHARE_SDK: String = "shell_use_tiktok_share_sdk"
    const val SHELL_USE_NOIZZ_WATERMARK: String = "shell_use_noizz_watermark"
    const val SHELL_USE_COLOR_WATERMARK: String = "shell_use_color_watermark"
    const val SHELL_SHARE_WITH_LINK: String = "shell_share_with_link"
    const val SHELL_SHOW_IMPOVE_QUALITY_DIALOG: String = "shell_show_impove_quality_dialog"
    /**
     * The name alone does not fix how the value under this key is read; its callers decide.
     */
    const val SHELL_SHARE_DIALOG_LIMIT_COUNT: String = "shell_share_dialog_limit_count"
    const val SHELL_SHOW_GUIDE_DIALOG: String = "shell_show_guide_dialog"


    // 视频做图片模式 按网络类型分开
    const val VIDEO_IMAGE_NETWORK_TYPE: String = "video_image_network_type"

    // 过期替换配置
    const val GSLB_CACHE_MAX_EXPIRED: String = "gslb_cache_max_expired"

    // 进度条提示
    const val SHOW_MATERIAL_INTRO_DIALOG: String = "show_material_intro_dialog"


    //使用cpu 进行抠图的配制
    const val USE_CPU_MATTING_BLACKLIST: String = "use_cpu_matting_blacklist"

    //低端设备配置
    const val DEVICES_IS_POOR: String = "device_is_poor"
}
