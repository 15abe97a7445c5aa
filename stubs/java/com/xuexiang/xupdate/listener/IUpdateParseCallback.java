/*
 * Stand-in for IUpdateParseCallback of the XUpdate library (com.xuexiang.xupdate), which the
 * registry does not serve.
 */
package com.xuexiang.xupdate.listener;

import com.xuexiang.xupdate.entity.UpdateEntity;

public interface IUpdateParseCallback {

    void onParseResult(UpdateEntity updateEntity);
}
