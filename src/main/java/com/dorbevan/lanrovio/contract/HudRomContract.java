/*
 * Defines the integer codes for HUD connection state and for each ROM upgrade stage, along with
 * the view and presenter interfaces of the ROM page. Connection codes start at 1 and upgrade codes
 * start at 100, so the two groups never overlap. HudRomPresenterImpl passes TYPE_ROM_NET_ERROR to
 * its view's onError.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.AIBaseView;

/**
 * hud的rom
 */
public class HudRomContract {

    public static final int TYPE_HUD_NOT_CONNECTED = 1;//hud车机断开连接
    public static final int TYPE_HUD_HAS_CONNECTED = 2;//hud车机连接上

    public static final int TYPE_ROM_GET_VERSION = 100;//获取版本号
    public static final int TYPE_ROM_HAS_NEW_VERSION = 101;//有升级版本
    public static final int TYPE_ROM_LASTED_NEW_VERSION = 102;//已经是最新版本

    public static final int TYPE_ROM_DOWNLOADING = 103;//hud下载中
    public static final int TYPE_ROM_UNZIP = 104;//hud解压中
    public static final int TYPE_ROM_UPLOADING = 105;//hud固件上传中
    public static final int TYPE_ROM_UPLOAD_FINISH = 106;//hud固件上传完成
    public static final int TYPE_ROM_NET_ERROR = 107;//网络错误
    public static final int TYPE_ROM_UPGRADE_ERROR = 108;//升级错误

    /**
     * updateRomView takes one of the TYPE_ codes above as its type.
     */
    public interface IHudRomContractView extends AIBaseView<IHudRomContractPresenter> {
        void updateRomView(int type);
    }

    public interface IHudRomContractPresenter {
    }
}
