// Stand-in for Google Places SDK (com.google.android.libraries.places, not served by the registry): the one filter
// the app asks for.
package com.google.android.libraries.places.api.model;

public enum TypeFilter {
  CITIES
}
