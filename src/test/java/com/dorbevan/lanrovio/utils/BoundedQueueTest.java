/*
 * Checks that offering a fourth item to a capacity-3 BoundedQueue evicts the head: a, b and c fill
 * it, d drops a, and iteration then gives b, c, d.
 */
package com.dorbevan.lanrovio.utils;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.ArrayList;
import org.junit.Test;

public class BoundedQueueTest {
    @Test
    public void offerPastCapacityDropsTheOldest() {
        BoundedQueue<String> q = new BoundedQueue<>(3);
        for (String s : new String[]{"a", "b", "c", "d"}) {
            q.offer(s);
        }
        assertEquals(Arrays.asList("b", "c", "d"), new ArrayList<>(q));
    }
}
