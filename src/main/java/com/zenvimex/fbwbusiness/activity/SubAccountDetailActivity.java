/*
 * Shows one sub-account of the selected shop: its name, its phone number and a list of permission
 * labels, and offers a menu to edit or delete it. The account is identified by the "mobile" intent
 * extra and the shop id stored in preferences. ApiProvider requests report back through
 * handleActionSuccess and handleActionError, which branch on the action name. DynamicBox covers
 * the content with a loading or retry layout while the detail request is pending or after it
 * fails. Both the server response and the edited account returned by SubAccountModifyActivity
 * refill the same datas list that backs the adapter, then notify the adapter.
 */
package com.zenvimex.fbwbusiness.activity;

import android.content.DialogInterface;
import android.content.Intent;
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
import com.zenvimex.fbwbusiness.model.SubAccount;
import com.zenvimex.fbwbusiness.provider.ApiProvider;
import com.zenvimex.fbwbusiness.view.DynamicBox;
import com.liu.mframe.base.BaseActivity;
import com.liu.mframe.base.BaseAdapter;
import com.liu.mframe.helps.PreferenceHelper;
import com.liu.mframe.view.MyDialog;

import java.util.ArrayList;
import java.util.List;

public class SubAccountDetailActivity extends BaseActivity {

    private ImageView imgback, imgmenu;
    private LinearLayout boxparent;
    private ListView listView;
    private MyDialog dialogMenu;
    private TextView tvName, tvPhoneNum, tvState;
    /**
     * mobile identifies the sub-account and shopid the shop; both are sent unchanged with every
     * detail and delete request.
     */
    private String mobile, shopid;
    private LayoutInflater layoutInflater;
    private ApiProvider apiProvider;
    /**
     * Last loaded or edited account; it is null until a detail request succeeds, and while it is
     * null the modify action only closes the menu.
     */
    private SubAccount mSubAccount;
    private DynamicBox dynamicBox;

    /**
     * The adapter is built over this same list object, so refreshes clear and refill it in place;
     * replacing it would leave the adapter showing the old list.
     */
    private List<String> datas = new ArrayList<>();
    private BaseAdapter<String> adapter;

    @Override
    public void initViewFromXML() {
        setFrontStatuColor(R.color.colorAlphblack);
        setTitelBar(R.layout.titlebar_subaccountdetail);
        setContent(R.layout.activity_subaccountdetail);

        imgback = findViewById(R.id.image_back);
        imgmenu = findViewById(R.id.image_menu);
        listView = findViewById(R.id.listview_act_subaccountdetail);
        tvName = findViewById(R.id.text_act_subaccountdetail_name);
        tvPhoneNum = findViewById(R.id.text_act_subaccountdetail_phone);
        tvState = findViewById(R.id.text_act_subaccountdetail_state);
        boxparent = findViewById(R.id.boxparent_act_subaccountdetail);
        dynamicBox = new DynamicBox(this, boxparent);
    }

    @Override
    public void initData() {
        // Precondition: the starting intent must carry extras with "mobile"; if getExtras()
        // returns null, this line throws.
        mobile = getIntent().getExtras().getString("mobile");
        layoutInflater = LayoutInflater.from(this);
        // With no shop selected, the id falls back to an empty string and the request is still
        // sent with it.
        shopid = PreferenceHelper.getString(Global.Perference_SELECTSHOPID, "");
        apiProvider = new ApiProvider(this, this);
        // The outcome comes back under the action name "getSubAccountDetail" in the two
        // handleAction methods below.
        apiProvider.getSubAccountDetail(shopid, mobile);

        // The loading layout stays until hideAll runs on success or showExceptionLayout runs on
        // error.
        dynamicBox.showLoadingLayout();
    }

