/*
 * Lazily created singleton that sets up media providers. init stores the Context, registers a
 * network listener, creates the Xmly provider and initializes the Qplay AIDL client.
 * getXmlyProvider builds and initializes the provider on its first call with whatever context is
 * stored, which is null if init has not run yet. When the network reconnects over mobile or Wi-Fi,
 * the listener either forces a token refresh for an existing provider or creates the missing one.
 */
package com.dorbevan.media.provider;

import android.content.Context;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.net.NetWorkMonitorManager;
import com.dorbevan.media.provider.model.qq.aidl.client.QplayAidlClient;
import com.dorbevan.media.provider.model.xmly.provider.XmlyMediaProvider;
import com.dorbevan.media.provider.model.xmly.provider.XmlyMediaProviderApi;
import com.dorbevan.media.provider.model.xmly.provider.request.token.XmlyTokenManager;

public class MediaProviderImpl implements MediaProvider {


    private Context context;

    private XmlyMediaProvider xmlyProvider;


    private MediaProviderImpl() {
    }


    /**
     * The holder-class idiom creates the single instance when InstanceHolder is first touched, and
     * JVM class initialization guarantees it is built only once.
     */
    public static MediaProvider getInstance() {
        return MediaProviderImpl.InstanceHolder.instance;
    }


    private static class InstanceHolder {
        private static final MediaProvider instance = new MediaProviderImpl();
    }


    @Override
    public void init(Context context) {
        Logger.i("MediaProvider", "init: ");
        this.context = context;
        // The listener is registered before the provider is created; on a later connect it creates
        // the provider if xmlyProvider is still null.
        NetWorkMonitorManager.getInstance().registerListener(netListener);

        getXmlyProvider();

        initQqMedia();
    }


    private void initQqMedia() {
        QplayAidlClient.getInstance().init(context);
    }


    private NetWorkMonitorManager.NetWorkListener netListener = new NetWorkMonitorManager.NetWorkListener() {
        @Override
        public void onNetStateChanged(NetState netState) {
            // Only connected states trigger work; a disconnect is just logged in onDisConnected.
            if (netState == NetState.MOBILE_CONNECT || netState == NetState.WIFI_CONNECT) {
                if (xmlyProvider != null) {
                    // Both outcomes are only logged, so a failed refresh is not retried here.
                    XmlyTokenManager.getInstance().forceRefreshToken(new XmlyTokenManager.TokenCallback() {
                        @Override
                        public void onSuccess(String accessToken, int errCode) {
                            Logger.i("MediaProvider", "onNetState change doForceRefresh onSuccess: ");
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            Logger.i("MediaProvider", "onNetState change doForceRefresh failed: ");
                        }
                    });
                } else {
                    getXmlyProvider();
                }
            }
        }

        @Override
        public void onDisConnected() {
            Logger.i("MediaProvider", "onDisConnected: net work disconnect");
        }
    };


    @Override
    public XmlyMediaProviderApi getXmlyProvider() {
        // The provider is created and initialized once, and later calls return that same object.
        if (xmlyProvider == null) {
            xmlyProvider = new XmlyMediaProvider();
            xmlyProvider.init(context);
        }
        return xmlyProvider;
    }


}
