/*
 * Times each connect attempt of an OkHttp call and logs the host, the resolved IP, the elapsed
 * milliseconds and whether the connect succeeded. connectStart stores the start time and target
 * address in a shared map keyed by the Call. connectEnd or connectFailed then removes that entry
 * and reports it.
 */
package mt.network.event;

import android.os.SystemClock;

import androidx.annotation.Nullable;

import androidx.collection.ArrayMap;
import androidx.core.util.Pair;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Collections;
import java.util.Map;

import mt.util.log.MLog;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Protocol;

@Deprecated
public class GSLBConnectEventListener extends EventListener {

    /**
     * Synchronized wrapper so calls running at the same time can add and remove their entries
     * safely.
     */
    private Map<Call, Pair<Long, InetSocketAddress>> mCallMaps = Collections.synchronizedMap(new ArrayMap<>());

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        reportConnectEvent(call, false);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        reportConnectEvent(call, true);
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        // A second connectStart for the same call overwrites the earlier entry, so timing restarts
        // from the latest attempt.
        mCallMaps.put(call, new Pair<>(SystemClock.elapsedRealtime(), inetSocketAddress));
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
    }

    private void  reportConnectEvent(Call call, boolean failed) {
        // Pair of connect start time and target address recorded in connectStart
        try {
            // Removing instead of reading keeps entries from piling up; an end event with no
            // recorded start returns without logging.
            Pair<Long, InetSocketAddress> pair = mCallMaps.remove(call);
            if(pair == null || pair.first == null || pair.second == null ){
                return;
            }
            // elapsedRealtime is monotonic, so wall-clock changes do not skew the result; a start
            // at 1000 and an end at 1250 gives 250 ms.
            long costTime = SystemClock.elapsedRealtime() - (long) pair.first;

            // getAddress is null for an unresolved address; the resulting exception lands in the
            // catch below.
            String requestIp = pair.second.getAddress().getHostAddress();
            MLog.debug(
                    "ConnectEventMointor",
                    "Connect Host %s(%s) Speed: %s Result: %s",
                    call.request().url().host(),
                    requestIp,
                    costTime,
                    !failed);
        } catch (Throwable TR) {
            // Errors are logged and swallowed so reporting never throws into OkHttp's event
            // dispatch.
            MLog.error("ConnectEventMointor", "Connect Host Failed", TR, new Object[0]);
        }
    }

}
