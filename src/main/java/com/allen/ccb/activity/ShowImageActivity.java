/*
 * Shows a swipeable full-screen gallery of picked media, starting at a chosen index. The media
 * list and start index are read from Session under "listpath" and "position" rather than from the
 * Intent. Each page is a ShowImageFragment given one file path, the total count and a 1-based page
 * number.
 */
package com.allen.ccb.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.allen.ccb.R;
import com.allen.ccb.fragment.ShowImageFragment;
import com.allen.ccb.utils.Session;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import www.ccb.com.common.base.BaseActivity;

public class ShowImageActivity extends BaseActivity {

    private ViewPager viewPager;
    private MyShowImageViewPagerAdapter adapter;

    /**
     * 初始化组件
     */
    @Override
    protected void initView() {
        List<LocalMedia> listpath = (List<LocalMedia>) Session.getSession().get("listpath");
        // "position" must be set before launch; the int cast unboxes it, so a missing value would
        // throw.
        int position = (int) Session.getSession().get("position");

        viewPager = findViewById(R.id.viewpager);
        adapter = new MyShowImageViewPagerAdapter(getSupportFragmentManager(), listpath);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);//设置当前显示的页面
    }

    @Override
    public int getContentViewResource() {
        return R.layout.activity_show_image;
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {

    }

    /**
     * 初始化监听器
     */
    @Override
    protected void initList() {

    }


    class MyShowImageViewPagerAdapter extends FragmentPagerAdapter {

        /**
         * Held as passed in; page count and order follow this list.
         */
        private List<LocalMedia> list_image_path;//所有照片路径

        public MyShowImageViewPagerAdapter(FragmentManager fm, List<LocalMedia> list_image_path) {
            super(fm);
            this.list_image_path = list_image_path;
        }

        @Override
        public Fragment getItem(int position) {
            LocalMedia localMedia = list_image_path.get(position);

            // Path choice: cut but not compressed gives the cut path; compressed, whether cut or
            // not, gives the compress path; otherwise the original path. E.g. cut and compressed
            // gives the compress path. position + 1 makes the first page number 1.
            return ShowImageFragment.getInstance((localMedia.isCut() && !localMedia
                    .isCompressed()) ? localMedia.getCutPath() : (localMedia.isCompressed() ||
                    (localMedia.isCut() && localMedia.isCompressed())) ? localMedia
                    .getCompressPath() : localMedia.getPath(), list_image_path.size(), position + 1);
        }

        @Override
        public int getCount() {
            return list_image_path.size();
        }



    }
}
