/*
 * Enumerates share destinations and maps some of them to integer codes for reporting.
 */
package mt.share.util;

import mt.util.DontProguardClass;

@DontProguardClass
public enum PlatformDef {//P.S. 新增枚举类型，记得更新以下方法
    None,
    Instagram,
    Twitter,
    Facebook,
    WhatsApp,
    Messanger,
    Youtube,
    COPY_URL,
    SystemShare,
    Snapchat,
    QQ,
    QZone,
    Wechat,
    WechatMoments,
    SinaWeibo,
    Publish,
    Google,
    Phone,
    Download,
    Line,
    Biugo;

    /**
     * Returns a fixed code per platform, for example Facebook gives 3 and Download gives 10; every
     * constant without a case, such as None, QQ or Line, falls through to 0.
     */
    public int getShareReportType() {
        switch (this) {
            case Instagram:
                return 1;
            case Twitter:
                return 2;
            case Facebook:
                return 3;
            case WhatsApp:
                return 4;
            case Youtube:
                return 5;
            case COPY_URL:
                return 6;
            case SystemShare:
                return 7;
            case Snapchat:
                return 8;
            case Biugo:
                return 9;
            case Download:
                return 10;
        }
        return 0;
    }
}
