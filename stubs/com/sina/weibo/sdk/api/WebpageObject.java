// Stand-in for the Weibo SDK 4.x (no fitting version is served): a shared web page.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
}
