// Stand-in for Banner (com.xw.banner): told which image was tapped, by its index in the list.
package com.xw.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
