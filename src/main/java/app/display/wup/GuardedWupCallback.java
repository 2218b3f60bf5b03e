package app.display.wup;

import com.dralavo.net.wup.ResponseCallback;
import com.dralavo.net.wup.WupResult;

/**
 * Forwards a result only when delegate and owner's target are both present. Otherwise the result
 * is dropped.
 */
class GuardedWupCallback implements ResponseCallback {

    ResponseCallback delegate;
    WupRequestTask owner;

    @Override
    public void onResponse(WupResult result) {
        if (delegate == null) {
            return;
        }
        // Skip delivery once the owning task no longer has its target
        if (owner.getTarget() == null) {
            return;
        }
        delegate.onResponse(result);
    }
}
