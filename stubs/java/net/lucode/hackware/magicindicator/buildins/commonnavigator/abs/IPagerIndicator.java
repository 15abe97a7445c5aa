// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): the mark under the titles. It
// is given the row of title views and follows the page position.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.ViewGroup;

public interface IPagerIndicator {
    void setTitleContainer(ViewGroup titles);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
