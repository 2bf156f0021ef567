/*
 * Wraps the merchant back-end calls behind one class. Each public method packs its arguments into
 * a string form map, creates a fresh ProviderClient tagged with an action name, and sends the map
 * to HOST plus an endpoint path. In its DataParse callback it turns the response text into a typed
 * model, a single field or an empty string, and hands that to the shared ViewActionHandle under
 * the same action name, so callers receive results through handleActionSuccess and dispatch on
 * that name. Four calls use plain request (getCode, checkUpdate, login and test); all the others
 * use requestWithCookie and pass the token-refresh URL alongside their own endpoint.
 */
package com.zenvimex.fbwbusiness.provider;

import android.content.Context;
import android.util.Log;

import com.zenvimex.fbwbusiness.Global;
import com.zenvimex.fbwbusiness.model.AccountList;
import com.zenvimex.fbwbusiness.model.BandCard;
import com.zenvimex.fbwbusiness.model.CheckCashModel;
import com.zenvimex.fbwbusiness.model.ExpandManageModel;
import com.zenvimex.fbwbusiness.model.ExpandOrderModel;
import com.zenvimex.fbwbusiness.model.ExpandSettleMentIndex;
import com.zenvimex.fbwbusiness.model.ExpandSettlementItem;
import com.zenvimex.fbwbusiness.model.ExpandUserList;
import com.zenvimex.fbwbusiness.model.FinanceOrderList;
import com.zenvimex.fbwbusiness.model.GetCommentList;
import com.zenvimex.fbwbusiness.model.GetCommentReportList;
import com.zenvimex.fbwbusiness.model.GetFinanceList;
import com.zenvimex.fbwbusiness.model.GetOrderList;
import com.zenvimex.fbwbusiness.model.HomeDate;
import com.zenvimex.fbwbusiness.model.OrderDetail;
import com.zenvimex.fbwbusiness.model.Shop;
import com.zenvimex.fbwbusiness.model.SubAccount;
import com.zenvimex.fbwbusiness.model.UpdateModel;
import com.zenvimex.fbwbusiness.model.UserInfo;
import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.liu.mframe.common.MyGsonBuilder;
import com.liu.mframe.common.ViewActionHandle;
import com.liu.mframe.helps.JsonResultHelper;
import com.liu.mframe.helps.PreferenceHelper;
import com.liu.mframe.net.ProviderClient;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps no per-request state beyond the two constructor references: every method builds its own
 * ProviderClient, so overlapping calls on one instance do not share a client object.
 */
public class ApiProvider {
    /**
     * Base for every URL built by getUrl. It is a mutable static read at each call, so assigning a
     * new value changes the target of all later requests from every instance, though not of
     * requests already handed to a client. Only test builds its URL without it.
     */
    public static String HOST = "https://api.merchant.example/v2/shop";

    public static String H5HOST = "https://www.merchant.example";

    //图片 地址
    public static String IMGHOST = "http://img.merchant.example/";

    //商家会员短信登陆获取验证码
    public static String GETCODE = "/auth/code/get";

    //商家会员短信登陆
    public static String LOGIN = "/auth/login";
    //商家会员登出
    public static String LOGOUT = "/auth/logout";

    //商家会员校验并刷新cookie
    public static String REFRESHTOKEN = "/auth/token/refresh";

    //获取当前会员名下所有店铺
    public static String GETSHOPSLIST = "/shop/get";

    //现场核账提交
    public static String CHECKCASH = "/collectmoney";

    //打烊营业状态修改
    public static String NIGHTSET = "/night/set";

    //获取订单详情
    public static String GETORDERDETAIL = "/order/get";

    //获取订单列表
    public static String GETOREDERLIST = "/order/list";

    //获取子账户列表
    public static String GETSUBACCOUNTLIST = "/admin/list";

    //添加子账户
    public static String ADDSUBACCOUNT = "/admin/add";

    //编辑子账户
    public static String EDITSUBACCOUNT = "/admin/edit";

    //删除子账户
    public static String DELETESUBACCOUNT = "/admin/delete";

    //获取子账户详情
    public static String SUBACCOUNTDETAIL = "/admin/get";

    //获取账单列表
    public static String GETFINANCELIST = "/account/index";
    //按账单日期分组账单
    public static String GETFINANCEDATELIST = "/account/order/date/list";

    //获取待收账单
    public static String GETFINANCEWAITLIST = "/account/wait/list";
    //获取已收账单
    public static String GETFINANCEFINISHLIST = "/account/receipt/list";

    //获取翻倍活动日期
    public static String GETFBDAYS = "/doublecalendar/get";

    //设置翻倍日期
    public static String SETFBDAYS = "/doublecalendar/set";

