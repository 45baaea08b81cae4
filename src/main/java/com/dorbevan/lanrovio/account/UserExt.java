/*
 * Gives static access to one shared AccountProvider's current Account.
 */
package com.dorbevan.lanrovio.account;

public class UserExt {

    private static AccountProvider provider = new AccountProvider();

    public static Account getAccount() {
        return provider.getAccount();
    }

}
