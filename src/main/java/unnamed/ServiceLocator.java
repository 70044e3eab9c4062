/*
 * Holds settings and a listener and fetches a DataService from the shared ServiceCache, creating
 * the cache map on first use under the ServiceCache class lock.
 */
package unnamed;

public final class ServiceLocator {

  public final DataService repository;
  public final AppSettings settings;
  public final CallbackHolder listener;

  public ServiceLocator(AppSettings settings, CallbackHolder listener) {
    this.settings = settings;
    this.listener = listener;
    settings.config.getClass();
    DataService repository;
    synchronized(ServiceCache.class) {
      ServiceKey key = new ServiceKey();
      synchronized(ServiceCache.class) {
        // The cache is created lazily inside the lock, so concurrent constructors create at most
        // one map.
        if(ServiceCache.cache == null) {
          ServiceCache.cache = new CacheMap(2);
        }
        repository = (DataService) ServiceCache.cache.lookup(key);
      }
    }
    this.repository = repository;
  }
}
