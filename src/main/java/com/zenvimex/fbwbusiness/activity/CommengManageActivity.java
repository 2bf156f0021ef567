/*
 * Shows a two-page comment manager: a ViewPager holding two CommentFragment instances, one built
 * with argument "type" 0 and one with "type" 1, under a pair of tab headers. initViewFromXML binds
 * the views, initData builds the fragments and adapter and selects page 0, and initListener wires
 * the back image, the report-log link and tab syncing. The headers and the pager are kept in step
 * from both sides. A header tap calls selectAllTab or selectPoorTab, which move the pager, and a
 * swipe fires onPageSelected, which calls the same two methods to update the headers.
 */
package com.zenvimex.fbwbusiness.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvimex.fbwbusiness.R;
import com.zenvimex.fbwbusiness.adapter.FragmentViewPagerAdapter;
import com.zenvimex.fbwbusiness.fragment.CommentFragment;
import com.liu.mframe.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论管理
 */
public class CommengManageActivity extends  BaseActivity{

    private ImageView imgback;
    private View lineTabAll;
    private View lineTabPoor;
    private TextView tvTabAll;
    private TextView tvTabPoor;
    private RelativeLayout relTabAll;
    private RelativeLayout relTabPoor;
    private ViewPager viewPager;
    private TextView tvReportLog;

    private FragmentViewPagerAdapter fragmentAdapter;
    /**
     * The order of this list sets the page indices: index 0 is the type-0 fragment and index 1 the
     * type-1 fragment. onPageSelected and both header click handlers rely on that mapping.
     */
    private List<Fragment> fragments=new ArrayList<>();
    @Override
    public void initViewFromXML() {
        setFrontStatuColor(R.color.colorAlphblack);
        setTitelBar(R.layout.titlebar_commentmanage);
        setContent(R.layout.activity_commentmanage);
        imgback=(ImageView)findViewById(R.id.image_back);
        lineTabAll=findViewById(R.id.line_act_commentlist_taball);
        lineTabPoor=findViewById(R.id.line_act_commentlist_tabpoor);
        tvTabAll=(TextView)findViewById(R.id.text_act_commentlist_taball);
        tvTabPoor=(TextView)findViewById(R.id.text_act_commentlist_tabpoor);
        tvReportLog=(TextView)findViewById(R.id.text_commentreport);

        relTabAll=(RelativeLayout)findViewById(R.id.rel_act_commentlist_tab_all);
        relTabPoor=(RelativeLayout)findViewById(R.id.rel_act_commentlist_tab_poor);
        viewPager=(ViewPager)findViewById(R.id.viewpager_act_commentlist);
    }

    @Override
    public void initData() {
        Fragment allTab=new CommentFragment();
        Bundle bundleAll=new Bundle();
        // The "type" argument tells each CommentFragment instance which list to show; 0 is paired
        // with the all tab and 1 with the poor tab.
        bundleAll.putInt("type",0);
        allTab.setArguments(bundleAll);

        Fragment poorTab=new CommentFragment();
        Bundle bundlePoor=new Bundle();
        bundlePoor.putInt("type",1);
        poorTab.setArguments(bundlePoor);
        fragments.add(allTab);
        fragments.add(poorTab);
        // Uses viewPager, so initViewFromXML must already have run before initData.
        fragmentAdapter=new FragmentViewPagerAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(fragmentAdapter);
        // Puts the headers into the page-0 state on entry, so the first tab shows selected with
        // its underline visible.
        selectAllTab();
    }

    @Override
    public void loadDataAndFillView() {

    }

    @Override
    public void initListener() {
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvReportLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(CommengManageActivity.this,CommentReportLogActivity.class);
                startActivity(intent);
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes land here; the called method then calls setCurrentItem with the page that
                // is already current.
                if(position==0){
                    selectAllTab();
                }else if(position==1){
                    selectPoorTab();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        relTabAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the header of the page already shown does nothing. Otherwise
                // selectAllTab updates the headers and moves the pager, and that move also reaches
                // onPageSelected.
                if(viewPager.getCurrentItem()==0){

                }else{
                    selectAllTab();
                }
            }
        });

        relTabPoor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(viewPager.getCurrentItem()==1){

                }else{
                    selectPoorTab();
                }
            }
        });
    }


    /**
     * 全部选项卡被选中
     */
    private void selectAllTab(){
        // The selected state of the two labels and the visibility of the two underlines are
        // flipped as a pair, so only one tab looks active.
        tvTabAll.setSelected(true);
        tvTabPoor.setSelected(false);
        lineTabPoor.setVisibility(View.GONE);
        lineTabAll.setVisibility(View.VISIBLE);
        viewPager.setCurrentItem(0);
    }


    /**
     * 差评选项卡被选中
     */
    private void selectPoorTab(){
        // Mirror of selectAllTab for page 1; the two methods must stay symmetric or the headers
        // will disagree with the page shown.
        tvTabAll.setSelected(false);
        tvTabPoor.setSelected(true);
        lineTabPoor.setVisibility(View.VISIBLE);
        lineTabAll.setVisibility(View.GONE);
        viewPager.setCurrentItem(1);
    }
}
