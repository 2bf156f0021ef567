/*
 * Sends HTTP form requests and file uploads through a shared Volley-backed HttpStringRequest and
 * reports each one to a ViewActionHandle as start, error and finish events under the client's
 * actionName. Each response string is checked with JsonResultHelper. On success the extracted data
 * goes to the caller's DataParse. A reply marked as failed, a Gson parse failure or a Volley error
 * is turned into handleActionError calls instead. requestWithCookie also sends the stored session
 * id, uid and token. When the server asks for a new login, it coordinates one token refresh across
 * all clients through a static flag and a static queue, then resends the request.
 */
package com.liu.mframe.net;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonParseException;
import com.liu.mframe.common.ViewActionHandle;
import com.liu.mframe.helps.JsonResultHelper;
import com.liu.mframe.helps.PreferenceHelper;
import com.loopj.android.http.AsyncHttpClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance serves one handle and one action name, and its callbacks run against those fields.
 * Cancellation goes through the shared request queue by tag.
 */
public class ProviderClient {

    /**
     * Used as the category key passed first to handleActionError with the VolleyError, and as the
     * marker passed second with actionName.
     */
    public static final String ViewActionHandle_Error_VOLLEY = "volleyError";//Volley执行时异常
    /**
     * Passed first with the server's error text or a parse message, and second as the marker after
     * actionName.
     */
    public static final String ViewActionHandle_Error_Server = "serverError";//Json结果返回error
    public static final String ViewActionHandle_Error_Exception = "exception";//代码执行异常
    /**
     * Receives every start, error and finish event. Its hashCode is the prefix both cancel methods
     * look for in request tags.
     */
    private ViewActionHandle actionHandle;
    private Context context;
    /**
     * Obtained from HttpStringRequest.getinstance(context), so its queue is the one both cancel
     * methods search.
     */
    private HttpStringRequest httpStringRequest;
    private String actionName;
    private AsyncHttpClient client;


    /**
     * Only stores the collaborators and prepares the request helpers. Nothing is sent until one of
     * the request or upload methods is called.
     */
    public ProviderClient(Context context, ViewActionHandle actionHandle, String actionName) {
        this.context = context;
        this.actionHandle = actionHandle;
        this.actionName = actionName;
        httpStringRequest = HttpStringRequest.getinstance(context);
        client = new AsyncHttpClient();

    }

    /**
     * Cancels queued requests whose tag equals the handle's hashCode followed by tag. For example,
     * hash 12345 and tag "list" match the tag "12345list".
     */
    public void cancleRequest(String tag) {
        Log.i(null,
                "----cancle----" + tag + actionHandle.hashCode());
        RequestQueue requestQueue = httpStringRequest.getRequestQueue();
        requestQueue.cancelAll(actionHandle.hashCode() + tag);
    }

