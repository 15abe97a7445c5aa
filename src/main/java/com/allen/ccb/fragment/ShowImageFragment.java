/*
 * Displays one image from a path together with a counter of position over total. getInstance
 * stores the path, total and position in the arguments bundle. initContentView reads them back,
 * inflates the layout, sets the counter text and asks Glide to load the path into the image view.
 */
package com.allen.ccb.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allen.ccb.R;
import com.bumptech.glide.Glide;

import www.ccb.com.common.base.BaseFragment;

/**
 * 图片显示
 */

public class ShowImageFragment extends BaseFragment {
    private String imagePath;
    private int position;
    private int all;
    private TextView tv_position;

    public static  ShowImageFragment getInstance(String path,int all,int position){
        ShowImageFragment fragment=new ShowImageFragment();
        Bundle bundle=new Bundle();
        bundle.putString("path",path);
        bundle.putInt("all",all);
        bundle.putInt("position",position);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void loadData() {

    }

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each value is read only if the key is present. A missing key keeps the field default, so
        // no arguments at all gives a counter of 0/0 and a null path.
        if(getArguments()!=null&&getArguments().get("path")!=null){
            imagePath=getArguments().getString("path");
        }
        if(getArguments()!=null&&getArguments().get("position")!=null){
            position=getArguments().getInt("position");
        }
        if(getArguments()!=null&&getArguments().get("all")!=null){
            all=getArguments().getInt("all");
        }
        View view=inflater.inflate(R.layout.fragment_show_image,container,false);
        tv_position= view.findViewById(R.id.position);
        // For example, position 2 and all 5 show "2/5". The position is shown as passed in, with
        // no offset added.
        tv_position.setText(""+position+"/"+all);
        ImageView imageView= view.findViewById(R.id.imageview);
        Glide.with(this).load(imagePath).into(imageView);
        return view;
    }

    @Override
    public void initView(View contentView) {

    }

    @Override
    public void initListener() {

    }
}
