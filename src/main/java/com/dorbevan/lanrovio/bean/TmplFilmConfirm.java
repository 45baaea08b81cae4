/*
 * Holds the text of a film or show ticket confirmation template on top of TmplBase: title, show
 * and venue names, version, time, seats, total and a tip. All values are plain strings set and
 * read through accessors, with no checks or formatting here.
 */
package com.dorbevan.lanrovio.bean;

public class TmplFilmConfirm extends TmplBase {

    private String title;//模板标题
    private String showName;//电影/演出名字
    private String cinemaName;//影院/演出名字
    private String showVersion;//版本/演出版本
    private String showTime;//演出时间
    private String seatNames;//座位
    /**
     * The total is kept as text, so it is neither parsed nor formatted here and is shown exactly
     * as supplied.
     */
    private String totalAmount;//总价
    private String tip;//提示

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getCinemaName() {
        return cinemaName;
    }

    public void setCinemaName(String cinemaName) {
        this.cinemaName = cinemaName;
    }

    public String getShowVersion() {
        return showVersion;
    }

    public void setShowVersion(String showVersion) {
        this.showVersion = showVersion;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public String getSeatNames() {
        return seatNames;
    }

    public void setSeatNames(String seatNames) {
        this.seatNames = seatNames;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    /**
     * Prints only the fields declared in this class, not anything inherited from TmplBase.
     */
    @Override
    public String toString() {
        return "TmplFilmConfirm{" +
                "title='" + title + '\'' +
                ", showName='" + showName + '\'' +
                ", cinemaName='" + cinemaName + '\'' +
                ", showVersion='" + showVersion + '\'' +
                ", showTime='" + showTime + '\'' +
                ", seatNames='" + seatNames + '\'' +
                ", totalAmount='" + totalAmount + '\'' +
                ", tip='" + tip + '\'' +
                '}';
    }
}
