/*
 * Gson fills these fields by name from the update-check JSON; CustomUpdateParser copies them into
 * an UpdateEntity.
 */
package com.allen.ccb.custom;

import java.io.Serializable;

public class CustomResult implements Serializable {

    //文件大小
    public long apkSize;
    public String apkUrl;
    public String updateLog;
    //有无更新
    public boolean hasUpdate;
    //能否忽略
    public boolean isIgnorable;
    public int versionCode;
    public String versionName;
}