    //获取首页数据
    public static String GETHOMEDATA = "/index";
    //获取我的信息数据
    public static String GETMYDATA = "/mycenter/info";
    //修改密码
    public static String MODIFYPWD = "/mycenter/password/update";
    //意见反馈
    public static String FEEDBACK = "/mycenter/feedback";
    //校验版本更新
    public static String CHECKUPDATE = "/andriod/version";
    //获取银行卡信息
    public static String GETBANDCARDIFFOR = "/bankcard/get";
    //获取推广管理数据
    public static String GETEXPANDINDEX = "/salesman/index";
    //获取推广用户列表
    public static String GETEXPANDUSERLIST = "/salesman/registeruser/list";
    //获取推广订单列表
    public static String GETEXPANDORDERLIST = "/salesman/validorder/list";

    //推广结算数据
    public static String GETEXPANDSETTLEMENTINDEX = "/account/salesman/index";
    //推广待提现列表
    public static String GETEXPANDWAITLIST = "/account/salesman/waitwithdrawal/list";
    //推广已提现列表
    public static String GETEXPANDFINISHLIST = "/account/salesman/withdrawal/list";

    //评论管理
    public static String GETCOMMENTLIST = "/comment/list";
    //评论回复
    public static String REPLYCOMENT = "/comment/reply";
    //评论申诉
    public static String REPORTCOMMENT = "/comment/report/add";
    //评论申诉记录列表
    public static String GETREPORTLIST = "/comment/report/list";

    /**
     * Handed unchanged to every ProviderClient this instance creates; no method here reads it
     * directly.
     */
    private Context context;
    /**
     * Receives every success result. Each method reports under the same action name it gives its
     * ProviderClient, so a handler switching on names sees, for example, "getOrderList" only for
     * the order list request. Any failure reporting is left to ProviderClient, which also receives
     * this handler.
     */
    private ViewActionHandle actionHandle;

    /**
     * Stores both references as given and sends nothing; one instance can then issue any number of
     * calls, in any order.
     */
    public ApiProvider( Context context, ViewActionHandle actionHandle ) {
        this.context = context;
        this.actionHandle = actionHandle;
    }

    /**
     * Plain concatenation with no separator: HOST followed by "/order/list" gives the list URL, so
     * each path constant must start with a slash and HOST must not end with one, or the URL gets a
     * doubled slash.
     */
    public static String getUrl(String methodName){
        // Logs the host at info level on every URL built; cookie requests build two URLs, the
        // refresh one and the endpoint, so they log it twice.
        Log.i("------Host-------", HOST);
        return HOST + methodName;
    }

    //获取验证码
    public void getCode(String mobile, String sub, String mode) {
        // The three values go into the map exactly as passed; HashMap accepts null, so a null
        // argument reaches ProviderClient as a null value instead of failing here.
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("sub", sub);
        map.put("mode", mode);

        // The third constructor argument is the action name and must match the name passed to
        // handleActionSuccess in the callback, or the caller cannot tell which request finished.
        ProviderClient client = new ProviderClient(context, actionHandle, "getCode");
        client.request(Request.Method.POST, map, getUrl(GETCODE), new ProviderClient.DataParse() {
            // Uses request, not requestWithCookie; the body is not read, and success is signalled
            // with an empty string as payload.
            @Override
            public void onParse(String result) throws JsonParseException {
                //目前，方法体内部不做解析，交由Action处理
                actionHandle.handleActionSuccess("getCode", "");
            }
        });
    }

    //验证更新
    public void checkUpdate() {
        // Empty map: the version check sends no parameters.
        Map<String, String> map = new HashMap<>();

        ProviderClient client = new ProviderClient(context, actionHandle, "checkUpdate");
        // The update check is the only GET. Every other call is a POST, except test, which
        // forwards whatever method it is given.
        client.request(Request.Method.GET, map, getUrl(CHECKUPDATE), new ProviderClient.DataParse() {
            @Override
            public void onParse(String result) throws JsonParseException {
                // A new Gson is built from MyGsonBuilder for each response instead of being
                // shared. The whole response text is mapped onto UpdateModel, so a renamed server
                // field leaves the matching model field at its default, and malformed text throws
                // out of onParse as declared.
                Gson gson = new MyGsonBuilder().createGson();
                UpdateModel updateModel = gson.fromJson(result, UpdateModel.class);
                actionHandle.handleActionSuccess("checkUpdate", updateModel);
            }
        });
    }

    //登陆
    public void login(String mobile, String code, String type, String password) {
        // All four fields are always put in the map, even when some are null or empty; nothing
        // here checks which combination the chosen type needs.
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("code", code);
        map.put("type", type);
        map.put("password", password);

        ProviderClient client = new ProviderClient(context, actionHandle, "login");
        client.request(Request.Method.POST, map, getUrl(LOGIN), new ProviderClient.DataParse() {
            @Override
            public void onParse(String result) throws JsonParseException {
                // Only the "token" field is extracted through JsonResultHelper. Unlike
                // refreshToken, login does not write it to preferences, so storing it is left to
                // whatever handles "login".
                String token = JsonResultHelper.getSuccessData(result, "token");
                actionHandle.handleActionSuccess("login", token);
            }
        });
    }

