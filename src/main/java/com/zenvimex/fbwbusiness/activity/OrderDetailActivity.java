/*
 * Loads one order from the server and shows its time, payment type, amounts, operator, customer
 * and order number. initData takes the order number and a display type from the intent and the
 * selected shop id from preferences, then requests the detail. A DynamicBox over the content shows
 * loading, then hides itself on success or shows an error layout; a click on the box repeats the
 * same request. The type only chooses between a back arrow and a finish button, and both close the
 * screen.
 */
package com.zenvimex.fbwbusiness.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvimex.fbwbusiness.Global;
import com.zenvimex.fbwbusiness.R;
import com.zenvimex.fbwbusiness.model.OrderDetail;
import com.zenvimex.fbwbusiness.provider.ApiProvider;
import com.zenvimex.fbwbusiness.view.DynamicBox;
import com.liu.mframe.base.BaseActivity;
import com.liu.mframe.helps.PreferenceHelper;

import java.text.DecimalFormat;

public class OrderDetailActivity extends BaseActivity{
    private TextView tvBigAmount,tvNick,tvTime,tvPayType,tvAmount,tvOpeator,tvCompelete,tvFinanceAmount;
    private TextView tvOrderNum;
    private String shopId;
    private ApiProvider apiProvider;
    private OrderDetail mOrderDetail;
    private DynamicBox dynamicBox;
    private RelativeLayout relBoxParent;
    private String orderNum;
    private ImageView imgback;
    /**
     * A value of 1 shows the back arrow, and any other value shows the finish text instead.
     */
    private int type=1;
    private LayoutInflater layoutInflater;
    @Override
    public void initViewFromXML() {
        setFrontStatuColor(R.color.colorAlphblack);
        setTitelBar(R.layout.titlebar_orderdetail);
        setContent(R.layout.activity_orderdetail);
        imgback = (ImageView) findViewById(R.id.image_back);
        tvCompelete = (TextView) findViewById(R.id.text_complete);
        tvAmount = (TextView) findViewById(R.id.text_act_orderdetail_amount);
        tvBigAmount = (TextView) findViewById(R.id.text_act_orderdetail_amountbig);
        tvFinanceAmount = (TextView) findViewById(R.id.text_act_orderdetail_financeamount);
        tvNick = (TextView) findViewById(R.id.text_act_orderdetail_nickname);
        tvOpeator = (TextView) findViewById(R.id.text_act_orderdetail_opeator);
        tvOrderNum = (TextView) findViewById(R.id.text_act_orderdetail_ordernum);
        tvPayType = (TextView) findViewById(R.id.text_act_orderdetail_paytype);
        tvTime = (TextView) findViewById(R.id.text_act_orderdetail_time);
        relBoxParent = (RelativeLayout) findViewById(R.id.boxparent_act_orderdetail);
        // The box is attached to the content container, so its loading and error layouts cover the
        // order details.
        dynamicBox = new DynamicBox(this,relBoxParent);
    }

    @Override
    public void initData() {
       orderNum = getIntent().getExtras().getString("orderNum");
       // Bundle.getInt returns 0 when no type extra is given, and 0 counts as a non-1 type.
       type = getIntent().getExtras().getInt("type");
       // An empty shop id is sent as it is when none has been stored.
       shopId = PreferenceHelper.getString(Global.Perference_SELECTSHOPID, "");
       apiProvider = new ApiProvider(this,this);
       apiProvider.getOrderDetail(shopId, orderNum);
    }

    @Override
    public void loadDataAndFillView() {
        if(type==1){
            tvCompelete.setVisibility(View.GONE);
            imgback.setVisibility(View.VISIBLE);
        }else{
            tvCompelete.setVisibility(View.VISIBLE);
            imgback.setVisibility(View.GONE);
        }
        dynamicBox.showLoadingLayout();
    }

    @Override
    public void initListener() {
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        dynamicBox.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // A retry repeats the original request with the same shop id and order number.
               apiProvider.getOrderDetail(shopId,orderNum);
            }
        });
        tvCompelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void handleActionFinish(String actionName, Object object) {
        super.handleActionFinish(actionName, object);
    }

    @Override
    public void handleActionError(String actionName, Object object) {
        super.handleActionError(actionName, object);
        if(actionName.equals("getOrderDetail")){
            dynamicBox.showExceptionLayout();
        }
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        if(actionName.equals("getOrderDetail")){
            // The box is hidden before the null check, so a null result leaves the fields as the
            // layout defines them.
            dynamicBox.hideAll();
            OrderDetail orderDetail = (OrderDetail) object;
            if(orderDetail!=null){
            mOrderDetail =orderDetail;
                tvTime.setText(mOrderDetail.getCreated_at());
                tvPayType.setText(mOrderDetail.getPaytype());
                // The shop amount string fills both the large and the small amount labels.
                tvBigAmount.setText(mOrderDetail.getShopamount());
                tvAmount.setText(mOrderDetail.getShopamount());
                tvOpeator.setText(mOrderDetail.getShopusername());
                tvNick.setText(mOrderDetail.getNickname() + "(" + mOrderDetail.getMobile() + ")");
                tvOrderNum.setText(mOrderDetail.getOrdernumber());
                // shopamount must be a numeric string for parseDouble.
                double amount = Double.parseDouble(mOrderDetail.getShopamount());
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                // The finance amount is half the shop amount, shown with two decimals. For
                // example, "25.5" gives 12.75, and "3" gives "1.50".
                tvFinanceAmount.setText("本订单的财务结款额"+decimalFormat.format(amount/2));
            }
        }
    }
}
