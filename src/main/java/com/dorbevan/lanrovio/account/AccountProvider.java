/*
 * Holds the Account handed out to callers, starting with an AccountImpl and replaced by the
 * Account of another provider.
 */
package com.dorbevan.lanrovio.account;

public class AccountProvider implements Account.Provider {
    private Account account;

    public AccountProvider() {
        account = new AccountImpl();
    }

    @Override
    public Account getAccount() {
        return account;
    }

    @Override
    public void setRealProvider(Account.Provider realProvider) {
        account = realProvider.getAccount();
    }

}
