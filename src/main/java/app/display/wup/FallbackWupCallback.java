/*
 * Forwards a WUP response to the delegate only when a delegate is set and the owning task still
 * reports a target. The owner field must be set before any response arrives.
 */
package app.display.wup;

import com.dralavo.net.wup.ResponseCallback;
import com.dralavo.net.wup.WupResult;

class FallbackWupCallback implements ResponseCallback {
    ResponseCallback delegate;
    WupRequestTask owner;

    @Override
    public void onResponse(WupResult result) {
        if (delegate == null) {
            return;
        }
        if (owner.getTarget() == null) {
            return;
        }
        delegate.onResponse(result);
    }
}
