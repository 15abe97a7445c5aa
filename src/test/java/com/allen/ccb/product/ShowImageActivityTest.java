package com.allen.ccb.product;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.allen.ccb.MallTestCase;
import com.allen.ccb.MyApplication;
import com.allen.ccb.R;
import com.allen.ccb.activity.ShowImageActivity;
import com.allen.ccb.utils.Session;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J13: the image viewer opens the Session list at the given position. */
public class ShowImageActivityTest extends MallTestCase {

    @Test
    public void showsTheSessionImagesFromTheGivenPosition() {
        List<LocalMedia> images = new ArrayList<>();
        for (String colour : new String[]{"ff0000", "00ff00", "0000ff"}) {
            images.add(new LocalMedia(MyApplication.getServerAddress() + "/img/" + colour + ".png", 48, 48));
        }
        Session.getSession().put("listpath", images);
        Session.getSession().put("position", 1);

        ShowImageActivity activity = Robolectric.buildActivity(ShowImageActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        Fragment shown = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
        assertEquals("2/3", ((TextView) shown.getView().findViewById(R.id.position)).getText().toString());
    }
}
