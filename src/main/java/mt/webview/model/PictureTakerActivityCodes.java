/*
 * Intent key strings, two groups of int choices for how a photo is obtained, and request codes for
 * the picture-taking flow. Sender and receiver must use the same keys and numbers.
 */
package mt.webview.model;

public class PictureTakerActivityCodes {

	/**
	 * Key values are plain strings, so renaming one breaks any screen that still reads the old
	 * key.
	 */
	public static final String PHOTO_METHOD = "take_photo_method_key";
	public static final String PHOTO_PATH = "edit_photo_path_key";
	public static final String STYLE_KEY = "act_style_key";
	public static final String RESULT_KEY = "result_path_key";
	public static final String EXTRA_KEY_SELECTED = "act_extra_key_selected";
	public static final String CLIP_KEY = "portrait_clip_key";// 头像剪切

	/** 照片选择的方式 **/
	public interface Style {
		/**
		 * 拍照;
		 */
		int TAKE_PHOTO = 1;
		/**
		 * 拍照:无任何各式转换；
		 */
		int TAKE_PHOTO_WIDTHOUT_COMPRESS = 2;
		/**
		 * 编辑照片；
		 */
		int EDIT_PHOTO = 3;
		/**
		 * 照片编辑：选择头像；
		 */
		int EDIT_PORTRAIT = 4;
		/** 照片：拍照，无格式转换，预览确认后才回调进行上传 */
		int TAKE_PHOTO_CONFIRM_WIDTHOUT_COMPRESS = 5;

	}

	/** 照片选择的方法 **/
	public interface Method {
		/**
		 * 编辑照片；
		 */
		int EDIT = 0;
		/**
		 * 拍照;
		 */
		int CAMERA = 1;
		/**
		 * 从图库中选择照片
		 */
		int GALLERY = 2;
		/**
		 * 从图库中选择多张照片
		 */
		int GALLERY_MULTI = 3;
	}

	/**
	 * 从图库中选择一张照片并裁剪
	 */
	public static final int REQUEST_CODE_GALLERY_AS_PORTRAIT_CLIP = 3010;
	/**
	 * 从图库中选择一张照片，不裁剪
	 */
	public static final int REQUEST_CODE_GALLERY_AS_PORTRAIT = 2010;
	/**
	 * 使用相机拍照并裁剪
	 */
	public static final int REQUEST_CODE_CAMERA_AS_PORTRAIT_CLIP = 3011;

	/**
	 * 使用相机拍照，不裁剪
	 */
	public static final int REQUEST_CODE_CAMERA_AS_PORTRAIT = 2011;
}
