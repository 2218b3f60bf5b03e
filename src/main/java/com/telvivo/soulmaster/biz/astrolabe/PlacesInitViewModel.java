/*
 * Initializes the Places SDK with the static placesApiKey, which setPlacesApiKey must set before
 * ensurePlacesInitialized first runs. The initialized flag is static, so it is shared by all
 * instances and later ones skip the call.
 */
package com.telvivo.soulmaster.biz.astrolabe;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.google.android.libraries.places.api.Places;

public class PlacesInitViewModel extends AndroidViewModel {
    public static String placesApiKey = "";
    /**
     * Process-wide; after the first ensurePlacesInitialized call, later calls do nothing.
     */
    private static boolean placesInitialized = false;

    public static void setPlacesApiKey(String key) {
        placesApiKey = key;
    }

    public PlacesInitViewModel(@NonNull Application application) {
        super(application);
    }

    private boolean initPlaces() {
        // Returns false, after printing the stack trace, when Places.initialize throws.
        try {
            Places.initialize(getApplication(), placesApiKey);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void ensurePlacesInitialized() {
        if (!placesInitialized) {
            initPlaces();
            placesInitialized = true;
        }
    }
}
