package android.arch.O8u3007oO8u300788.O8u3007oO8u300788;

import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Map kept as a doubly linked list of entries from head mStart to tail mEnd, with its size in
 * mSize. Entries come back in list order.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class SafeIterableMap<K, V> implements Iterable<Map.Entry<K, V>> {
    /**
     * Head of the map.
     */
    private Entry<K, V> mStart;

    /**
     * Tail of the map.
     */
    private Entry<K, V> mEnd;

    /**
     * Every iterator handed out is registered here. Weak keys let an iterator be collected once
     * the caller drops it.
     */
    private WeakHashMap<Object, Boolean> mIterators = new WeakHashMap<>();
    private int mSize = 0;

    /**
     * Returns the size of the map.
     *
     * @return the size.
     */
    public int size() {
        return mSize;
    }

    @NonNull
    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        // Walks from head to tail through the mNext links.
        AscendingIterator<K, V> iterator = new AscendingIterator<>(mStart, mEnd);
        mIterators.put(iterator, false);
        return iterator;
    }

    /**
     * @return an descending iterator, from the tail to the head.
     */
    public Iterator<Map.Entry<K, V>> descendingIterator() {
        // Walks from tail to head through the mPrevious links.
        DescendingIterator<K, V> iterator = new DescendingIterator<>(mEnd, mStart);
        mIterators.put(iterator, false);
        return iterator;
    }

    /**
     * @return an iterator from the head that reads each next link only when it advances.
     */
    public IteratorWithAdditions iteratorWithAdditions() {
        // The head is read on the first next(), not at creation.
        IteratorWithAdditions iterator = new IteratorWithAdditions();
        mIterators.put(iterator, false);
        return iterator;
    }

    /**
     * Returns eldest entry
     */
    public Map.Entry<K, V> eldest() {
        return mStart;
    }

    /**
     * Returns tail of the map
     */
    public Map.Entry<K, V> newest() {
        return mEnd;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SafeIterableMap)) {
            return false;
        }
        SafeIterableMap<?, ?> map = (SafeIterableMap<?, ?>) obj;
        // Sizes are compared first, so maps of different size return before any walk.
        if (size() != map.size()) {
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

    private static class DescendingIterator<K, V> extends ListIterator<K, V> {

        DescendingIterator(Entry<K, V> start, Entry<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        Entry<K, V> forward(Entry<K, V> entry) {
            return entry.mPrevious;
        }
    }

    static class AscendingIterator<K, V> extends ListIterator<K, V> {

        AscendingIterator(Entry<K, V> start, Entry<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        Entry<K, V> forward(Entry<K, V> entry) {
            return entry.mNext;
        }
    }

    /**
     * Entry holding a key and a value, linked to its neighbouring entries.
     */
    static class Entry<K, V> implements Map.Entry<K, V> {
        @NonNull
        K mKey;
        @NonNull
        V mValue;
        /**
         * mNext links toward the tail and mPrevious toward the head.
         */
        Entry<K, V> mNext;
        Entry<K, V> mPrevious;

        @NonNull
        @Override
        public K getKey() {
            return mKey;
        }

        @NonNull
        @Override
        public V getValue() {
            return mValue;
        }

        @Override
        public V setValue(V value) {
            throw new UnsupportedOperationException(
                    "An entry modification is not supported");
        }

        @Override
        public String toString() {
            return mKey + "=" + mValue;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Entry)) {
                return false;
            }
            Entry entry = (Entry) obj;
            // Keys and values must be non-null here. The links are not compared.
            return mKey.equals(entry.mKey) && mValue.equals(entry.mValue);
        }
    }

    private abstract static class ListIterator<K, V> implements Iterator<Map.Entry<K, V>> {

        Entry<K, V> mExpectedEnd;
        Entry<K, V> mNext;

        /**
         * The end goes into mExpectedEnd and the current entry into mNext.
         */
        ListIterator(Entry<K, V> start, Entry<K, V> expectedEnd) {
            mExpectedEnd = expectedEnd;
            mNext = start;
        }

        @Override
        public Map.Entry<K, V> next() {
            return nextEntry();
        }

        @Override
        public boolean hasNext() {
            return mNext != null;
        }

        private Entry<K, V> nextNode() {
            // The walk stops after returning the expected end. A null end also stops it after the
            // current entry.
            if (mNext == mExpectedEnd || mExpectedEnd == null) {
                return null;
            }
            return forward(mNext);
        }

        public Map.Entry<K, V> nextEntry() {
            Entry<K, V> result = mNext;
            mNext = nextNode();
            return result;
        }

        abstract Entry<K, V> forward(Entry<K, V> entry);
    }

    private class IteratorWithAdditions implements Iterator<Map.Entry<K, V>> {
        private Entry<K, V> mCurrent;
        private boolean mBeforeStart = true;

        @Override
        public Map.Entry<K, V> next() {
            return nextEntry();
        }

        public Map.Entry<K, V> nextEntry() {
            // mBeforeStart marks that iteration has not started yet.
            if (mBeforeStart) {
                mBeforeStart = false;
                mCurrent = SafeIterableMap.this.mStart;
            } else {
                mCurrent = mCurrent != null ? mCurrent.mNext : null;
            }
            return mCurrent;
        }

        @Override
        public boolean hasNext() {
            if (mBeforeStart) {
                return SafeIterableMap.this.mStart != null;
            }
            // Once started, more entries remain only if the current entry has a next link.
            return mCurrent != null && mCurrent.mNext != null;
        }

    }
}
