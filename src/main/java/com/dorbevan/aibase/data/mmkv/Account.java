package com.dorbevan.aibase.data.mmkv;

public interface Account {
    /**
     * Constant names mix case, so valueOf lookups must match exactly.
     */
    enum AccountType {
        None,
        MOBILE,
        Wx,
        QQ
    }
}
