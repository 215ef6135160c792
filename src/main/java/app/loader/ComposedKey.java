package app.loader;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

import cache.CacheKey;

/**
 * Two-part cache key: both key and otherKey must be non-null, because updateDigest, equals and
 * hashCode dereference both.
 */
public class ComposedKey implements CacheKey {
    public final String key;
    public final CacheKey otherKey;

    /**
     * A key composed of a string and another {@link CacheKey}. Its digest logic is implemented in method
     * {@link ComposedKey#updateDigest(MessageDigest)}.
     *
     * @param key      a string key.
     * @param otherKey the second key.
     */
    public ComposedKey(String key, CacheKey otherKey) {
        this.key = key;
        this.otherKey = otherKey;
    }

    /**
     * Updates the given digest with the UTF-8 bytes of the string key, then with the second key.
     *
     * @param messageDigest - the digest to update.
     * @throws UnsupportedEncodingException if UTF-8 is not supported.
     */
    @Override
    public void updateDigest(MessageDigest messageDigest) throws UnsupportedEncodingException {
        // The string bytes go into the digest first, then otherKey. Swapping the order changes
        // every digest.
        messageDigest.update(key.getBytes("UTF-8"));
        otherKey.updateDigest(messageDigest);
    }

    /**
     * @return true if the parameter is of the same class and both keys are equal.
     */
    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || ComposedKey.class != o.getClass()) return false;

        ComposedKey that = (ComposedKey) o;

        if (!key.equals(that.key)) return false;
        if (!otherKey.equals(that.otherKey)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals. For example, a key "a" (hash 97) with otherKey hash 5
        // gives 31*97+5 = 3012.
        int result = key.hashCode();
        result = 31 * result + otherKey.hashCode();
        return result;
    }
}
