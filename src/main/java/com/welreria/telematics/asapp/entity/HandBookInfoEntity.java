package com.welreria.telematics.asapp.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 手册信息
 */
public class HandBookInfoEntity implements Serializable {

    /**
     * 序列化
     */
    private static final long serialVersionUID = 3366989219465402002L;

    /**
     * 标题
     */
    private String title;

    /**
     * Zip包文件夹名
     */
    private String rootFolderName;

    /**
     * 进入上次记录对应的文件名
     */
    private String lastFileName;

    /**
     * 页码
     */
    private ArrayList<String> pageList;

    /**
     * 标题列表
     */
    private ArrayList<String> titleList;

    /**
     * 手册类型
     */
    private int type;

    /**
     * Uid
     */
    private String uid;

    /**
     * 车辆类型
     */
    private String vehicleType;


    /**
     * 构造方法
     */
    public HandBookInfoEntity() {
        // Leaves every field unset: strings and both lists are null and type is 0.
        super();
    }

    /**
     * 构造方法
     *
     * @param title          标题
     * @param rootFolderName Zip包文件夹名
     * @param lastFileName   进入上次记录对应的文件名
     * @param pageList       页码
     * @param titleList      标题列表
     * @param type           手册类型
     */
    public HandBookInfoEntity(String title, String rootFolderName, String lastFileName, ArrayList<String> pageList, ArrayList<String> titleList, int type) {
        // This constructor does not set uid or vehicleType; they stay null until their setters are
        // called.
        super();
        this.title = title;
        this.rootFolderName = rootFolderName;
        this.lastFileName = lastFileName;
        // Both lists are kept by reference, so later changes the caller makes to them show up in
        // this entity.
        this.pageList = pageList;
        this.titleList = titleList;
        this.type = type;
    }

    /**
     * @return the lastFileName
     */
    public String getLastFileName() {
        return lastFileName;
    }

    /**
     * @return the pageList
     */
    public ArrayList<String> getPageList() {
        // Returns the stored list itself; changes made through it alter this entity and what gets
        // serialized.
        return pageList;
    }

    /**
     * @return the rootFolderName
     */
    public String getRootFolderName() {
        return rootFolderName;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return the titleList
     */
    public ArrayList<String> getTitleList() {
        return titleList;
    }

    /**
     * @return the type
     */
    public int getType() {
        return type;
    }

    /**
     * 取得Uid
     *
     * @return Uid
     */
    public String getUid() {
        return uid;
    }

    /**
     * 取得车辆类型
     *
     * @return the vehicleType
     */
    public String getVehicleType() {
        return vehicleType;
    }

    /**
     * @param lastFileName the lastFileName to set
     */
    public void setLastFileName(String lastFileName) {
        this.lastFileName = lastFileName;
    }

    /**
     * @param pageList the pageList to set
     */
    public void setPageList(ArrayList<String> pageList) {
        this.pageList = pageList;
    }

    /**
     * @param rootFolderName the rootFolderName to set
     */
    public void setRootFolderName(String rootFolderName) {
        this.rootFolderName = rootFolderName;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @param titleList the titleList to set
     */
    public void setTitleList(ArrayList<String> titleList) {
        this.titleList = titleList;
    }

    /**
     * @param type the type to set
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * 设定Uid
     *
     * @param uid Uid
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * 设定车辆类型
     *
     * @param vehicleType the vehicleType to set
     */
    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

}
