/*
 * Robolectric tests for the web activity that IWebService.gotoWebView opens. They check that the
 * page URL gets query arguments and the title is shown, that a failed load switches to a bundled
 * error page, and that the "AndroidJSInterfaceV2" bridge answers calls and posts results back to
 * the page as a JavaScript URL. They also check that a file input opens a chooser and answers with
 * the picked Uri, or null when storage is refused. open starts a plain Activity, takes the intent
 * gotoWebView starts from its shadow, builds the web activity from that intent and drains the main
 * looper. ShadowWebView records the last loaded URL and the registered clients, which the tests
 * call directly.
 */
package mt.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mt.service.web.IWebService;
import mt.webview.jsapi.JavaScriptInterface;
import mt.util.hiido.HiidoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import tv.athena.core.axis.Axis;

@RunWith(RobolectricTestRunner.class)
public class JsSupportWebActivityTest {

    /**
     * ShadowWebView only records the URL it is asked to load, so nothing has to listen on this
     * address.
     */
    private static final String PAGE = "http://127.0.0.1:9/policy.html";

    private JsSupportWebActivity open(String url, String title) {
        Activity from = Robolectric.setupActivity(Activity.class);
        // Under Robolectric a started activity is only recorded, so the intent is taken from the
        // shadow of from and the target activity is built from it by hand.
        Axis.Companion.getService(IWebService.class).gotoWebView(from, url, title);
        Intent intent = shadowOf(from).getNextStartedActivity();
        JsSupportWebActivity page = Robolectric.buildActivity(JsSupportWebActivity.class, intent).setup().get();
        // Runs work posted to the main looper during setup, such as the first load, before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void gotoWebViewLoadsThePageWithItsArgsAndTitleAndShowsTheErrorPageOnAFailedLoad() {
        JsSupportWebActivity page = open(PAGE, "Privacy policy");
        WebView webView = page.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(webView);

        // PAGE has no query of its own, so the arguments start with "?": country, language, hdid,
        // then deviceId with an empty value, giving for example
        // "...policy.html?country=C&language=L&hdid=H&deviceId=".
        assertEquals(PAGE + "?country=" + mt.util.CommonUtils.getServerCountry() + "&language="
                + Locale.getDefault().getLanguage() + "&hdid=" + HiidoManager.getHiidoId() + "&deviceId=",
                shadow.getLastLoadedUrl());
        assertEquals("Privacy policy", ((TextView) page.findViewById(R.id.text_title)).getText().toString());
        assertNotNull(shadow.getJavascriptInterface("AndroidJSInterfaceV2"));

        // Calls the client's error callback as WebView would on a refused connection, passing the
        // URL that was being loaded.
        shadow.getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_CONNECT, "refused", shadow.getLastLoadedUrl());
        assertEquals("file:///android_asset/web_error.html", shadow.getLastLoadedUrl());
    }

    @Test
    public void thePagesBridgeAnswersThroughYYApiCoreAndRefusesUnknownModules() {
        JsSupportWebActivity page = open(PAGE, "Privacy policy");
        WebView webView = page.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(webView);
        // invoke takes module, method, JSON arguments and a callback id, and returns its answer
        // directly.
        JavaScriptInterface bridge = (JavaScriptInterface) shadow.getJavascriptInterface("AndroidJSInterfaceV2");
        // The answer is expected as a JSON string, so the id is wrapped in double quotes.
        String hdid = "\"" + HiidoManager.getHiidoId() + "\"";

        assertEquals(hdid, bridge.invoke("device", "hdid", "{}", "cb7"));
        shadowOf(Looper.getMainLooper()).idle();
        // With callback id cb7 the answer is also sent to the page: INVOKE_WEB_METHOD is formatted
        // with the id and the answer in single quotes, and that load is posted, so the looper must
        // idle first.
        assertEquals(String.format(JavaScriptInterface.INVOKE_WEB_METHOD, "cb7", "'" + hdid + "'"), shadow.getLastLoadedUrl());

        // no callback id: the answer is returned, nothing is sent to the page
        String before = shadow.getLastLoadedUrl();
        bridge.invoke("device", "hdid", "{}", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, shadow.getLastLoadedUrl());
        // setNavigationBar takes a title object nested under "title"; the header text changes once
        // the looper runs the posted update.
        bridge.invoke("ui", "setNavigationBar", "{\"title\":{\"title\":\"Terms\"}}", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Terms", ((TextView) page.findViewById(R.id.text_title)).getText().toString());

        // An unknown module gives code -1 with empty message and data instead of throwing.
        assertEquals("{\"code\":-1,\"message\":\"\",\"data\":\"\"}", bridge.invoke("nosuch", "x", "{}", "cb8"));
    }

    @Test
    public void aFileInputOpensTheChooserAndGetsThePickedFileOrNullWhenStorageIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted or denied together, matching the two results passed
        // to onRequestPermissionsResult below.
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        JsSupportWebActivity page = open(PAGE, "Upload");
        WebView webView = page.findViewById(R.id.webview);
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        List<Uri[]> answers = new ArrayList<>();

        shadowOf(app).grantPermissions(storage);
        // Passes null for the chooser parameters; answers::add serves as the ValueCallback the
        // page waits on.
        chrome.onShowFileChooser(webView, answers::add, null);
        ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // receiveResult delivers the result to the page's onActivityResult; an OK result carrying
        // one data Uri becomes a one-element array.
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, answers.get(0));

        shadowOf(app).denyPermissions(storage);
        // Marks each permission as needing a rationale before the page asks again; the test then
        // answers the page's last permission request with two denials.
        for (String permission : storage) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        chrome.onShowFileChooser(webView, answers::add, null);
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The refusal still answers the callback, with null, so the file input is not left
        // waiting.
        assertEquals(2, answers.size());
        assertNull(answers.get(1));
    }
}
