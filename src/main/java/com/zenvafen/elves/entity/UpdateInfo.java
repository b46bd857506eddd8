/*
 * Version-update record parsed with Gson. Each annotated field also accepts an alternate JSON key;
 * for example, versionNumber fills updateVersion.
 */
package com.zenvafen.elves.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 应用版本更新
 */
public class UpdateInfo extends BaseInfo {
    /**
     * Gson writes updateVersion but reads either key. If both keys appear, the last one read wins.
     */
    @SerializedName(value = "updateVersion", alternate = "versionNumber")
    public int updateVersion;
    public String audit;
    public int auditversion;
    @SerializedName(value = "remark", alternate = "updateExplain")
    public String remark;
    @SerializedName(value = "downloadUrl", alternate = "refreshAddress")
    public String downloadUrl;
    @SerializedName(value = "focusVersion", alternate = "forcedUpdatingVersion")
    public int focusVersion;
}
