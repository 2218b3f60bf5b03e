/*
 * Carries one received push: a numeric push type plus title, content and extra text. The
 * constructor sets the three strings to empty, so the getters return non-null values until a
 * setter stores null. toString lists every field and adds a target line only for types 2, 3 and 4.
 */
package push.message;

public class PushNotification {

    /**
     * The only constructor overwrites this initial 4, so the initializer never survives
     * construction.
     */
    private int pushType = 4;

    private String title;
    private String content;
    private String extra;

    public PushNotification(int pushType) {
        this.pushType = pushType;
        title = "";
        content = "";
        extra = "";
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }

    public int getPushType() {
        return pushType;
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
        stringBuilder.append("title : " + title).append("\n")
                     .append("content : " + content).append("\n")
                     .append("extra : " + extra).append("\n");
        return stringBuilder.toString();
    }


    public void setContent(String content) {
        this.content = content;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setPayload(Object mMessage) {
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
