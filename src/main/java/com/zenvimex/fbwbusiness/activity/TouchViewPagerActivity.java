/*
 * Shows a swipeable pager of pictures passed in through the intent, opened at a given index. The
 * title shows the 1-based position over the total count and is updated on each page change.
 */
package com.zenvimex.fbwbusiness.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvimex.fbwbusiness.R;
import com.zenvimex.fbwbusiness.adapter.IMGViewPagerAdapter;
import com.zenvimex.fbwbusiness.model.Pic;
import com.liu.mframe.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class TouchViewPagerActivity extends BaseActivity{

    private ViewPager viewPager;
    private Bundle bundle;
    private List<Pic> imageList = new ArrayList<Pic>();
    private IMGViewPagerAdapter adapter;
    private TextView titleTextView;
    private int index;
    private ImageView backImageView;

    @Override
    public void initViewFromXML() {
        setFrontStatuColor(R.color.colorPrimary);
        setTitelBar(R.layout.titlebar_touchviewpager);

        setContent(R.layout.activity_touchviewpager);
        viewPager = (ViewPager) findViewById(R.id.viewpager_activity_touchviewpager);
        titleTextView = (TextView) findViewById(R.id.text_title);
        backImageView = (ImageView) findViewById(R.id.image_back);
    }

    @Override
    public void initData() {
        bundle = getIntent().getExtras();
        // Expects a serializable List<Pic> under "imageList" and the start page under "index",
        // which defaults to 0.
        imageList = (List<Pic>) bundle.getSerializable("imageList");
        index = bundle.getInt("index",0);

        adapter = new IMGViewPagerAdapter(this,imageList);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(index );

        // For example, index 2 with five pictures shows "3/5".
        titleTextView.setText((index+1)+"/"+imageList.size());
    }

    @Override
    public void loadDataAndFillView() {

    }

    /**
     * Uses the adapter created in initData, so it relies on initData having run first.
     */
    @Override
    public void initListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Converts the 0-based page position to the 1-based number shown in the title.
                titleTextView.setText((position+1)+"/"+imageList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        adapter.setonViewPagerItemClick(new IMGViewPagerAdapter.onViewPagerClickListener() {
            @Override
            public void onClick(View v, int position) {

            }
        });

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
