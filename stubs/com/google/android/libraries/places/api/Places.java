// Stand-in for Google Places SDK (com.google.android.libraries.places, not served by the registry): only what the app
// calls. No Places server is reached and the key is not checked: the client answers from the typed text (see
// PlacesClient below), and every answer is a completed Task whose listeners run on the main thread.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class Places {
  private static final String ID_PREFIX = "standin:";
  private static volatile boolean initialized;

  private Places() {
  }

  public static void initialize(Context context, String apiKey) {
    initialized = true;
  }

  /** Throws IllegalStateException before initialize, as the real SDK does. */
  public static PlacesClient createClient(Context context) {
    if (!initialized) {
      throw new IllegalStateException("Places must be initialized first.");
    }
    return new PlacesClient() {
      @Override
      public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(
          FindAutocompletePredictionsRequest request) {
        // One prediction: the typed text is the place name, the request's country its secondary text. The place id
        // carries both, so fetchPlace can rebuild the place from it.
        String name = request.getQuery() == null ? "" : request.getQuery().trim();
        List<AutocompletePrediction> predictions = new ArrayList<>();
        if (name.length() > 0) {
          String country = request.getCountry() == null ? "" : request.getCountry();
          predictions.add(AutocompletePrediction.builder(ID_PREFIX + country + ":" + encode(name))
              .setPrimaryText(name)
              .setSecondaryText(countryName(country))
              .build());
        }
        return Tasks.forResult(FindAutocompletePredictionsResponse.newInstance(predictions));
      }

      @Override
      public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        String placeId = request.getPlaceId();
        String country = "";
        String name = placeId;
        if (placeId.startsWith(ID_PREFIX) && placeId.indexOf(':', ID_PREFIX.length()) >= 0) {
          int sep = placeId.indexOf(':', ID_PREFIX.length());
          country = placeId.substring(ID_PREFIX.length(), sep);
          name = decode(placeId.substring(sep + 1));
        }
        String countryName = countryName(country);
        // No geocoder: the coordinates are a fixed function of the name, latitude in [-60, 70], longitude in
        // [-180, 180], so the same name always gives the same point.
        long h = name.toLowerCase(Locale.ROOT).hashCode() & 0xffffffffL;
        LatLng latLng = new LatLng((h % 130001) / 1000.0 - 60.0, ((h / 130001) % 360001) / 1000.0 - 180.0);
        // Only the requested fields are set; the others stay null.
        List<Place.Field> fields = request.getPlaceFields();
        Place place = Place.builder()
            .setId(fields.contains(Place.Field.ID) ? placeId : null)
            .setName(fields.contains(Place.Field.NAME) ? name : null)
            .setAddress(fields.contains(Place.Field.ADDRESS)
                ? (countryName.length() > 0 ? name + ", " + countryName : name) : null)
            .setLatLng(fields.contains(Place.Field.LAT_LNG) ? latLng : null)
            .build();
        return Tasks.forResult(FetchPlaceResponse.newInstance(place));
      }
    };
  }

  private static String countryName(String country) {
    return country.length() > 0 ? new Locale("", country).getDisplayCountry() : "";
  }

  private static String encode(String s) {
    try {
      return URLEncoder.encode(s, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new AssertionError(e);
    }
  }

  private static String decode(String s) {
    try {
      return URLDecoder.decode(s, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new AssertionError(e);
    }
  }
}
