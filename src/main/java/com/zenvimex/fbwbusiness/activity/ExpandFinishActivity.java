/*
 * Lists the settlement rows behind one withdrawal record, which is passed in as the "item" extra
 * (an ExpandFinishItem). The screen has a header summary, a record count, an info dialog,
 * pull-to-refresh and load-more. Each request is getExpandFinishList(shopid, page, accounttime of
 * that record), and the reply arrives in handleActionSuccess as a List<ExpandSettlementItem> under
 * "getExpandFinishList". initData needs the views from initViewFromXML; it reads the extra and the
 * shop id and sends the first request. loadDataAndFillView then fills the header from
 * expandFinishItem and builds the adapter. A page-1 reply replaces datas and resets the count,
 * while later pages append.
 */
package com.zenvimex.fbwbusiness.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvimex.fbwbusiness.Global;
import com.zenvimex.fbwbusiness.R;
import com.zenvimex.fbwbusiness.model.ExpandFinishItem;
import com.zenvimex.fbwbusiness.model.ExpandSettlementItem;
import com.zenvimex.fbwbusiness.provider.ApiProvider;
import com.zenvimex.fbwbusiness.view.DynamicBox;
import com.zenvimex.fbwbusiness.view.LoadMoreListView;
import com.liu.mframe.base.BaseActivity;
import com.liu.mframe.base.BaseAdapter;
import com.liu.mframe.helps.PreferenceHelper;
import com.liu.mframe.view.MyDialog;

import java.util.ArrayList;
import java.util.List;

public class ExpandFinishActivity extends BaseActivity {

    private ImageView imgback;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadMoreListView listView;
    private TextView tvOrdercnt;
    private LayoutInflater layoutInflater;
    private BaseAdapter<ExpandSettlementItem> adapter;
    private List<ExpandSettlementItem> datas=new ArrayList<>();
    private ApiProvider apiProvider;
    private String shopid;

    private int page=1;
    private DynamicBox dynamicBox;
    /**
     * The record passed in through the intent. Its accounttime scopes every request, and whether
     * its remark is empty picks both the header text and the dialog message.
     */
    private ExpandFinishItem expandFinishItem;
    private TextView tvTitle;
    private TextView tvcnt;
    private TextView tvText;
    private ImageView imginfo;