    //刷新Cookie
    public void refreshToken() {
        // Empty map; the first argument and the target passed to requestWithCookie are both the
        // refresh URL.
        Map<String, String> map = new HashMap<>();

        ProviderClient client = new ProviderClient(context, actionHandle, "refreshToken");
        client.requestWithCookie(getUrl(REFRESHTOKEN), Request.Method.POST, map, getUrl(REFRESHTOKEN), new ProviderClient.DataParse() {
            @Override
            public void onParse(String result) throws JsonParseException {
                String token = JsonResultHelper.getSuccessData(result, "token");
                // Saves the token before notifying the handler, so code run from
                // handleActionSuccess already reads the new value under Global.Perference_TOKEN.
                PreferenceHelper.putString(Global.Perference_TOKEN, token);
                actionHandle.handleActionSuccess("refreshToken", token);
            }
        });
    }

    //获取首页数据
    public void getHomeData(String shopid) {
        // shopid is sent as a string, as in most calls below; the class does not check that it is
        // set.
        Map<String, String> map = new HashMap<>();
        map.put("shopid", shopid);

        ProviderClient client = new ProviderClient(context, actionHandle, "getHomeData");
        // From here on every call has this shape: the refresh URL first and the endpoint last,
        // with only the endpoint, map and result model changing between methods.
        client.requestWithCookie(getUrl(REFRESHTOKEN), Request.Method.POST, map, getUrl(GETHOMEDATA), new ProviderClient.DataParse() {
            @Override
            public void onParse(String result) throws JsonParseException {
                Gson gson = new MyGsonBuilder().createGson();
                // The full response text is decoded into HomeDate; an empty or mismatched body
                // either yields default fields or throws JsonParseException from onParse.
                HomeDate homeDate = gson.fromJson(result, HomeDate.class);
                actionHandle.handleActionSuccess("getHomeData", homeDate);
            }
        });
    }

    //获取我的个人信息
    public void getMyData(String shopid) {
        Map<String, String> map = new HashMap<>();
        // Sends only the shop id; the profile fields come back decoded as UserInfo.
        map.put("shopid", shopid);

        ProviderClient client = new ProviderClient(context, actionHandle, "getMyData");
        client.requestWithCookie(getUrl(REFRESHTOKEN), Request.Method.POST, map, getUrl(GETMYDATA), new ProviderClient.DataParse() {
            @Override
            public void onParse(String result) throws JsonParseException {
                Gson gson = new MyGsonBuilder().createGson();
                UserInfo userInfo = gson.fromJson(result, UserInfo.class);
                actionHandle.handleActionSuccess("getMyData", userInfo);
            }
        });
    }

    //修改密码
    public void modifyPwd(String code, String password, String confirmpassword) {
        // Unlike most calls, no shopid is sent. Both password fields go to the server unchecked,
        // so whether they match is not tested here.
        Map<String, String> map = new HashMap<>();
        map.put("password", password);
        map.put("confirmpassword", confirmpassword);
        map.put("code", code);

        ProviderClient client = new ProviderClient(context, actionHandle, "modifyPwd");
        client.requestWithCookie(getUrl(REFRESHTOKEN), Request.Method.POST, map, getUrl(MODIFYPWD), new ProviderClient.DataParse() {
            @Override
            public void onParse(String result) throws JsonParseException {
                // The response body is ignored; an empty string signals success.
                actionHandle.handleActionSuccess("modifyPwd", "");
            }
        });
    }

    //现场核账提交
    public void checkCash(String shopid, String money, String paycode, String type) {
        // money and paycode pass through as strings with no formatting, so the amount goes out
        // exactly as the caller typed it, e.g. "12.50" stays "12.50".
        Map<String, String> map = new HashMap<>();
        map.put("shopid", shopid);
        map.put("money", money);
        map.put("paycode", paycode);
        map.put("type", type);

        ProviderClient client = new ProviderClient(context, actionHandle, "checkCash");
        client.requestWithCookie(getUrl(REFRESHTOKEN), Request.Method.POST, map, getUrl(CHECKCASH), new ProviderClient.DataParse() {
            @Override
            public void onParse(String result) throws JsonParseException {
                Gson gson = new MyGsonBuilder().createGson();
                // The reply is decoded into CheckCashModel and handed on whole.
                CheckCashModel checkCashModel = gson.fromJson(result, CheckCashModel.class);
                actionHandle.handleActionSuccess("checkCash", checkCashModel);
            }
        });
    }

