package com.dralavo.imageselector;

import com.dralavo.imageselector.loader.LocalResource;

import java.util.ArrayList;

/**
 * Implemented by the activity that hosts ImageSelectorFragment; receives the picked items.
 */
public interface OnResourcesSelectedListener {

    void onResourcesSelected(ArrayList<LocalResource> resources);
}
