/*
 * Describes an app update offer and decides how the app should treat it. Instances come from
 * fromJSONString or are built empty. getUpdateStatus reduces the updateOptions and upgraded
 * strings to one of three UpdateStatus values, while fields such as status, createDate or
 * rowVersion are carried but not consulted. toJSONString turns an instance back into JSON through
 * the same JSONHelper.
 */
package com.welreria.telematics.asapp.entity.json;

import android.text.TextUtils;

import com.welreria.telematics.asapp.volley.JSONHelper;

import org.json.JSONException;

/**
 * 升级信息类
 * 
 */
public class UpdateInfo extends BaseInfo {
    
    private static final long serialVersionUID = 1L;

    /**
     * These three are the exact, case-sensitive values that getUpdateStatus compares updateOptions
     * against, and any other text falls back to noUpdate.
     */
    public static final String STATUS_MUST_UPDATED = "MustUpdated"; // 需要强制升级

    public static final String STATUS_OPTIONAL_UPDATES = "OptionalUpdates"; // 可选升级

    public static final String STATUS_NO_OPERTION = "NoOperation"; // 不需要升级
    
    /**
     * createBy
     */
    private String createBy;

    /**
     * createDate
     */
    private String createDate;

    /**
     * description
     */
    private String description;

    /**
     * errorMessage
     */
    private String errorMessage;

    /**
     * id
     */
    private String id;

    /**
     * introduction
     */
    private String introduction;

    /**
     * isValid
     */
    private String isValid;

    /**
     * lastUpdateBy
     */
    private String lastUpdateBy;

    /**
     * lastUpdateDate
     */
    private String lastUpdateDate;

    /**
     * rowVersion
     */
    private String rowVersion;

    /**
     * appVersion
     */
    private String appVersion;

    /**
     * downloadLink
     */
    private String downloadLink;

    /**
     * upgraded
     */
    private String upgraded;

    /**
     * status
     */
    private String status;

    /**
     * updateOptions
     */
    private String updateOptions;

    /**
     * Seven fields start as empty strings, so their getters return "" rather than null before they
     * are set, while the other eight fields start as null.
     */
    public UpdateInfo() {
        this.id = "";
        this.appVersion = "";
        this.introduction = "";
        this.downloadLink = "";
        this.upgraded = "";
        this.errorMessage = "";
        this.updateOptions = "";
    }

    /**
     * Returns null when JSONHelper.parseObject throws JSONException, after printing the stack
     * trace, so callers must check the result before use.
     */
    public static UpdateInfo fromJSONString(String jsonString) {
        UpdateInfo updateInfo = null;

        try {
            updateInfo = JSONHelper.parseObject(jsonString, UpdateInfo.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return updateInfo;
    }

    public static String toJSONString(UpdateInfo updateInfo) {

        return JSONHelper.toJSON(updateInfo);
    }
    
    public String getAppVersion() {
        return this.appVersion;
    }

    public String getCreateBy() {
        return this.createBy;
    }

    public String getCreateDate() {
        return this.createDate;
    }

    public String getDescription() {
        return this.description;
    }

    public String getDownloadLink() {
        return this.downloadLink;
    }

    /**
     * Overrides the BaseInfo getter to read this class's own errorMessage, which the constructor
     * sets to "" so that it is not null on a fresh instance.
     */
    @Override
    public String getErrorMessage() {
        return this.errorMessage;
    }

    public String getId() {
        return this.id;
    }

    public String getIntroduction() {
        return this.introduction;
    }

    public String getIsValid() {
        return this.isValid;
    }

    public String getLastUpdateBy() {
        return this.lastUpdateBy;
    }

    public String getLastUpdateDate() {
        return this.lastUpdateDate;
    }

    public String getRowVersion() {
        return this.rowVersion;
    }

    public String getStatus() {
        return this.status;
    }

    public String getUpdateOptions() {
        return this.updateOptions;
    }

    /**
     * updateOptions takes precedence. When it is non-empty, upgraded is ignored, and an unknown
     * value such as "Later" leaves the default noUpdate. Only when updateOptions is null or empty
     * does upgraded decide, and upgraded can never yield mustUpdate.
     */
    public UpdateStatus getUpdateStatus() {

        UpdateStatus updateStatus = UpdateStatus.noUpdate;

        if (!TextUtils.isEmpty(updateOptions)) {
            if (STATUS_MUST_UPDATED.equals(updateOptions)) {
                updateStatus = UpdateStatus.mustUpdate;
            } else if (STATUS_OPTIONAL_UPDATES.equals(updateOptions)) {
                updateStatus = UpdateStatus.optionUpdate;
            } else if (STATUS_NO_OPERTION.equals(updateOptions)) {
                updateStatus = UpdateStatus.noUpdate;
            }
        } else if (!TextUtils.isEmpty(upgraded)) {

            try {
                // Boolean.parseBoolean ignores case and treats anything but "true" as false, so
                // "TRUE" gives optionUpdate while "1" or "yes" give noUpdate.
                updateStatus = Boolean.parseBoolean(upgraded) ? UpdateStatus.optionUpdate : UpdateStatus.noUpdate;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return updateStatus;
    }

    public String getUpgraded() {
        return this.upgraded;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }

    @Override
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setIsValid(String isValid) {
        this.isValid = isValid;
    }

    public void setLastUpdateBy(String lastUpdateBy) {
        this.lastUpdateBy = lastUpdateBy;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public void setRowVersion(String rowVersion) {
        this.rowVersion = rowVersion;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUpdateOptions(String updateOptions) {
        this.updateOptions = updateOptions;
    }

    public void setUpgraded(String upgraded) {
        this.upgraded = upgraded;
    }

    /**
     * The three outcomes of getUpdateStatus, where mustUpdate comes only from an updateOptions
     * value equal to STATUS_MUST_UPDATED.
     */
    public enum UpdateStatus {
        optionUpdate, mustUpdate, noUpdate
    }
}
