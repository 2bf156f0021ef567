/*
 * Shows the signed-in user's name and mobile number and lists the shops on their account,
 * labelling each one administrator or sub-account. initData reads the UserInfo from the intent and
 * prepares an inflater, and loadDataAndFillView needs both. It copies the user's shop list into
 * the adapter's backing list and binds each row through a recycled view holder.
 */
package com.zenvimex.fbwbusiness.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvimex.fbwbusiness.R;
import com.zenvimex.fbwbusiness.model.Shop;
import com.zenvimex.fbwbusiness.model.UserInfo;
import com.liu.mframe.base.BaseActivity;
import com.liu.mframe.base.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyAccountActivity extends BaseActivity {
    private ImageView imgback;
    private TextView tvName,tvMobile;
    private ListView listView;
    private BaseAdapter<Shop> adapter;
    /**
     * This is the adapter's backing list, filled from the user's shop list in loadDataAndFillView.
     */
    private List<Shop> shops = new ArrayList<>();
    private UserInfo mUserinfo;
    private LayoutInflater inflater;
    @Override
    public void initViewFromXML() {
        setFrontStatuColor(R.color.colorAlphblack);
        setTitelBar(R.layout.titlebar_myaccount);
        setContent(R.layout.activity_myaccount);
        imgback = (ImageView) findViewById(R.id.image_back);
        tvName = (TextView) findViewById(R.id.text_act_myaccount_name);
        tvMobile = (TextView) findViewById(R.id.text_act_myaccount_account);
        listView = (ListView) findViewById(R.id.listview_act_myaccount);
    }

    @Override
    public void loadDataAndFillView() {
        tvMobile.setText(mUserinfo.getMobile());
        tvName.setText(mUserinfo.getName());
        // getShoplists must not be null. An empty list just leaves the list view empty.
        shops.addAll(mUserinfo.getShoplists());
        adapter = new BaseAdapter<>(shops);
        adapter.setAdapterView(new BaseAdapter.AdapterGetView() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                // A new row is inflated only when no recycled view is offered. Its three text
                // views are cached in a ViewHolder tag, so reused rows skip findViewById.
                if(convertView==null){
                    viewHolder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.item_act_myaccount,null);
                    viewHolder.tvAdd= (TextView) convertView.findViewById(R.id.text_item_act_myaccount_add);
                    viewHolder.tvName = (TextView) convertView.findViewById(R.id.text_item_act_myaccount_name);
                    viewHolder.tvRole= (TextView) convertView.findViewById(R.id.text_item_act_myaccount_role);
                    convertView.setTag(viewHolder);
                }else{
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                viewHolder.tvAdd.setText(shops.get(position).getAddress());
                viewHolder.tvName.setText(shops.get(position).getName());
                // A shop whose parent mobile equals the user's own mobile shows as administrator,
                // and any other as sub-account. getParentmobile must not be null for this equals
                // call.
                if(shops.get(position).getParentmobile().equals(mUserinfo.getMobile())){
                    viewHolder.tvRole.setText("管理员");
                }else{
                    viewHolder.tvRole.setText("子账号");
                }
                return convertView;
            }
        });
        listView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        inflater = LayoutInflater.from(this);
        // The intent must carry a UserInfo under "userinfo", because loadDataAndFillView reads it.
        mUserinfo = (UserInfo) getIntent().getExtras().get("userinfo");
    }

    @Override
    public void initListener() {
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    /**
     * Holds a row's three text views so a recycled row can be bound without looking them up again.
     */
    private class ViewHolder{
        private TextView tvName,tvAdd,tvRole;
    }
}
