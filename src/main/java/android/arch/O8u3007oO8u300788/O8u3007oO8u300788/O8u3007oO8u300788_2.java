package android.arch.O8u3007oO8u300788.O8u3007oO8u300788;

import android.support.annotation.RestrictTo;

import java.util.HashMap;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public class O8u3007oO8u300788_2<K, V> extends u3007Ooo<K, V> {
    private HashMap<K, u3007Ooo.u3007O8<K, V>> O8〇oO8〇88 = new HashMap();

    // Answers membership from the hash map instead of walking the linked entries.
    public boolean O8〇oO8〇88(K k) {
        return this.O8〇oO8〇88.containsKey(k);
    }
}
