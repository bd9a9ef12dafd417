package app.appset;

final class ExpiryCheckTask implements Runnable {
    final AppSetIdCache owner;

    ExpiryCheckTask(AppSetIdCache cacheManager, CachedAppSetId cachedAppSet) {
        this.owner = cacheManager;
    }

    // Clears the store once the recorded expiry time has passed.
    @Override
    public final void run() {
        long expiryTime = this.owner.getExpiryTime();
        // A value of -1 skips clearing. Otherwise the store is cleared only once the current time
        // is strictly past expiryTime.
        if (expiryTime != -1 && g6.i_2.d().a() > expiryTime) {
            AppSetIdCache.clearStore(AppSetIdCache.getStore(this.owner));
        }
    }
}
