/*
 * Integer codes naming user actions in the share UI, declared as constants of an annotation type.
 */
package mt.share.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention drops the annotation after compilation, but the constants stay usable as
 * compile-time values.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ShareAction {
    /** 不喜欢 */
    int DISLIKE = 0x1;
    /** 举报 */
    int REPORT = 0x2;
    /** 删除 */
    int DELETE = 0x3;
    /** 复制链接 */
    int COPYLINK = 0x4;
    /** 保存到本地 */
    int SAVETOLOCAL = 0x5;
    /** 分享到facebook */
    int FACEBOOK = 0x6;
    /** 分享到instagram */
    int INSTAGRAM = 0x7;
    /** 分享到message */
    int MESSAGE = 0x9;
    /** 分享到whatsapp */
    int WHATSAPP = 0x8;
    /** 分享到line */
    int LINE = 10;
    /** 其他 */
    int OTHER = 11;
    /** 举报成功 */
    int REPORTSUCCESS = 12;
    /** 下载展示 */
    int DOWNLOADSHOW = 13;
    /** 下载弹框关闭 */
    int DOWNLOADCLOSE = 14;
    /** 下载完成 */
    int DOWNLOADFINISH = 15;
    int BIUGO = 16;
    int INTERNAL_REPORT = 17;
}
