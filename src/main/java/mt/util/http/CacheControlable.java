package mt.util.http;

/**
 * A request whose cache use can be steered by a CacheController.
 */
public interface CacheControlable {
  void setCacheController(CacheController cacheController);

  CacheController getCacheController();
}
