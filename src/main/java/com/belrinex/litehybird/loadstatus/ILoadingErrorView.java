package com.belrinex.litehybird.loadstatus;

/**
 * The view shown when a page fails to load.
 */
public interface ILoadingErrorView {
}
