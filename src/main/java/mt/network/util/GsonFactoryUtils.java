/*
 * Supplies a Gson that writes null fields instead of dropping them, and wraps it in a Retrofit
 * converter factory.
 */
package mt.network.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.converter.gson.GsonConverterFactory;

public class GsonFactoryUtils {

  public static Gson providerGson() {
    GsonBuilder gsonBuilder = new GsonBuilder();
    return gsonBuilder.serializeNulls().create();
  }

  public static GsonConverterFactory providerGsonConverterFactory() {
    return GsonConverterFactory.create(providerGson());
  }

}