    @Override
    public void loadDataAndFillView() {
        adapter = new BaseAdapter<String>(datas);
        adapter.setAdapterView(new BaseAdapter.AdapterGetView() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                // A row is inflated only when no recycled view is offered; a recycled row carries
                // its ViewHolder in its tag, so findViewById runs once per row view.
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = layoutInflater.inflate(R.layout.item_act_subaccountdetail, null);
                    viewHolder.tvName = convertView.findViewById(R.id.text_item_act_subaccountdetail_name);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                viewHolder.tvName.setText(datas.get(position));
                return convertView;
            }
        });
        listView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        imgmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh dialog is built on every tap and kept in dialogMenu, which the inner
                // listeners use to close it.
                MyDialog.Builder builder = new MyDialog.Builder(SubAccountDetailActivity.this);
                builder.setTitle("权限操作");
                View contenctView = layoutInflater.inflate(R.layout.layout_subaccountdetail_menu, null);
                TextView tvModify = contenctView.findViewById(R.id.text_act_subaccountdetail_menu_modify);
                TextView tvDelete = contenctView.findViewById(R.id.text_act_subaccountdetail_menu_delete);
                tvDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only sends the request; the screen closes in handleActionSuccess, and on
                        // error only the progress dialog is removed.
                        apiProvider.deleteSubAccount(shopid, mobile);
                        dialogMenu.dismiss();
                        showProgressDialog("子账号删除中");
                    }
                });
                tvModify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mSubAccount == null) {
                            dialogMenu.dismiss();
                        } else {
                            Intent intent = new Intent(SubAccountDetailActivity.this, SubAccountModifyActivity.class);
                            intent.putExtra("type", 2);
                            intent.putExtra("subaccount", mSubAccount);
                            // The request code must match the check in onActivityResult.
                            startActivityForResult(intent, Global.Activity_requestCode_modifySubAccount);
                            dialogMenu.dismiss();
                        }
                    }
                });
                builder.setContentView(contenctView);
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogMenu.dismiss();
                    }
                });
                dialogMenu = builder.create();
                // Taps outside the dialog do not close it; only Cancel or one of the two actions
                // does.
                dialogMenu.setCanceledOnTouchOutside(false);
                dialogMenu.show();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
        // Retry from the exception layout repeats the same detail request and shows the loading
        // layout again.
        dynamicBox.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                apiProvider.getSubAccountDetail(shopid, mobile);
                dynamicBox.showLoadingLayout();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the modify screen started above is handled, so backing out of that
        // screen leaves the shown account unchanged.
        if (requestCode == Global.Activity_requestCode_modifySubAccount && resultCode == RESULT_OK) {
            if (data.getExtras() != null) {
                // The account is read back under "subAccount" with a capital A, while it was sent
                // to the modify screen as "subaccount".
                SubAccount subAccount = (SubAccount) data.getExtras().get("subAccount");
                mSubAccount = subAccount;
                tvPhoneNum.setText(subAccount.getMobile());
                tvName.setText(subAccount.getName());
                datas.clear();
                // Each permission code found in the auth value adds one label, in a fixed order;
                // for example, auth holding both "OrderManager" and "Account" gives two rows, the
                // checkout label first, whatever their order in auth.
                if (subAccount.getAuth().contains("Account")) {
                    datas.add("买单收银");
                }
                if (subAccount.getAuth().contains("DoubleCalendar")) {
                    datas.add("KTV/酒店夜间专场");
                }
                if (subAccount.getAuth().contains("OrderManager")) {
                    datas.add("订单管理");
                }
                if (subAccount.getAuth().contains("CollectMoney")) {
                    datas.add("财务结款");
                }
                if (subAccount.getAuth().contains("CommentManager")) {
                    datas.add("评价管理");
                }
                // The adapter reads datas directly, so it must be told the list changed before the
                // rows redraw.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void handleActionError(String actionName, Object object) {
        super.handleActionError(actionName, object);
        // A failed detail load shows the retry layout, while a failed delete only removes the
        // progress dialog and leaves the user on this screen.
        if (actionName.equals("getSubAccountDetail")) {
            dynamicBox.showExceptionLayout();
        } else if (actionName.equals("deleteSubAccount")) {
            dismissProgressDialog();
        }
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        if (actionName.equals("getSubAccountDetail")) {
            SubAccount subAccount = (SubAccount) object;
            // A null result skips the refill, but the loading layout is still hidden below,
            // leaving the name, phone and list empty.
            if (subAccount != null) {
                mSubAccount = subAccount;
                tvPhoneNum.setText(subAccount.getMobile());
                tvName.setText(subAccount.getName());
                // Same label mapping as in onActivityResult; a change to the codes or labels has
                // to be made in both places.
                datas.clear();
                if (subAccount.getAuth().contains("Account")) {
                    datas.add("买单收银");
                }
                if (subAccount.getAuth().contains("DoubleCalendar")) {
                    datas.add("KTV/酒店夜间专场");
                }
                if (subAccount.getAuth().contains("OrderManager")) {
                    datas.add("订单管理");
                }
                if (subAccount.getAuth().contains("CollectMoney")) {
                    datas.add("财务结款");
                }
                if (subAccount.getAuth().contains("CommentManager")) {
                    datas.add("评价管理");
                }
                // Needs the adapter created in loadDataAndFillView to exist by the time the
                // response arrives.
                adapter.notifyDataSetChanged();
            }
            dynamicBox.hideAll();
        } else if (actionName.equals("deleteSubAccount")) {
            showToast("子账号删除成功");
            // Finishing returns to the previous screen without setting a result.
            finish();
        }
    }

    /**
     * Holds the row's label view and is stored as the row view's tag for reuse.
     */
    private class ViewHolder {
        private TextView tvName;
    }
}
