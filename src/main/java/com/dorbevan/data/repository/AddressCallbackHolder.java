/*
 * Declares a callback pair that either hands over one loaded address or reports that none exists.
 */
package com.dorbevan.data.repository;

import com.dorbevan.common.db.model.Address;

public interface AddressCallbackHolder {

    interface AddressCallback {

        void onLoaded(Address address);

        void onEmpty();

    }

}
