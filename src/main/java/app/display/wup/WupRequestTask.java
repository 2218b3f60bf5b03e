/*
 * Request task whose cancel also cancels the WUP client call keyed by this task's hashCode.
 */
package app.display.wup;

import com.dralavo.net.wup.WupClient2;

import app.request.AbstractRequestTask;

public class WupRequestTask<V> extends AbstractRequestTask<V> {

    @Override
    public void cancel() {
        super.cancel();
        WupClient2.cancel(hashCode());
    }
}
