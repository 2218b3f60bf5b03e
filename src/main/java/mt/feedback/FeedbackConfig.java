/*
 * Holds the settings for one feedback session: app, user and device identity, where feedback is
 * posted and images are uploaded with their headers, attached log files and images, two reserve
 * strings, and the feedback categories keyed by int id. Builder gathers values through chained
 * setters, and build copies them into a new config in one step. When no category list is given,
 * build fills it from paired int and string array resources chosen by FeedbackType, which is why
 * the Builder needs a Context.
 */
package mt.feedback;

import android.content.Context;
import android.util.SparseArray;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * Description: Feedback 配置类
 */
public class FeedbackConfig implements Serializable {

    private String appId;

    /**
     * Headers for image uploads, kept separate from targetHeaders, which the Builder fills through
     * setPostHeaders.
     */
    private Map<String, String> uploadImageHeaders;

    private String uploadImageUrl;

    /**
     * Stays 0 when Builder.setUserId is never called.
     */
    private long userId;

    private String userName;

    private String deviceId;

    private String postUrl;

    private Map<String, String> targetHeaders;

    /**
     * Has a getter but no setter here, so it can only be filled through Builder.setUploadImages.
     */
    private ArrayList<String> uploadImages;

    /**
     * This empty default only survives for instances made with new; build() replaces it with the
     * Builder's value, or with the defaults of the type when that is null or empty.
     */
    private SparseArray<String> feedbackTypeList = new SparseArray<>();

    /**
     * The COMMON default only matters for instances made with new, because build always overwrites
     * it with the Builder's value, even when that value is null.
     */
    private FeedbackType feedbackType = FeedbackType.COMMON;

    /**
     * Exposed as getLogFilePath and setLogFilePath, although it holds File objects.
     */
    private ArrayList<File> mLogFiles;

    /**
     * Stored and returned as given; nothing in this class interprets either reserve string.
     */
    private String reserve1;
    private String reserve2;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public FeedbackType getFeedbackType() {
        return feedbackType;
    }

    public void setFeedbackType(FeedbackType feedbackType) {
        this.feedbackType = feedbackType;
    }

    /**
     * Returns the stored SparseArray itself, so changes made by the caller show up in this config.
     */
    public SparseArray<String> getFeedbackTypeList() {
        return feedbackTypeList;
    }

    /**
     * Unlike build, this setter stores null or empty as given and does not fill in defaults.
     */
    public void setFeedbackTypeList(SparseArray<String> feedbackTypeList) {
        this.feedbackTypeList = feedbackTypeList;
    }

    public ArrayList<File> getLogFilePath() {
        return mLogFiles;
    }

