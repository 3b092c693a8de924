/*
 * A plain data holder: each method reads or writes a single field, and no field is checked against
 * or derived from another.
 */
package com.yongchun.library.model;

/**
 * 图片信息：本地路径、压缩后路径、服务器地址(pathUrl)、资源图片id、说明文字；isTag 为“添加图片”占位项
 */
public class LocalMedia {
    private String path;
    private String pathUrl;
    private String compressPath;
    /**
     * Stays 0 when the no-argument constructor is used; only the five-argument constructor and
     * setImageId set it.
     */
    private int imageId;
    private boolean isTag;
    private String text;
    /**
     * Neither constructor sets text or isTextEnable, so they start as null and false until their
     * setters run.
     */
    private boolean isTextEnable;

    public LocalMedia() {
    }

    public LocalMedia(int imageId, String path, String compressPath, String pathUrl, boolean isTag) {
        this.imageId = imageId;
        this.path = path;
        this.compressPath = compressPath;
        this.pathUrl = pathUrl;
        this.isTag = isTag;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPathUrl() {
        return pathUrl;
    }

    public void setPathUrl(String pathUrl) {
        this.pathUrl = pathUrl;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public boolean isTag() {
        return isTag;
    }

    /**
     * This setter writes the isTag flag, so the getter and setter names differ (isTag and setTag).
     */
    public void setTag(boolean tag) {
        isTag = tag;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isTextEnable() {
        return isTextEnable;
    }

    public void setTextEnable(boolean textEnable) {
        isTextEnable = textEnable;
    }
}
