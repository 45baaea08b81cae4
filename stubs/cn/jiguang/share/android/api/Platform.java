// Stand-in for the JShare SDK (no registry serves it): a share platform.
package cn.jiguang.share.android.api;

public class Platform {
}
