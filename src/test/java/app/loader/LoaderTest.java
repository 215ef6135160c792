/*
 * Robolectric tests of the loader. A ComposedKey must digest its string's UTF-8 bytes and then its
 * other key, and equal a key with the same parts. A MainThreadExecutor must recycle a posted
 * resource at once, defer posts made during a recycle, and refuse other threads.
 */
package app.loader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import cache.CacheKey;
import java.security.MessageDigest;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoaderTest {

    final List<String> log = new ArrayList<>();

    Resource<String> res(String name, Runnable during) {
        return new Resource<String>() {
            public int getSize() { return 1; }
            public String get() { return name; }
            public void recycle() {
                log.add(name);
                if (during != null) during.run();
            }
        };
    }

    @Test
    public void composedKeyDigestsKeyThenOtherKey() throws Exception {
        CacheKey other = md -> md.update((byte) 7);
        MessageDigest got = MessageDigest.getInstance("SHA-256");
        new ComposedKey("é", other).updateDigest(got);
        // é encodes to the UTF-8 bytes C3 A9, and the other key then writes 7, so hashing these
        // three bytes must give the same digest.
        byte[] utf8ThenOther = {(byte) 0xC3, (byte) 0xA9, 7};
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(utf8ThenOther), got.digest());
        ComposedKey k = new ComposedKey("k", other), same = new ComposedKey("k", other);
        assertEquals(k, same);
        assertEquals(k.hashCode(), same.hashCode());
        assertNotEquals(new ComposedKey("j", other), k);
    }

    @Test
    public void executorRecyclesAtOnceAndDefersANestedPost() {
        MainThreadExecutor ex = new MainThreadExecutor();
        // b is posted from inside a's recycle, so it must wait until the main looper is idled.
        ex.post(res("a", () -> ex.post(res("b", null))));
        assertEquals(List.of("a"), log);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("a", "b"), log);
    }

    @Test
    public void executorRefusesOtherThreads() throws Exception {
        Thread t = new Thread(() -> new MainThreadExecutor().post(res("a", null)));
        t.setUncaughtExceptionHandler((th, e) -> log.add(e.getClass().getSimpleName()));
        // join makes the handler's log entry visible before the check, because the thrown
        // exception reaches only that handler.
        t.start();
        t.join();
        assertEquals(List.of("IllegalStateException"), log);
    }
}
