/*
 * Contract for setting up media providers with a Context and fetching the Xmly provider API.
 */
package com.dorbevan.media.provider;

import android.content.Context;

import com.dorbevan.media.provider.model.xmly.provider.XmlyMediaProviderApi;

public interface MediaProvider {

    void init(Context context);

    XmlyMediaProviderApi getXmlyProvider();


}
