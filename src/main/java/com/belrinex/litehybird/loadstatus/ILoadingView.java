package com.belrinex.litehybird.loadstatus;

/**
 * The view shown while a page loads.
 */
public interface ILoadingView {
    void show();

    void hide();
}
