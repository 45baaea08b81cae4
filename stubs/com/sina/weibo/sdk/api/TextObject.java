// Stand-in for the Weibo SDK 4.x (no fitting version is served): shared text.
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
    public String text;
}
