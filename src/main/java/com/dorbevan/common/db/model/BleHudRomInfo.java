/*
 * Data holder for two sets of version, release text and downloaded flag, one for the program and
 * one for the image, plus a release date string. Every accessor stores or returns its field
 * unchanged.
 */
package com.dorbevan.common.db.model;

/**
 * Latest BLE HUD firmware (program and picture) and whether each is downloaded (table BLE_HUD_ROM_INFO).
 */
public class BleHudRomInfo {

    private Long id;
    private String programRomVersion;
    private String programReleaseDesc;
    /**
     * As a Boolean object this flag has three states: true, false, and null before it is set. An
     * if on getProgramDownloaded() unboxes the value and throws when it is null.
     */
    private Boolean programDownloaded;
    private String imgRomVersion;
    private String imgReleaseDesc;
    /**
     * A three-state Boolean like programDownloaded, kept separately for the image part.
     */
    private Boolean imgDownloaded;
    /**
     * The date is plain text; nothing here parses it or checks its format.
     */
    private String releaseDate;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProgramRomVersion() {
        return programRomVersion;
    }

    public void setProgramRomVersion(String programRomVersion) {
        this.programRomVersion = programRomVersion;
    }

    public String getProgramReleaseDesc() {
        return programReleaseDesc;
    }

    public void setProgramReleaseDesc(String programReleaseDesc) {
        this.programReleaseDesc = programReleaseDesc;
    }

    public Boolean getProgramDownloaded() {
        return programDownloaded;
    }

    public void setProgramDownloaded(Boolean programDownloaded) {
        this.programDownloaded = programDownloaded;
    }

    public String getImgRomVersion() {
        return imgRomVersion;
    }

    public void setImgRomVersion(String imgRomVersion) {
        this.imgRomVersion = imgRomVersion;
    }

    public String getImgReleaseDesc() {
        return imgReleaseDesc;
    }

    public void setImgReleaseDesc(String imgReleaseDesc) {
        this.imgReleaseDesc = imgReleaseDesc;
    }

    public Boolean getImgDownloaded() {
        return imgDownloaded;
    }

    public void setImgDownloaded(Boolean imgDownloaded) {
        this.imgDownloaded = imgDownloaded;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }
}
