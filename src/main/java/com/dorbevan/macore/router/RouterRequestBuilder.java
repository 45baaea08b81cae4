/*
 * Each setter writes a field inherited from RouterRequest and returns this, so calls chain. The
 * many factory and setter names are aliases that funnel into obtain, domain, provider, action,
 * data and object, so behaviour changes belong in those six. Every factory call creates a fresh
 * instance; reusing one builder for two requests carries over its params and payload.
 */
package com.dorbevan.macore.router;

import android.content.Context;
import android.os.Parcelable;

/**
 * 链式构造MA请求, 构造结果本身即是请求, 可直接交给LocalRouter路由
 */
public class RouterRequestBuilder extends RouterRequest<Parcelable> {

    /**
     * Returns a new empty request; domain, provider and action stay null until set.
     */
    public static RouterRequestBuilder obtain(Context context) {
        return new RouterRequestBuilder();
    }

    public static RouterRequestBuilder create(Context context) {
        return obtain(context);
    }

    public static RouterRequestBuilder newBuilder(Context context) {
        return obtain(context);
    }

    public static RouterRequestBuilder of(Context context) {
        return obtain(context);
    }

    public static RouterRequestBuilder getInstance(Context context) {
        return obtain(context);
    }

    public RouterRequestBuilder getRequest(String domain) {
        return domain(domain);
    }

    /**
     * The domain decides routing: a value equal to the caller's process name runs locally, and any
     * other goes through the wide router.
     */
    public RouterRequestBuilder domain(String domain) {
        this.domain = domain;
        return this;
    }

    public RouterRequestBuilder app(String domain) {
        return domain(domain);
    }

    public RouterRequestBuilder process(String domain) {
        return domain(domain);
    }

    public RouterRequestBuilder setDomain(String domain) {
        return domain(domain);
    }

    public RouterRequestBuilder setPackage(String domain) {
        return domain(domain);
    }

    public RouterRequestBuilder setPackageName(String domain) {
        return domain(domain);
    }

    public RouterRequestBuilder setProcessName(String domain) {
        return domain(domain);
    }

    public RouterRequestBuilder withTargetPackage(String domain) {
        return domain(domain);
    }

    /**
     * The provider must be registered for the target process, or the route returns an error
     * result.
     */
    public RouterRequestBuilder provider(String provider) {
        this.provider = provider;
        return this;
    }

    public RouterRequestBuilder module(String provider) {
        return provider(provider);
    }

    public RouterRequestBuilder target(String provider) {
        return provider(provider);
    }

    public RouterRequestBuilder setModule(String provider) {
        return provider(provider);
    }

    public RouterRequestBuilder setProvider(String provider) {
        return provider(provider);
    }

    public RouterRequestBuilder setHost(String provider) {
        return provider(provider);
    }

    public RouterRequestBuilder withHost(String provider) {
        return provider(provider);
    }

    /**
     * Matched against MaAction.getName within the provider's action list.
     */
    public RouterRequestBuilder action(String action) {
        this.action = action;
        return this;
    }

    public RouterRequestBuilder setAction(String action) {
        return action(action);
    }

    public RouterRequestBuilder setPath(String action) {
        return action(action);
    }

    public RouterRequestBuilder withPath(String action) {
        return action(action);
    }

    @Override
    public RouterRequestBuilder data(String key, String value) {
        params.put(key, value);
        return this;
    }

    public RouterRequestBuilder param(String key, String value) {
        return data(key, value);
    }

    public RouterRequestBuilder addParam(String key, String value) {
        return data(key, value);
    }

    public RouterRequestBuilder putData(String key, String value) {
        return data(key, value);
    }

    public RouterRequestBuilder putExtra(String key, String value) {
        return data(key, value);
    }

    public RouterRequestBuilder withParam(String key, String value) {
        return data(key, value);
    }

    /**
     * Replaces the single payload. For cross-process requests it must be a type Parcel.writeValue
     * accepts; the receiver reads it back through getData or its aliases.
     */
    public RouterRequestBuilder object(Object object) {
        this.payload = object;
        return this;
    }

    public RouterRequestBuilder parcel(Object object) {
        return object(object);
    }

    public RouterRequestBuilder reqeustObject(Object object) {
        return object(object);
    }

    /**
     * The bundle aliases also just set the payload; nothing is merged into params.
     */
    public RouterRequestBuilder bundle(Object bundle) {
        return object(bundle);
    }

    public RouterRequestBuilder putBundle(Object bundle) {
        return object(bundle);
    }
}
