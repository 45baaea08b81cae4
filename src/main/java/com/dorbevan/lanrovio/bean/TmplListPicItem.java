package com.dorbevan.lanrovio.bean;

/**
 * Item of the picture list template: a {@link TmplListNormalItem} with an image.
 */
public class TmplListPicItem extends TmplListNormalItem {
    private String imageUrl;//图片地址

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
