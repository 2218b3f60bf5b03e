/*
 * Request and result codes for activity results, grouped by feature so that onActivityResult can
 * tell callers apart; each value must stay distinct from the others a single activity handles.
 */
package mt.webview.model;

/**
 * 所有通过startActivityForResult（或者是call）传的activity返回结果的requestCode
 * 
 */
public class ActivityCodes {

	/**
	 * A request and result code pair: 1001 is sent with the request, and 1002 is expected back as
	 * the result code.
	 */
	public static final int REQUEST_CODE_YY_PAY_DO_CONFIRM = 1001;
	public static final int RESULT_CODE_YY_PAY_DO_CONFIRM = 1002;

	public static final int REQUEST_PHOTO_SELETED = 2003;
	/** 开发者模式 选择文件 */
	public static final int REQUEST_WEB_CHOOSE_FILE = 2001;
	/** 开发者模式 拍照 */
	public static final int REQUEST_CODE_CAMERA_AS_PHOTO = 2002;

	/** 交友圈拍照上传 */
	public static final int REQUEST_CODE_SELF_PHOTO_GALLERY_UPLOAD = 2006;
	/** 交友圈 视频上传 */
	public static final int REQUEST_CODE_SELF_VIDEO_UPLOAD = 2007;

	/**
	 * Action 请求视频动作的请求码
	 */
	public static final int RESULT_ACTION_VIDEO_CAPTURE = 4002;

	/**
	 * Shares its name with PictureTakerActivityCodes.REQUEST_CODE_GALLERY_AS_PORTRAIT but holds
	 * 4003 rather than 2010, so callers must use the same class on both sides.
	 */
	public static final int REQUEST_CODE_GALLERY_AS_PORTRAIT = 4003;
	/** 选头像 公用 */
	public static final int REQUEST_CODE_GALLERY_AS_PHOTO = 2005;
	
	public static final int REQUEST_NEW_WEB_CHOOSE_FILE = 2008;
	/**
	 * 小姐姐上传视频
	 */
	public static final int REQUEST_CODE_SHARP_GIRL_UPLOAD = 5005;

	/**
	 * The bounds 6100 and 6900 enclose the tag codes 6101 to 6103, so tag codes added later must
	 * stay inside this range.
	 */
	public static final int REQUEST_CODE_TAG_MIN = 6100;

	/** 拍照选择标签 单个  */
	public static final int REQUEST_CODE_TAG_CAMERA_AS_PORTRAIT =  6101;
	
	/** 选择标签 单个  从相册获取 */
	public static final int REQUEST_CODE_TAG_GALLERY_AS_PORTRAIT = 6102;
	
	/** 选择标签 多选  从相册获取 */
	public static final int REQUEST_CODE_TAG_GALLERY_MULTI_AS_PORTRAIT = 6103;

	public static final int REQUEST_CODE_TAG_TASK_MAX = 6900;
	
	/** 刷新页面 */
	public static final int REQUEST_CODE_TAG_REFRESH = 7100;
	
	/** 部分刷新页面 */
	public static final int REQUEST_CODE_TAG_REFRESHPART = 7200;
	
	/** 二维码扫码 */
	public static final int REQUEST_CODE_TAG_QRSCAN = 8100;
}