    //退出登陆
    public void logout() {
        Map<String, String> map = new HashMap<>();

        // The response is ignored, and this class removes nothing from preferences, so clearing
        // the stored token is up to the "logout" handler.
        ProviderClient client = new ProviderClient(context, actionHandle, "logout");
        client.requestWithCookie(getUrl(REFRESHTOKEN), Request.Method.POST, map, getUrl(LOGOUT), new ProviderClient.DataParse() {
            @Override
            public void onParse(String result) throws JsonParseException {
                actionHandle.handleActionSuccess("logout", "");
            }
        });
    }

    //营业状态的打烊修改
    public void nightSet(String shopid, String type) {
        Map<String, String> map = new HashMap<>();
        // The requested state travels as the type field together with the shop id.
        map.put("shopid", shopid);
        map.put("type", type);

        ProviderClient client = new ProviderClient(context, actionHandle, "nightSet");
        client.requestWithCookie(getUrl(REFRESHTOKEN), Request.Method.POST, map, getUrl(NIGHTSET), new ProviderClient.DataParse() {
            @Override
            public void onParse(String result) throws JsonParseException {
                // This local type shadows the method's type parameter inside the callback: the
                // value handed on is the "type" read from the response, not the one sent, so the
                // handler sees the state the server reports.
                String type = JsonResultHelper.getSuccessData(result, "type");
                actionHandle.handleActionSuccess("nightSet", type);
            }
        });
    }

    //设置翻倍活动日期
    public void setFBDays(String shopid, String event) {
        Map<String, String> map = new HashMap<>();
        map.put("shopid", shopid);
        // event is sent exactly as given; any encoding of the chosen days is the caller's job.
        map.put("event", event);
        ProviderClient client = new ProviderClient(context, actionHandle, "setFBDays");
        client.requestWithCookie(getUrl(REFRESHTOKEN), Request.Method.POST, map, getUrl(SETFBDAYS), new ProviderClient.DataParse() {
            @Override
            public void onParse(String result) throws JsonParseException {
                actionHandle.handleActionSuccess("setFBDays", "");
            }
        });
    }

    //获取翻倍活动日期
    public void getFBDays(String shopid) {
        Map<String, String> map = new HashMap<>();
        map.put("shopid", shopid);
        ProviderClient client = new ProviderClient(context, actionHandle, "getFBDays");
        client.requestWithCookie(getUrl(REFRESHTOKEN), Request.Method.POST, map, getUrl(GETFBDAYS), new ProviderClient.DataParse() {
            @Override
            public void onParse(String result) throws JsonParseException {
                Gson gson = new MyGsonBuilder().createGson();
                // The whole response must be a JSON array of strings; an object in its place makes
                // fromJson throw a JsonParseException subtype, which leaves onParse as declared.
                Type type = new TypeToken<List<String>>() {}.getType();
                List<String> days = gson.fromJson(result, type);
                actionHandle.handleActionSuccess("getFBDays", days);
            }
        });
    }

    //获取订单详情数据
    public void getOrderDetail(String shopid, String ordernumber) {
        Map<String, String> map = new HashMap<>();
        map.put("shopid", shopid);
        // ordernumber is paired with shopid; both are sent as given.
        map.put("ordernumber", ordernumber);
        ProviderClient client = new ProviderClient(context, actionHandle, "getOrderDetail");
        client.requestWithCookie(getUrl(REFRESHTOKEN), Request.Method.POST, map, getUrl(GETORDERDETAIL), new ProviderClient.DataParse() {
            @Override
            public void onParse(String result) throws JsonParseException {
                Gson gson = new MyGsonBuilder().createGson();
                OrderDetail orderDetail = gson.fromJson(result, OrderDetail.class);
                actionHandle.handleActionSuccess("getOrderDetail", orderDetail);
            }
        });
    }


    //获取订单列表数据
    public void getOrderList(String shopid, String starttime, String lasttime, int page) {
        Map<String, String> map = new HashMap<>();
        map.put("shopid", shopid);
        map.put("starttime", starttime);
        map.put("lasttime", lasttime);
        // page + "" turns 3 into "3". Nothing keeps it positive, so 0 or a negative number reaches
        // the server unchanged; starttime and lasttime are also sent without any format check.
        map.put("page", page + "");
        ProviderClient client = new ProviderClient(context, actionHandle, "getOrderList");
        client.requestWithCookie(getUrl(REFRESHTOKEN), Request.Method.POST, map, getUrl(GETOREDERLIST), new ProviderClient.DataParse() {
            @Override
            public void onParse(String result) throws JsonParseException {

                Gson gson = new MyGsonBuilder().createGson();
                // The page of orders is decoded as one GetOrderList object, not as a bare array.
                GetOrderList getOrderList = gson.fromJson(result, GetOrderList.class);
                actionHandle.handleActionSuccess("getOrderList", getOrderList);
            }
        });
    }

