package com.dorbevan.lanrovio.bean;

/**
 * Fields shared by the home card templates.
 */
public class TmplBase {

    private String dlgTitle;//对话标题
    private String source;//技能来源, 如 wanmi

    public String getDlgTitle() {
        return dlgTitle;
    }

    public void setDlgTitle(String dlgTitle) {
        this.dlgTitle = dlgTitle;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
