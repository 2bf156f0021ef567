/*
 * Lets the user pick the current shop from a list fetched from the server and stores the choice in
 * preferences. initData requests the list through ApiProvider and shows the loading box.
 * handleActionSuccess appends the result to datas, which the adapter built in loadDataAndFillView
 * renders, and marks the row whose id matches the previously stored id. Tapping a row saves its id
 * and name, posts a SHOPCHANGE event and closes the screen. The hardware back key is swallowed, so
 * when no shop has been stored yet the screen can only be closed by choosing one.
 */
package com.zenvimex.fbwbusiness.activity;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvimex.fbwbusiness.Global;
import com.zenvimex.fbwbusiness.R;
import com.zenvimex.fbwbusiness.helper.EventModify;
import com.zenvimex.fbwbusiness.model.Shop;
import com.zenvimex.fbwbusiness.provider.ApiProvider;
import com.zenvimex.fbwbusiness.view.DynamicBox;
import com.liu.mframe.base.BaseActivity;
import com.liu.mframe.base.BaseAdapter;
import com.liu.mframe.helps.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择门店页面
 */
public class SelectShopActivity extends BaseActivity {

    private ListView listView;
    private LinearLayout linBoxParent;
    private ImageView imgback;

    private BaseAdapter<Shop> adapter;
    private DynamicBox dynamicBox;
    private LayoutInflater layoutInflater;
    private List<Shop> datas = new ArrayList<>();
    private ApiProvider apiProvider;
    /**
     * Id read from preferences in initData; an empty string means no shop has been chosen yet,
     * which hides the back arrow.
     */
    private String selectId = "";



    @Override
    public void initViewFromXML() {
        setFrontStatuColor(R.color.colorAlphblack);
        setTitelBar(R.layout.titlebar_selectshop);
        setContent(R.layout.activity_selectshop);

        listView = (ListView) findViewById(R.id.listview_act_selectshop);
        linBoxParent = (LinearLayout) findViewById(R.id.boxparent_act_selectshop);
        imgback = (ImageView) findViewById(R.id.image_back);
        dynamicBox = new DynamicBox(this, linBoxParent);
    }

    @Override
    public void initData() {
        layoutInflater = LayoutInflater.from(this);
        apiProvider = new ApiProvider(this, this);
        apiProvider.getShopList();
        selectId  = PreferenceHelper.getString(Global.Perference_SELECTSHOPID, "");
        dynamicBox.showLoadingLayout();
    }

    @Override
    public void loadDataAndFillView() {
        // With no stored shop the back arrow is hidden, so the user cannot leave without choosing;
        // onKeyDown also consumes the back key.
        if (selectId.equals("")){
            imgback.setVisibility(View.GONE);
        }else {
            imgback.setVisibility(View.VISIBLE);
        }
        adapter = new BaseAdapter<>(datas);
        adapter.setAdapterView(new BaseAdapter.AdapterGetView() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder = null;
                if (convertView == null){
                    viewHolder = new ViewHolder();
                    convertView = layoutInflater.inflate(R.layout.item_act_selectshop, null);
                    viewHolder.tvAdd = (TextView) convertView.findViewById(R.id.text_item_act_selectshop_add);
                    viewHolder.tvName = (TextView) convertView.findViewById(R.id.text_item_act_selectshop_name);
                    viewHolder.imgAudit = (ImageView) convertView.findViewById(R.id.img_act_selectshop_aduit);
                    viewHolder.imgCheck = (ImageView) convertView.findViewById(R.id.img_act_selectshop_check);
                    convertView.setTag(viewHolder);
                }else{
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                // Only the row at the adapter's select index shows the check mark; the else branch
                // is needed because a recycled row keeps the visibility set for its previous
                // position.
                if (adapter.getSelectIndex()==position){
                   viewHolder.imgCheck.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.imgCheck.setVisibility(View.GONE);
                }
                viewHolder.tvAdd.setText(datas.get(position).getAddress());
                viewHolder.tvName.setText(datas.get(position).getName());
                // A shop with status 0 shows the audit image; any other status hides it, again
                // resetting recycled rows.
                if (datas.get(position).getStatus()==0){
                    viewHolder.imgAudit.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.imgAudit.setVisibility(View.GONE);
                }


                return convertView;
            }
        });
        listView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The id is stored in its string form, which is what initData later reads back
                // into selectId.
                PreferenceHelper.putString(Global.Perference_SELECTSHOPID, ""+datas.get(position).getShopid());
                PreferenceHelper.putString(Global.Perference_SELECTSHOPNAME, datas.get(position).getName());

                adapter.setSelectIndex(position);
                adapter.notifyDataSetChanged();

                // Preferences are written before the SHOPCHANGE event is posted and the activity
                // finishes, so the new id and name are already stored when the event goes out.
                EventBus.getDefault().post(new EventModify().setEventAction(EventModify.SHOPCHANGE));
                finish();
            }
        });
        dynamicBox.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the error layout re-issues the same request and returns to the
                // loading layout.
                apiProvider.getShopList();
                dynamicBox.showLoadingLayout();
            }
        });
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void handleActionError(String actionName, Object object) {
        super.handleActionError(actionName, object);
        // Only a failed getShopList switches the box to the exception layout, whose click handler
        // set in initListener retries.
        if (actionName.equals("getShopList")){
            dynamicBox.showExceptionLayout();
        }
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        if (actionName.equals("getShopList")){
            dynamicBox.hideAll();
            // The result is appended to datas rather than replacing it; a null or empty list
            // leaves the list empty with the loading box already hidden.
            List<Shop> shops = (List<Shop>)object;
            if (shops!=null && !shops.isEmpty()){
                datas.addAll(shops);
                // Every row is checked without breaking out, so if two shops share the stored id
                // the later index wins, and when none matches the select index keeps its previous
                // value. This step uses adapter, so it needs loadDataAndFillView to have run
                // first.
                for (int i=0; i<datas.size(); i++){
                    if (datas.get(i).getShopid().equals(selectId)){
                        adapter.setSelectIndex(i);
                    }
                }
                adapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for the back key, consuming it so the activity is not closed that way;
        // every other key goes to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Holds a row's views in the convertView's tag so getView looks them up only when it inflates
     * a new row.
     */
    private class ViewHolder{
        private TextView tvName;
        private TextView tvAdd;
        private ImageView imgAudit;
        private ImageView imgCheck;
    }
}
