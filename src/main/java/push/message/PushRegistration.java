/*
 * Holds a push service's registration result, which can travel in an Intent as a Parcelable.
 * writeToParcel and the private Parcel constructor handle pushType, token, appId and channelId in
 * the same order, and CREATOR uses that constructor to rebuild an instance. alias and account are
 * not written, so a parcelled copy has them null. toString prints the parcelled fields and labels
 * types 2, 3 and 4.
 */
package push.message;

import android.os.Parcel;
import android.os.Parcelable;

public class PushRegistration implements Parcelable {
    private int pushType = 4;
    private String token;
    private String appId;
    private String channelId;

    /**
     * Required by Parcelable; the platform looks this static field up by name to recreate
     * instances from a Parcel.
     */
    public static final Creator<PushRegistration> CREATOR = new Creator<PushRegistration>() {
        @Override
        public PushRegistration createFromParcel(Parcel source) {
            return new PushRegistration(source);
        }

        @Override
        public PushRegistration[] newArray(int size) {
            return new PushRegistration[size];
        }
    };

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pushType);
        dest.writeString(token);
        dest.writeString(appId);
        dest.writeString(channelId);
    }

    public PushRegistration(int pushType) {
        this.pushType = pushType;
    }

    public int getPushType() {
        return pushType;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    // The Xiaomi alias and account stay in this process; they are not parcelled.
    private String alias;
    private String account;

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("pushType : " + pushType + "\n");
        if (pushType == 4) {
            stringBuilder.append("target : FCM\n");
        } else if (pushType == 2) {
            stringBuilder.append("target : 小米\n");
        } else if (pushType == 3) {
            stringBuilder.append("target : 华为\n");
        }
        stringBuilder.append("token : " + token).append("\n")
                     .append("appId : " + appId).append("\n")
                     .append("channelId : " + channelId).append("\n");
        return stringBuilder.toString();
    }

    private PushRegistration(Parcel p) {
        pushType = p.readInt();
        token = p.readString();
        appId = p.readString();
        channelId = p.readString();
    }
}