    public void setLogFilePath(ArrayList<File> mLogFiles) {
        this.mLogFiles = mLogFiles;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    public String getReserve1() {
        return reserve1;
    }

    public void setReserve1(String reserve1) {
        this.reserve1 = reserve1;
    }

    public String getReserve2() {
        return reserve2;
    }

    public void setReserve2(String reserve2) {
        this.reserve2 = reserve2;
    }

    public Map<String, String> getTargetHeaders() {
        return targetHeaders;
    }

    public void setTargetHeaders(Map<String, String> targetHeaders) {
        this.targetHeaders = targetHeaders;
    }

    public Map<String, String> getUploadImageHeaders() {
        return uploadImageHeaders;
    }

    public void setUploadImageHeaders(Map<String, String> uploadImageHeaders) {
        this.uploadImageHeaders = uploadImageHeaders;
    }

    public String getUploadImageUrl() {
        return uploadImageUrl;
    }

    public void setUploadImageUrl(String uploadImageUrl) {
        this.uploadImageUrl = uploadImageUrl;
    }

    public ArrayList<String> getUploadImages() {
        return uploadImages;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Each setter stores one value and returns this for chaining. Nothing is checked until build.
     * Repeated build calls each make a new config, but those configs share the same map, list and
     * SparseArray references.
     */
    public static class Builder {

        private String appId;

        private Map<String, String> uploadImageHeaders;

        private String uploadImageUrl;

        private long userId;

        private String userName;

        private String deviceId;

        private String postUrl;

        private Map<String, String> targetHeaders;

        private ArrayList<String> uploadImages;

        private SparseArray<String> feedbackTypeList;

        private FeedbackType feedbackType = FeedbackType.COMMON;

        private ArrayList<File> logFiles;

        private String reserve1;
        private String reserve2;

        /**
         * Used only by build, to read the default category resources, so it must still be able to
         * reach resources when build runs.
         */
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public FeedbackConfig build() {
            // The fields start at their declared defaults and are all overwritten below.
            FeedbackConfig config = new FeedbackConfig();
            config.appId = appId;
            config.userId = userId;
            config.userName = userName;
            config.deviceId = deviceId;
            config.postUrl = postUrl;
            config.uploadImageUrl = uploadImageUrl;

            config.reserve1 = reserve1;
            config.reserve2 = reserve2;

            config.targetHeaders = targetHeaders;
            config.uploadImageHeaders = uploadImageHeaders;
            config.uploadImages = uploadImages;
            config.feedbackTypeList = feedbackTypeList;
            config.feedbackType = feedbackType;
            config.mLogFiles = logFiles;

            // A null or empty type list is replaced by the resource defaults; a MATERIAL config
            // gets the material defaults instead. A null feedbackType is not MATERIAL, so it
            // gets the common defaults.
            if (config.feedbackTypeList == null || config.feedbackTypeList.size() <= 0) {
                // For example, with no list set and setFeedbackType(MATERIAL), the material arrays
                // are used. With no list and no type set, COMMON leads to the default arrays.
                config.feedbackTypeList = feedbackType == FeedbackType.MATERIAL
                        ? getMaterialFeedbackTypeList(context) : getDefaultTypeList(context);
            }

            return config;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setFeedbackType(FeedbackType feedbackType) {
            this.feedbackType = feedbackType;
            return this;
        }

        public Builder setFeedbackTypeList(SparseArray<String> feedbackTypeList) {
            this.feedbackTypeList = feedbackTypeList;
            return this;
        }

        public Builder setLogFilePath(ArrayList<File> logFiles) {
            this.logFiles = logFiles;
            return this;
        }

        public Builder setPostHeaders(Map<String, String> targetHeaders) {
            this.targetHeaders = targetHeaders;
            return this;
        }

        public Builder setPostUrl(String postUrl) {
            this.postUrl = postUrl;
            return this;
        }

        public Builder setReserve1(String reserve1) {
            this.reserve1 = reserve1;
            return this;
        }

        public Builder setReserve2(String reserve2) {
            this.reserve2 = reserve2;
            return this;
        }

        public Builder setUploadImageHeaders(Map<String, String> uploadImageHeaders) {
            this.uploadImageHeaders = uploadImageHeaders;
            return this;
        }

        public Builder setUploadImageUrl(String uploadImageUrl) {
            this.uploadImageUrl = uploadImageUrl;
            return this;
        }

        public Builder setUploadImages(ArrayList<String> uploadImages) {
            this.uploadImages = uploadImages;
            return this;
        }

        public Builder setUserId(long userId) {
            this.userId = userId;
            return this;
        }

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        /**
         * Pairs the int ids and the strings by index. For example, ids {1, 2, 3} with strings
         * {"a", "b"} give {1: "a", 2: "b"}, and the unmatched id 3 is dropped. A repeated id keeps
         * the string put last. SparseArray keeps its keys sorted, so iteration follows id order,
         * not resource order.
         */
        private SparseArray<String> getDefaultTypeList(Context context) {
            SparseArray<String> sparseArray = new SparseArray<>();
            int[] feedbackType = context.getResources().getIntArray(R.array.feedback_type_list);
            String[] feedbackTypeString = context.getResources().getStringArray(R.array.feedback_type_list_string);
            // If either array is empty, an empty but non-null SparseArray is returned, and build
            // keeps it as the final list.
            if (feedbackType.length <= 0 || feedbackTypeString.length <= 0) {
                return sparseArray;
            }
            for (int ii = 0; ii < feedbackType.length; ii++) {
                // Extra ids beyond the string count are skipped. Extra strings are never reached
                // because the loop runs over the ids.
                if (ii < feedbackTypeString.length) {
                    sparseArray.put(feedbackType[ii], feedbackTypeString[ii]);
                }
            }
            return sparseArray;
        }

        /**
         * Same pairing as getDefaultTypeList, applied to the material id and string arrays.
         */
        private SparseArray<String> getMaterialFeedbackTypeList(Context context) {
            SparseArray<String> sparseArray = new SparseArray<>();
            int[] feedbackType = context.getResources().getIntArray(R.array.material_feedback_type_list);
            String[] feedbackTypeString = context.getResources().getStringArray(R.array.material_feedback_type_list_string);
            if (feedbackType.length <= 0 || feedbackTypeString.length <= 0) {
                return sparseArray;
            }
            for (int ii = 0; ii < feedbackType.length; ii++) {
                if (ii < feedbackTypeString.length) {
                    sparseArray.put(feedbackType[ii], feedbackTypeString[ii]);
                }
            }
            return sparseArray;
        }

    }

    /**
     * Chooses which resource pair build uses when the caller supplies no category list.
     */
    public enum FeedbackType {
        COMMON,
        MATERIAL // 素材
    }

}
