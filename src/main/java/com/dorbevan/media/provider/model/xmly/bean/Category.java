package com.dorbevan.media.provider.model.xmly.bean;

/**
 * Album category of the Ximalaya open API, read from its JSON by Gson.
 */
public class Category {
    private long id;
    private String category_name;

    @Override
    public String toString() {
        return "Category{id=" + id + ", category_name='" + category_name + "'}";
    }
}
