/*
 * Carries what the share result screen needs between components as a Parcelable. The Parcel
 * constructor reads nine strings, two ints and a Bundle in exactly the order writeToParcel writes
 * them, so any field added or moved must change in both places.
 */
package mt.share.util;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the share result screen shares: the result (a video, or an image when shareType is 2), its
 * preview, and the material's report fields.
 */
public class ShareIntent implements Parcelable {
    /**
     * Any of these string fields may be null; writeString and readString carry null through
     * unchanged.
     */
    private String url;
    private String previewUrl;
    private String biName;
    private String biID;
    private String needPay;
    private String userIsVip;
    private String blStrategy;
    private String dispatchID;
    private String strategy;
    /**
     * Defaults to 1, so a ShareIntent that never calls setShareType is treated as a video share
     * rather than an image.
     */
    private int shareType = 1;
    /**
     * Stays 0 unless setRequestCode is called.
     */
    private int requestCode;
    /**
     * Extra values passed along as they are; a null Bundle is written and read back as null.
     */
    private Bundle bundle;

    public ShareIntent() {
    }

    /**
     * Called from CREATOR.createFromParcel to rebuild an instance from a parcel.
     */
    protected ShareIntent(Parcel in) {
        url = in.readString();
        previewUrl = in.readString();
        biName = in.readString();
        biID = in.readString();
        needPay = in.readString();
        userIsVip = in.readString();
        blStrategy = in.readString();
        dispatchID = in.readString();
        strategy = in.readString();
        // The two ints come after all the strings, matching the write order.
        shareType = in.readInt();
        requestCode = in.readInt();
        // Passing this class's loader lets Parcelable values stored inside the bundle be
        // unmarshalled.
        bundle = in.readBundle(getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(previewUrl);
        dest.writeString(biName);
        dest.writeString(biID);
        dest.writeString(needPay);
        dest.writeString(userIsVip);
        dest.writeString(blStrategy);
        dest.writeString(dispatchID);
        dest.writeString(strategy);
        dest.writeInt(shareType);
        dest.writeInt(requestCode);
        dest.writeBundle(bundle);
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android finds this factory through the public static field named CREATOR when unparceling.
     */
    public static final Creator<ShareIntent> CREATOR = new Creator<ShareIntent>() {
        @Override
        public ShareIntent createFromParcel(Parcel in) {
            return new ShareIntent(in);
        }

        @Override
        public ShareIntent[] newArray(int size) {
            // Returns an array of nulls of the requested length.
            return new ShareIntent[size];
        }
    };

    /**
     * Plain accessors with no checks; getBundle returns the held Bundle itself.
     */
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getPreviewUrl() { return previewUrl; }
    public void setPreviewUrl(String previewUrl) { this.previewUrl = previewUrl; }
    public String getBiName() { return biName; }
    public void setBiName(String biName) { this.biName = biName; }
    public String getBiID() { return biID; }
    public void setBiID(String biID) { this.biID = biID; }
    public String getNeedPay() { return needPay; }
    public void setNeedPay(String needPay) { this.needPay = needPay; }
    public String getUserIsVip() { return userIsVip; }
    public void setUserIsVip(String userIsVip) { this.userIsVip = userIsVip; }
    public String getBlStrategy() { return blStrategy; }
    public void setBlStrategy(String blStrategy) { this.blStrategy = blStrategy; }
    public String getDispatchID() { return dispatchID; }
    public void setDispatchID(String dispatchID) { this.dispatchID = dispatchID; }
    public String getStrategy() { return strategy; }
    public void setStrategy(String strategy) { this.strategy = strategy; }
    public int getShareType() { return shareType; }
    public void setShareType(int shareType) { this.shareType = shareType; }
    public int getRequestCode() { return requestCode; }
    public void setRequestCode(int requestCode) { this.requestCode = requestCode; }
    public Bundle getBundle() { return bundle; }
    public void setBundle(Bundle bundle) { this.bundle = bundle; }
}
