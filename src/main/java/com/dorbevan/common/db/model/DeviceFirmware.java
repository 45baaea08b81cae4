/*
 * Data holder for a version, file name, url, checksum, sizes, offset and a verified flag. All
 * fields are boxed, so each can be null, and the accessors store and return values unchanged.
 */
package com.dorbevan.common.db.model;

/**
 * Cached QQ music item (table QPLAY_INFO); the music fields are kept in generic columns, see QplayConvertUtil.
 */
public class DeviceFirmware {

    private Long id;
    private String version;
    private String fileName;
    private String url;
    /**
     * The checksum is kept as text; nothing here computes or compares it.
     */
    private String checksum;
    /**
     * totalSize, blockSize and offset are Integer, so arithmetic on their getters unboxes them and
     * throws NullPointerException when they are unset.
     */
    private Integer totalSize;
    private Integer blockSize; // 列表类型
    private Integer offset;
    /**
     * verified is a Boolean and may be null as well as true or false.
     */
    private Boolean verified;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public Integer getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(Integer totalSize) {
        this.totalSize = totalSize;
    }

    public Integer getBlockSize() {
        return blockSize;
    }

    public void setBlockSize(Integer blockSize) {
        this.blockSize = blockSize;
    }

    public Integer getOffset() {
        return offset;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public Boolean getVerified() {
        return verified;
    }

    public void setVerified(Boolean verified) {
        this.verified = verified;
    }
}
