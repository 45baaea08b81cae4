/*
 * Immutable record of one visual-mode theme: an ID, a name, profile text for age, birthday, star
 * sign and character, and an int image ID, all fixed at construction.
 */
package com.dorbevan.lanrovio.bean;

/**
 *
 * 模块名 ：可视化模式主题信息 <br>
 * 包名 : com.dorbevan.lanrovio.bean <br>
 */
public final class VisualThemeInfo {

    /** 主题ID **/
    public final String themeID;
    public final String themeName;
    public final String age;// 年龄
    public final String birthday;// 生日
    public final String starSign;// 星座
    public final String character;// 性格
    public final int imageId;

    /**
     * Parameter names differ from the fields: id, name and imageViewId.
     */
    public VisualThemeInfo(String id, String name, String age, String birthday, String starSign, String character, int imageViewId){
        this.themeID=id;
        this.themeName=name;
        this.age=age;
        this.birthday=birthday;
        this.starSign=starSign;
        this.character=character;
        this.imageId=imageViewId;
    }

}
