/*
 * Holds the content URI of the data provider; DataColumns inherits the _ID and _COUNT column names
 * from BaseColumns.
 */
package com.dorbevan.aibase.data.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class DataContract {

    public static abstract class DataColumns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://com.dorbevan.common.data.provider/data");
    }
}
