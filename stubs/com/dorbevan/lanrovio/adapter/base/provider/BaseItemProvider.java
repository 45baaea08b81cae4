// Stand-in for BRVAH's BaseItemProvider (relocated here): layout and binding of one view type of a MultipleItemRvAdapter.
package com.dorbevan.lanrovio.adapter.base.provider;

import com.dorbevan.lanrovio.adapter.base.BaseViewHolder;

public abstract class BaseItemProvider<T, V extends BaseViewHolder> {
    public abstract int getItemViewType();

    public abstract int getLayoutId();

    public abstract void convert(V helper, T data, int position);

    public void onClick(V helper, T data, int position) {
    }
}
