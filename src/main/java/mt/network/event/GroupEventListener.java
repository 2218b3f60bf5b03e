/*
 * Fans each OkHttp event out to a fixed array of listeners, in the order they were passed to the
 * constructor, so several listeners can observe one client. Standard EventListener callbacks reach
 * every element. The HttpMetricsListener methods reach only elements that implement that
 * interface; the others are skipped. No callback catches exceptions, so one listener throwing
 * stops delivery to the listeners after it and passes the exception to the caller. With an empty
 * array every event is dropped, and disableMetrics falls back to the uptime clock.
 */
package mt.network.event;

import android.os.SystemClock;

import androidx.annotation.NonNull;


import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public final class GroupEventListener extends EventListener implements HttpMetricsListener {
    /**
     * Holds the varargs array by reference, not a copy; its order fixes the order in which
     * listeners are notified.
     */
    private final EventListener[] mListener;

    public GroupEventListener(EventListener... eventListeners) {
        mListener = eventListeners;
    }

    @Override
    public void callEnd(Call call) {
        // Delivered to listeners in array order; the same pattern repeats for every plain
        // EventListener callback below.
        for (EventListener eventListener : mListener) {
            eventListener.callEnd(call);
        }
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        for (EventListener eventListener : mListener) {
            eventListener.callFailed(call, ioe);
        }
    }

    @Override
    public void callStart(Call call) {
        for (EventListener eventListener : mListener) {
            eventListener.callStart(call);
        }
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        // Each listener sees the same address, proxy and protocol instances, so a listener that
        // mutates them affects the ones after it.
        for (EventListener eventListener : mListener) {
            eventListener.connectEnd(call, inetSocketAddress, proxy, protocol);
        }
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        for (EventListener eventListener : mListener) {
            eventListener.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        }
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        for (EventListener eventListener : mListener) {
            eventListener.connectStart(call, inetSocketAddress, proxy);
        }
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        for (EventListener eventListener : mListener) {
            eventListener.connectionAcquired(call, connection);
        }
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        for (EventListener eventListener : mListener) {
            eventListener.connectionReleased(call, connection);
        }
    }

    /**
     * Asks only metrics-capable listeners, in order, and returns the first positive value.
     * Listeners after that one are not consulted. For example, replies of 0 then 42 give 42.
     */
    @Override
    public long disableMetrics(@NonNull Call call) {
        for (EventListener eventListener : mListener) {
            if (eventListener instanceof HttpMetricsListener) {
                long disable = ((HttpMetricsListener) eventListener).disableMetrics(call);
                // Zero or negative replies are treated as "no answer" and the search goes on.
                if (disable > 0) {
                    return disable;
                }
            }
        }
        // Fallback when no listener gives a positive value, including when none implement
        // HttpMetricsListener.
        return SystemClock.uptimeMillis();
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        for (EventListener eventListener : mListener) {
            eventListener.dnsEnd(call, domainName, inetAddressList);
        }
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        for (EventListener eventListener : mListener) {
            eventListener.dnsStart(call, domainName);
        }
    }

    /**
     * Every metrics-capable listener receives the same MetricsData instance.
     */
    @Override
    public void report(@NonNull MetricsData data) {
        for (EventListener eventListener : mListener) {
            if (eventListener instanceof HttpMetricsListener) {
                ((HttpMetricsListener) eventListener).report(data);
            }
        }
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        for (EventListener eventListener : mListener) {
            eventListener.requestBodyEnd(call, byteCount);
        }
    }

    @Override
    public void requestBodyStart(Call call) {
        for (EventListener eventListener : mListener) {
            eventListener.requestBodyStart(call);
        }
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        for (EventListener eventListener : mListener) {
            eventListener.requestHeadersEnd(call, request);
        }
    }

    @Override
    public void requestHeadersStart(Call call) {
        for (EventListener eventListener : mListener) {
            eventListener.requestHeadersStart(call);
        }
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        for (EventListener eventListener : mListener) {
            eventListener.responseBodyEnd(call, byteCount);
        }
    }

    @Override
    public void responseBodyStart(Call call) {
        for (EventListener eventListener : mListener) {
            eventListener.responseBodyStart(call);
        }
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        for (EventListener eventListener : mListener) {
            eventListener.responseHeadersEnd(call, response);
        }
    }

    @Override
    public void responseHeadersStart(Call call) {
        for (EventListener eventListener : mListener) {
            eventListener.responseHeadersStart(call);
        }
    }

    /**
     * Forwards only to listeners that implement HttpMetricsListener; plain EventListeners never
     * see retries.
     */
    @Override
    public void retry(@NonNull Call call) {
        for (EventListener eventListener : mListener) {
            if (eventListener instanceof HttpMetricsListener) {
                ((HttpMetricsListener) eventListener).retry(call);
            }
        }
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        for (EventListener eventListener : mListener) {
            eventListener.secureConnectEnd(call, handshake);
        }
    }

    @Override
    public void secureConnectStart(Call call) {
        for (EventListener eventListener : mListener) {
            eventListener.secureConnectStart(call);
        }
    }

    /**
     * Like report and retry, this goes only to metrics-capable listeners, in array order.
     */
    @Override
    public void urlTransferFinish(@NonNull Call call, @NonNull Request request) {
        for (EventListener eventListener : mListener) {
            if (eventListener instanceof HttpMetricsListener) {
                ((HttpMetricsListener) eventListener).urlTransferFinish(call, request);
            }
        }
    }
}
