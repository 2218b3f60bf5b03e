package mt.network.util;

import com.google.gson.e_2;
import com.google.gson.f_2;

import retrofit2.p.a.a;

/**
 * Each call builds a new instance; nothing is cached or shared.
 */
public class GsonFactoryUtils {

  public static e_2 providerGson() {
    f_2 gsonBuilder = new f_2();
    return gsonBuilder.c().a();
  }

  public static a providerGsonConverterFactory() {
    return a.a(providerGson());
  }

}
