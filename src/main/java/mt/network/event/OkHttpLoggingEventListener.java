/*
 * Writes a KLog line for each OkHttp call event, naming the call by the URL prefix from
 * HttpMonitorUtils. Every override calls the EventListener base method first and then logs. Most
 * events log at info, DNS end and connection acquired at debug, and the two failure events at
 * error with the full stack trace. Response headers are logged only in debuggable builds, together
 * with a trace id that traceId reads from the request headers.
 */
package mt.network.event;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import mt.util.BasicConfig;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import tv.athena.klog.api.KLog;

public class OkHttpLoggingEventListener extends EventListener {

    /**
     * Tag shared by every log line here, so the whole call lifecycle can be filtered together.
     */
    private final static String TAG = "OkHttpEvent";

    /**
     * Prefers X-traceid and falls back to traceid when the first is missing or empty. It returns
     * "" for a null request or when neither header is present, so callers never get null. For
     * example, a request carrying only traceid: abc yields "abc".
     */
    public static String traceId(Request request) {
        if (request == null) {
            return "";
        }
        String tId = request.header("X-traceid");

        if (TextUtils.isEmpty(tId)) {
            tId = request.header("traceid");
        }

        // Covers the fallback header being absent; an empty X-traceid with no traceid also ends
        // here.
        if (tId == null) {
            tId = "";
        }
        return tId;
    }

    /**
     * Passes the full URL string through getUrlPrefix, so most lines log that prefix instead of
     * the raw URL.
     */
    public static String url(Call call) {
        return HttpMonitorUtils.INSTANCE.getUrlPrefix(call.request().url().toString());
    }

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        KLog.info(TAG, "Call End! URL: %s ", url(call));
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        // getStackTraceString turns the whole trace into one string for the %s slot.
        KLog.error(TAG, "Call Failed! URL: %s Exception: %s", url(call),  Log.getStackTraceString(ioe));
    }

    @Override
    public void callStart(Call call) {
        super.callStart(call);
        // Builds the message by string concatenation rather than format arguments, unlike the
        // other callbacks.
        KLog.info(TAG, "CallStart: URL: " + url(call));
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        KLog.info(TAG, "Connect End: URL: %s Protocol:%s  Address: %s  Proxy: %s ", url(call), protocol, inetSocketAddress, proxy);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        // The full stack trace goes into the message, which can make these error lines long.
        KLog.error(TAG, "Connect Failed: URL: %s   Address: %s  Proxy: %s Protocol:%s \n Exception:%s", url(call), inetSocketAddress, proxy, protocol, Log.getStackTraceString(ioe));
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);

        KLog.info(TAG, "Connect Start: URL: %s   Address: %s  Proxy: %s ", url(call), inetSocketAddress, proxy);
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        // A null connection logs empty strings in place of its hash code and socket.
        KLog.debug(TAG, "Connect Acquired: URL: %s   Connection: %s   HashCode:%d   ConnectSocket:%s ", url(call), connection,
                connection != null ? connection.hashCode() : "",
                connection != null ? connection.socket() : "");
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
        // Logs the same fields as connectionAcquired, but at info level.
        KLog.info(TAG, "Connect Released: URL: %s   Connection: %s   HashCode:%d   ConnectSocket:%s ", url(call), connection, connection.hashCode(), connection.socket());
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        // Logs every resolved address for the domain at debug level, without the URL.
        KLog.debug(TAG, "Dns End: Domain: %s   Ips: %s", domainName, inetAddressList);
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        KLog.info(TAG, "Dns Start: Domain: %s  URL: %s ", domainName, url(call));
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        KLog.info(TAG, "request Body End! URL: %s SIZE:%d", url(call), byteCount);
    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        KLog.info(TAG, "request Body Start! URL: %s", url(call));
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        // Logs every header of the request as sent.
        KLog.info(TAG, "request Headers End! URL: %s  Headers: %s", url(call), request.headers());
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        KLog.info(TAG, "request Header Start! URL: %s", url(call));
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        KLog.info(TAG, "response Body End! URL: %s BodySize: %d", url(call), byteCount);

    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        KLog.info(TAG, "response Body Start! URL: %s", url(call));
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        // Headers and trace id are logged only when the build is debuggable; otherwise this event
        // produces no output.
        if (BasicConfig.getInstance().isDebuggable()) {
            // Logs the full URL rather than the prefix. The trace id comes from
            // response.request(), which is the request that produced this response.
            KLog.info(TAG, "response Header End! URL: %s TraceId:%s  HttpCode:%s Headers: %s ", call.request().url(),
                traceId(response.request()), response.code(), response.headers());
        }
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        KLog.info(TAG, "response Header Start! URL: %s", url(call));
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        KLog.info(TAG, "Secure Connect End: URL: %s Handshake: %s", url(call), handshake);
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        // Pairs with secureConnectEnd, which logs the negotiated handshake.
        KLog.info(TAG, "Secure Connect Start: URL: %s", url(call));
    }
}