    //获取店铺列表
    public void getShopList() {
        // Empty map: this is the one list call not tied to a shopid.
        Map<String, String> map = new HashMap<>();
        ProviderClient client = new ProviderClient(context, actionHandle, "getShopList");
        client.requestWithCookie(getUrl(REFRESHTOKEN), Request.Method.POST, map, getUrl(GETSHOPSLIST), new ProviderClient.DataParse() {
            @Override
            public void onParse(String result) throws JsonParseException {

                Gson gson = new MyGsonBuilder().createGson();
                // The anonymous TypeToken subclass keeps the element type at runtime; decoding
                // with a raw List type would give generic map objects instead of Shop instances.
                Type type = new TypeToken<List<Shop>>() {}.getType();
                List<Shop> shopList = gson.fromJson(result, type);
                actionHandle.handleActionSuccess("getShopList", shopList);
            }
        });
    }

    //获取账单列表
    public void getFinanceList(String shopid, String starttime, String lasttime, int page) {
        Map<String, String> map = new HashMap<>();
        // Same shop, date range and paging fields as getOrderList; only the endpoint and result
        // model differ.
        map.put("shopid", shopid);
        map.put("starttime", starttime);
        map.put("lasttime", lasttime);
        map.put("page", page + "");
        ProviderClient client = new ProviderClient(context, actionHandle, "getFinanceList");
        client.requestWithCookie(getUrl(REFRESHTOKEN), Request.Method.POST, map, getUrl(GETFINANCELIST), new ProviderClient.DataParse() {
            @Override
            public void onParse(String result) throws JsonParseException {

                Gson gson = new MyGsonBuilder().createGson();
                GetFinanceList getFinanceList = gson.fromJson(result, GetFinanceList.class);
                actionHandle.handleActionSuccess("getFinanceList", getFinanceList);
            }
        });
    }

    //获取某日期下的订单列表
    public void getFinanceDateList(String shopid, String date, int page) {
        Map<String, String> map = new HashMap<>();
        map.put("shopid", shopid);
        // The date argument is sent under the key "mydate", not "date"; the server reads that key
        // name.
        map.put("mydate", date);
        map.put("page", page + "");
        ProviderClient client = new ProviderClient(context, actionHandle, "getFinanceDateList");
        client.requestWithCookie(getUrl(REFRESHTOKEN), Request.Method.POST, map, getUrl(GETFINANCEDATELIST), new ProviderClient.DataParse() {
            @Override
            public void onParse(String result) throws JsonParseException {

                Gson gson = new MyGsonBuilder().createGson();
                // Decoded as FinanceOrderList, the same model as the waiting-payment list below.
                FinanceOrderList financeOrderList = gson.fromJson(result, FinanceOrderList.class);
                actionHandle.handleActionSuccess("getFinanceDateList", financeOrderList);
            }
        });
    }

    //获取待收款账单列表
    public void getFinanceWaitList(String shopid, int page) {
        Map<String, String> map = new HashMap<>();
        map.put("shopid", shopid);
        // Only shop and page are sent, with page converted the same way as above.
        map.put("page", page + "");
        ProviderClient client = new ProviderClient(context, actionHandle, "getFinanceWaitList");
        client.requestWithCookie(getUrl(REFRESHTOKEN), Request.Method.POST, map, getUrl(GETFINANCEWAITLIST), new ProviderClient.DataParse() {
            @Override
            public void onParse(String result) throws JsonParseException {

                Gson gson = new MyGsonBuilder().createGson();
                FinanceOrderList financeOrderList = gson.fromJson(result, FinanceOrderList.class);
                actionHandle.handleActionSuccess("getFinanceWaitList", financeOrderList);
            }
        });
    }

    //获取已收款账单列表
    public void getFinanceFinishList(String shopid, int page) {
        Map<String, String> map = new HashMap<>();
        map.put("shopid", shopid);
        // Sends the same two fields as getFinanceWaitList but decodes the reply as AccountList
        // instead of FinanceOrderList.
        map.put("page", page + "");
        ProviderClient client = new ProviderClient(context, actionHandle, "getFinanceFinishList");
        client.requestWithCookie(getUrl(REFRESHTOKEN), Request.Method.POST, map, getUrl(GETFINANCEFINISHLIST), new ProviderClient.DataParse() {
            @Override
            public void onParse(String result) throws JsonParseException {

                Gson gson = new MyGsonBuilder().createGson();
                AccountList accountList = gson.fromJson(result, AccountList.class);
                actionHandle.handleActionSuccess("getFinanceFinishList", accountList);
            }
        });
    }

    //意见反馈
    public void feedBack(String content, String shopid) {
        Map<String, String> map = new HashMap<>();
        // content is sent with no emptiness or length check.
        map.put("content", content);
        map.put("shopid", shopid);

        ProviderClient client = new ProviderClient(context, actionHandle, "feedBack");
        client.requestWithCookie(getUrl(REFRESHTOKEN), Request.Method.POST, map, getUrl(FEEDBACK), new ProviderClient.DataParse() {
            @Override
            public void onParse(String result) throws JsonParseException {

                actionHandle.handleActionSuccess("feedBack", "");
            }
        });
    }


