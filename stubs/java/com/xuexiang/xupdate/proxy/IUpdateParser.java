/*
 * Stand-in for IUpdateParser of the XUpdate library (com.xuexiang.xupdate), which the registry
 * does not serve: turns the server's version answer into an UpdateEntity.
 */
package com.xuexiang.xupdate.proxy;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.listener.IUpdateParseCallback;

public interface IUpdateParser {

    UpdateEntity parseJson(String json) throws Exception;

    /**
     * True when the answer is parsed through the callback form of parseJson.
     */
    boolean isAsyncParser();

    void parseJson(String json, IUpdateParseCallback callback) throws Exception;
}
