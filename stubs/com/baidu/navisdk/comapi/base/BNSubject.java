// Stand-in for the Baidu navigation SDK (no registry serves it): an observable of the SDK.
package com.baidu.navisdk.comapi.base;

public class BNSubject {
}
