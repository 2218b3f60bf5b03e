// Stand-in for Xiaomi MiPush 3.x (not served by the registry): a pushed message as the receiver callbacks see it.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.Map;

public class MiPushMessage implements Serializable {
    private String topic;
    private String alias;
    private String content;
    private String title;
    private Map<String, String> extra;

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public Map<String, String> getExtra() {
        return extra;
    }
}