    //获取子账户列表
    public void getSubAccountList(String shopid) {
        Map<String, String> map = new HashMap<>();
        map.put("shopid", shopid);
        ProviderClient client = new ProviderClient(context, actionHandle, "getSubAccountList");
        client.requestWithCookie(getUrl(REFRESHTOKEN), Request.Method.POST, map, getUrl(GETSUBACCOUNTLIST), new ProviderClient.DataParse() {
            @Override
            public void onParse(String result) throws JsonParseException {

                Gson gson = new MyGsonBuilder().createGson();
                Type type = new TypeToken<List<SubAccount>>() {}.getType();
                // A bare JSON array of SubAccount is expected, decoded through a TypeToken as in
                // getShopList.
                List<SubAccount> subAccounts = gson.fromJson(result, type);
                actionHandle.handleActionSuccess("getSubAccountList", subAccounts);
            }
        });
    }


    //添加子账户
    public void addSubAccount(String shopid, String mobile, String name, String auth, String code) {
        Map<String, String> map = new HashMap<>();
        map.put("shopid", shopid);
        map.put("mobile", mobile);
        map.put("name", name);
        map.put("auth", auth);
        // code is sent when adding but has no counterpart in editSubAccount, which takes no code
        // argument.
        map.put("code", code);

        ProviderClient client = new ProviderClient(context, actionHandle, "addSubAccount");
        client.requestWithCookie(getUrl(REFRESHTOKEN), Request.Method.POST, map, getUrl(ADDSUBACCOUNT), new ProviderClient.DataParse() {
            @Override
            public void onParse(String result) throws JsonParseException {

                actionHandle.handleActionSuccess("addSubAccount", "");
            }
        });
    }

    //获取银行卡信息
    public void getBandCardInfo(String shopid) {
        Map<String, String> map = new HashMap<>();
        // Only the shop id is sent; the card details come back as one BandCard object.
        map.put("shopid", shopid);

        ProviderClient client = new ProviderClient(context, actionHandle, "getBandCardInfo");
        client.requestWithCookie(getUrl(REFRESHTOKEN), Request.Method.POST, map, getUrl(GETBANDCARDIFFOR), new ProviderClient.DataParse() {
            @Override
            public void onParse(String result) throws JsonParseException {

                Gson gson = new MyGsonBuilder().createGson();
                BandCard bandCard = gson.fromJson(result, BandCard.class);
                actionHandle.handleActionSuccess("getBandCardInfo", bandCard);
            }
        });
    }

    //编辑子账户
    public void editSubAccount(String shopid, String mobile, String name, String auth) {
        Map<String, String> map = new HashMap<>();
        map.put("shopid", shopid);
        map.put("mobile", mobile);
        map.put("name", name);
        // Besides shopid, mobile is the only identifying field sent; name and auth carry the new
        // values.
        map.put("auth", auth);

        ProviderClient client = new ProviderClient(context, actionHandle, "editSubAccount");
        client.requestWithCookie(getUrl(REFRESHTOKEN), Request.Method.POST, map, getUrl(EDITSUBACCOUNT), new ProviderClient.DataParse() {
            @Override
            public void onParse(String result) throws JsonParseException {

                actionHandle.handleActionSuccess("editSubAccount", "");
            }
        });
    }

    //删除子账户
    public void deleteSubAccount(String shopid, String mobile) {
        Map<String, String> map = new HashMap<>();
        map.put("shopid", shopid);
        // Delete sends just shopid and mobile, the same pair getSubAccountDetail uses to pick one
        // account.
        map.put("mobile", mobile);

        ProviderClient client = new ProviderClient(context, actionHandle, "deleteSubAccount");
        client.requestWithCookie(getUrl(REFRESHTOKEN), Request.Method.POST, map, getUrl(DELETESUBACCOUNT), new ProviderClient.DataParse() {
            @Override
            public void onParse(String result) throws JsonParseException {

                actionHandle.handleActionSuccess("deleteSubAccount", "");
            }
        });
    }

    //获取子账户详情
    public void getSubAccountDetail(String shopid, String mobile) {
        Map<String, String> map = new HashMap<>();
        map.put("shopid", shopid);
        map.put("mobile", mobile);

        ProviderClient client = new ProviderClient(context, actionHandle, "getSubAccountDetail");
        client.requestWithCookie(getUrl(REFRESHTOKEN), Request.Method.POST, map, getUrl(SUBACCOUNTDETAIL), new ProviderClient.DataParse() {
            @Override
            public void onParse(String result) throws JsonParseException {

                Gson gson = new MyGsonBuilder().createGson();
                // Returns a single SubAccount, where getSubAccountList returns a list of them.
                SubAccount subAccount = gson.fromJson(result, SubAccount.class);
                actionHandle.handleActionSuccess("getSubAccountDetail", subAccount);
            }
        });
    }

