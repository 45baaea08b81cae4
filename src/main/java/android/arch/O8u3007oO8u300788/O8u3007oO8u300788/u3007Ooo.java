package android.arch.O8u3007oO8u300788.O8u3007oO8u300788;

import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Map kept as a doubly linked list of entries from head O8〇oO8〇88 to tail 〇Ooo, with its size in
 * 〇o0〇o0. Entries come back in list order.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class u3007Ooo<K, V> implements Iterable<Map.Entry<K, V>> {
    /**
     * Head of the map.
     */
    private u3007O8<K, V> O8〇oO8〇88;

    /**
     * Tail of the map.
     */
    private u3007O8<K, V> 〇Ooo;

    /**
     * Every iterator handed out is registered here. Weak keys let an iterator be collected once
     * the caller drops it.
     */
    private WeakHashMap<Object, Boolean> 〇O8 = new WeakHashMap<>();
    private int 〇o0〇o0 = 0;

    /**
     * Returns the size of the map.
     *
     * @return the size.
     */
    public int O8〇oO8〇88() {
        return 〇o0〇o0;
    }

    @NonNull
    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        // This name resolves to the nested ascending iterator below, which shadows the top-level
        // class of the same name.
        O8u3007oO8u300788_2<K, V> iterator = new O8u3007oO8u300788_2<>(O8〇oO8〇88, 〇Ooo);
        〇O8.put(iterator, false);
        return iterator;
    }

    /**
     * @return an descending iterator, from the tail to the head.
     */
    public Iterator<Map.Entry<K, V>> 〇Ooo() {
        // Walks from tail to head through the 〇o0〇o0 links.
        u3007Ooo_2<K, V> iterator = new u3007Ooo_2<>(〇Ooo, O8〇oO8〇88);
        〇O8.put(iterator, false);
        return iterator;
    }

    /**
     * @return an iterator from the head that reads each next link only when it advances.
     */
    public u3007o0u3007o0 〇O8() {
        // The head is read on the first next(), not at creation.
        u3007o0u3007o0 iterator = new u3007o0u3007o0();
        〇O8.put(iterator, false);
        return iterator;
    }

    /**
     * Returns eldest entry
     */
    public Map.Entry<K, V> 〇o0〇o0() {
        return O8〇oO8〇88;
    }

    /**
     * Returns tail of the map
     */
    public Map.Entry<K, V> 〇oO() {
        return 〇Ooo;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof u3007Ooo)) {
            return false;
        }
        u3007Ooo<?, ?> map = (u3007Ooo<?, ?>) obj;
        // Sizes are compared first, so maps of different size return before any walk.
        if (O8〇oO8〇88() != map.O8〇oO8〇88()) {
            return false;
        }
        Iterator<Map.Entry<K, V>> iterator1 = iterator();
        Iterator<?> iterator2 = map.iterator();
        // Entries are compared pairwise in list order, so the same pairs in another order are not
        // equal.
        while (iterator1.hasNext() && iterator2.hasNext()) {
            Map.Entry<K, V> next1 = iterator1.next();
            Object next2 = iterator2.next();
            if ((next1 == null && next2 != null)
                    || (next1 != null && !next1.equals(next2))) {
                return false;
            }
        }
        return !iterator1.hasNext() && !iterator2.hasNext();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        Iterator<Map.Entry<K, V>> iterator = iterator();
        while (iterator.hasNext()) {
            // Entries print as key=value, so two entries give [a=1, b=2].
            builder.append(iterator.next().toString());
            if (iterator.hasNext()) {
                builder.append(", ");
            }
        }
        builder.append("]");
        return builder.toString();
    }

    private static class u3007Ooo_2<K, V> extends u3007oO<K, V> {

        u3007Ooo_2(u3007O8<K, V> start, u3007O8<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        u3007O8<K, V> O8〇oO8〇88(u3007O8<K, V> entry) {
            return entry.〇o0〇o0;
        }
    }

    static class O8u3007oO8u300788_2<K, V> extends u3007oO<K, V> {

        O8u3007oO8u300788_2(u3007O8<K, V> start, u3007O8<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        u3007O8<K, V> O8〇oO8〇88(u3007O8<K, V> entry) {
            return entry.〇O8;
        }
    }

    /**
     * Entry holding a key and a value, linked to its neighbouring entries.
     */
    static class u3007O8<K, V> implements Map.Entry<K, V> {
        @NonNull
        K O8〇oO8〇88;
        @NonNull
        V 〇Ooo;
        /**
         * 〇O8 links toward the tail and 〇o0〇o0 toward the head.
         */
        u3007O8<K, V> 〇O8;
        u3007O8<K, V> 〇o0〇o0;

        @NonNull
        @Override
        public K getKey() {
            return O8〇oO8〇88;
        }

        @NonNull
        @Override
        public V getValue() {
            return 〇Ooo;
        }

        @Override
        public V setValue(V value) {
            throw new UnsupportedOperationException(
                    "An entry modification is not supported");
        }

        @Override
        public String toString() {
            return O8〇oO8〇88 + "=" + 〇Ooo;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof u3007O8)) {
                return false;
            }
            u3007O8 entry = (u3007O8) obj;
            // Keys and values must be non-null here. The links are not compared.
            return O8〇oO8〇88.equals(entry.O8〇oO8〇88) && 〇Ooo.equals(entry.〇Ooo);
        }
    }

    private abstract static class u3007oO<K, V> implements Iterator<Map.Entry<K, V>> {

        u3007O8<K, V> O8〇oO8〇88;
        u3007O8<K, V> 〇Ooo;

        /**
         * The end goes into O8〇oO8〇88 and the current entry into 〇Ooo.
         */
        u3007oO(u3007O8<K, V> start, u3007O8<K, V> expectedEnd) {
            O8〇oO8〇88 = expectedEnd;
            〇Ooo = start;
        }

        @Override
        public Map.Entry<K, V> next() {
            return O8〇oO8〇88();
        }

        @Override
        public boolean hasNext() {
            return 〇Ooo != null;
        }

        private u3007O8<K, V> 〇Ooo() {
            // The walk stops after returning the expected end. A null end also stops it after the
            // current entry.
            if (〇Ooo == O8〇oO8〇88 || O8〇oO8〇88 == null) {
                return null;
            }
            return O8〇oO8〇88(〇Ooo);
        }

        public Map.Entry<K, V> O8〇oO8〇88() {
            u3007O8<K, V> result = 〇Ooo;
            〇Ooo = 〇Ooo();
            return result;
        }

        abstract u3007O8<K, V> O8〇oO8〇88(u3007O8<K, V> entry);
    }

    private class u3007o0u3007o0 implements Iterator<Map.Entry<K, V>> {
        private u3007O8<K, V> 〇Ooo;
        private boolean 〇O8 = true;

        @Override
        public Map.Entry<K, V> next() {
            return O8〇oO8〇88();
        }

        public Map.Entry<K, V> O8〇oO8〇88() {
            // 〇O8 marks that iteration has not started yet.
            if (〇O8) {
                〇O8 = false;
                〇Ooo = u3007Ooo.this.O8〇oO8〇88;
            } else {
                〇Ooo = 〇Ooo != null ? 〇Ooo.〇O8 : null;
            }
            return 〇Ooo;
        }

        @Override
        public boolean hasNext() {
            if (〇O8) {
                return u3007Ooo.this.O8〇oO8〇88 != null;
            }
            // Once started, more entries remain only if the current entry has a next link.
            return 〇Ooo != null && 〇Ooo.〇O8 != null;
        }

    }
}
