// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): a tab title whose text takes
// the clip colour while its tab is selected and the text colour otherwise.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class ClipPagerTitleView extends TextView implements IPagerTitleView {
    private int mNormalColor = Color.BLACK;
    private int mClipColor = Color.RED;
    private boolean mChosen;

    public ClipPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
        int padding = UIUtil.dip2px(context, 10);
        setPadding(padding, 0, padding, 0);
        showColor();
    }

    @Override
    public void setTextColor(int color) {
        mNormalColor = color;
        showColor();
    }

    public void setClipColor(int color) {
        mClipColor = color;
        showColor();
    }

    /** The size is in pixels. */
    public void setTextSize(int size) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * The whole text switches colour at selection here. The library's ClipPagerTitleView instead
     * paints the clip colour over part of the text, growing and shrinking with the scroll offset.
     */
    @Override
    public void onSelected(int index, int totalCount) {
        mChosen = true;
        showColor();
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        mChosen = false;
        showColor();
    }

    private void showColor() {
        super.setTextColor(mChosen ? mClipColor : mNormalColor);
    }
}
