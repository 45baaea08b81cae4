// Stand-in for BRVAH's ProviderDelegate (relocated here): the item providers of a MultipleItemRvAdapter by view type.
package com.dorbevan.lanrovio.adapter.base.util;

import android.util.SparseArray;

import com.dorbevan.lanrovio.adapter.base.provider.BaseItemProvider;

public class ProviderDelegate {
    private final SparseArray<BaseItemProvider> mItemProviders = new SparseArray<>();

    public void registerProvider(BaseItemProvider provider) {
        mItemProviders.put(provider.getItemViewType(), provider);
    }

    public SparseArray<BaseItemProvider> getItemProviders() {
        return mItemProviders;
    }
}
