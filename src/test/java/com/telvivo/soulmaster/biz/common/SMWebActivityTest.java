/*
 * Robolectric test of the in-app web screen opened through the URL jump helper for a link with
 * action=interweb. It checks that the page is loaded, that an app-scheme link inside the page
 * starts the matching screen, and that a plain link loads in the same view. It also checks that
 * back steps through the page history before the screen closes.
 */
package com.telvivo.soulmaster.biz.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.dralavo.web.AppResources;
import com.telvivo.soulmaster.biz.crystal.CrystalDivinationActivity;
import com.telvivo.soulmaster.util.UrlJumpHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class SMWebActivityTest {

    /**
     * A loopback address whose page need not exist, because the shadow WebView only records loaded
     * URLs.
     */
    private static final String PAGE = "http://127.0.0.1:9/page.html?action=interweb";

    private SMWebActivity open(String url) {
        Application app = RuntimeEnvironment.getApplication();
        // openUrl must report that it handled the link and must start SMWebActivity.
        assertTrue(UrlJumpHelper.openUrl(app, url, 0));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SMWebActivity.class.getName(), started.getComponent().getClassName());
        SMWebActivity activity = Robolectric.buildActivity(SMWebActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void interwebLinkLoadsThePageAndRoutesAppLinksBackToTheApp() {
        SMWebActivity activity = open(PAGE);
        WebView webView = activity.findViewById(AppResources.Ids.web_view);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(PAGE, shadow.getLastLoadedUrl());

        // a soulmaster link inside the page opens the app's screen instead of loading in the page
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "soulmaster://jump?action=gotoCrystalPage"));
        assertEquals(CrystalDivinationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // a plain link without an action loads inside the page
        String next = "http://127.0.0.1:9/next.html";
        // The plain link is also taken over, but the client loads it into the same WebView, as the
        // last loaded URL shows.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, next));
        assertEquals(next, shadow.getLastLoadedUrl());

        // back steps through the page history (two pages visited), then closes the screen
        shadow.pushEntryToHistory(PAGE);
        // Two history entries let the first back press go back one page instead of closing the
        // screen.
        shadow.pushEntryToHistory(next);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // With no earlier page left, the second back press finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
