/*
 * Re-exports layout, view id, string and drawable ids from the host application's R class, so the
 * web module names its resources through these nested holders. Each field copies the R field of
 * the same name, grouped by resource kind. Because the values are read from the app's R, the app
 * must define every resource named here or this class won't compile. Renaming a resource means
 * renaming its field here as well.
 */
package com.dralavo.web;

import com.telvivo.soulmaster.R;

/**
 * The web module's resource ids, taken from the app's R.
 */
public final class AppResources {

    /**
     * Layout ids for the web activity, the web fragment and the status view, each named exactly as
     * its layout file.
     */
    public static final class Layouts {
        public static final int activity_bw_web_view = R.layout.activity_bw_web_view;
        public static final int bw_webview_fragment = R.layout.bw_webview_fragment;
        public static final int mw_status_view = R.layout.mw_status_view;
    }

    /**
     * View ids looked up in those layouts. The status ids come in empty, loading and error sets
     * (text, image or progress bar, and layout), so another state would add one id of each kind.
     */
    public static final class Ids {
        public static final int toolbar = R.id.toolbar;
        public static final int container = R.id.container;
        public static final int web_view = R.id.web_view;
        public static final int progress_bar = R.id.progress_bar;
        public static final int status_view = R.id.status_view;
        public static final int empty_text_view = R.id.empty_text_view;
        public static final int loading_text_view = R.id.loading_text_view;
        public static final int error_text_view = R.id.error_text_view;
        public static final int empty_image_view = R.id.empty_image_view;
        public static final int loading_progress_bar = R.id.loading_progress_bar;
        public static final int error_image_view = R.id.error_image_view;
        public static final int empty_layout = R.id.empty_layout;
        public static final int loading_layout = R.id.loading_layout;
        public static final int error_layout = R.id.error_layout;
    }

    /**
     * String ids for the module's messages, dialog buttons and error texts, grouped by name
     * prefix.
     */
    public static final class Strings {
        public static final int bw_webview_network_unavailable = R.string.bw_webview_network_unavailable;
        public static final int bw_webview_dialog_btn_ok = R.string.bw_webview_dialog_btn_ok;
        public static final int bw_webview_file_chooser = R.string.bw_webview_file_chooser;
        public static final int bw_webview_error_with_reason = R.string.bw_webview_error_with_reason;
        /**
         * The ssl_ ids name the certificate dialog's message and its continue and cancel buttons,
         * then one text per named certificate problem.
         */
        public static final int ssl_cert_error_msg = R.string.ssl_cert_error_msg;
        public static final int ssl_cert_error_btn_continue = R.string.ssl_cert_error_btn_continue;
        public static final int ssl_cert_error_btn_cancel = R.string.ssl_cert_error_btn_cancel;
        public static final int ssl_idmismatch = R.string.ssl_idmismatch;
        public static final int ssl_date_invalid = R.string.ssl_date_invalid;
        public static final int ssl_expired = R.string.ssl_expired;
        public static final int ssl_invalid = R.string.ssl_invalid;
        public static final int ssl_notyetvalid = R.string.ssl_notyetvalid;
        public static final int ssl_untrusted = R.string.ssl_untrusted;
        public static final int ssl_max_error = R.string.ssl_max_error;
        public static final int ssl_unknown = R.string.ssl_unknown;
        /**
         * The error_ ids each name one kind of load failure, from error_authentication to
         * error_unsupported_scheme.
         */
        public static final int error_authentication = R.string.error_authentication;
        public static final int error_bad_url = R.string.error_bad_url;
        public static final int error_connect = R.string.error_connect;
        public static final int error_failed_ssl_handshake = R.string.error_failed_ssl_handshake;
        public static final int error_file = R.string.error_file;
        public static final int error_file_not_found = R.string.error_file_not_found;
        public static final int error_host_lookup = R.string.error_host_lookup;
        public static final int error_io = R.string.error_io;
        public static final int error_proxy_authentication = R.string.error_proxy_authentication;
        public static final int error_redirect_loop = R.string.error_redirect_loop;
        public static final int error_timeout = R.string.error_timeout;
        public static final int error_too_many_requests = R.string.error_too_many_requests;
        public static final int error_unknown = R.string.error_unknown;
        public static final int error_unsafe_resource = R.string.error_unsafe_resource;
        public static final int error_unsupported_auth_scheme = R.string.error_unsupported_auth_scheme;
        public static final int error_unsupported_scheme = R.string.error_unsupported_scheme;
        /**
         * Download and open-app texts, whose dialog has its own yes and no buttons apart from the
         * ok button above.
         */
        public static final int bw_webview_downloading_file = R.string.bw_webview_downloading_file;
        public static final int bw_webview_can_not_download_url = R.string.bw_webview_can_not_download_url;
        public static final int bw_webview_dialog_msg_open_app = R.string.bw_webview_dialog_msg_open_app;
        public static final int bw_webview_dialog_btn_no = R.string.bw_webview_dialog_btn_no;
        public static final int bw_webview_dialog_btn_yes = R.string.bw_webview_dialog_btn_yes;
        public static final int bw_webview_unsupported_url = R.string.bw_webview_unsupported_url;
    }

    /**
     * Drawable ids for the connection-error picture and the horizontal progress drawable.
     */
    public static final class Drawables {
        public static final int mw_vector_connect_error = R.drawable.mw_vector_connect_error;
        public static final int mw_progress_horizontal = R.drawable.mw_progress_horizontal;
    }
}
