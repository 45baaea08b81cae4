// Stand-in for the QQ Music third-party API (no registry serves it): callback of an asynchronous call.
package com.tencent.qqmusic.third.api.contract;

import android.os.IInterface;

public interface IQQMusicApiCallback extends IInterface {
}
