/*
 * Callback contract for a folder query: folders with their type, an error code, and completion.
 */
package com.dorbevan.aitelcomm.callback.listener;

import com.tencent.qqmusic.third.api.contract.Data;

import java.util.List;

public interface FolderCallback {

    void onFolders(List<Data.FolderInfo> list, String folderType);

    void onError(int errCode);

    void onFinish();
}
