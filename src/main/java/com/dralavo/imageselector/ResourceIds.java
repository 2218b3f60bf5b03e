/*
 * Re-exports the picker's generated R ids under the same names, in nested classes by resource
 * kind: view ids, layouts, animations, drawables and strings. Each field is copied from R when its
 * nested class is first loaded, so its value is whatever R holds for the build.
 */
package com.dralavo.imageselector;

/**
 * The picker's resources, grouped by kind.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    /**
     * View ids from the picker's layouts; names such as actoinbar_layout and res_recycler_iew are
     * kept exactly as the R fields spell them and must be used that way.
     */
    public static final class Id {
        public static final int actoinbar_layout = R.id.actoinbar_layout;
        public static final int base_view_holder_position = R.id.base_view_holder_position;
        public static final int bottom_layout = R.id.bottom_layout;
        public static final int btn_back = R.id.btn_back;
        public static final int confirm_tv = R.id.confirm_tv;
        public static final int curr_folder_tv = R.id.curr_folder_tv;
        public static final int disable_mask = R.id.disable_mask;
        public static final int folder_bg_view = R.id.folder_bg_view;
        public static final int folder_cover = R.id.folder_cover;
        public static final int folder_layout = R.id.folder_layout;
        public static final int folder_name_tv = R.id.folder_name_tv;
        public static final int folder_recycler_view = R.id.folder_recycler_view;
        public static final int image_num_tv = R.id.image_num_tv;
        public static final int loading_pb = R.id.loading_pb;
        public static final int photo_check = R.id.photo_check;
        public static final int photo_mask = R.id.photo_mask;
        public static final int res_recycler_iew = R.id.res_recycler_iew;
        public static final int resource_duration_tv = R.id.resource_duration_tv;
        public static final int resource_length_tv = R.id.resource_length_tv;
        public static final int selected_tag = R.id.selected_tag;
        public static final int thumbnail_img = R.id.thumbnail_img;
        public static final int title_tv = R.id.title_tv;
        public static final int triangle = R.id.triangle;
        public static final int video_thumbnail = R.id.video_thumbnail;
    }

    /**
     * Layout ids, one per R.layout entry named here; a layout added to R can be reached through
     * this class only once a matching field is added.
     */
    public static final class Layout {
        public static final int rs_fragment_selector = R.layout.rs_fragment_selector;
        public static final int rs_item_folder = R.layout.rs_item_folder;
        public static final int rs_item_pic = R.layout.rs_item_pic;
        public static final int rs_item_video = R.layout.rs_item_video;
    }

    /**
     * Animation ids: the alpha pair and the bottom slide pair, each with an in and an out entry.
     */
    public static final class AnimIds {
        public static final int rs_alpha_in = R.anim.rs_alpha_in;
        public static final int rs_alpha_out = R.anim.rs_alpha_out;
        public static final int rs_slide_in_from_bottom = R.anim.rs_slide_in_from_bottom;
        public static final int rs_slide_out_to_bottom = R.anim.rs_slide_out_to_bottom;
    }

    /**
     * Drawable ids; the open and closed triangle handles and the checked and normal selection tags
     * come in pairs.
     */
    public static final class DrawableIds {
        /**
         * The one drawable without the rs_ prefix, named as it is in R.
         */
        public static final int mp_folder_item_divider = R.drawable.mp_folder_item_divider;
        public static final int rs_ic_folder_handle_triangle_close = R.drawable.rs_ic_folder_handle_triangle_close;
        public static final int rs_ic_folder_handle_triangle_open = R.drawable.rs_ic_folder_handle_triangle_open;
        public static final int rs_ic_sel_tag_checked = R.drawable.rs_ic_sel_tag_checked;
        public static final int rs_ic_sel_tag_normal = R.drawable.rs_ic_sel_tag_normal;
    }

    /**
     * String ids, all under the rs_select_ prefix; the eight fields mirror their R.string entries
     * one to one.
     */
    public static final class StringIds {
        public static final int rs_select_confirm_num = R.string.rs_select_confirm_num;
        public static final int rs_select_file_size_limit_tips = R.string.rs_select_file_size_limit_tips;
        public static final int rs_select_max_limit = R.string.rs_select_max_limit;
        public static final int rs_select_max_select_num = R.string.rs_select_max_select_num;
        public static final int rs_select_min_limit = R.string.rs_select_min_limit;
        public static final int rs_select_no_support = R.string.rs_select_no_support;
        public static final int rs_select_param_error = R.string.rs_select_param_error;
        public static final int rs_select_support = R.string.rs_select_support;
    }
}
