/*
 * Lists the sub-accounts of the shop whose id is stored in preferences, with pull-to-refresh, a
 * count header, and buttons to add an account or open one account's detail. The list is requested
 * through ApiProvider on every resume and on each swipe. Results come back by action name:
 * handleActionSuccess refills the shared datas list, and handleActionFinish stops the refresh
 * spinner. onResume relies on apiProvider and the swipe layout having been set by initData and
 * initViewFromXML beforehand.
 */
package com.zenvimex.fbwbusiness.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvimex.fbwbusiness.Global;
import com.zenvimex.fbwbusiness.R;
import com.zenvimex.fbwbusiness.model.SubAccount;
import com.zenvimex.fbwbusiness.provider.ApiProvider;
import com.liu.mframe.base.BaseActivity;
import com.liu.mframe.base.BaseAdapter;
import com.liu.mframe.helps.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 授权管理页面
 */

public class AuthorizManageActivity extends BaseActivity {
    private ImageView imgback;
    private ListView listView;
    /**
     * getView indexes this list directly by position, so it is refilled in place and the adapter
     * is notified after each change.
     */
    private List<SubAccount> datas=new ArrayList<>();
    private TextView tvAddSubAccount;
    private TextView tvSubAccountCnt;
    private LayoutInflater layoutInflater;
    private BaseAdapter<SubAccount> adapter;
    private ApiProvider apiProvider;
    private String shopid;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void initViewFromXML() {
        //透明状态栏：
        setFrontStatuColor(R.color.colorAlphblack);
        setTitelBar(R.layout.titlebar_authorizmanage);
        setContent(R.layout.activity_authorizmanage);
        imgback=(ImageView)findViewById(R.id.image_back);
        listView=(ListView)findViewById(R.id.listview_act_authirizmanage);
        tvAddSubAccount=(TextView)findViewById(R.id.text_act_authorizmanage_add);
        tvSubAccountCnt=(TextView)findViewById(R.id.text_act_authorizmanage_topcnt);
        swipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout_act_authorizmanage);
    }

    @Override
    public void initData() {
        layoutInflater=LayoutInflater.from(this);
        apiProvider=new ApiProvider(this,this);
        // Read once here; an empty string stands in when no shop has been selected, and it is
        // passed as-is to every list request.
        shopid= PreferenceHelper.getString(Global.Perference_SELECTSHOPID,"");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because this runs on each resume, the list also reloads after returning from the add or
        // detail screens.
        apiProvider.getSubAccountList(shopid);//进入页面先刷新一次子账户列表
        // The spinner is shown by hand because setRefreshing(true) does not fire the refresh
        // listener; handleActionFinish clears it.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
    }



    @Override
    public void loadDataAndFillView() {
        adapter=new BaseAdapter<SubAccount>(datas);
        adapter.setAdapterView(new BaseAdapter.AdapterGetView() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                // A new row inflates the layout and caches its views in a holder stored as the
                // tag; a recycled row reuses the cached holder.
                if(convertView==null){
                    viewHolder=new ViewHolder();
                    convertView=layoutInflater.inflate(R.layout.item_act_authorizmanage,null);
                    viewHolder.tvState=(TextView)convertView.findViewById(R.id.text_item_act_authorizmanage_state);
                    viewHolder.tvName=(TextView)convertView.findViewById(R.id.text_item_act_authorizmanage_name);
                    convertView.setTag(viewHolder);
                }else {
                    viewHolder=(ViewHolder) convertView.getTag();
                }
                // Row text is the name followed by the mobile in parentheses, e.g. name A and
                // mobile 123 give A(123).
                viewHolder.tvName.setText(datas.get(position).getName()+"("+datas.get(position).getMobile()+")");
                return convertView;
            }
        });
        listView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        //退出页面
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //新增子账户
        tvAddSubAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(AuthorizManageActivity.this,SubAccountModifyActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
            }
        });
        //子账户详情
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SubAccount subAccount=(SubAccount)adapterView.getAdapter().getItem(i);
                Intent intent=new Intent(AuthorizManageActivity.this,SubAccountDetailActivity.class);
                // Only the mobile number is passed, so the detail screen identifies the
                // sub-account by mobile.
                intent.putExtra("mobile",subAccount.getMobile());
                startActivity(intent);
            }
        });

        //刷新逻辑
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The layout already shows its spinner during a swipe, so only the request is
                // needed here.
                apiProvider.getSubAccountList(shopid);
            }
        });
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        if(actionName.equals("getSubAccountList")){
            List<SubAccount> subAccounts=(List<SubAccount>)object;
            // Clearing first means an empty response also empties the visible list instead of
            // leaving stale rows.
            datas.clear();
            if(!subAccounts.isEmpty()) {
                tvSubAccountCnt.setVisibility(View.VISIBLE);
                // For example, three accounts show 共3个子账号.
                tvSubAccountCnt.setText("共" + subAccounts.size() + "个子账号");
                datas.addAll(subAccounts);
                adapter.notifyDataSetChanged();
            }else {
                tvSubAccountCnt.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void handleActionFinish(String actionName, Object object) {
        super.handleActionFinish(actionName, object);
        if(actionName.equals("getSubAccountList")){
            // Matched by action name, so other finished actions leave the spinner alone.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Caches a row's views in the row tag so getView skips findViewById on recycled rows.
     */
    private class ViewHolder{
        private TextView tvName;
        private TextView tvState;
    }
}