    //获取推广管理数据
    public void getExpandIndex(String shopid) {
        Map<String, String> map = new HashMap<>();
        // Only the shop id is sent; the summary decodes as one ExpandManageModel.
        map.put("shopid", shopid);
        ProviderClient client = new ProviderClient(context, actionHandle, "getExpandIndex");
        client.requestWithCookie(getUrl(REFRESHTOKEN), Request.Method.POST, map, getUrl(GETEXPANDINDEX), new ProviderClient.DataParse() {
            @Override
            public void onParse(String result) throws JsonParseException {
                Gson gson = new MyGsonBuilder().createGson();
                ExpandManageModel expandManageModel = gson.fromJson(result, ExpandManageModel.class);
                actionHandle.handleActionSuccess("getExpandIndex", expandManageModel);
            }
        });
    }

    //获取推广用户列表
    public void getExpandUserList(String shopid, String source, String starttime, String lasttime, int page) {
        Map<String, String> map = new HashMap<>();
        map.put("shopid", shopid);
        map.put("source", source);
        map.put("starttime", starttime);
        map.put("lasttime", lasttime);
        // apiversion is fixed at "v2" only here, in getExpandOrderList and in
        // getExpandSettlementIndex; the other promotion calls leave it out.
        map.put("apiversion", "v2");
        map.put("page", page + "");
        ProviderClient client = new ProviderClient(context, actionHandle, "getExpandUserList");
        client.requestWithCookie(getUrl(REFRESHTOKEN), Request.Method.POST, map, getUrl(GETEXPANDUSERLIST), new ProviderClient.DataParse() {
            @Override
            public void onParse(String result) throws JsonParseException {
                Gson gson = new MyGsonBuilder().createGson();
                ExpandUserList expandUserList = gson.fromJson(result, ExpandUserList.class);
                actionHandle.handleActionSuccess("getExpandUserList", expandUserList);
            }
        });
    }

    //获取推广订单列表
    public void getExpandOrderList(String shopid, String starttime, String lasttime, int page) {
        Map<String, String> map = new HashMap<>();
        map.put("shopid", shopid);
        map.put("starttime", starttime);
        map.put("lasttime", lasttime);
        map.put("apiversion", "v2");
        // Same date range and paging fields as getOrderList, plus the fixed apiversion.
        map.put("page", page + "");
        ProviderClient client = new ProviderClient(context, actionHandle, "getExpandOrderList");
        client.requestWithCookie(getUrl(REFRESHTOKEN), Request.Method.POST, map, getUrl(GETEXPANDORDERLIST), new ProviderClient.DataParse() {
            @Override
            public void onParse(String result) throws JsonParseException {
                Gson gson = new MyGsonBuilder().createGson();
                ExpandOrderModel expandOrderModel = gson.fromJson(result, ExpandOrderModel.class);
                actionHandle.handleActionSuccess("getExpandOrderList", expandOrderModel);
            }
        });
    }


    //获取推广结算数据
    public void getExpandSettlementIndex(String shopid, int page) {
        Map<String, String> map = new HashMap<>();
        map.put("shopid", shopid);
        map.put("page", page + "");
        // Puts apiversion last, but HashMap keeps no insertion order, so field order in the map
        // carries no meaning.
        map.put("apiversion", "v2");
        ProviderClient client = new ProviderClient(context, actionHandle, "getExpandSettlementIndex");
        client.requestWithCookie(getUrl(REFRESHTOKEN), Request.Method.POST, map, getUrl(GETEXPANDSETTLEMENTINDEX), new ProviderClient.DataParse() {
            @Override
            public void onParse(String result) throws JsonParseException {
                Gson gson = new MyGsonBuilder().createGson();
                ExpandSettleMentIndex expandSettleMentIndex = gson.fromJson(result, ExpandSettleMentIndex.class);
                actionHandle.handleActionSuccess("getExpandSettlementIndex", expandSettleMentIndex);
            }
        });
    }


    //获取已提现列表
    public void getExpandFinishList(String shopid, int page, String selectdate) {
        Map<String, String> map = new HashMap<>();
        map.put("shopid", shopid);
        map.put("page", page + "");
        // selectdate is sent as given; this list call takes a date where the waiting list takes
        // none.
        map.put("selectdate", selectdate);
        ProviderClient client = new ProviderClient(context, actionHandle, "getExpandFinishList");
        client.requestWithCookie(getUrl(REFRESHTOKEN), Request.Method.POST, map, getUrl(GETEXPANDFINISHLIST), new ProviderClient.DataParse() {
            @Override
            public void onParse(String result) throws JsonParseException {

                Gson gson = new MyGsonBuilder().createGson();
                // Both withdrawal lists decode a bare JSON array of ExpandSettlementItem, while
                // the settlement index decodes a single object.
                Type type = new TypeToken<List<ExpandSettlementItem>>() {}.getType();
                List<ExpandSettlementItem> expandSettlementItems = gson.fromJson(result, type);
                actionHandle.handleActionSuccess("getExpandFinishList", expandSettlementItems);
            }
        });
    }

