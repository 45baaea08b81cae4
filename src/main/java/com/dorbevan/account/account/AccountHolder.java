/*
 * Creates one DbAccount with the holder and always returns that same instance.
 */
package com.dorbevan.account.account;

public class AccountHolder {
    private Account account = new DbAccount();

    public Account getAccount() {
        return account;
    }
}
