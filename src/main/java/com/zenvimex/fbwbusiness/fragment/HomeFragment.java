/*
 * Drives a merchant home dashboard: it reads the chosen shop id from preferences, requests home
 * data and the shop list through ApiProvider, and fills the screen from the returned HomeDate.
 * Every request reports back through tagged callbacks ("getHomeData", "getShopList", "nightSet"),
 * so handleActionSuccess, handleActionError and handleActionFinish branch on that tag string.
 * Click handlers open other activities and gate them on HomeDate fields such as status, the auth
 * value and the event flags. The night-event switch posts a change and is confirmed or reverted
 * when the reply arrives. EventBus events trigger reloads, and a shop QR code is encoded on a
 * worker thread and passed back through the fragment's handler.
 */
package com.zenvimex.fbwbusiness.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.zenvimex.fbwbusiness.Global;
import com.zenvimex.fbwbusiness.MApplication;
import com.zenvimex.fbwbusiness.R;
import com.zenvimex.fbwbusiness.activity.AuthorizManageActivity;
import com.zenvimex.fbwbusiness.activity.CheckCashActivity;
import com.zenvimex.fbwbusiness.activity.CommengManageActivity;
import com.zenvimex.fbwbusiness.activity.ExpandManageActivity;
import com.zenvimex.fbwbusiness.activity.FBCalendarActivity;
import com.zenvimex.fbwbusiness.activity.FinanceSettlementActivity;
import com.zenvimex.fbwbusiness.activity.FinanceSettlementExpandActivity;
import com.zenvimex.fbwbusiness.activity.OrderManageActivity;
import com.zenvimex.fbwbusiness.activity.SelectShopActivity;
import com.zenvimex.fbwbusiness.helper.EventModify;
import com.zenvimex.fbwbusiness.model.HomeDate;
import com.zenvimex.fbwbusiness.model.Shop;
import com.zenvimex.fbwbusiness.provider.ApiProvider;
import com.liu.mframe.base.BaseActivity;
import com.liu.mframe.base.LazyFragment;
import com.liu.mframe.helps.CommonFuncationHelper;
import com.liu.mframe.helps.PreferenceHelper;
import com.liu.mframe.view.MyDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * State shared across the callbacks: shopid picks which shop every request targets, mHomeDate
 * holds the last loaded dashboard data, and switchlistenerable tells the switch listener whether a
 * change came from the user.
 */
public class HomeFragment extends LazyFragment {

    private TextView tvAmount, tvCheckcash, tvOrdercnt, tvShopname, tvToday, tvWeek, tvRecentDate;
    private SwitchCompat switchCompat;
    private RelativeLayout relFBCalendar, relNightSet, relNotFBDay;
    private LinearLayout linFinanclManage, linAuthorManage, linOrderManage, linFBDay, linExpand, linCommentManage;
    private ImageView imgDown, imgFbDay, imgFbDaySet, imgInfo, imgQRCode, imgCode;
    private View gapView;
    /**
     * Written by the worker thread in createCode and read in messageHand once MES_CREATECODE
     * arrives.
     */
    private Bitmap codeBitmap;
    private ApiProvider apiProvider;
    /**
     * Stays null until the first successful getHomeData, which is why the checkout, calendar and
     * finance handlers test it first.
     */
    private HomeDate mHomeDate;
    /**
     * An empty string means no shop has been chosen yet; loadDataAndFillView and the getShopList
     * success branch both decide what to do from that.
     */
    private String shopid = "";
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Parses HomeDate.getToday(), which must be in "yyyy-MM-dd" form; weekDateFormat then turns
     * the parsed date into the full weekday name in the default locale.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat weekDateFormat = new SimpleDateFormat("EEEE");

