/*
 * Extends the linked-list map with a hash map from key to entry, so contains answers by looking
 * the key up in that hash map.
 */
package android.arch.O8u3007oO8u300788.O8u3007oO8u300788;

import android.support.annotation.RestrictTo;

import java.util.HashMap;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public class FastSafeIterableMap<K, V> extends SafeIterableMap<K, V> {
    private HashMap<K, SafeIterableMap.Entry<K, V>> mHashMap = new HashMap();

    public boolean contains(K key) {
        return this.mHashMap.containsKey(key);
    }
}
