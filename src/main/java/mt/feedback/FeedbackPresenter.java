/*
 * Drives the feedback screen's submit flow between an IFeedbackView and the network. doSubmit
 * builds a FeedbackData, hands it to the IFeedbackService found through Axis, and then tells the
 * view it succeeded. The inner PostDataCommand and PostImageCommand work differently: when run,
 * they post a form or upload a file through FbHttpHelper. Both commands store their in-flight
 * request in the shared call field, which cancel and detachView cancel and the HTTP listeners
 * clear. attachView must come before a submit for any result to reach the screen, because every
 * view update is skipped while the view is null.
 */
package mt.feedback;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mt.feedback.tools.FbHttpHelper;
import mt.feedback.tools.FbUtil;
import mt.util.hiido.HiidoManager;
import mt.util.log.MLog;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.athena.core.axis.Axis;
import tv.athena.feedback.api.FeedbackData;
import tv.athena.feedback.api.IFeedbackService;
import tv.athena.util.ContextHolder;
import tv.athena.util.MarketUtils;

class FeedbackPresenter {
    /**
     * Holds the application context rather than the one passed in, so keeping the presenter does
     * not pin the caller's own context.
     */
    private Context context;
    /**
     * Most recent request started by either command. Only one is tracked, so a later start
     * replaces the earlier handle and cancel reaches only the newest.
     */
    private Call call;
    /**
     * Null until attachView and after detachView; each result path checks it before touching the
     * screen.
     */
    private IFeedbackView iFeedbackView;

    FeedbackPresenter(Context context) {
        this.context = context.getApplicationContext();
    }

    public void attachView(IFeedbackView view) {
        iFeedbackView = view;
    }

