/*
 * Shows the selected shop's receiving bank card together with a settlement rule text.
 * loadDataAndFillView requests the card via getBandCardInfo for the shop id stored in preferences
 * and shows the loading layout. handleActionSuccess fills the name, card and opening bank, while a
 * failure shows the exception layout, whose click repeats the request. The rule text depends on
 * the "type" extra and, for type 2, on the application's partner flag.
 */
package com.zenvimex.fbwbusiness.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvimex.fbwbusiness.Global;
import com.zenvimex.fbwbusiness.MApplication;
import com.zenvimex.fbwbusiness.R;
import com.zenvimex.fbwbusiness.model.BandCard;
import com.zenvimex.fbwbusiness.provider.ApiProvider;
import com.zenvimex.fbwbusiness.view.DynamicBox;
import com.liu.mframe.base.BaseActivity;
import com.liu.mframe.helps.PreferenceHelper;

public class SettlementTypeActivity extends BaseActivity {

    private TextView tvCard;
    private TextView tvOpneBank;
    private TextView tvName;
    private TextView tvInfo;
    private ImageView imgback;
    private LinearLayout linBoxParent;

    private ApiProvider apiProvider;
    private DynamicBox dynamicBox;
    private String shopid;
    /**
     * Settlement kind from the intent's "type" extra, defaulting to 1; only 1 and 2 set a rule
     * text, and any other value leaves tvInfo as laid out.
     */
    private int type = 1;

    @Override
    public void initViewFromXML() {
        setFrontStatuColor(R.color.colorAlphblack);
        setTitelBar(R.layout.titlebar_settlementtype);
        setContent(R.layout.activity_settlementtype);

        tvCard = (TextView) findViewById(R.id.text_act_settlementtype_card);
        tvOpneBank = (TextView) findViewById(R.id.text_act_settlementtype_openbank);
        tvName = (TextView) findViewById(R.id.text_act_settlementtype_name);
        tvInfo = (TextView) findViewById(R.id.text_act_settlementtype_info);
        imgback = (ImageView) findViewById(R.id.image_back);
        linBoxParent = (LinearLayout) findViewById(R.id.lin_act_settlementtype_boxparent);
        dynamicBox = new DynamicBox(this,linBoxParent);
    }

    @Override
    public void initData() {
        apiProvider = new ApiProvider(this, this);
        type = getIntent().getExtras().getInt("type", 1);
        shopid = PreferenceHelper.getString(Global.Perference_SELECTSHOPID, "");

    }

    @Override
    public void loadDataAndFillView() {
        // The request is sent here rather than in initData, using the shop id that initData read.
        apiProvider.getBandCardInfo(shopid);
        dynamicBox.showLoadingLayout();
        if (type == 1) {
            tvInfo.setText("财务结款金额=收银金额/2\nT+3个工作日自动打款至银行账号，法定节假日顺延翻贝网工作日：周一至周五 \n例如：周一为翻倍日，周四自动打款");

        } else if (type == 2) {

            // For type 2 the text is chosen by the application-wide partner flag: 1 gives the
            // partner rates, and any other value gives the ordinary ones.
            int ispartner = ((MApplication) getApplicationContext()).getIspartner();

            if (ispartner == 1) {
                tvInfo.setText("每月结算一次，自动打款至收款帐号。当前门店为地推合伙人，地推收益由注册用户与地推订单组成。注册用户：前1000名注册用户10元／个，1000名以后注册用户5元／个；地推订单：按订单实付金额的1%计为地推订单的收益。");
            } else {
                tvInfo.setText("每月结算一次，自动打款至收款帐号。当前门店为普通地推，地推收益由注册用户与地推订单组成。注册用户：5元／个 ；地推订单：按订单实付金额的0.5%计为地推订单的收益。");
            }


        }

    }

    @Override
    public void initListener() {
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dynamicBox.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apiProvider.getBandCardInfo(shopid);
                dynamicBox.showLoadingLayout();
            }
        });
    }

    @Override
    public void handleActionError(String actionName, Object object) {
        super.handleActionError(actionName, object);
        if (actionName.equals("getBandCardInfo")) {
            dynamicBox.showExceptionLayout();

        }
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        if (actionName.equals("getBandCardInfo")) {
            BandCard bandCard = (BandCard) object;
            // With a null result the loading layout is left showing and the fields stay empty.
            if (bandCard != null) {
                dynamicBox.hideAll();
                tvName.setText(bandCard.getCardholder());
                // Bank name and card number are joined with no separator.
                tvCard.setText(bandCard.getBankname() + bandCard.getBankcard());
                tvOpneBank.setText(bandCard.getOpencardbank());
            }
        }

    }
}