    /**
     * 取消所有请求
     */
    public void cancleAllRequest() {
        // The log line shows the prefix that the filter below matches.
        Log.i(null,
                "----cancleAllRequest----" + actionHandle.hashCode());
        RequestQueue requestQueue = httpStringRequest.getRequestQueue();
        // Unlike cancleRequest, which needs an exact tag, this cancels every request whose tag
        // starts with the handle's hashCode.
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                String tagPre = actionHandle.hashCode() + "";
                // The cast requires every tag on the shared queue to be a String or null. Null
                // tags are skipped by the check below.
                String tag = (String) request.getTag();
                return tag != null && tag.startsWith(tagPre);
            }
        });

    }


    /**
     * Sends a plain form request with method and params to url. The listener turns the reply into
     * either a DataParse call or error events, and then always reports finish.
     */
    public void request(int method, Map<String, String> params, String url,
                        final DataParse dataParse) {
        // Start is reported before the request is queued so the handle can show progress. The
        // listener's finish call closes the pair.
        actionHandle.handleActionStart(actionName, null);
        httpStringRequest.request(context, actionHandle,
                method, url, params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        Log.i("result", "------" + actionName + "------" + result);
                        // A null reply skips both the success and the error reporting, but still
                        // reaches the finish call below.
                        if (result != null) {
                            if (JsonResultHelper.isSuccess(result)) {
                                try {
                                    Log.i("data",
                                            "------" + actionName + "------"
                                                    + JsonResultHelper.getData(result));

                                    // Any exception thrown by the caller's parser is caught here,
                                    // so it never reaches Volley.
                                    dataParse.onParse(JsonResultHelper.getData(result));
                                } catch (Exception e) {
                                    // Matching is by exact class name, so a subclass of the Gson
                                    // exceptions not listed here falls into the final else branch.
                                    String execption = e.getClass().getName();
                                    // Every parse failure reports actionName with a null detail
                                    // first. This happens whichever branch follows.
                                    actionHandle.handleActionError(actionName, null);
                                    if (execption.equals("com.google.gson.JsonParseException")) {
                                        actionHandle.handleActionError(ProviderClient.ViewActionHandle_Error_Server, "数据解析错误，请稍后重试！");
                                    } else if (execption.equals("com.google.gson.JsonSyntaxException")) {
                                        actionHandle.handleActionError(ProviderClient.ViewActionHandle_Error_Server, "数据解析错误，请稍后重试！");
                                    } else if (execption.equals("com.google.gson.JsonIOException")) {
                                        actionHandle.handleActionError(ProviderClient.ViewActionHandle_Error_Server, "数据解析错误，请稍后重试！");
                                    } else {
                                        // Rethrowing and catching at once only prints the stack
                                        // trace. A non-Gson failure therefore gets no user
                                        // message, only the actionName error above.
                                        try {
                                            throw e;
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                }
                            } else {
                                // Two events: the server's error text under the server key, then
                                // actionName with the server marker so the handle can tell which
                                // action failed.
                                actionHandle.handleActionError(ViewActionHandle_Error_Server, JsonResultHelper.getErrorMessage(result));
                                actionHandle.handleActionError(actionName, ViewActionHandle_Error_Server);
                            }
                        }

                        // Reached after success, a parse failure, a server error or a null reply.
                        // The only path without finish is the Volley error branch, which reports
                        // its own.
                        actionHandle.handleActionFinish(actionName, null);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A transport failure gives no JSON to inspect, so the VolleyError itself
                        // is passed on for the handle to present.
                        actionHandle.handleActionError(actionName, ViewActionHandle_Error_VOLLEY);
                        actionHandle.handleActionError(ViewActionHandle_Error_VOLLEY, volleyError);
                        actionHandle.handleActionFinish(actionName, null);
                    }
                });
    }

    /**
     * The caller's params map is changed in place: a token entry is added now and replaced on
     * every retry. It must therefore be mutable, and it is shared by all resends.
     */
    public void requestWithCookie(final String refreshUrl, final int method, final Map<String, String> params, final String url,
                        final DataParse dataParse) {
        actionHandle.handleActionStart(actionName, null);
        // Missing preference values are sent as empty strings rather than being left out of the
        // cookie.
        final Map<String, String> cookie = new HashMap<String, String>();
        cookie.put("SESSIONID", PreferenceHelper.getString("SESSIONID", ""));
        cookie.put("UID", PreferenceHelper.getString("UID", ""));
        params.put("token", PreferenceHelper.getString("TOKEN", ""));
        httpStringRequest.request(context, actionHandle,
                method, url, params, cookie, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        Log.i("result", "------" + actionName + "------" + result);
                        if (result != null) {
                            if (JsonResultHelper.isSuccess(result)) {
                                try {
                                    Log.i("data",
                                            "------" + actionName + "------"
                                                    + JsonResultHelper.getData(result));

                                    // The success path is the same as in request, but here the
                                    // caught exception is also logged before it is classified.
                                    dataParse.onParse(JsonResultHelper.getData(result));
                                } catch (Exception e) {
                                    Log.i("paseException", "------GsonException------" + e);
                                    String execption = e.getClass().getName();
                                    actionHandle.handleActionError(actionName, null);
                                    if (execption.equals("com.google.gson.JsonParseException")) {
                                        actionHandle.handleActionError(ProviderClient.ViewActionHandle_Error_Server, "数据解析错误，请稍后重试！");
                                    } else if (execption.equals("com.google.gson.JsonSyntaxException")) {
                                        actionHandle.handleActionError(ProviderClient.ViewActionHandle_Error_Server, "数据解析错误，请稍后重试！");
                                    } else if (execption.equals("com.google.gson.JsonIOException")) {
                                        actionHandle.handleActionError(ProviderClient.ViewActionHandle_Error_Server, "数据解析错误，请稍后重试！");
                                    } else {
                                        try {
                                            throw e;
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                }
                            }else if(JsonResultHelper.getErrorMessage(result).contains("重新登录") && !refreshed){
                                Log.i("---tokenrefreshing----","-------"+ProviderClient.tokenrefreshing+"-------");
                                // Only the first client to see an expired token starts a refresh.
                                // While the shared flag is set, every other client waits for that
                                // refresh to end and then replays its request with the stored
                                // token. A request replayed after a refresh reports a second
                                // refusal as an error instead of refreshing again.
                                if(!ProviderClient.tokenrefreshing){
                                    ProviderClient.tokenrefreshing=true;
                                    // Puts the currently stored token into params before the
                                    // refresh. refreshToken then replaces it with the new token
                                    // once the refresh succeeds.
                                    params.put("token", PreferenceHelper.getString("TOKEN", ""));
                                    refreshToken(refreshUrl,method,params,url,dataParse);
                                }else{
                                    // The queued runnable captures this client and its original
                                    // arguments. When it is replayed, the same request is resent
                                    // under the same handle and action name.
                                    waitingForRefresh.add(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Marking the client as refreshed before resending
                                            // means a second relogin refusal for this client goes
                                            // to the error branch and is not queued again.
                                            refreshed = true;
                                            params.put("token", PreferenceHelper.getString("TOKEN", ""));
                                            requestWithCookie(refreshUrl,method,params,url,dataParse);
                                        }
                                    });
                                }


                            } else {
                                // Unlike request, the second event here carries a null detail
                                // instead of the server marker.
                                actionHandle.handleActionError(ViewActionHandle_Error_Server, JsonResultHelper.getErrorMessage(result));
                                actionHandle.handleActionError(actionName, null);
                            }
                        }

                        // Finish is also reported on the relogin branch, although a refresh or a
                        // replay is still pending. That later step calls handleActionStart again,
                        // so the events arrive as separate start and finish pairs. For example:
                        // start, finish; then refresh start, finish; then retry start, finish.
                        actionHandle.handleActionFinish(actionName, null);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // The error event for actionName carries no marker here, unlike the Volley
                        // branches of the other methods.
                        actionHandle.handleActionError(actionName, null);
                        actionHandle.handleActionError(ViewActionHandle_Error_VOLLEY, volleyError);
                        actionHandle.handleActionFinish(actionName, null);
                    }
                });
    }

    /**
     * Sends params together with uploadFile under the form field uploadFileParamName through the
     * helper's uploadFile. Responses are handled exactly as in request.
     */
    public void uploadFiel(Map<String, String> params, String url, String uploadFileParamName, File uploadFile,
                           final DataParse dataParse) {
        actionHandle.handleActionStart(actionName, null);

        // The response and error listeners come before params and the file in this call's argument
        // order.
        httpStringRequest.uploadFile(context, actionHandle, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                Log.i("result", "------" + actionName + "------" + result);
                if (result != null) {
                    if (JsonResultHelper.isSuccess(result)) {
                        try {
                            Log.i("data",
                                    "------" + actionName + "------"
                                            + JsonResultHelper.getData(result));

                            dataParse.onParse(JsonResultHelper.getData(result));
                        } catch (Exception e) {
                            String execption = e.getClass().getName();
                            actionHandle.handleActionError(actionName, null);
                            if (execption.equals("com.google.gson.JsonParseException")) {
                                actionHandle.handleActionError(ProviderClient.ViewActionHandle_Error_Server, "数据解析错误，请稍后重试！");
                            } else if (execption.equals("com.google.gson.JsonSyntaxException")) {
                                actionHandle.handleActionError(ProviderClient.ViewActionHandle_Error_Server, "数据解析错误，请稍后重试！");
                            } else if (execption.equals("com.google.gson.JsonIOException")) {
                                actionHandle.handleActionError(ProviderClient.ViewActionHandle_Error_Server, "数据解析错误，请稍后重试！");
                            } else {
                                try {
                                    throw e;
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                    } else {
                        actionHandle.handleActionError(ViewActionHandle_Error_Server, JsonResultHelper.getErrorMessage(result));
                        actionHandle.handleActionError(actionName, ViewActionHandle_Error_Server);
                    }
                }

                actionHandle.handleActionFinish(actionName, null);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                actionHandle.handleActionError(actionName, ViewActionHandle_Error_VOLLEY);
                actionHandle.handleActionError(ViewActionHandle_Error_VOLLEY, volleyError);
                actionHandle.handleActionFinish(actionName, null);
            }
        }, params, uploadFileParamName, uploadFile);
    }

    /**
     * Adds the SESSIONID and UID cookie, like requestWithCookie. It puts no token into params and
     * has no relogin refresh path, so a relogin reply is reported as an ordinary server error.
     */
    public void uploadFielWithCookie(Map<String, String> params, String url, String uploadFileParamName, File uploadFile,
                                     final DataParse dataParse) {
        actionHandle.handleActionStart(actionName, null);
        final Map<String, String> cookie = new HashMap<String, String>();
        cookie.put("SESSIONID", PreferenceHelper.getString("SESSIONID", ""));
        cookie.put("UID", PreferenceHelper.getString("UID", ""));
        // The cookie map is passed last, after the file arguments.
        httpStringRequest.uploadFileWithCookie(context, actionHandle, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                Log.i("result", "------" + actionName + "------" + result);
                if (result != null) {
                    if (JsonResultHelper.isSuccess(result)) {
                        try {
                            Log.i("data",
                                    "------" + actionName + "------"
                                            + JsonResultHelper.getData(result));

                            dataParse.onParse(JsonResultHelper.getData(result));
                        } catch (Exception e) {
                            String execption = e.getClass().getName();
                            actionHandle.handleActionError(actionName, null);
                            if (execption.equals("com.google.gson.JsonParseException")) {
                                actionHandle.handleActionError(ProviderClient.ViewActionHandle_Error_Server, "数据解析错误，请稍后重试！");
                            } else if (execption.equals("com.google.gson.JsonSyntaxException")) {
                                actionHandle.handleActionError(ProviderClient.ViewActionHandle_Error_Server, "数据解析错误，请稍后重试！");
                            } else if (execption.equals("com.google.gson.JsonIOException")) {
                                actionHandle.handleActionError(ProviderClient.ViewActionHandle_Error_Server, "数据解析错误，请稍后重试！");
                            } else {
                                try {
                                    throw e;
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                    } else {
                        actionHandle.handleActionError(ViewActionHandle_Error_Server, JsonResultHelper.getErrorMessage(result));
                        actionHandle.handleActionError(actionName, ViewActionHandle_Error_Server);
                    }
                }

                actionHandle.handleActionFinish(actionName, null);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                actionHandle.handleActionError(actionName, ViewActionHandle_Error_VOLLEY);
                actionHandle.handleActionError(ViewActionHandle_Error_VOLLEY, volleyError);
                actionHandle.handleActionFinish(actionName, null);
            }
        }, params, uploadFileParamName, uploadFile, cookie);
    }
    /**
     * Static, so it is shared by every ProviderClient in the process. While it is true, relogin
     * refusals from other clients are queued instead of starting another refresh.
     */
    public static boolean tokenrefreshing=false;
    /** Requests refused for an expired login while a refresh was in flight; replayed when it ends. */
    private static final List<Runnable> waitingForRefresh = new ArrayList<Runnable>();
    /** Set on a request that is sent again after a refresh. */
    private boolean refreshed;

    /**
     * Copies the queue and clears it before running anything. Runnables added while the replays
     * start go into the now-empty list for the next refresh, and the list being looped over is
     * never changed.
     */
    private static void replayWaitingRequests() {
        List<Runnable> waiting = new ArrayList<Runnable>(waitingForRefresh);
        waitingForRefresh.clear();
        for (Runnable replay : waiting) {
            replay.run();
        }
    }
    /**
     * POSTs the stored token to refreshUrl. If that succeeds, it stores the token field from the
     * reply's data and resends the original request once with the new token.
     */
    private void refreshToken(final String refreshUrl,final int method,final Map<String, String> params, final String url,
                              final DataParse dataParse) {
        // Its own start event, closed by the finish call in whichever listener runs.
        actionHandle.handleActionStart(actionName, null);
        Map<String, String> tokenparam = new HashMap<String, String>();
        tokenparam.put("token", PreferenceHelper.getString("TOKEN", ""));
        httpStringRequest.request(context, actionHandle, Request.Method.POST, refreshUrl, tokenparam, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                if(result!=null){
                    Log.i("-----refreshToken-----",result);
                    if(JsonResultHelper.isSuccess(result)){
                        // The new token is read from the "token" field inside the data part of the
                        // reply.
                        String token = JsonResultHelper.getSuccessData(JsonResultHelper.getData(result),"token");
                        PreferenceHelper.putString("TOKEN", token);
                        // The token is read back from preferences rather than taken from the local
                        // variable, so params holds whatever putString stored.
                        params.put("token", PreferenceHelper.getString("TOKEN", ""));
                        refreshed = true;
                        // This resend runs with refreshed set, so if the new token is refused
                        // again the error is reported and no further refresh is started.
                        requestWithCookie(refreshUrl,method,params,url,dataParse);

                    }else {
                        // A failed refresh does not resend the original request. Only the error
                        // events are raised for it.
                        actionHandle.handleActionError(ViewActionHandle_Error_Server, JsonResultHelper.getErrorMessage(result));
                        actionHandle.handleActionError(actionName, ViewActionHandle_Error_Server);

                    }
                }
                // The flag is cleared after the replay has been queued, and also when the refresh
                // result is null or not a success. A refresh that comes back with any result never
                // leaves the flag stuck on true. The requests that waited for it are sent again,
                // and finish matches the start reported for the refresh.
                tokenrefreshing=false;
                replayWaitingRequests();
                actionHandle.handleActionFinish(actionName, null);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A transport failure during the refresh reports a Volley error and does not
                // resend the original request.
                actionHandle.handleActionError(actionName, ViewActionHandle_Error_VOLLEY);
                actionHandle.handleActionError(ViewActionHandle_Error_VOLLEY, volleyError);
                actionHandle.handleActionFinish(actionName, null);
                // Clearing the flag and replaying the queue here as well means waiting requests
                // are resent even when the refresh failed. They run with the token still in
                // preferences, and because their runnable sets refreshed, a second refusal is
                // reported as an error.
                tokenrefreshing=false;
                replayWaitingRequests();
            }
        });
    }




    /**
     * Receives the data part extracted by JsonResultHelper.getData from a successful reply. A
     * JsonParseException, or any other exception it throws, is caught by the calling listener and
     * reported through the handle.
     */
    public interface DataParse {
        public void onParse(String data) throws JsonParseException;
    }

}
