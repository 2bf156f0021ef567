/*
 * Acts as a menu screen: one row opens ExpandSettlementActivity, the other opens
 * FinanceSettlementActivity, and the back icon finishes this screen. It loads no data, so initData
 * and loadDataAndFillView are empty.
 */
package com.zenvimex.fbwbusiness.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvimex.fbwbusiness.R;
import com.liu.mframe.base.BaseActivity;

/**
 * 财务管理-展开
 */
public class FinanceSettlementExpandActivity extends BaseActivity {

    private ImageView imgback;
    private RelativeLayout relOrder, relExpand;

    @Override
    public void initViewFromXML() {
        setFrontStatuColor(R.color.colorAlphblack);
        setTitelBar(R.layout.titlebar_financesettlementexpand);
        setContent(R.layout.activity_financesettlementexpand);
        imgback = (ImageView) findViewById(R.id.image_back);
        // Both rows are used in initListener, so each id must exist in the layout or setting the
        // click listener would throw a NullPointerException.
        relOrder = (RelativeLayout) findViewById(R.id.rel_act_financesettlementexpand_order);
        relExpand = (RelativeLayout) findViewById(R.id.rel_act_financesettlementexpand_expand);
    }

    @Override
    public void initData() {

    }

    @Override
    public void loadDataAndFillView() {

    }

    @Override
    public void initListener() {
        imgback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        relExpand.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(FinanceSettlementExpandActivity.this, ExpandSettlementActivity.class);
                startActivity(intent);
            }
        });
        relOrder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Starts the dated settlement list without extras; that screen computes its own
                // default range.
                Intent intent = new Intent(FinanceSettlementExpandActivity.this, FinanceSettlementActivity.class);
                startActivity(intent);
            }
        });

    }
}