    @Override
    public void initViewFromXML() {
        // Every lookup goes through getView(), so this must run after setContent in initData has
        // supplied the layout.
        tvAmount = (TextView) getView().findViewById(R.id.text_frg_home_amountcnt);
        tvCheckcash = (TextView) getView().findViewById(R.id.text_frg_home_checkcash);
        tvOrdercnt = (TextView) getView().findViewById(R.id.text_frg_home_ordercnt);
        tvShopname = (TextView) getView().findViewById(R.id.text_frg_home_shopname);
        tvToday = (TextView) getView().findViewById(R.id.text_frg_home_date);
        tvWeek = (TextView) getView().findViewById(R.id.text_frg_home_week);
        tvRecentDate = (TextView) getView().findViewById(R.id.text_frg_home_recentdate);
        switchCompat = (SwitchCompat) getView().findViewById(R.id.switch_frg_home);
        relFBCalendar = (RelativeLayout) getView().findViewById(R.id.rel_frg_home_fbcalendar);
        relNightSet = (RelativeLayout) getView().findViewById(R.id.rel_frg_home_nightset);
        relNotFBDay = (RelativeLayout) getView().findViewById(R.id.rel_frg_home_notfbday);
        linFinanclManage = (LinearLayout) getView().findViewById(R.id.lin_frg_home_financlmanage);
        linAuthorManage = (LinearLayout) getView().findViewById(R.id.lin_frg_home_authormanage);
        linOrderManage = (LinearLayout) getView().findViewById(R.id.lin_frg_home_ordermanage);
        linFBDay = (LinearLayout) getView().findViewById(R.id.lin_frg_home_fbday);
        linExpand = (LinearLayout) getView().findViewById(R.id.lin_frg_home_expandmanage);
        linCommentManage = (LinearLayout) getView().findViewById(R.id.lin_frg_home_commentmanage);
        imgDown = (ImageView) getView().findViewById(R.id.img_frg_home_selectdown);
        imgFbDay = (ImageView) getView().findViewById(R.id.img_frg_home_fbtag);
        imgFbDaySet = (ImageView) getView().findViewById(R.id.img_frg_home_fbsettag);
        imgInfo = (ImageView) getView().findViewById(R.id.img_frg_home_ycinfo);
        imgQRCode = (ImageView) getView().findViewById(R.id.img_frg_home_qrcode);
        gapView = getView().findViewById(R.id.gap_frg_home);
        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshLayout_frg_home);
    }

    @Override
    public void initData() {
        // The registration here pairs with the unregister in onDestroy; EventBus throws if the
        // same subscriber is registered twice.
        setContent(R.layout.fragment_home);
        EventBus.getDefault().register(this);
        // Falls back to "" when no shop was stored, which sends loadDataAndFillView down the
        // shop-list-only branch.
        shopid = PreferenceHelper.getString(Global.Perference_SELECTSHOPID, "");
        // The fragment is passed in so request results come back to the handleAction* methods
        // below, keyed by request tag.
        apiProvider = new ApiProvider(mActivity, this);
    }

    @Override
    public void loadDataAndFillView() {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);//刷新旋转图标的主题
        // With no shop yet, only the list is fetched, and its success handler either adopts the
        // single shop or opens the picker. Otherwise the cached name is shown and home data is
        // loaded at once; the list is still fetched so the drop-down arrow matches how many shops
        // the user has.
        if (shopid.equals("")) {
            apiProvider.getShopList();
        } else {
            tvShopname.setText(PreferenceHelper.getString(Global.Perference_SELECTSHOPNAME, ""));
            apiProvider.getHomeData(shopid);
            apiProvider.getShopList();
            // The spinner is cleared in handleActionFinish when the "getHomeData" request ends.
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void initListener() {
        // Both the name and the arrow open the picker. This fragment reacts to a new choice only
        // through the SHOPCHANGE case in onEventMainThread, which compares the stored id with
        // shopid.
        tvShopname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, SelectShopActivity.class);
                startActivity(intent);
            }
        });
        imgDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, SelectShopActivity.class);
                startActivity(intent);
            }
        });
        tvCheckcash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order: data loaded, status "1", auth containing "Account",
                // then the event flags. Night event "1" allows checkout whatever today's flag is.
                // Example: status "1", auth with "Account", nightevent "0", todayevent "1" opens
                // CheckCashActivity with maxsales and tips. A todayevent other than "0" or "1"
                // does nothing.
                if (mHomeDate == null) {
                    ((BaseActivity) mActivity).showToast("首页数据为空,请刷新首页数据");
                } else if (mHomeDate.getStatus().equals("1")) {
                    if (mHomeDate.getAuth().contains("Account")) {
                        if (mHomeDate.getNightevent().equals("1")) {
                            Intent intent = new Intent(mActivity, CheckCashActivity.class);
                            intent.putExtra("maxAmount", mHomeDate.getMaxsales());
                            intent.putExtra("tips", mHomeDate.getTips());
                            startActivity(intent);
                        } else if (mHomeDate.getTodayevent().equals("0")) {
                            showMsgDialog("抱歉", "今天不是翻倍日\n无法使用翻贝网收银");
                        } else if (mHomeDate.getTodayevent().equals("1")) {
                            Intent intent = new Intent(mActivity, CheckCashActivity.class);
                            intent.putExtra("maxAmount", mHomeDate.getMaxsales());
                            intent.putExtra("tips", mHomeDate.getTips());
                            startActivity(intent);
                        }
                    } else
                        showMsgDialog("抱歉", "您还没有收银权限\n请联系管理员");
                } else {
                    showMsgDialog("抱歉", "门店已下架，请联系客服");
                }
            }
        });
        relFBCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns early because every extra below is read from mHomeDate.
                if (mHomeDate == null) {
                    ((BaseActivity) mActivity).showToast("首页数据为空,请刷新首页数据");
                    return;
                }
                Intent intent = new Intent(mActivity, FBCalendarActivity.class);
                intent.putExtra("weekdfd", mHomeDate.getWeekdoubleday());
                intent.putExtra("starttime", mHomeDate.getContractstarttime());
                intent.putExtra("lasttime", mHomeDate.getContractlasttime());
                // The calendar gets "1" only when status is "1" and auth contains
                // "DoubleCalendar". Example: status "1" without that auth gives "0", and any other
                // status gives "0" whatever the auth holds.
                String setable = "";
                if (mHomeDate.getStatus().equals("1")) {
                    if (mHomeDate.getAuth().contains("DoubleCalendar"))
                        setable = "1";
                    else
                        setable = "0";
                } else
                    setable = "0";
                intent.putExtra("setable", setable);
                startActivity(intent);
            }
        });
        linExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, ExpandManageActivity.class);
                startActivity(intent);
            }
        });
        linOrderManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, OrderManageActivity.class);
                startActivity(intent);
            }
        });
        linAuthorManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, AuthorizManageActivity.class);
                startActivity(intent);
            }
        });
        linCommentManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, CommengManageActivity.class);
                startActivity(intent);
            }
        });
        linFinanclManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This row is only visible when auth contains "CollectMoney" (set in the
                // getHomeData branch). Issalesman 1 opens the expand variant of settlement, and
                // any other value opens the plain one.
                if (mHomeDate == null) {
                    ((BaseActivity) mActivity).showToast("首页数据为空,请刷新首页数据");
                } else if (mHomeDate.getIssalesman() == 1) {
                    Intent intent = new Intent(mActivity, FinanceSettlementExpandActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mActivity, FinanceSettlementActivity.class);
                    startActivity(intent);
                }
            }
        });
        imgQRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showQRCodeDialog();
            }
        });
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // switchlistenerable is false only while code flips the switch itself, so those
                // flips send no request. A user toggle sends a request only when it differs from
                // the stored state: checked while nightevent is "0" sends "1", and unchecked while
                // it is "1" sends "0". The progress dialog is dismissed by the "nightSet" error
                // and finish callbacks.
                if (switchlistenerable) {
                    if (switchCompat.isChecked() && mHomeDate.getNightevent().equals("0")) {
                        apiProvider.nightSet(shopid, "1");
                    } else if (!switchCompat.isChecked() && mHomeDate.getNightevent().equals("1")) {
                        apiProvider.nightSet(shopid, "0");
                    }
                    ((BaseActivity) mActivity).showProgressDialog("夜场设置中");
                }
            }
        });
        // A pull reloads both the dashboard and the shop list; the spinner stops when the
        // "getHomeData" request finishes.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {//刷新数据
            @Override
            public void onRefresh() {
                apiProvider.getHomeData(shopid);
                apiProvider.getShopList();
            }
        });
        imgInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Informational only: it explains when the night mode can be enabled and which
                // shop categories get it, matching the category check in the getHomeData branch.
                showMsgDialog("KTV/酒店夜场说明", "1.当日夜间21点后若有空余位置，商家可在21:00至02:59期间内开启，并支持消费者使用翻贝网买单。\n " +
                        "\n2.仅对经营分类为KTV与酒店的商家开放，在7日内有设置翻倍日即可拥有使用本功能的特权。");
            }
        });
    }

    /**
     * A single-button notice; setCanceledOnTouchOutside(false) means it closes only through the
     * button or back.
     */
    private void showMsgDialog(String title, String msgContent) {
        MyDialog.Builder builder = new MyDialog.Builder(mActivity);
        builder.setTitle(title);
        builder.setMessage(msgContent);
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        MyDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * The dialog is shown before its content is set, and imgCode is kept in a field so messageHand
     * can place the bitmap once the background encode finishes. Tapping anywhere on the content
     * closes it.
     */
    private void showQRCodeDialog() {
        final Dialog qRCodeDialog = new Dialog(mActivity, R.style.Dialog);
        qRCodeDialog.show();
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_qrcode, null);
        TextView tvName = (TextView) view.findViewById(R.id.text_dialog_qrcode_shopname);
        imgCode = (ImageView) view.findViewById(R.id.img_dialog_qrcode_code);
        tvName.setText(PreferenceHelper.getString(Global.Perference_SELECTSHOPNAME, ""));
        // The encoded text is H5HOST plus "/qrcode/shop/" plus the id stored in preferences, which
        // the SHOPCHANGE and single-shop paths keep equal to shopid.
        createCode(ApiProvider.H5HOST + "/qrcode/shop/" + PreferenceHelper.getString(Global.Perference_SELECTSHOPID, ""));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qRCodeDialog.dismiss();
            }
        });
        qRCodeDialog.setContentView(view);
        Window dialogWindow = qRCodeDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);  //此处可以设置dialog显示的位置
        WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值
        // Sizing the window to the full display in pixels makes the dialog cover the screen, so
        // its content view takes every tap.
        p.height = mActivity.getWindowManager().getDefaultDisplay().getHeight();
        p.width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
        dialogWindow.setAttributes(p);     //设置生效
        dialogWindow.setWindowAnimations(R.style.dialogAmincenter);
    }

    /**
     * Shared code between the createCode worker and messageHand; it only needs to differ from
     * other message codes the handler receives.
     */
    private final int MES_CREATECODE = 601;

    @Override
    protected void messageHand(Message msg) {
        super.messageHand(msg);
        // imgCode belongs to the most recently opened QR dialog, and codeBitmap is whatever the
        // latest worker produced.
        if (msg.what == MES_CREATECODE) {
            imgCode.setImageBitmap(codeBitmap);
        }
    }

    /**
     * Encoding runs on a new thread each time the dialog opens. The image view is updated only
     * through the handler message, not from the worker itself.
     */
    private void createCode(final String codeString) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The size is 240dp converted to pixels for the current screen density.
                codeBitmap = QRCodeEncoder.syncEncodeQRCode(codeString, CommonFuncationHelper.dip2px(mActivity, 240));
                handler.sendEmptyMessage(MES_CREATECODE);
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        // Unregistering here matches the register call in initData, so events stop reaching a
        // destroyed fragment.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventModify event) {
        switch (event.getEventAciton()) {
            case EventModify.SHOPCHANGE:
                if (!shopid.equals(PreferenceHelper.getString(Global.Perference_SELECTSHOPID, ""))) {//如果此前选择门店与当前所选门店不相等则刷新页面数据
                    shopid = PreferenceHelper.getString(Global.Perference_SELECTSHOPID, "");
                    tvShopname.setText(PreferenceHelper.getString(Global.Perference_SELECTSHOPNAME, ""));
                    apiProvider.getHomeData(shopid);
                    swipeRefreshLayout.setRefreshing(true);
                }
                break;
            case EventModify.CHECKCASHCOMPLETE:
                apiProvider.getHomeData(shopid);
                swipeRefreshLayout.setRefreshing(true);
                break;
            case EventModify.SETFBDAYCOMPLETE:
                apiProvider.getHomeData(shopid);
                swipeRefreshLayout.setRefreshing(true);
                break;
        }
    }

    /**
     * Every code-driven setChecked is wrapped as false, then setChecked, then true, so the flag is
     * false only during that call.
     */
    private boolean switchlistenerable = true;

    @Override
    public void handleActionSuccess(String tag, Object result) {
        super.handleActionSuccess(tag, result);
        // The result is the value that was sent, "0" or "1". The switch is set quietly, and
        // mHomeDate is updated so the next user toggle compares against the new state.
        if (tag.equals("nightSet")) {//设置夜场成功
            String type = (String) result;
            if (type.equals("0")) {
                switchlistenerable = false;
                switchCompat.setChecked(false);
                switchlistenerable = true;
                ((BaseActivity) mActivity).showToast("夜场关闭成功!");
                mHomeDate.setNightevent("0");
            } else if (type.equals("1")) {
                switchlistenerable = false;
                switchCompat.setChecked(true);
                switchlistenerable = true;
                ((BaseActivity) mActivity).showToast("夜场开启成功!");
                mHomeDate.setNightevent("1");
            }
        } else if (tag.equals("getHomeData")) {//获取首页数据成功
            // A null result is ignored, so the previous data and views stay in place.
            HomeDate homeDate = (HomeDate) result;
            if (homeDate != null) {
                mHomeDate = homeDate;
                if (mHomeDate.getAuth().contains("CommentManager"))
                    linCommentManage.setVisibility(View.VISIBLE);
                else
                    linCommentManage.setVisibility(View.GONE);
                // getToday is shown before parsing, so a parse failure leaves the date visible and
                // the weekday text unchanged.
                try {
                    tvToday.setText(mHomeDate.getToday());
                    Date date = simpleDateFormat.parse(mHomeDate.getToday());
                    tvWeek.setText(weekDateFormat.format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The night row needs the "DoubleCalendar" auth and a first or second category
                // equal to one of the two named categories. The switch is then synced quietly to
                // nightevent, for example "1" shows it checked.
                if (mHomeDate.getAuth().contains("DoubleCalendar")) {
                    if (mHomeDate.getFirstclassname().equals("酒店") || mHomeDate.getFirstclassname().equals("KTV") || mHomeDate.getSecondclassname().equals("酒店") || mHomeDate.getSecondclassname().equals("KTV")) {
                        relNightSet.setVisibility(View.VISIBLE);
                        gapView.setVisibility(View.VISIBLE);
                        switchlistenerable = false;
                        switchCompat.setChecked(mHomeDate.getNightevent().equals("1"));
                        switchlistenerable = true;
                    } else {
                        relNightSet.setVisibility(View.GONE);
                        gapView.setVisibility(View.GONE);
                    }
                } else {
                    relNightSet.setVisibility(View.GONE);
                    gapView.setVisibility(View.GONE);
                }
                // A status other than "1" forces the switch off before disabling it. The quiet
                // uncheck keeps that change from sending a nightSet request.
                if (mHomeDate.getStatus().equals("1")) {
                    switchCompat.setEnabled(true);
                } else {
                    switchlistenerable = false;
                    switchCompat.setChecked(false);
                    switchlistenerable = true;
                    switchCompat.setEnabled(false);
                }
                if (mHomeDate.getAuth().contains("OrderManager"))
                    linOrderManage.setVisibility(View.VISIBLE);
                else
                    linOrderManage.setVisibility(View.GONE);
                if (mHomeDate.getAuth().contains("CollectMoney"))
                    linFinanclManage.setVisibility(View.VISIBLE);
                else
                    linFinanclManage.setVisibility(View.GONE);
                if (mHomeDate.getAuth().contains("Admin"))
                    linAuthorManage.setVisibility(View.VISIBLE);
                else
                    linAuthorManage.setVisibility(View.GONE);
                // Doublecalendar "1" hides the set tag; any other value shows it.
                if (mHomeDate.getDoublecalendar().equals("1"))
                    imgFbDaySet.setVisibility(View.GONE);
                else
                    imgFbDaySet.setVisibility(View.VISIBLE);
                // Todayevent "1" shows today's order count and total; any other value swaps in the
                // next-event row instead.
                if (mHomeDate.getTodayevent().equals("1")) {//收银台显示今日订单
                    imgFbDay.setVisibility(View.VISIBLE);
                    linFBDay.setVisibility(View.VISIBLE);
                    relNotFBDay.setVisibility(View.GONE);
                    // Appending "" makes the value a String, so setText shows it as text instead
                    // of treating an int as a resource id.
                    tvOrdercnt.setText(mHomeDate.getOrdernum() + "");
                    tvAmount.setText(mHomeDate.getOrdersum());
                } else {//收银台显示最近翻倍日
                    imgFbDay.setVisibility(View.GONE);
                    linFBDay.setVisibility(View.GONE);
                    relNotFBDay.setVisibility(View.VISIBLE);
                    tvRecentDate.setText("最近翻倍日是" + mHomeDate.getNextevent());
                    if (mHomeDate.getNextevent().equals("0000-00-00"))//如果最近翻倍日等于0000-00-00表示无翻倍日
                        tvRecentDate.setVisibility(View.GONE);
                    else
                        tvRecentDate.setVisibility(View.VISIBLE);
                }
                // Besides toggling the expand row, the salesman and partner flags are copied into
                // the application object for use outside this fragment.
                if (mHomeDate.getIssalesman() == 1)//是否是渠道商
                    linExpand.setVisibility(View.VISIBLE);
                else
                    linExpand.setVisibility(View.GONE);
                ((MApplication) mActivity.getApplicationContext()).setIsalesman(mHomeDate.getIssalesman());//是否是渠道商
                ((MApplication) mActivity.getApplicationContext()).setIspartner(mHomeDate.getIspartnersalesman());//是否是合作商
            }
        } else if (tag.equals("getShopList")) {//获取用户所属门店列表成功
            // An empty list changes nothing. With one shop the picker is disabled by hiding the
            // arrow and making the name unclickable. With several shops it is enabled.
            List<Shop> shopList = (List<Shop>) result;
            if (!shopList.isEmpty()) {
                if (shopList.size() == 1) {
                    Shop shop = shopList.get(0);
                    tvShopname.setText(shop.getName());
                    imgDown.setVisibility(View.GONE);
                    tvShopname.setEnabled(false);
                    // A single shop is adopted only when none was chosen. It is saved to
                    // preferences so the QR dialog and later launches use it, and its home data is
                    // loaded.
                    if (shopid.equals("")) {
                        shopid = shop.getShopid();
                        apiProvider.getHomeData(shopid);
                        swipeRefreshLayout.setRefreshing(true);
                        PreferenceHelper.putString(Global.Perference_SELECTSHOPID, shop.getShopid() + "");
                        PreferenceHelper.putString(Global.Perference_SELECTSHOPNAME, shop.getName());
                    }
                } else {
                    tvShopname.setEnabled(true);
                    imgDown.setVisibility(View.VISIBLE);
                    // With several shops and none chosen, the picker opens, and the dashboard
                    // waits for the SHOPCHANGE event.
                    if (shopid.equals("")) {
                        Intent intent = new Intent(mActivity, SelectShopActivity.class);
                        startActivity(intent);
                    }
                }
            }
        }
    }


    @Override
    public void handleActionError(String tag, Object result) {
        super.handleActionError(tag, result);
        // On failure, mHomeDate is left unchanged and the switch is quietly reset to its stored
        // night state, undoing the user's toggle.
        if (tag.equals("nightSet")) {//设置夜场失败
            ((BaseActivity) mActivity).dismissProgressDialog();
            if (mHomeDate.getNightevent().equals("0")) {
                switchlistenerable = false;
                switchCompat.setChecked(false);
                switchlistenerable = true;
            } else if (mHomeDate.getNightevent().equals("1")) {
                switchlistenerable = false;
                switchCompat.setChecked(true);
                switchlistenerable = true;
            }
        }
    }

    @Override
    public void handleActionFinish(String tag, Object result) {
        super.handleActionFinish(tag, result);
        // The "nightSet" finish closes the progress dialog. The "getHomeData" finish stops the
        // spinner whether the request succeeded or failed, and "getShopList" needs no cleanup.
        if (tag.equals("nightSet")) {//设置夜场完成
            ((BaseActivity) mActivity).dismissProgressDialog();
        } else if (tag.equals("getHomeData")) {//获取首页数据完成
            swipeRefreshLayout.setRefreshing(false);
        } else if (tag.equals("getShopList")) {

        }
    }
}
