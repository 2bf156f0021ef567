/*
 * Shows the account page for the shop selected in preferences: the user's name and mobile, whether
 * a login password is set, and that shop's manager, plus entries for help, more info, hotline,
 * shop preview, password and logout. loadDataAndFillView reads the shop id, calls
 * apiProvider.getMyData and shows the DynamicBox loading state. The result returns through
 * handleActionSuccess or handleActionError keyed by the action name "getMyData", which stores
 * mUserinfo and fills the text views or shows the exception layout. EventBus is registered in
 * initData and unregistered in onDestroy, and shop-change or user-info events re-run the same
 * load. The account and call-manager clicks do nothing until a load has succeeded.
 */
package com.zenvimex.fbwbusiness.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvimex.fbwbusiness.Global;
import com.zenvimex.fbwbusiness.R;
import com.zenvimex.fbwbusiness.activity.GeneralWebActivity;
import com.zenvimex.fbwbusiness.activity.LoginActivity;
import com.zenvimex.fbwbusiness.activity.ModifyPwdActivity;
import com.zenvimex.fbwbusiness.activity.MoreInfoActivity;
import com.zenvimex.fbwbusiness.activity.MyAccountActivity;
import com.zenvimex.fbwbusiness.helper.EventModify;
import com.zenvimex.fbwbusiness.model.Shop;
import com.zenvimex.fbwbusiness.model.UserInfo;
import com.zenvimex.fbwbusiness.provider.ApiProvider;
import com.zenvimex.fbwbusiness.view.DynamicBox;
import com.liu.mframe.base.LazyFragment;
import com.liu.mframe.helps.PreferenceHelper;
import com.liu.mframe.view.MyDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

public class UserFragment extends LazyFragment {

    private RelativeLayout relAccount;
    private RelativeLayout relCallBusiness;
    private RelativeLayout relHelp;
    private RelativeLayout relHotline;
    private RelativeLayout relMore;
    private RelativeLayout relPreView;
    private RelativeLayout relModfyPwd;
    private TextView tvAccount;
    private TextView tvBusiness;
    private TextView tvModfyPwd;
    private TextView tvLogout;
    private TextView tvPwdNoSet;
    /**
     * Selected shop id read from preferences, or an empty string when none is stored. It picks the
     * matching entry from the user's shop list and goes into the preview URL.
     */
    private String shopid;
    private LayoutInflater layoutInflater;
    private ApiProvider apiProvider;
    private DynamicBox dynamicBox;
    private LinearLayout linBoxParent;

    /**
     * Last non-null getMyData result; null until the first successful load.
     */
    private UserInfo mUserinfo;

    @Override
    public void initViewFromXML() {

        relAccount = (RelativeLayout) getView().findViewById(R.id.rel_frg_user_userinfo);
        relCallBusiness = (RelativeLayout) getView().findViewById(R.id.rel_frg_user_callbusiness);
        relHelp = (RelativeLayout) getView().findViewById(R.id.rel_frg_user_help);
        relHotline = (RelativeLayout) getView().findViewById(R.id.rel_frg_user_hotline);
        relMore = (RelativeLayout) getView().findViewById(R.id.rel_frg_user_more);
        relPreView = (RelativeLayout) getView().findViewById(R.id.rel_frg_user_shoppreview);
        relModfyPwd = (RelativeLayout) getView().findViewById(R.id.rel_frg_user_password);
        tvAccount = (TextView) getView().findViewById(R.id.text_frg_user_account);
        tvBusiness = (TextView) getView().findViewById(R.id.text_frg_user_callbussiness);
        tvLogout = (TextView) getView().findViewById(R.id.text_frg_user_logout);
        tvModfyPwd = (TextView) getView().findViewById(R.id.text_frg_user_password);
        tvPwdNoSet = (TextView) getView().findViewById(R.id.text_frg_user_pwdnoset);
        linBoxParent = (LinearLayout) getView().findViewById(R.id.boxparent_frg_user);
        // Loading, exception and retry states are drawn by this box over the boxparent layout.
        dynamicBox = new DynamicBox(mActivity, linBoxParent);
    }

    @Override
    public void initData() {
        setContent(R.layout.fragment_user);
        layoutInflater = LayoutInflater.from(mActivity);
        // This fragment is passed as the receiver; its handleActionSuccess and handleActionError
        // overrides handle the "getMyData" action.
        apiProvider = new ApiProvider(mActivity, this);
        // Pairs with the unregister in onDestroy; without this call onEventMainThread never runs.
        EventBus.getDefault().register(this);

    }

    @Override
    public void loadDataAndFillView() {
        // The default "" stands for no selected shop; the request is still sent with it.
        shopid = PreferenceHelper.getString(Global.Perference_SELECTSHOPID, "");
        apiProvider.getMyData(shopid);
        dynamicBox.showLoadingLayout();
    }

