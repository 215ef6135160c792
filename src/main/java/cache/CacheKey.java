package cache;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * A key for cached data: equal keys must hash alike and feed the same bytes to a digest.
 */
public interface CacheKey {

    /**
     * Adds this key's bytes to the given digest.
     */
    void updateDigest(MessageDigest messageDigest) throws UnsupportedEncodingException;

    @Override
    boolean equals(Object o);

    @Override
    int hashCode();
}
