// Stand-in for the Baidu map/navigation SDK (no registry serves it): key auth callback.
package com.baidu.lbsapi.auth;

public interface LBSAuthManagerListener {
    void onAuthResult(int status, String msg);
}
