/*
 * Tests LinkedCollection, a doubly linked key/value list whose head, tail, size and node links the
 * helpers set directly, with no insert method involved. of() builds a list from single-character
 * keys, and link() appends one node whose value is the letter's offset from 'a'. walk() joins the
 * keys an iterator yields into one string.
 */
package priverio;

import static org.junit.Assert.*;

import java.util.Iterator;
import java.util.Map.Entry;
import org.junit.Test;

public class LinkedCollectionTest {

    static LinkedCollection<String, Integer> of(String keys) {
        LinkedCollection<String, Integer> c = new LinkedCollection<>();
        for (char k : keys.toCharArray()) link(c, "" + k);
        return c;
    }

    /**
     * Appends by hand: the new node takes the old tail as prev, becomes head if the list was
     * empty, and size is raised. Duplicate keys are not checked.
     */
    static void link(LinkedCollection<String, Integer> c, String k) {
        LinkedCollection.Node<String, Integer> n = new LinkedCollection.Node<>();
        n.key = k;
        n.value = k.charAt(0) - 'a';
        n.prev = c.tail;
        if (c.tail == null) c.head = n; else c.tail.next = n;
        c.tail = n;
        c.size++;
    }

    static String walk(Iterator<Entry<String, Integer>> it) {
        // Recursion depth equals the number of entries left.
        return it.hasNext() ? it.next().getKey() + walk(it) : "";
    }

    @Test
    public void findsAndIteratesBothWays() {
        LinkedCollection<String, Integer> c = of("abc");
        // "b" is 'b' minus 'a', so its value is 1.
        assertEquals(1, (int) c.findNode("b").value);
        assertEquals("abc", walk(c.iterator()));
        assertEquals("cba", walk(c.descendingIterator()));
        assertEquals("[a=0, b=1, c=2]", c.toString());
    }

    @Test
    public void removeMovesLiveIteratorsPastTheNodeAndSequentialSeesNewLinks() {
        LinkedCollection<String, Integer> c = of("abcd");
        Iterator<Entry<String, Integer>> up = c.iterator(), down = c.descendingIterator();
        Iterator<Entry<String, Integer>> seq = c.sequentialIterator();
        // After this, up has returned a, down has returned d, and seq has returned a and b, all
        // before any removal.
        up.next(); down.next(); seq.next(); seq.next();
        assertEquals(1, (int) c.remove("b"));
        assertEquals(2, (int) c.remove("c"));
        assertNull(c.remove("b"));
        link(c, "e");
        // Iterators that were live when b and c were removed skip past them. up goes straight to
        // d, and down, having passed d, reaches only a.
        assertEquals("d", walk(up));
        assertEquals("a", walk(down));
        // seq continues from the removed b through the new links: it reaches d and then the e
        // appended later.
        assertEquals("de", walk(seq));
        assertEquals(of("ade"), c);
    }

    @Test
    public void equalsAndHashCodeFollowTheEntries() {
        assertEquals(of("ab"), of("ab"));
        // Each entry adds its key hash XOR its value hash: 97^0 + 98^1 = 97 + 99 = 196.
        assertEquals(('a' ^ 0) + ('b' ^ 1), of("ab").hashCode());
        // The same entries in a different order are not equal.
        assertNotEquals(of("ab"), of("ba"));
        assertNotEquals(of("a"), of("ab"));
    }
}
