// Stand-in for the Ximalaya open SDK (no registry serves it): a player error.
package com.ximalaya.ting.android.opensdk.player.service;

public class XmPlayerException extends Exception {
}
