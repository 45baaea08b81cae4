/*
 * Names the database file, its schema version, and the table and column names shared by the helper
 * that creates the schema and the manager that queries it.
 */
package com.dorbevan.lanrovio.phone.utils.db;

public interface PhoneDBApi {
    String PHONE_DB_NAME = "phone.db";

    int PHONE_DB_VERSION = 1;

    String PHONE_CONTACTS_NAME_TABLE = "contacts_name";
    String PHONE_CONTACTS_NUMBER_TABLE = "contacts_number";
    //解析到数据库拼音
    String PHONE_CONTACTS_PINYIN_TABLE = "contacts_pinyin";
    String _ID = "_id";
    String ORIGINAL_NAME = "original_name";
    /**
     * The join key linking rows across all three tables.
     */
    String PROCESS_NAME = "process_name";
    String PY_NAME = "pinyin";
    String PHONE_NUMBER = "phone_number";
    String FLAG = "flag";
    String TYPE = "type";
    String LOCATION = "location";
    String OPERATOR = "operator";
}
