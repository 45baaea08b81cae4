// Stand-in for the Baidu map/navigation SDK (no registry serves it): a search result.
package com.baidu.mapapi.search.core;

public class SearchResult {
    public ERRORNO error;

    public enum ERRORNO {
        NO_ERROR
    }
}
