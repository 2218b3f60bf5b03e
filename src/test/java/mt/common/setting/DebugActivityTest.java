/*
 * Drives the debug panel under Robolectric, with a local test server started once for the class.
 * The first test walks the panel in one sequence. It checks that the environment label cycles
 * through three settings back to Env.Product and that the device-random field saves as it is
 * typed. It also checks that the hiid row copies to the clipboard, that the country row opens a
 * chooser whose radio buttons set or clear the server country, that the abtest row opens the
 * feature screen, and that a typed deep link opens the web activity. The second test calls the
 * router service directly to see which links start an activity and which schemes it claims.
 */
package mt.common.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.duowan.kindsActivity.SettingFeatureActivity;
import com.telvivo.soulmaster.testing.AppTesting;
import com.yy.hiidostatis.api.HiidoSDK;

import mt.common.R;
import mt.service.router.IRouterService;
import mt.util.CommonUtils;
import mt.util.env.EnvUriSetting;
import mt.util.pref.SharedPrefUtils;
import mt.util.uriprovider.Env;
import mt.webview.JsSupportWebActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import tv.athena.core.axis.Axis;

/** The debug panel (environment, country, device random, hiid, feature flags, typed deep link) and the router's actions. */
@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTesting.startServer();
    }

    @Test
    public void cyclesEnvChoosesCountryCopiesHiidAndOpensTypedLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume, so its views exist and
        // their click listeners are set before any performClick.
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        AppTesting.snapshot(debug, "debug_panel");
        TextView env = debug.findViewById(R.id.env_text);
        // The panel opens on the label of the production setting, the same Env.Product that the
        // cycle returns to after three clicks.
        assertEquals("正式环境", env.getText().toString());
        env.performClick();
        assertEquals("预发布环境", env.getText().toString());
        // Each click changes both the label and the stored setting, which EnvUriSetting reads
        // back.
        assertEquals(Env.ProductPre, EnvUriSetting.getUriSetting());
        env.performClick();
        assertEquals("测试环境", env.getText().toString());
        // A third click wraps around to Env.Product, so the cycle has exactly three steps.
        env.performClick();
        assertEquals(Env.Product, EnvUriSetting.getUriSetting());

        ((EditText) debug.findViewById(R.id.device_random_edittext)).setText("0123456789abcdef");
        // There is no save button; the preference already holds the text right after setText, so
        // the field stores each change as it happens.
        assertEquals("0123456789abcdef", SharedPrefUtils.getString(R.string.device_random_16));

        // the app's start reads the hiido id, which keeps it where the panel shows it
        String hdid = HiidoSDK.instance().getHdid(app);
        assertEquals(hdid, ((TextView) debug.findViewById(R.id.hiid)).getText().toString());
        debug.findViewById(R.id.hiid).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The tap puts the shown id into the first item of the primary clip.
        assertEquals(hdid, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("hiid 已经复制到剪切板", ShadowToast.getTextOfLatestToast());

        debug.findViewById(R.id.country_layout).performClick();
        // getNextStartedActivity pops the oldest intent not yet read, so each click is checked
        // against the launch it caused.
        Intent country = shadowOf(app).getNextStartedActivity();
        assertEquals(CountryChooseActivity.class.getName(), country.getComponent().getClassName());
        // The chooser is built from the exact intent the panel sent, so any extras it carries
        // reach the chooser.
        CountryChooseActivity chooser = Robolectric.buildActivity(CountryChooseActivity.class, country).setup().get();
        chooser.findViewById(R.id.rb_country_brazil).performClick();
        assertEquals("BR", CommonUtils.getServerCountry());
        chooser.findViewById(R.id.rb_country_none).performClick();
        // The "none" choice falls back to the default locale's country code rather than leaving
        // the value empty.
        assertEquals(java.util.Locale.getDefault().getCountry(), CommonUtils.getServerCountry());

        debug.findViewById(R.id.abtest).performClick();
        Intent features = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingFeatureActivity.class.getName(), features.getComponent().getClassName());
        // This only checks that the feature screen can be set up from that intent without
        // throwing.
        Robolectric.buildActivity(SettingFeatureActivity.class, features).setup();

        ((EditText) debug.findViewById(R.id.deeplink)).setText(
                "soulmaster://jump?action=web&url=file:///android_asset/policy.htm&title=Policy");
        // The jump button parses the typed link; action=web routes to JsSupportWebActivity and
        // passes the link's url parameter on as the "url" extra.
        debug.findViewById(R.id.jump).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(JsSupportWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("file:///android_asset/policy.htm", web.getStringExtra("url"));
    }

    @Test
    public void routerOpensOnlyWhatItsActionsName() {
        Application app = RuntimeEnvironment.getApplication();
        // The router comes from the Axis service registry, so this exercises whatever
        // implementation the app registered at startup.
        IRouterService router = Axis.Companion.getService(IRouterService.class);
        android.app.Activity from = AppTesting.launcher();
        // no action, an action with nothing behind it, an action the router doesn't know
        router.navigation(from, "soulmaster://jump?url=http%3A%2F%2F127.0.0.1%2F");
        router.navigation(from, "soulmaster://jump?action=tab&tab=1");
        router.navigation(from, "soulmaster://jump?action=gotoPalmPage");
        // An empty queue after all three calls shows that none of them launched anything.
        assertNull(shadowOf(app).getNextStartedActivity());
        // The router claims the biugo link, but not the app's own soulmaster jump link or a mailto
        // link.
        assertEquals(true, router.isRouterScheme(from, "biugo://link.example/x"));
        assertFalse(router.isRouterScheme(from, "soulmaster://jump?action=web"));
        assertFalse(router.isRouterScheme(from, "mailto:a@example.com"));
        // A web action with an https url does start an activity, and the url is carried as the
        // "url" extra.
        router.navigation(from, "soulmaster://jump?action=web&url=https://127.0.0.1/a.htm&title=A");
        assertEquals("https://127.0.0.1/a.htm", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
    }
}
