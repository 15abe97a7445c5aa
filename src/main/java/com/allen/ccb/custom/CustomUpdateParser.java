package com.allen.ccb.custom;

import com.alibaba.fastjson.JSON;
import com.allen.ccb.MyApplication;
import com.allen.ccb.utils.LogTool;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.listener.IUpdateParseCallback;
import com.xuexiang.xupdate.proxy.IUpdateParser;

import www.ccb.com.common.utils.ApplicationUtil;

/**
 * 自定义更新新版本解析类
 */
public class CustomUpdateParser implements IUpdateParser {

    /**
     * 返回数据的解析
     * json转成UpdateEntity
     * 用于判断是否有新版本更新
     *
     * @param json 服务端返回的json信息
     * @return UpdateEntity
     * @throws Exception 异常
     */
    @Override
    public UpdateEntity parseJson(String json) throws Exception {
        return getParseResult(json);
    }

    private UpdateEntity getParseResult(String json) {
        // This is null when Gson rejects the text, and the parser then returns null.
        CustomResult result = JsonUtil.fromJson(json, CustomResult.class);
        if (result != null) {
            // This logs the whole parsed result at error level on every check.
            LogTool.error(JSON.toJSONString(result));
            // Only a server versionCode above the installed one counts as an update, so a newer
            // installed build is never offered an older one.
            int vCode = MyApplication.packageCode(ApplicationUtil.getCurApplication());
            return new UpdateEntity()
                    .setHasUpdate(vCode < result.versionCode)
                    .setIsIgnorable(result.isIgnorable)
                    .setVersionCode(result.versionCode)
                    .setVersionName(result.versionName)
                    .setUpdateContent(result.updateLog)
                    .setDownloadUrl(result.apkUrl)
                    .setSize(result.apkSize);
        }
        return null;
    }

    /**
     * 用来判断是否异步解析，如果是异步解析的话会回调onParseResult
     *
     * @return 是否异步
     */
    @Override
    public boolean isAsyncParser() {
        // This returns false, so the library calls the one-argument parseJson. The callback
        // overload reuses the same parsing and can pass null.
        return false;
    }

    /**
     * 判断是否有更新
     *
     * @param s          原json数据
     * @param mICallback 解析回调
     * @throws Exception 异常
     */
    @Override
    public void parseJson(String s, IUpdateParseCallback mICallback) throws Exception {
        mICallback.onParseResult(getParseResult(s));
    }
}
