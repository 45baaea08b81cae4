/*
 * Holds one filter string and tests candidates against it: contains accepts any candidate that
 * includes the filter as a substring, while equals accepts only an exact match.
 */
package com.dorbevan.ailbs.mock.file.filter;

public class TimeFilter {
    private String mFilter;
    public void setFilter(String filter){
        mFilter = filter;
    }

    public String getFilter(){
        return mFilter;
    }

    public boolean equals(String filter){
        return mFilter.equals(filter);
    }

    public boolean contains(String filter){
        return filter.contains(mFilter);
    }
}
