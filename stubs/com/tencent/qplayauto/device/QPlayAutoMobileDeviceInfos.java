// Stand-in for the QPlayAuto car SDK (no registry serves it): the connected phone.
package com.tencent.qplayauto.device;

public class QPlayAutoMobileDeviceInfos {
    public String Brand;
    public String Models;
    public String Mac;
}
