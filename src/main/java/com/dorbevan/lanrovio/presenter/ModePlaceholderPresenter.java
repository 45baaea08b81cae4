/*
 * Adds no members; its behaviour comes from FmSetPresenter typed with the response contract's
 * view.
 */
package com.dorbevan.lanrovio.presenter;

import com.dorbevan.lanrovio.contract.ResponseContract;

public class ModePlaceholderPresenter extends FmSetPresenter<ResponseContract.View>
        implements ResponseContract.Model {
}
