/*
 * Selects the eviction subclass that regCache builds.
 */
package cn.com.ralvazo.utility.dcache;

public enum CacheStrategy {
	Default,
	LeastFrequentlyUsed,
	LeastRecentlyUsed,
	FirstInFirstOut
}
