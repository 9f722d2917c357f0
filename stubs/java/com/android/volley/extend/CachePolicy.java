// Stand-in for com.android.volley.extend.CachePolicy, the maker's own cache rule for Volley
// requests (not in Volley 1.2.1). ObjectRequest applies it.
package com.android.volley.extend;

/**
 * How a request uses the last good answer kept for its key. A validity time of 0 means a kept
 * answer never gets too old; withValidityTime returns a copy with a limit.
 */
public class CachePolicy {

    /** Asks the network only. */
    public static final CachePolicy NETWORK_ONLY = new CachePolicy("NETWORK_ONLY", false, false, false, 0);
    /** Asks the network; when it fails, answers from the last good answer. */
    public static final CachePolicy NETWORK_ELSE_CACHE = new CachePolicy("NETWORK_ELSE_CACHE", false, false, true, 0);
    /** Answers from a valid kept answer when there is one, else asks the network. */
    public static final CachePolicy CACHE_ELSE_NETWORK = new CachePolicy("CACHE_ELSE_NETWORK", true, false, false, 0);
    /**
     * Answers from a valid kept answer, then asks the network and answers again, so onResponse may
     * fire twice. A network failure after an answer from the cache is not reported.
     */
    public static final CachePolicy CACHE_THEN_NETWORK = new CachePolicy("CACHE_THEN_NETWORK", true, true, false, 0);
    /** The same rule as CACHE_THEN_NETWORK, under the second name its callers use. */
    public static final CachePolicy CACHE_THEN_NETWORK_2 = CACHE_THEN_NETWORK;

    private final String name;
    final boolean cacheFirst;
    final boolean thenNetwork;
    final boolean cacheOnError;
    final long validityMs;

    private CachePolicy(String name, boolean cacheFirst, boolean thenNetwork, boolean cacheOnError, long validityMs) {
        this.name = name;
        this.cacheFirst = cacheFirst;
        this.thenNetwork = thenNetwork;
        this.cacheOnError = cacheOnError;
        this.validityMs = validityMs;
    }

    /** A copy of this rule whose kept answers are used only while younger than {@code ms}. */
    public CachePolicy withValidityTime(long ms) {
        return new CachePolicy(name, cacheFirst, thenNetwork, cacheOnError, ms);
    }

    boolean usesCache() {
        return cacheFirst || cacheOnError;
    }

    /** Whether an answer kept at {@code storedAt} may still be used at {@code now}. */
    boolean isValid(long storedAt, long now) {
        return validityMs <= 0 || now - storedAt < validityMs;
    }

    @Override
    public String toString() {
        return name + (validityMs > 0 ? "/" + validityMs : "");
    }
}
