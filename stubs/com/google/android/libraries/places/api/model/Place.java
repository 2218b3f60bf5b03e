// Stand-in for Google Places SDK (com.google.android.libraries.places, not served by the registry): the place fields
// the app reads. A field that was not requested is null.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public final class Place {
  private final String id;
  private final String name;
  private final String address;
  private final LatLng latLng;

  private Place(Builder b) {
    id = b.id;
    name = b.name;
    address = b.address;
    latLng = b.latLng;
  }

  public static Builder builder() {
    return new Builder();
  }

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getAddress() {
    return address;
  }

  public LatLng getLatLng() {
    return latLng;
  }

  /**
   * The SDK's Field enum has many more values; this stub defines only these four.
   */
  public enum Field {
    ADDRESS,
    ID,
    LAT_LNG,
    NAME
  }

  public static final class Builder {
    private String id;
    private String name;
    private String address;
    private LatLng latLng;

    public Builder setId(String id) {
      this.id = id;
      return this;
    }

    public Builder setName(String name) {
      this.name = name;
      return this;
    }

    public Builder setAddress(String address) {
      this.address = address;
      return this;
    }

    public Builder setLatLng(LatLng latLng) {
      this.latLng = latLng;
      return this;
    }

    public Place build() {
      return new Place(this);
    }
  }
}