    @Override
    public void initViewFromXML() {
        setFrontStatuColor(R.color.colorAlphblack);
        setTitelBar(R.layout.titlebar_waitexpand);
        setContent(R.layout.activity_waitexpand);
        imgback=(ImageView)findViewById(R.id.image_back);
        swipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout_act_waitexpand);
        listView=(LoadMoreListView)findViewById(R.id.list_act_waitexpand);
        tvOrdercnt=(TextView)findViewById(R.id.text_act_waitexpand_ordercnt);
        dynamicBox=new DynamicBox(this,swipeRefreshLayout);
        tvTitle=(TextView)findViewById(R.id.text_title);
        tvcnt=(TextView)findViewById(R.id.text_act_expandwait_topcnt);
        tvText=(TextView)findViewById(R.id.text_act_waitexpand_ordertext);
        imginfo=(ImageView)findViewById(R.id.img_act_waitexpand_info);
    }

    @Override
    public void initData() {
        Bundle bundle=getIntent().getExtras();
        // The starting intent must carry extras with an "item" entry of type ExpandFinishItem; the
        // cast and every later getAccounttime call depend on it.
        expandFinishItem=(ExpandFinishItem)bundle.get("item");
        layoutInflater=LayoutInflater.from(this);
        apiProvider=new ApiProvider(this,this);
        shopid= PreferenceHelper.getString(Global.Perference_SELECTSHOPID,"");

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // The spinner and the loading layout are shown only for this first page-1 request;
        // handleActionFinish and handleActionSuccess turn the spinner off.
        swipeRefreshLayout.setRefreshing(true);
        apiProvider.getExpandFinishList(shopid,page,expandFinishItem.getAccounttime());
        dynamicBox.showLoadingLayout();
    }

    @Override
    public void loadDataAndFillView() {
        tvcnt.setVisibility(View.VISIBLE);
        imginfo.setVisibility(View.VISIBLE);
        // A null or empty remark shows a fixed purple monthly-settlement label. Otherwise the
        // withdrawn amount is shown in red, so accountamount "120.00" gives "已提现金额￥120.00", and
        // tvText gets the automatic-payment note.
        if(expandFinishItem.getRemark()==null||expandFinishItem.getRemark().equals("")){
            tvOrdercnt.setText(Html.fromHtml("<font color='#9a54c6'>每月结款</font>"));
        }else{
            String cnts="已提现金额￥";
            cnts+=expandFinishItem.getAccountamount();
            tvOrdercnt.setText(Html.fromHtml("<font color='#ff4b4c'>"+cnts+"</font>"));
            tvText.setText("每月结款，自动打款至收款账号");
        }
        // The count starts at zero and is rewritten by handleActionSuccess once rows arrive.
        tvcnt.setText("共0条记录");
        // The title is the record's accounttime with the withdrawal label appended.
        tvTitle.setText(expandFinishItem.getAccounttime()+"提现");
        adapter=new BaseAdapter<ExpandSettlementItem>(datas);
        adapter.setAdapterView(new BaseAdapter.AdapterGetView() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                if (convertView==null){
                    viewHolder=new ViewHolder();
                    convertView=layoutInflater.inflate(R.layout.item_act_fouritem,null);
                    viewHolder.tvOne=(TextView)convertView.findViewById(R.id.text_item_one);
                    viewHolder.tvTwo=(TextView)convertView.findViewById(R.id.text_item_two);
                    viewHolder.tvThree=(TextView)convertView.findViewById(R.id.text_item_three);
                    viewHolder.tvFour=(TextView)convertView.findViewById(R.id.text_item_four);
                    convertView.setTag(viewHolder);
                }else{
                    viewHolder=(ViewHolder)convertView.getTag();
                }

                // Keeps the first ten characters of accounttime, the yyyy-MM-dd part of a value
                // such as yyyy-MM-dd HH:mm:ss. A value shorter than ten characters makes substring
                // throw StringIndexOutOfBoundsException.
                viewHolder.tvOne.setText(datas.get(position).getAccounttime().substring(0,10));
                viewHolder.tvTwo.setText(datas.get(position).getRegisternum());
                viewHolder.tvThree.setText(datas.get(position).getOrderamount());
                viewHolder.tvFour.setText(datas.get(position).getAccountamount());
                // alternate row backgrounds
                if(position%2==0){
                    // The background is set on every bind because a recycled row may still carry
                    // the other row's drawable; positions 0, 2 and 4 get the first drawable.
                    convertView.setBackgroundResource(R.drawable.common_back_selector);
                }else{
                    convertView.setBackgroundResource(R.drawable.ordermanage_common_back_selector);
                }
                return convertView;
            }
        });
        listView.setAdapter(adapter);
    }

    @Override
    public void initListener() {

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 1, so the reply replaces datas and the count.
                page=1;
                apiProvider.getExpandFinishList(shopid,page,expandFinishItem.getAccounttime());
            }
        });

        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExpandFinishActivity.this.finish();
            }
        });

        listView.setOnLoadMoreLister(new LoadMoreListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Moves to the next page before sending; the callbacks then treat the reply as an
                // append.
                page++;
                apiProvider.getExpandFinishList(shopid,page,expandFinishItem.getAccounttime());
            }
        });

        dynamicBox.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry resends the request for the current page value, so after a failed
                // load-more it asks for that same page again.
                apiProvider.getExpandFinishList(shopid,page,expandFinishItem.getAccounttime());
                dynamicBox.showLoadingLayout();
            }
        });

        imginfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.Builder builder=new MyDialog.Builder(ExpandFinishActivity.this);
                // Uses the same remark test as the header. With no remark a fixed help text is
                // shown; otherwise the remark itself is the message.
                if(expandFinishItem.getRemark()==null||expandFinishItem.getRemark().equals("")){
                    builder.setMessage("若平台结算未及时到账请耐心等待，跨行、异地、节假日等情况，银行会延时到账。\n\n获取更多帮助，请致电客服\n400-1234-1234");
                }else{
                    builder.setMessage(expandFinishItem.getRemark());
                }
                builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                MyDialog dialog=builder.create();
                // Touching outside does not close the dialog; the positive button dismisses it.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        if(actionName.equals("getExpandFinishList")){
            // For this action the reply is cast to List<ExpandSettlementItem>. A null reply skips
            // every step below, and the spinner is then left to handleActionFinish.
            List<ExpandSettlementItem> expandSettlementItems=(List<ExpandSettlementItem>)object;
            if(expandSettlementItems!=null){
                if(page==1){
                    datas.clear();
                    swipeRefreshLayout.setRefreshing(false);
                    listView.unDo();
                }
                // Example: page 1 returns 10 rows and page 2 returns 5, so the count reads 共15条记录.
                // An empty page after that keeps 15 and calls noMore. Only an empty page 1 resets
                // the count to 0 and shows the empty layout.
                if(!expandSettlementItems.isEmpty()){
                    datas.addAll(expandSettlementItems);
                    dynamicBox.hideAll();
                    // The count is every row loaded so far.
                    tvcnt.setText("共"+""+datas.size()+"条记录");
                }else{
                    if (page==1){
                        dynamicBox.showNoData();
                        dynamicBox.setNoDataMessage("暂无提现数据");
                    }
                    listView.noMore();
                    if (page==1){
                        tvcnt.setText("共0条记录");
                    }
                }
                adapter.notifyDataSetChanged();

            }
        }
    }

    @Override
    public void handleActionError(String actionName, Object object) {
        super.handleActionError(actionName, object);
        if(actionName.equals("getExpandFinishList")){
            dynamicBox.showExceptionLayout();
        }
    }

    @Override
    public void handleActionFinish(String actionName, Object object) {
        super.handleActionFinish(actionName, object);
        if(actionName.equals("getExpandFinishList")){
            // The spinner is stopped only for page-1 requests; the load-more footer is released
            // for every finished request, whether it succeeded or failed.
            if(page==1){
                swipeRefreshLayout.setRefreshing(false);
            }
            listView.completeLoadMore();
        }
    }

    /**
     * Holds the four column TextViews: date, registernum, orderamount and accountamount, in the
     * order bound in getView.
     */
    private class ViewHolder{
        private TextView tvOne;
        private TextView tvTwo;
        private TextView tvThree;
        private TextView tvFour;
    }
}
