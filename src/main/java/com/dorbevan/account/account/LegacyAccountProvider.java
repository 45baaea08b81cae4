/*
 * Gives static access to one shared AccountHolder, so every caller gets the same DbAccount.
 */
package com.dorbevan.account.account;

@Deprecated
public class LegacyAccountProvider {
    private static AccountHolder holder = new AccountHolder();

    @Deprecated
    public static Account getAccount() {
        return holder.getAccount();
    }
}
