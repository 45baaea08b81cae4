// Stand-in for the MediaTek FOTA SDK (no registry serves it): the firmware version of the watch.
package com.mediatek.ctrl.fota.common;

public class FotaVersion {
}