    @Override
    public void initListener() {

        relHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mActivity, GeneralWebActivity.class);
                String url = ApiProvider.H5HOST + "/shop/mycenter/help";
                i.putExtra("url", url);
                startActivity(i);
            }
        });
        relMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mActivity, MoreInfoActivity.class);
                startActivity(i);
            }
        });
        relAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until getMyData has succeeded there is no user record to pass, so the tap is
                // ignored.
                if (null != mUserinfo) {
                    Intent i = new Intent(mActivity, MyAccountActivity.class);
                    i.putExtra("userinfo", mUserinfo);
                    startActivity(i);
                }
            }
        });

        relHotline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "4000000000");
                intent.setData(data);
                startActivity(intent);
            }
        });

        relPreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mActivity, GeneralWebActivity.class);
                // The shop id is appended as the last query value, e.g. shopid "12" gives H5HOST +
                // "/mobile/shop/get?cityid=&shopid=12"; cityid is sent empty.
                String url = ApiProvider.H5HOST + "/mobile/shop/get?cityid=&shopid=" + shopid;
                i.putExtra("url", url);
                startActivity(i);
            }
        });
        relCallBusiness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == mUserinfo) {
                    return;
                }

                String mobile = "";
                List<Shop> list = mUserinfo.getShoplists();
                // Every shop is scanned, and when several share the id the last one's mobile wins.
                // With no match, mobile stays empty and the tap does nothing.
                for (Shop shop : list) {
                    if (shopid.equals(shop.getId())) {

                        mobile = shop.getManagermobile();

                    }
                }
                if (!TextUtils.isEmpty(mobile)) {
                    // ACTION_DIAL opens the dialer with the number filled in; the user still
                    // places the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + mobile);
                    intent.setData(data);
                    startActivity(intent);
                }


            }
        });
        relModfyPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mActivity, ModifyPwdActivity.class);
                i.putExtra("userinfo", mUserinfo);
                startActivity(i);
            }
        });

        tvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });

        dynamicBox.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the box's error state re-sends the request for the current shop id
                // and shows loading again.
                apiProvider.getMyData(shopid);
                dynamicBox.showLoadingLayout();
            }
        });
    }

    private void showLogoutDialog() {
        MyDialog.Builder builder = new MyDialog.Builder(mActivity);
        builder.setTitle("退出");
        builder.setMessage("是否退出登录？");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // A server logout is requested, then the local session is cleared: login
                        // flag false, token emptied, token time 0, and the selected shop name and
                        // id emptied, so the next login starts with no shop chosen.
                        apiProvider.logout();
                        PreferenceHelper.putBoolean(Global.Perference_ISLOGIN, false);
                        PreferenceHelper.putString(Global.Perference_TOKEN, "");
                        PreferenceHelper.putLong(Global.Perference_TOKENTIME, 0);
                        PreferenceHelper.putString(Global.Perference_SELECTSHOPNAME, "");
                        PreferenceHelper.putString(Global.Perference_SELECTSHOPID, "");
                        Intent i = new Intent(mActivity, LoginActivity.class);
                        startActivity(i);
                        dialog.dismiss();
                        // Finishing the host activity after starting LoginActivity means Back does
                        // not return to this account screen.
                        mActivity.finish();
                    }
                });

        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        MyDialog dialog = builder.create();
        // Tapping outside does not dismiss the dialog; only its two buttons close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventModify event) {
        switch (event.getEventAciton()) {
            case EventModify.SHOPCHANGE:
            case EventModify.USERINFOMODIFY:
                // Events are handled only while the base class's isInit flag is true.
                if (isInit) {
                    Log.i("-----", "shopid------" + PreferenceHelper.getString(Global.Perference_SELECTSHOPID, ""));
                    // A password change (5) reloads for the same shop; a shop change (0) only for a new one.
                    if (event.getEventAciton() == EventModify.SHOPCHANGE && shopid.equals(PreferenceHelper.getString(Global.Perference_SELECTSHOPID, ""))) {
                        return;
                    }
                    // dynamicBox is created in initViewFromXML; this check keeps the reload from
                    // running before it exists.
                    if (dynamicBox != null) {
                        // Re-read so that the request, the manager lookup in handleActionSuccess
                        // and the preview URL all use the newly selected shop.
                        shopid = PreferenceHelper.getString(Global.Perference_SELECTSHOPID, "");
                        apiProvider.getMyData(shopid);
                        dynamicBox.showLoadingLayout();
                    }
                }
                break;

        }
    }

    @Override
    public void handleActionSuccess(String action, Object object) {
        super.handleActionSuccess(action, object);
        if (action.equals("getMyData")) {
            UserInfo result = (UserInfo) object;
            // The loading state is hidden even when the result is null, in which case the views
            // keep their previous text.
            dynamicBox.hideAll();
            if (null != result) {
                mUserinfo = result;
                // Status 1 shows "修改登录密码" and hides the not-set mark; any other value, e.g. 0,
                // shows "设置登录密码" with the mark visible.
                if (mUserinfo.getPasswordstatus()==1) {
                    tvModfyPwd.setText("修改登录密码");
                    tvPwdNoSet.setVisibility(View.GONE);
                }else{
                    tvModfyPwd.setText("设置登录密码");
                    tvPwdNoSet.setVisibility(View.VISIBLE);
                }
                // Name and mobile are joined with two spaces, e.g. "Li  13800000000".
                tvAccount.setText(result.getName() + "  " + result.getMobile());
                List<Shop> list = mUserinfo.getShoplists();
                // Only the entry whose id equals shopid fills the manager line; with no match the
                // line keeps its earlier text, and with duplicates the last match wins.
                for (Shop shop : list) {
                    if (shopid.equals(shop.getId())) {
                        tvBusiness.setText(shop.getManagername() + "  " + shop.getManagermobile());
                    }
                }
            }
        }
    }

    @Override
    public void handleActionError(String action, Object object) {
        super.handleActionError(action, object);
        if (action.equals("getMyData")) {
            // Only a failed "getMyData" swaps in the exception layout, whose click listener
            // re-sends the request.
            dynamicBox.showExceptionLayout();
        }
    }
}
