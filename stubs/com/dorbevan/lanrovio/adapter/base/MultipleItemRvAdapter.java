// Stand-in for BRVAH's MultipleItemRvAdapter (relocated here): one item provider, with its own layout, per view type.
package com.dorbevan.lanrovio.adapter.base;

import android.view.ViewGroup;

import com.dorbevan.lanrovio.adapter.base.provider.BaseItemProvider;
import com.dorbevan.lanrovio.adapter.base.util.ProviderDelegate;

import java.util.List;

public abstract class MultipleItemRvAdapter<T, V extends BaseViewHolder> extends BaseQuickAdapter<T, V> {
    protected ProviderDelegate mProviderDelegate = new ProviderDelegate();

    public MultipleItemRvAdapter(List<T> data) {
        super(data);
    }

    /** Call at the end of the subclass constructor: registers the providers. */
    public void finishInitialize() {
        addItemProviders();
    }

    protected abstract int getItemViewType(T t);

    public abstract void addItemProviders();

    @Override
    public int getItemViewType(int position) {
        return getItemViewType(mData.get(position));
    }

    @Override
    protected V onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, provider(viewType).getLayoutId());
    }

    @Override
    protected void convert(final V helper, final T item) {
        final BaseItemProvider<T, V> provider = provider(helper.getItemViewType());
        final int position = helper.getLayoutPosition();
        provider.convert(helper, item, position);
        // Only a click listener is set in this stub; BRVAH also sets a long-click listener on the
        // item view that calls the provider's onLongClick.
        helper.itemView.setOnClickListener(v -> provider.onClick(helper, item, position));
    }

    @SuppressWarnings("unchecked")
    private BaseItemProvider<T, V> provider(int viewType) {
        return (BaseItemProvider<T, V>) mProviderDelegate.getItemProviders().get(viewType);
    }
}
