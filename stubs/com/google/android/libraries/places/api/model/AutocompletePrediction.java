// Stand-in for Google Places SDK (com.google.android.libraries.places, not served by the registry): one suggestion.
// The stand-in's primary text is the whole typed text, so a match style covers all of it; the secondary text has no
// match.
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

public final class AutocompletePrediction {
  private final String placeId;
  private final String primaryText;
  private final String secondaryText;

  private AutocompletePrediction(Builder b) {
    placeId = b.placeId;
    primaryText = b.primaryText;
    secondaryText = b.secondaryText;
  }

  public static Builder builder(String placeId) {
    return new Builder(placeId);
  }

  public String getPlaceId() {
    return placeId;
  }

  /** Pass null for plain text. */
  public SpannableString getPrimaryText(CharacterStyle matchStyle) {
    SpannableString text = new SpannableString(primaryText);
    if (matchStyle != null) {
      text.setSpan(CharacterStyle.wrap(matchStyle), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    return text;
  }

  public SpannableString getSecondaryText(CharacterStyle matchStyle) {
    return new SpannableString(secondaryText);
  }

  public static final class Builder {
    private final String placeId;
    private String primaryText = "";
    private String secondaryText = "";

    private Builder(String placeId) {
      this.placeId = placeId;
    }

    public Builder setPrimaryText(String primaryText) {
      this.primaryText = primaryText;
      return this;
    }

    public Builder setSecondaryText(String secondaryText) {
      this.secondaryText = secondaryText;
      return this;
    }

    public AutocompletePrediction build() {
      return new AutocompletePrediction(this);
    }
  }
}
