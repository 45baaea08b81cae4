/*
 * Data holder with a Long id, text fields, an author id and a view count. Every getter and setter
 * stores or returns its value unchanged.
 */
package com.dorbevan.common.db.model;

/**
 * Route planned in a navigation session (table TRACK_ROUTE_DBMODEL), see TrackRouteStore.
 */
public class ArticleRecord {

    private Long id;
    private String title;
    private String subtitle;
    private String content;
    /**
     * authorId is a Long and reads back as null when it was never set.
     */
    private Long authorId;
    private String summary;
    private String keywords; // 起点 json
    private String source;
    private String imageUrl;
    private String link;
    /**
     * The view count is an Integer, so an unset count is null and unboxing it into an int throws.
     */
    private Integer viewCount;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getAuthorId() {
        return authorId;
    }

    public void setAuthorId(Long authorId) {
        this.authorId = authorId;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getKeywords() {
        return keywords;
    }

    /**
     * The setter for keywords is named setStartPoint and there is no setKeywords, so callers and
     * JavaBeans introspection see a read-only keywords property and a write-only startPoint
     * property.
     */
    public void setStartPoint(String keywords) {
        this.keywords = keywords;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public Integer getViewCount() {
        return viewCount;
    }

    public void setViewCount(Integer viewCount) {
        this.viewCount = viewCount;
    }
}
