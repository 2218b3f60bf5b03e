// Stand-in for Google Places SDK (com.google.android.libraries.places, not served by the registry): the query and
// the options the app sets, built with builder().
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.TypeFilter;

/**
 * Holds only the query, country, type filter and session token; the SDK's request can also take a
 * location bias and restriction, which have no setter here.
 */
public final class FindAutocompletePredictionsRequest {
  private final String query;
  private final String country;
  private final TypeFilter typeFilter;
  private final AutocompleteSessionToken sessionToken;

  private FindAutocompletePredictionsRequest(Builder b) {
    query = b.query;
    country = b.country;
    typeFilter = b.typeFilter;
    sessionToken = b.sessionToken;
  }

  public static Builder builder() {
    return new Builder();
  }

  public String getQuery() {
    return query;
  }

  public String getCountry() {
    return country;
  }

  public TypeFilter getTypeFilter() {
    return typeFilter;
  }

  public AutocompleteSessionToken getSessionToken() {
    return sessionToken;
  }

  public static final class Builder {
    private String query;
    private String country;
    private TypeFilter typeFilter;
    private AutocompleteSessionToken sessionToken;

    public Builder setQuery(String query) {
      this.query = query;
      return this;
    }

    public Builder setCountry(String country) {
      this.country = country;
      return this;
    }

    public Builder setTypeFilter(TypeFilter typeFilter) {
      this.typeFilter = typeFilter;
      return this;
    }

    public Builder setSessionToken(AutocompleteSessionToken sessionToken) {
      this.sessionToken = sessionToken;
      return this;
    }

    public FindAutocompletePredictionsRequest build() {
      return new FindAutocompletePredictionsRequest(this);
    }
  }
}
