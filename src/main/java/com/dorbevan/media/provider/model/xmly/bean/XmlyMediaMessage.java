/*
 * A media message that extends BaseMediaMessage with two int fields, of which only CategoryId has
 * a getter and setter.
 */
package com.dorbevan.media.provider.model.xmly.bean;

import com.dorbevan.media.provider.base.bean.BaseMediaMessage;

public class XmlyMediaMessage extends BaseMediaMessage {

    private int AlbumId;

    private int CategoryId;

    public int getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(int categoryId) {
        CategoryId = categoryId;
    }
}
