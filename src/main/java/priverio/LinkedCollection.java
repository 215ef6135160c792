/*
 * A doubly linked list of key/value Node entries, looked up and removed by key, whose iterators
 * stay usable while entries are removed. Every iterator it hands out is stored in a WeakHashMap.
 * remove tells each iterator about the node before unlinking it, so the iterator can step around
 * the node while its links are still intact. Because the map holds iterators weakly, an iterator
 * that is no longer referenced drops out once it is collected. Equality compares entries in order,
 * while the hash sums them.
 */
package priverio;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.WeakHashMap;

public class LinkedCollection<K, V> implements Iterable<Map.Entry<K, V>> {
    public Node<K, V> head, tail;
    public int size = 0;

    /**
     * The Boolean values are placeholders; only the keys, the live iterators, matter. Each call to
     * iterator(), sequentialIterator() or descendingIterator() adds one, including the calls that
     * equals, hashCode and toString make internally.
     */
    public WeakHashMap<RemovalListener<K, V>,Boolean> iterators = new WeakHashMap<>();

    public LinkedCollection() {

    }

    @Override
    public int hashCode() {
        // A sum of the entry hashes, so it does not depend on order; an empty list hashes to 0.
        int h = 0;
        for (Map.Entry<K, V> e : this) {
            h += e.hashCode();
        }
        return h;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LinkedCollection)) {
            return false;
        }

        LinkedCollection cl = (LinkedCollection) obj;
        // Sizes are compared first, then entries pairwise in iteration order, so the same entries
        // in a different order are not equal.
        if (size != cl.size) {
            return false;
        }
        Iterator<Entry<K, V>> i1 = iterator();
        Iterator<Entry<K, V>> i2 = cl.iterator();
        while (i1.hasNext() && i2.hasNext()) {
            Entry<K, V> node = i1.next();
            Entry<K, V> node2 = i2.next();
            if ((node == null && node2 != null) || (node != null && !node.equals(node2))) {
                return false;
            }
        }
        return i1.hasNext() == i2.hasNext();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        Iterator<Entry<K, V>> it = iterator();
        while (it.hasNext()) {
            sb.append(it.next().toString());
            if (it.hasNext())
                sb.append(", ");
        }
        sb.append("]");
        return sb.toString();
    }

    public Node<K, V> findNode(K key) {
        Node<K, V> node;
        // Linear scan from head that returns the first node whose key equals the argument, or null
        // if there is none; equals is called on the stored keys, so they must be non-null.
        for (node = head; node != null && !node.key.equals(key); node = node.next) ;
        return node;
    }

    public LinkedCollection.ForwardIterator sequentialIterator() {
        ForwardIterator itr = new ForwardIterator();
        iterators.put(itr, false);
        return itr;
    }

    @Override
    public Iterator<Entry<K, V>> iterator() {
        AscendingIterator itr = new AscendingIterator<K, V>(head, tail);
        iterators.put(itr, false);
        return itr;
    }

    public Iterator<Entry<K, V>> descendingIterator() {
        DescendingIterator itr = new DescendingIterator<K, V>(tail, head);
        iterators.put(itr, false);
        return itr;
    }

    public V remove(K key) {
        Node<K, V> node = findNode(key);
        if (node == null) {
            return null;
        }
        size--;
        // Listeners are told before unlinking, because they call successorOf and predecessorOf on
        // the removed node and need its prev and next still set.
        if (!iterators.isEmpty()) {
            for (RemovalListener<K, V> it : iterators.keySet()) {
                it.onNodeRemoved(node);
            }
        }
        // A node with no prev was the head and a node with no next was the tail, so those ends
        // move inward.
        if (node.prev != null) {
            node.prev.next = node.next;
        } else {
            head = node.next;
        }
        if (node.next != null) {
            node.next.prev = node.prev;
        } else {
            tail = node.prev;
        }
        // The removed node's links are cleared so it no longer reaches into the list.
        node.next = null;
        node.prev = null;
        return node.value;
    }

    public static class Node<K, V> implements Entry<K, V> {
        public K key;
        public V value;
        public Node<K, V> prev, next;

        @Override
        public K getKey() {
            return key;
        }

        @Override
        public V getValue() {
            return value;
        }

        @Override
        public V setValue(V value) {
            // Entries are read-only through the Entry interface.
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public int hashCode() {
            // The same key-XOR-value form as the Map.Entry hash; key and value must both be
            // non-null.
            return key.hashCode() ^ value.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            // Only another Node can be equal, not other Entry types.
            if (!(obj instanceof Node)) {
                return false;
            }
            Node node = (Node) obj;
            return (key.equals(node.key)) && value.equals(node.value);
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }

    }

    private abstract static class BaseIterator<K, V> implements Iterator<Entry<K, V>>, RemovalListener<K, V> {
        /**
         * nextNode is the node that next() will return and end is the last node to return, both in
         * this iterator's own direction.
         */
        public Node<K, V> nextNode, end;

        public BaseIterator(Node<K, V> start, Node<K, V> end) {
            this.end = end;
            nextNode = start;
        }

        public abstract Node<K, V> successorOf(Node<K, V> start);

        public abstract Node<K, V> predecessorOf(Node<K, V> start);

        @Override
        public boolean hasNext() {
            return nextNode != null;
        }

        @Override
        public Entry<K, V> next() {
            Node<K, V> node = nextNode;
            nextNode = advance();
            return node;
        }

        public final Node<K, V> advance() {
            // Stops after returning end, or at once if end is null. Example, ascending over A,B,C:
            // next() gives A and moves to B, then gives B and moves to C; giving C matches end, so
            // nextNode becomes null.
            if (nextNode == end || end == null) {
                return null;
            } else {
                return successorOf(nextNode);
            }
        }

        @Override
        public void onNodeRemoved(Node<K, V> node) {
            // Removing the node that is both next and last ends the iteration. Otherwise a removed
            // end moves one step back, and a removed next node is skipped forward unless it was
            // the last. Example on A,B,C after A was returned: removing C sets end to B, so B is
            // the final entry.
            if (end == node && node == nextNode) {
                end = nextNode = null;
            }
            if (end == node) {
                end = predecessorOf(end);
            }
            if (nextNode == node) {
                nextNode = nextNode == end || end == null ? null : successorOf(nextNode);
            }
        }

    }

    static class AscendingIterator<K, V> extends BaseIterator<K, V> {
        public AscendingIterator(Node<K, V> h, Node<K, V> t) {
            super(h, t);
        }

        @Override
        public Node<K, V> successorOf(Node<K, V> node) {
            return node.next;
        }

        @Override
        public Node<K, V> predecessorOf(Node<K, V> node) {
            return node.prev;
        }
    }

    /**
     * Reads head and the node links live rather than a range fixed at creation; atStart means
     * nothing has been returned yet.
     */
    private class ForwardIterator implements Iterator<Entry<K, V>>, RemovalListener<K, V> {
        public Node<K, V> current;
        public boolean atStart = true;

        public ForwardIterator() {
        }

        @Override
        public boolean hasNext() {
            if (atStart) {
                return head != null;
            }
            return current != null && current.next != null;
        }

        @Override
        public Entry<K, V> next() {
            if (atStart) {
                atStart = false;
                current = head;
            } else {
                // Past the end, next() returns null instead of throwing.
                current = (current != null) ? (current.next) : null;
            }
            return current;
        }

        @Override
        public void onNodeRemoved(Node<K, V> node) {
            // When the current node is removed, the iterator steps back to its predecessor so that
            // next() continues with the node after it. With no predecessor it goes back to the
            // start, and next() yields the new head. Example on A,B,C with current A: removing A
            // makes the next call return B.
            if (node == current) {
                current = current.prev;
                atStart = (current == null);
            }
        }
    }

    private static class DescendingIterator<K, V> extends BaseIterator<K, V> {
        /**
         * Built with the tail as start and the head as end, so successorOf walks the prev links.
         */
        public DescendingIterator(Node<K, V> h, Node<K, V> t) {
            super(h, t);
        }

        @Override
        public Node<K, V> successorOf(Node<K, V> node) {
            return node.prev;
        }

        @Override
        public Node<K, V> predecessorOf(Node<K, V> node) {
            return node.next;
        }

    }

    /**
     * Implemented by every iterator this list hands out; remove calls it while the node is still
     * linked.
     */
    public interface RemovalListener<K, V> {
        void onNodeRemoved(Node<K, V> removedEntry);
    }
}
