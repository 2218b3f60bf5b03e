/*
 * Hosts a WebViewFragment2 under a toolbar, built from the URL, TITLE and OPTIONS intent extras; a
 * missing or empty URL aborts creation with an exception. Back presses go to the fragment first,
 * and the activity's default back handling runs only when the fragment reports it did not consume
 * the press.
 */
package com.dralavo.web;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.security.InvalidParameterException;

/**
 * Web view activity
 */
public class MwWebViewActivity extends AppCompatActivity {

    private WebViewFragment2 webFragment;

    @Override
    public void onBackPressed() {
        // A true return means the web view has history and has scheduled the jump back, so the
        // activity must stay open.
        if (webFragment != null && !webFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.Layouts.activity_bw_web_view);
        Toolbar toolbar = findViewById(AppResources.Ids.toolbar);
        setSupportActionBar(toolbar);
        Intent intent         = getIntent();
        String url            = intent.getStringExtra("URL");
        String title          = intent.getStringExtra("TITLE");
        Options options = (Options) intent.getSerializableExtra("OPTIONS");
        if (url == null || url.length() == 0) {
            throw new InvalidParameterException("url can not be null");
        }
        if (title != null) {
            toolbar.setTitle(title);
        }
        webFragment = WebViewFragment2.newInstance(url, options);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(AppResources.Ids.container, webFragment)
                .commit();
    }
}