    //获取待提现列表
    public void getExpandWaitList(String shopid, int page) {
        Map<String, String> map = new HashMap<>();
        map.put("shopid", shopid);
        map.put("page", page + "");
        ProviderClient client = new ProviderClient(context, actionHandle, "getExpandWaitList");
        client.requestWithCookie(getUrl(REFRESHTOKEN), Request.Method.POST, map, getUrl(GETEXPANDWAITLIST), new ProviderClient.DataParse() {
            @Override
            public void onParse(String result) throws JsonParseException {

                Gson gson = new MyGsonBuilder().createGson();
                Type type = new TypeToken<List<ExpandSettlementItem>>() {}.getType();
                // Same decoding as getExpandFinishList; only the endpoint, the missing selectdate
                // and the action name differ.
                List<ExpandSettlementItem> expandSettlementItems = gson.fromJson(result, type);
                actionHandle.handleActionSuccess("getExpandWaitList", expandSettlementItems);
            }
        });
    }

    //获取评论列表
    public void getCommentList(String shopid, int page, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("shopid", shopid);
        map.put("page", page + "");
        // type filters the comments and is sent as given, next to shop and page.
        map.put("type", type);
        ProviderClient client = new ProviderClient(context, actionHandle, "getCommentList");
        client.requestWithCookie(getUrl(REFRESHTOKEN), Request.Method.POST, map, getUrl(GETCOMMENTLIST), new ProviderClient.DataParse() {
            @Override
            public void onParse(String result) throws JsonParseException {

                Gson gson = new MyGsonBuilder().createGson();
                GetCommentList getCommentList = gson.fromJson(result, GetCommentList.class);
                actionHandle.handleActionSuccess("getCommentList", getCommentList);
            }
        });
    }

    //获取评论申诉列表
    public void getCommentReportList(String shopid, int page) {
        Map<String, String> map = new HashMap<>();
        map.put("shopid", shopid);
        // Same shop-and-page fields as the other paged calls; the reply decodes into
        // GetCommentReportList.
        map.put("page", page + "");
        ProviderClient client = new ProviderClient(context, actionHandle, "getCommentReportList");
        client.requestWithCookie(getUrl(REFRESHTOKEN), Request.Method.POST, map, getUrl(GETREPORTLIST), new ProviderClient.DataParse() {
            @Override
            public void onParse(String result) throws JsonParseException {

                Gson gson = new MyGsonBuilder().createGson();
                GetCommentReportList getCommentReportList = gson.fromJson(result, GetCommentReportList.class);
                actionHandle.handleActionSuccess("getCommentReportList", getCommentReportList);
            }
        });
    }

    //回复评论
    public void replyComment(String shopid, String commentid, String replycontent) {
        Map<String, String> map = new HashMap<>();
        map.put("shopid", shopid);
        map.put("commentid", commentid);
        // The reply text goes under the key "replycontent"; the response body is ignored.
        map.put("replycontent", replycontent);
        ProviderClient client = new ProviderClient(context, actionHandle, "replyComment");
        client.requestWithCookie(getUrl(REFRESHTOKEN), Request.Method.POST, map, getUrl(REPLYCOMENT), new ProviderClient.DataParse() {
            @Override
            public void onParse(String result) throws JsonParseException {
                actionHandle.handleActionSuccess("replyComment", "");
            }
        });
    }

    //评论申诉
    public void reportComment(String shopid, String commentid, String reportcontent) {
        Map<String, String> map = new HashMap<>();
        map.put("shopid", shopid);
        map.put("commentid", commentid);
        // The appeal text goes under "reportcontent" with the comment id and shop id.
        map.put("reportcontent", reportcontent);
        ProviderClient client = new ProviderClient(context, actionHandle, "reportComment");
        client.requestWithCookie(getUrl(REFRESHTOKEN), Request.Method.POST, map, getUrl(REPORTCOMMENT), new ProviderClient.DataParse() {
            @Override
            public void onParse(String result) throws JsonParseException {
                // Like replyComment, the response body is not read.
                actionHandle.handleActionSuccess("reportComment", "");
            }
        });
    }

    //测试请求
    public void test(int method, Map<String, String> map, String url) {

        // Unlike every other method, the caller supplies the full URL and HTTP method, so HOST is
        // not prepended and no cookie variant is used.
        ProviderClient client = new ProviderClient(context, actionHandle, "test");
        client.request(method, map, url, new ProviderClient.DataParse() {
            @Override
            public void onParse(String result) throws JsonParseException {
                // Any successfully parsed response is reported as the fixed string "ok"; the body
                // is never read.
                actionHandle.handleActionSuccess("test", "ok");
            }
        });
    }

}
