package com.welreria.telematics.asapp.entity;

/**
 * 搜索历史记录
 */
public class SearchHistoryEntity {

    /**
     * 内容
     */
    private String content;

    /**
     * 搜索时间
     */
    private String time;

    /**
     * id
     */
    private String id;

    /**
     * 手册编号
     */
    private String partNum;


    /**
     * 构造方法
     */
    public SearchHistoryEntity() {
    }

    /**
     * 构造方法
     *
     * @param content  内容
     * @param time     搜索时间
     * @param id       uid
     * @param partNum  手册编号
     */
    public SearchHistoryEntity(String content, String time, String id, String partNum) {
        // Values are stored as given, with no checks; null is allowed for any of them.
        super();
        this.content = content;
        // The search time is kept as text, so ordering by it compares strings.
        this.time = time;
        this.id = id;
        this.partNum = partNum;
    }

    /**
     * @return the content
     */
    public String getContent() {
        return content;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @return the partNum
     */
    public String getPartNum() {
        return partNum;
    }

    /**
     * @return the searchTime
     */
    public String getTime() {
        return time;
    }

    /**
     * @param content the content to set
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @param partNum the partNum to set
     */
    public void setPartNum(String partNum) {
        this.partNum = partNum;
    }

    /**
     * @param searchTime the searchTime to set
     */
    public void setTime(String searchTime) {
        this.time = searchTime;
    }

}
