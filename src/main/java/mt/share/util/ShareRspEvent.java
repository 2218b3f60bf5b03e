/*
 * Immutable SlyMessage carrying a share outcome (success, failure or cancel) together with a
 * numeric id.
 */
package mt.share.util;

import tv.athena.core.sly.SlyMessage;

public class ShareRspEvent implements SlyMessage {
    public final ResultCode resultCode;
    public final long id;

    public ShareRspEvent(ResultCode resultCode, long id) {
        this.resultCode = resultCode;
        this.id = id;
    }

    public enum ResultCode {
        SUCCESS,
        FAIL,
        CANCEL
    }
}
