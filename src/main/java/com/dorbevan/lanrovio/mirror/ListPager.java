/*
 * Splits lists into fixed-size pages for the HUD list screens and counts those pages.
 */
package com.dorbevan.lanrovio.mirror;

import java.util.List;

public class ListPager {

    /**
     * Lists of four or fewer come back whole for any page. For example, ten items at size 4 give
     * page 1 as items 4 to 7, page 2 as items 8 and 9, and page 3 as items 6 to 9.
     */
    public static <T> List<T> pageOf(List<T> list, int page, int size) {
        if (list == null) {
            return null;
        }
        if (list.size() <= 4) {
            return list;
        }
        int start = page * size;
        int end = (page + 1) * size;
        // a page past the end falls back to the last four items
        if (start >= list.size()) {
            start = list.size() - 4;
            end = list.size();
        } else if (end > list.size()) {
            end = list.size();
        }
        return list.subList(start, end);
    }

    public static int pageCount(List list, int size) {
        if (list == null) {
            return 0;
        }
        // Ceiling division: ten items at size 4 give 2 + 1 = 3 pages, and a null list gives 0.
        return list.size() / size + (list.size() % size > 0 ? 1 : 0);
    }
}
