/*
 * Intercepts WebView GET requests over http or https for two fixed activity hosts, resolves the
 * host to an IP through DnsDataFetcher, and fetches the page itself over HttpURLConnection with
 * the original name in the Host header and in TLS SNI. Redirects are followed by hand so every hop
 * is resolved again. URLs ending in one fixed domain are instead fetched with OkHttp carrying the
 * WebView's cookies. A null connection, a missing MIME type or charset, and the caught exceptions
 * all fall back to super, so the WebView loads the resource on its own.
 */
package mt.webview;

import android.annotation.SuppressLint;
import android.net.SSLCertificateSocketFactory;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import tv.athena.klog.api.KLog;

@Deprecated
public class DNSWebviewClient extends WebViewClient {

    private final static String TAG = "DNSWebviewClient";

    public DNSWebviewClient() {
    }

    /**
     * Any 3xx code counts, so a 304 without a Location header also makes recursiveRequest return
     * null.
     */
    private boolean needRedirect(int code){
        return code >= 300 && code < 400;
    }

    /**
     * Matches any header key containing "Cookie", case-sensitive; a null map throws
     * NullPointerException, which recursiveRequest's generic catch turns into a null result.
     */
    private boolean containCookie(Map<String, String> headers) {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (entry.getKey().contains("Cookie")) return true;
        }
        return false;
    }

    /**
     * Only the layered createSocket overload builds a socket; every other overload returns null
     * and the cipher suite lists are empty, so this factory works only when the connection asks
     * for a socket layered over an existing plain one.
     */
    class WebviewTlsSniSocketFactory extends SSLSocketFactory {

        private final String tag = WebviewTlsSniSocketFactory.class.getSimpleName();

        /**
         * The connection whose Host request property supplies the name used for SNI and for
         * certificate verification.
         */
        private HttpsURLConnection conn;

        WebviewTlsSniSocketFactory(HttpsURLConnection conn) {
            this.conn = conn;
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return new String[0];
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return new String[0];
        }

        @Override
        public Socket createSocket() throws IOException {
            return null;
        }

        @Override
        public Socket createSocket(Socket plainSocket, String host, int port, boolean autoClose) throws IOException {
            // The URL now holds an IP, so the real server name comes from the Host property; the
            // host argument is used only when that property is unset.
            String peerHost = conn.getRequestProperty("Host");
            if (peerHost == null) {
                peerHost = host;
            }
            KLog.info(tag, "customized createSocket. host: " + peerHost);

            // The address is read before the plain socket may be closed, because the new SSL
            // socket connects to that same address on its own.
            InetAddress address = plainSocket.getInetAddress();
            if (autoClose) {
                // we don't need the plainSocket
                plainSocket.close();
            }

            // create and connect SSL socket, but don't do hostname/certificate verification yet
            SSLCertificateSocketFactory sslSocketFactory = (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(0);
            // getDefault(0) gives a factory with no handshake timeout; this socket is built
            // without hostname checks, which are done by hand below.
            SSLSocket ssl = (SSLSocket) sslSocketFactory.createSocket(address, port);

            // enable TLSv1.1/1.2 if available
            ssl.setEnabledProtocols(ssl.getSupportedProtocols());

            // set up SNI before the handshake
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                KLog.info(tag, "Setting SNI hostname");
                sslSocketFactory.setHostname(ssl, peerHost);
            } else {
                KLog.debug(tag, "No documented SNI support on Android <4.2, trying with reflection");
                try {
                    java.lang.reflect.Method setHostnameMethod = ssl.getClass().getMethod("setHostname", String.class);
                    setHostnameMethod.invoke(ssl, peerHost);
                } catch (Exception e) {
                    KLog.error(tag, "SNI not useable", e);
                }
            }

            // verify hostname and certificate
            SSLSession session = ssl.getSession();
            // getSession runs the handshake; the certificate is then checked against peerHost
            // rather than the IP, and the socket is closed before the exception so it is not left
            // open.
            if (!hostnameVerifier.verify(peerHost, session)) {
                ssl.close();
                throw new SSLPeerUnverifiedException("Cannot verify hostname: " + peerHost);
            }
            KLog.info(tag, "Established " + session.getProtocol() + " connection with " + session.getPeerHost() + " using " + session.getCipherSuite());
            return ssl;
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
            return null;
        }


        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
            return null;
        }


        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return null;
        }


        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            return null;
        }

        /**
         * Default verifier captured when the factory is constructed, used by the layered
         * createSocket.
         */
        HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
    }

    /**
     * Fetches path through the IP from DnsDataFetcher and follows redirects by calling itself on
     * each Location. Returns the final non-3xx connection. Returns null when there is no IP, when
     * a redirect has no Location, when a redirected request carries a cookie header, after 20
     * redirects, or on any exception.
     */
    public URLConnection recursiveRequest(String path, Map<String, String> headers, String origin, int redirects){
        try {
           URL url = new URL(path);
           HttpURLConnection conn = (HttpURLConnection) url.openConnection();
           // An empty or null IP ends the attempt with null, so the caller lets the WebView load
           // the URL itself.
           String ip = convertHostToIp(url.getHost());
           if (ip == null || ip.length() == 0) {
                return null;
            } else {
                KLog.debug(TAG, "Get IP: " + ip + " for host: " + url.getHost() + " from HTTPDNS successfully!");
                String newUrl = path.replaceFirst(url.getHost(), ip);
                final HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(newUrl).openConnection();
                if (headers != null) {
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        httpURLConnection.setRequestProperty(entry.getKey(), entry.getValue());
                    }
               }

               // Must be set after the copied headers so it overrides any Host among them; the
               // socket factory and verifier below read it back.
               httpURLConnection.setRequestProperty("Host", url.getHost());
               // 30 second connect and read timeouts.
               httpURLConnection.setConnectTimeout(30000);
               httpURLConnection.setReadTimeout(30000);
               // Redirects are handled by hand so each new Location goes back through DNS
               // resolution and the Host rewrite.
               httpURLConnection.setInstanceFollowRedirects(false);
               if (httpURLConnection instanceof HttpsURLConnection) {
                   HttpsURLConnection https = (HttpsURLConnection) httpURLConnection;
                   https.setSSLSocketFactory(new WebviewTlsSniSocketFactory((HttpsURLConnection) httpURLConnection));
                   // Verifies the certificate against the Host property, falling back to the URL
                   // host, instead of the IP now in the URL.
                   https.setHostnameVerifier(new HostnameVerifier() {
                       @Override
                       public boolean verify(String hostname, SSLSession session) {
                           String peerHost = httpURLConnection.getRequestProperty("Host");
                           if (peerHost == null) peerHost = httpURLConnection.getURL().getHost();
                           return HttpsURLConnection.getDefaultHostnameVerifier().verify(peerHost, session);
                       }
                   });
               }
               // Reading the response code performs the request.
               int code = httpURLConnection.getResponseCode();
               if (needRedirect(code)){
                   // A redirect for a request whose headers carry a cookie is not followed; null
                   // makes the caller fall back to the WebView.
                   if (containCookie(headers)) {
                       httpURLConnection.disconnect();
                       return null;
                   }
                   String location = httpURLConnection.getHeaderField("Location");
                   // Tries the lowercase header name if the capitalised one is absent.
                   if (location == null) location = httpURLConnection.getHeaderField("location");
                   httpURLConnection.disconnect();
                   // The first call passes 0, so redirects 0 to 19 are followed and a 3xx answer
                   // on the request made with 20 returns null: at most 20 hops.
                   if (location != null && redirects < 20) {
                       if (!location.startsWith("http://") && !location.startsWith("https://")) {
                           //相对路径
                           URL origUrl = new URL(path);
                           location = new URL(origUrl, location).toString();
                       }
                       KLog.info(TAG, "recursiveRequest code:" + code + "; location:" + location + "; path" + path);
                       return recursiveRequest(location, headers, path, redirects + 1);
                   } else {
                       return null;
                   }
               }else {
                   KLog.info(TAG, "recursiveRequest redirect finish");
                   return httpURLConnection;
               }
           }
       } catch (MalformedURLException e) {
           KLog.error(TAG, "recursiveRequest MalformedURLException:", e);
       } catch (IOException e) {
           KLog.error(TAG, "recursiveRequest IOException:", e);
       } catch (Exception e){
           KLog.error(TAG, "recursiveRequest unknow exception:", e);
       }
       return null;
    }

    private String getMime(String contentType){
        // Returns the part before the first ';' without trimming, e.g. "text/html; charset=utf-8"
        // gives "text/html".
        if (contentType == null) return null;
        String[] params = contentType.split(";");
        return params[0];
    }

    private String getCharset(String contenType){
        if (contenType == null) return null;
        // Looks only at the second ';' segment and returns what follows its first '=', e.g.
        // "text/html; charset=utf-8" gives "utf-8"; no second segment or no '=' gives null.
        String[] params = contenType.split(";");
        if (params.length > 1) {
            String encoding = params[1];
            if (encoding.contains("=")) {
                return encoding.substring(encoding.indexOf("=") + 1) ;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    private String convertHostToIp(String host) {
        return DnsDataFetcher.INSTANCE.convertHostToIp(host);
    }
    /**
     * Expects a non-null mime; the caller checks for an empty one first.
     */
    private boolean isBinaryRes(String mime){
        return mime.startsWith("image") || mime.startsWith("audio") || mime.startsWith("video");
    }

    @SuppressLint("NewApi")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
       // Only GET requests over http or https are handled below; every other request goes straight
       // to super at the end.
       String scheme = request.getUrl().getScheme().trim();
       String method = request.getMethod();
       Map<String, String> headers = request.getRequestHeaders();
       String path = request.getUrl().toString();
       KLog.info(TAG, "shouldInterceptRequest url:" + path);
       if((scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))
            && method.equalsIgnoreCase("get")){
            try {
                URL url = new URL(path);
                boolean ignoreFilter = false;
                // Case-insensitive match on the URL ending with the fixed domain, with or without
                // a trailing slash.
                if(path.toLowerCase().endsWith("instagram.com/") || path.toLowerCase().endsWith("instagram.com"))
                    ignoreFilter = true;
                // Requests to any other host are not intercepted and reach the super call at the
                // end.
                if(url.getHost().equalsIgnoreCase("activity.vendor.example") || url.getHost().equalsIgnoreCase("activity-test.vendor.example") || ignoreFilter) {
                    if (!ignoreFilter) {
                        // Starts the redirect chain with a count of 0 and no origin.
                        URLConnection connection = recursiveRequest(path, headers, null, 0);
                        if (connection == null) {
                            KLog.warn(TAG, "connection null");
                            return super.shouldInterceptRequest(view, request);
                        }

                        String contenType = connection.getContentType();
                        final String mime = getMime(contenType);
                        final String charset = getCharset(contenType);
                        final int statusCode = ((HttpURLConnection) connection).getResponseCode();
                        final String reasonPhrase = ((HttpURLConnection) connection).getResponseMessage();
                        final Set<String> rspHeader = ((HttpURLConnection) connection).getHeaderFields().keySet();
                        KLog.info(TAG, "code:" + ((HttpURLConnection) connection).getResponseCode());
                        KLog.info(TAG, "mime:" + mime + "; charset:" + charset);
                        // Without a MIME type no WebResourceResponse can be built, so the
                        // connection is closed and the WebView loads the URL itself.
                        if (TextUtils.isEmpty(mime)) {
                            KLog.warn(TAG, "no MIME");
                            ((HttpURLConnection) connection).disconnect();
                            return super.shouldInterceptRequest(view, request);
                        }

                        // Text-like resources are only served with a known charset; image, audio
                        // and video may go through with a null charset.
                        if (TextUtils.isEmpty(charset) && !isBinaryRes(mime)) {
                            KLog.warn(TAG, "non binary resource for " + mime);
                            ((HttpURLConnection) connection).disconnect();
                            return super.shouldInterceptRequest(view, request);
                        }

                        final WebResourceResponse response;
                        try {
                            // If the body stream cannot be opened the connection is closed and the
                            // exception rethrown to the IOException catch below, which leads to
                            // super.
                            response = new WebResourceResponse(mime, charset, connection.getInputStream());
                        } catch (IOException e) {
                            ((HttpURLConnection) connection).disconnect();
                            throw e;
                        }
                        // This setter and the WebResourceRequest overload need API 21, hence the
                        // NewApi suppression; an empty reason phrase or an out-of-range code
                        // throws IllegalArgumentException, caught below.
                        response.setStatusCodeAndReasonPhrase(statusCode, reasonPhrase);
                        Map<String, String> rspHeadersMap = new HashMap<>();
                        // Copies every response header into a flat map, keeping one value per name
                        // as returned by getHeaderField.
                        for (String key : rspHeader) {
                            rspHeadersMap.put(key, ((HttpURLConnection) connection).getHeaderField(key));
                        }
                        response.setResponseHeaders(rspHeadersMap);
                        return response;
                    } else {
                        try {
                            Request.Builder builder = new Request.Builder()
                                    .get()
                                    .url(path + "?");
                            // Without a WebView cookie for this URL nothing is fetched and the
                            // WebView loads it itself.
                            String cookie = CookieManager.getInstance().getCookie(path);
                            if (TextUtils.isEmpty(cookie)){
                                return super.shouldInterceptRequest(view, request);
                            }
                            builder.addHeader("Cookie", cookie);
                            // A new OkHttp client is built for each intercepted request.
                            OkHttpClient client = new OkHttpClient.Builder().build();
                            okhttp3.Response response1 = client.newCall(builder.build()).execute();
                            ResponseBody body = response1.body();
                            if (body != null) {
                                MediaType mediaType = body.contentType();
                                // The body stream is handed to the WebView, so the response stays
                                // open; it is closed only when there is no body or no media type,
                                // and the code then falls through to super.
                                if (mediaType != null)
                                    return new WebResourceResponse(getMime(mediaType.toString()), getCharset(mediaType.toString()), body.byteStream());
                            }
                            response1.close();
                        } catch (Exception e) {
                            KLog.error(TAG, "shouldInterceptRequest error:", e);
                        }
                    }
                }
            } catch (IllegalArgumentException e) {
                KLog.error(TAG, "shouldInterceptRequest IllegalArgument:", e);
            } catch (MalformedURLException e) {
                KLog.error(TAG, "shouldInterceptRequest MalformedURL:", e);
            } catch (IOException e){
                KLog.error(TAG, "shouldInterceptRequest IO:", e);
            }
        }
          return super.shouldInterceptRequest(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
        return super.shouldInterceptRequest(view, url);
    }

}
