/*
 * Plain data holder for one electronic manual entry: its name, storage paths, size, the vehicle it
 * belongs to, its kind of content, and the local manual file's version and ID. All of these are
 * read and written through getters and setters with no logic between them.
 */
package com.welreria.telematics.asapp.entity.json;

/**
 * 电子说明书项目
 *
 */
public class HandBook {
    /**
     * 普通图片 1
     */
    public static final int TYPE_PIC = 1;
    /**
     * 含有视频的图片 2
     */
    public static final int TYPE_MEDIA = 2;
    /**
     * 只有文档的书籍 3
     */
    public static final int TYPE_BOOK = 3;
    /**
     * 只有文档的书籍, 带文件具体名称，可带多个 4
     */
    public static final int TYPE_BOOK_2 = 4;

    /**
     * 书籍名称
     */
    private String           bookName;
    /**
     * 书籍存放路径
     */
    private String           url;
    /**
     * 图片存放路径
     */
    private String           imgName;

    /**
     * 内容的种类
     */
    private int              contentType;

    /**
     * 车销代码
     */
    private String           partNum;

    /**
     * 车型名称
     */
    private String           modelName;

    /**
     * 书籍大小
     */
    private String           bookSize;

    /**
     * 本地电子说明xml文件的版本号
     */
    private String           version = "0.1";

    /** 本地电子说明xml文件ID */
    private String           uid;

    public String getBookName() {
        return bookName;
    }

    public String getBookSize() {
        return bookSize;
    }

    /**
     * Returns the stored value as it is. Nothing ties it to the TYPE_ constants, so 0 means it was
     * never set.
     */
    public int getContentType() {
        return contentType;
    }

    public String getImgName() {
        return imgName;
    }

    public String getModelName() {
        return modelName;
    }

    public String getPartNum() {
        return partNum;
    }

    public String getUid() {
        return uid;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Holds "0.1" until setVersion replaces it.
     */
    public String getVersion() {
        return version;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setBookSize(String bookSize) {
        this.bookSize = bookSize;
    }

    /**
     * Accepts any int without checking it against TYPE_PIC through TYPE_BOOK_2 (1 to 4).
     */
    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setPartNum(String partNum) {
        this.partNum = partNum;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Replaces the "0.1" default; passing null makes getVersion return null.
     */
    public void setVersion(String version) {
        this.version = version;
    }
}
