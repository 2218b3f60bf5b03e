package tv.athena.http.api.annotation

/**
 * GET
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class Get(
   /*
   * Specified key to get the extra http urls.
   * */
   val baseUrlMapping: String = Defaults.EMPTY_STR,
    val url: String = Defaults.EMPTY_STR)
