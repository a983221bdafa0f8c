package com.welreria.telematics.asapp.entity;

/**
 * 手册收藏
 */
public class HandBookFav {

    /**
     * 标题
     */
    private String title;

    /**
     * id
     */
    private String id;

    /**
     * 手册编号
     */
    private String partNum;

    /**
     * 内容
     */
    private String content;

    /**
     * 文件路径
     */
    private String fileName;

    /**
     * 收藏时间
     */
    private String favTime;

    /**
     * 车型名
     */
    private String modelName;

    /**
     * 构造方法
     */
    public HandBookFav() {
    }

    /**
     * 构造方法
     *
     * @param title    标题
     * @param id       uid
     * @param partNum  手册编号
     * @param content  内容
     * @param fileName 文件路径
     * @param favTime  收藏时间
     * @param modelName 车型
     */
    public HandBookFav(String title, String id, String partNum, String content, String fileName, String favTime, String modelName) {
        // All seven values are stored as given, with no checks, so null and empty strings pass
        // through unchanged.
        super();
        this.title = title;
        this.id = id;
        this.partNum = partNum;
        this.content = content;
        // Holds only a path string; nothing here resolves or checks the file.
        this.fileName = fileName;
        // The favourite time is kept as text, so any sorting by it compares strings, not times.
        this.favTime = favTime;
        this.modelName = modelName;
    }

    /**
     * @return the content
     */
    public String getContent() {
        return content;
    }

    /**
     * @return the favTime
     */
    public String getFavTime() {
        return favTime;
    }

    /**
     * @return the fileName
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @return the modelName
     */
    public String getModelName() {
        return modelName;
    }

    /**
     * @return the partNum
     */
    public String getPartNum() {
        return partNum;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param content the content to set
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * @param favTime the favTime to set
     */
    public void setFavTime(String favTime) {
        this.favTime = favTime;
    }

    /**
     * @param fileName the fileName to set
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @param modelName the modelName to set
     */
    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    /**
     * @param partNum the partNum to set
     */
    public void setPartNum(String partNum) {
        this.partNum = partNum;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

}
