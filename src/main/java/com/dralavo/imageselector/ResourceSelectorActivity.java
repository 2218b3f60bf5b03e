/*
 * Hosts the picker fragment full screen and returns its picks to the caller as file URIs. onCreate
 * uses a bare FrameLayout as the container. It adds ImageSelectorFragment, built from the "CONFIG"
 * extra, only on a first start; after recreation it takes the fragment the manager restored. Back
 * presses go to the fragment first, and the selection callback ends the activity with RESULT_OK.
 */
package com.dralavo.imageselector;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.dralavo.imageselector.loader.LocalResource;

import java.io.File;
import java.util.ArrayList;

/**
 * Hosts the in-app picker (ImageSelectorFragment) for ResourceSelector and answers with the picked files: the first
 * as the result's data, all of them as its clip data.
 */
public class ResourceSelectorActivity extends FragmentActivity implements OnResourcesSelectedListener {

    private ImageSelectorFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.rs_selector_container);
        setContentView(container);
        // Adding the fragment again after a restore would stack a second one in the container.
        if (savedInstanceState == null) {
            fragment = ImageSelectorFragment.newInstance((ResourceConfig) getIntent().getSerializableExtra("CONFIG"));
            getSupportFragmentManager().beginTransaction().replace(R.id.rs_selector_container, fragment).commit();
        } else {
            fragment = (ImageSelectorFragment) getSupportFragmentManager().findFragmentById(R.id.rs_selector_container);
        }
    }

    @Override
    public void onBackPressed() {
        // The activity closes as usual only when there is no fragment or the fragment does not
        // consume the press.
        if (fragment == null || !fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onResourcesSelected(ArrayList<LocalResource> resources) {
        Intent data = new Intent();
        for (LocalResource resource : resources) {
            Uri uri = Uri.fromFile(new File(resource.path));
            // The first resource becomes data and starts the clip data, and later ones are only
            // appended. Example: three picks give data = first and clip data = first, second,
            // third. An empty list gives a result with neither.
            if (data.getData() == null) {
                data.setData(uri);
                data.setClipData(ClipData.newRawUri(null, uri));
            } else {
                data.getClipData().addItem(new ClipData.Item(uri));
            }
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