    /**
     * Leaves the view attached. The failure callbacks then see isCanceled and stay silent instead
     * of showing a connection or HTTP error toast.
     */
    public void cancel() {
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

    /**
     * The view is cleared before cancelling, so any callback that still arrives finds no view to
     * update.
     */
    public void detachView() {
        iFeedbackView = null;
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

    public void doSubmit(
            @NonNull String content,
            String type,
            String contact,
            ArrayList<String> imageUrls,
            ArrayList<File> attachments) {
        // Without a config the method returns before building anything, and the view is not told,
        // so it gets no toast and no finish.
        FeedbackConfig config = FeedbackAPI.getConfig();
        if (config == null) {
            MLog.info("Feedback", "doSubmit failed, config is null.");
            return;
        }
        // The type and content are joined with hash marks, so type "bug" and content "crash" give
        // "#bug#crash". A null type yields "#null#crash".
        FeedbackData.Builder builder = new FeedbackData.Builder(config.getAppId(), config.getUserId(), "#" + type + "#" + content)
                .setImagePaths(imageUrls)
                .setHiidoId(HiidoManager.getHiidoId())
                .setReportUrl("https://crash-reporting.example/feedback/reporting")
                .setContactInfo(contact)
                .setMarketChannel(MarketUtils.getMarket(ContextHolder.appContext))
                .setExtInfo("0")
                .setFeedbackStatusListener(new FeedbackData.FeedbackStatusListener() {
                    // The status callbacks only log. None of them touches iFeedbackView, so what
                    // the screen shows does not depend on them.
                    @Override
                    public void onProgressChange(int progress) {
                        MLog.info("Feedback", "onProgressChange progress=" + progress);
                    }

                    @Override
                    public void onFailure(@NotNull FailReason failReason) {
                        MLog.info("Feedback", "onFailure failReason=" + failReason);
                    }

                    @Override
                    public void onComplete() {
                        MLog.info("Feedback", "onComplete");
                    }
                });

        // Attachments are set only when present, so a null or empty list leaves the builder's
        // default untouched.
        if (attachments != null && !attachments.isEmpty()) {
            builder.setAttachmentFiles(attachments);
        }
        FeedbackData data = builder.build();
        Axis.Companion.getService(IFeedbackService.class).sendNewLogUploadFeedback(data);

        // The view is told of success as soon as the data is handed to the service, before any
        // status callback has fired.
        if (iFeedbackView != null) {
            iFeedbackView.hideProgressDialog();
            iFeedbackView.showToast(R.string.fb_submit_success);
            iFeedbackView.finish();
        }
    }

    /**
     * Captures the form fields and, when run, posts them to config.getPostUrl with callbacks
     * delivered on the main thread, so the listener can update the view directly.
     */
    class PostDataCommand implements Runnable {
        FeedbackConfig config;
        String feedbackContent;
        String feedbackType;
        String userPhone;
        String userEmail;
        ArrayList<String> imageUrls;

        PostDataCommand(
                FeedbackConfig config,
                @NonNull String feedbackContent,
                String feedbackType,
                String userPhone,
                String userEmail,
                ArrayList<String> imageUrls) {
            this.config = config;
            this.feedbackContent = feedbackContent;
            this.feedbackType = feedbackType;
            this.userPhone = userPhone;
            this.userEmail = userEmail;
            this.imageUrls = imageUrls;
        }

        @Override
        public void run() {
            // Prefixing with "" turns a null into the text "null", so these keys are always sent.
            // reserve1 and reserve2 are put raw, and FbHttpHelper.post drops null values, so those
            // two are omitted when null.
            Map<String, String> params = new HashMap<String, String>();
            params.put("type", "" + feedbackType);
            params.put("content", "" + feedbackContent);
            params.put("user_id", "" + config.getUserId());
            params.put("user_name", "" + config.getUserName());
            params.put("device_id", "" + config.getDeviceId());
            params.put("phone", "" + userPhone);
            params.put("email", "" + userEmail);
            params.put("app_id", "" + config.getAppId());
            params.put("app_name", "" + FbUtil.getAppName(context));
            params.put("app_ver", "" + FbUtil.getAppVersion(context));
            params.put("reserve1", config.getReserve1());
            params.put("reserve2", config.getReserve2());
            params.put("os_type", "1");
            params.put("os_ver", Build.VERSION.RELEASE);
            params.put("model", Build.MODEL);
            params.put("screen", "" + FbUtil.getScreenSize(context));
            params.put("language", "" + FbUtil.getLanguage(context));

            // Image URLs are sent as one JSON array string, for example ["a.jpg","b.jpg"]. A null
            // list sends "[]".
            JSONArray array = new JSONArray();
            if (imageUrls != null) {
                for (String info : imageUrls) {
                    array.put(info);
                }
            }
            params.put("images", array.toString());

            call = FbHttpHelper.post(
                    config.getPostUrl(), params, config.getTargetHeaders(), true, new FbHttpHelper.HttpListener() {
                        @Override
                        public void onSuccess(String jsonValue) {
                            // Cleared first, so a cancel after completion finds no request to
                            // cancel.
                            call = null;
                            if (iFeedbackView != null) {
                                iFeedbackView.hideProgressDialog();
                                try {
                                    JSONObject json = new JSONObject(jsonValue);
                                    // "code" wins over "ret", and a body with neither stays at -1.
                                    // For example, {"ret":0} shows success and finishes the
                                    // screen, while {"code":3} shows the failure toast and leaves
                                    // the screen open.
                                    int errCode = -1;
                                    if (!json.isNull("code")) {
                                        errCode = json.optInt("code");
                                    } else {
                                        errCode = json.optInt("ret", -1);
                                    }
                                    if (errCode == 0) {
                                        iFeedbackView.showToast(R.string.fb_submit_success);
                                        iFeedbackView.finish();
                                    } else {
                                        iFeedbackView.showToast(R.string.fb_submit_fail);
                                    }
                                } catch (JSONException e) {
                                    // An unparsable body hides the dialog, shows the failure toast
                                    // and leaves the screen open.
                                    e.printStackTrace();
                                    iFeedbackView.showToast(R.string.fb_submit_fail);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            // A null or cancelled call means cancel or detachView already ran, so
                            // the handle is only cleared and nothing is shown.
                            if (call == null || call.isCanceled()) {
                                call = null;
                            } else {
                                call = null;
                                if (iFeedbackView != null) {
                                    iFeedbackView.hideProgressDialog();
                                    iFeedbackView.showToast(R.string.fb_toast_connect_failed);
                                }
                            }
                        }

                        @Override
                        public void onHttpError(int code, String reason) {
                            if (call == null || call.isCanceled()) {
                                call = null;
                            } else {
                                call = null;
                                if (iFeedbackView != null) {
                                    iFeedbackView.hideProgressDialog();
                                    iFeedbackView.showToast(context.getString(R.string.fb_toast_http_error, code, reason));
                                }
                            }
                        }
                    }
            );
        }
    }

    /**
     * Uploads one file to config.getUploadImageUrl and reports to the caller's listener, replacing
     * the shared call handle so cancel can stop the upload.
     */
    class PostImageCommand implements Runnable {
        FeedbackConfig config;
        String filepath;
        FbHttpHelper.HttpListener listener;

        PostImageCommand(FeedbackConfig config, String filepath, FbHttpHelper.HttpListener listener) {
            this.config = config;
            this.filepath = filepath;
            this.listener = listener;
        }

        @Override
        public void run() {
            // uploadFile throws IllegalArgumentException for a non-network URL or a missing file.
            // The catch routes that to listener.onFailure synchronously on the thread running run,
            // not on the main thread.
            try {
                call = FbHttpHelper.uploadFile(
                        config.getUploadImageUrl(), new File(filepath), config.getTargetHeaders(), true, listener
                );
            } catch (Exception e) {
                e.printStackTrace();
                listener.onFailure(e);
            }
        }
    }
}
