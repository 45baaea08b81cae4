/*
 * Holds the shared state and contract for upgrade managers: image path, packet size and count, the
 * sliced packets and the current position. It also holds the device callback used for writing and
 * the listener told of progress. Subclasses implement nextPack, restartUpdate, stopUpdate and
 * updateDone, and shardLocalUpdateDataToArr slices a byte image into fixed-size packets.
 */
package com.dorbevan.hudble.ble;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.hudble.DeviceInfo;
import com.dorbevan.hudble.ble.listener.OnUpdataProgressListener;

import java.util.ArrayList;
import java.util.List;

public abstract class IUpdate
{
    /**
     * 每包数据大小
     */
    protected int pkgSize;

    /**
     * 升级文件分包数量
     */
    protected int pkgCount;
    protected  String filePath;

    protected byte[] data;
    protected HudDeviceCallback mIBleWrite;
    /**
     * 升级文件被切割下标
     */
    protected int position = 0;
    /**
     * 切割后的数据保存由于次打包发送
     */
    protected List<byte[]> updatas;

    /**
     * 升级监听
     */
    protected OnUpdataProgressListener mOnUpdataProgressListener;

    public void setOnUpdataProgressListener(OnUpdataProgressListener onUpdataProgressListener)
    {
        this.mOnUpdataProgressListener = onUpdataProgressListener;
        if(onUpdataProgressListener != null){
            Logger.d("IUpdate", onUpdataProgressListener.toString());
        }

    }

    protected DeviceInfo mHUDDevice;

    public void setHUDDevice(DeviceInfo hudDevice)
    {
        this.mHUDDevice = hudDevice;
    }

    protected abstract void nextPack(int response);

    enum Config
    {
        NORMAL,
        HIGH
    }

    protected abstract void restartUpdate(Config config);

    /**
     * Slices the image into ceil(length / pkgSize) arrays of exactly pkgSize bytes. For example,
     * 1000 bytes at 480 give 3 packets, and the last holds 40 data bytes followed by 440 zeros.
     * pkgSize must be positive before calling, and an empty image gives an empty list.
     */
    protected ArrayList<byte[]> shardLocalUpdateDataToArr(byte[] updataDatas)
    {
        ArrayList<byte[]> result = new ArrayList<byte[]>();
        int count = updataDatas.length;
        if (count % pkgSize != 0)
        {
            count = count / pkgSize + 1;
        }
        else
        {
            count = count / pkgSize;
        }
        int length = pkgSize;

        for (int j = 0; j < count; j++)
        {
            byte[] temp = new byte[length];
            for (int i = 0; i < length; i++)
            {
                int index = j * length + i;
                if (index < updataDatas.length)
                {
                    temp[i] = updataDatas[index];
                }
            }
            result.add(temp);
        }

        return result;
    }

    protected abstract void stopUpdate();

    protected abstract void updateDone(int checkCode);

}
