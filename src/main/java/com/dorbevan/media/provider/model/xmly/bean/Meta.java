package com.dorbevan.media.provider.model.xmly.bean;

/**
 * Album tag (metadata) of a Ximalaya category, read from its JSON by Gson.
 */
public class Meta {
    private long id;
    private String kind;
    private String display_name;

    @Override
    public String toString() {
        return "Meta{id=" + id + ", kind='" + kind + "', display_name='" + display_name + "'}";
    }
}
