package com.liu.mframe.helps;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class VolleyErrorHelper {
	
    /**
     * Returns appropriate message which is to be displayed to the user
     * against the specified error object.
     *
     * @param error
     * @return
     */
    public static String getMessage(Object error) {
        if (error instanceof TimeoutError) {
            return "请求超时！";
        }else if (isServerProblem(error)) {
             return handleServerError(error);
        }
        else if (isNetworkProblem(error)) {
			return "请检查网络连接！";
        }
        return "请求错误！";
    }

    /**
     * Determines whether the error is related to network
     * @param error
     * @return
     */
    private static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }
    /**
     * Determines whether the error is related to server
     * @param error
     * @return
     */
    private static boolean isServerProblem(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }
    /**
     * Handles the server error, tries to determine whether to show a stock message or to
     * show a message retrieved from the server.
     *
     * @param err
     * @return
     */
    private static String handleServerError(Object err) {
        VolleyError error = (VolleyError) err;

        NetworkResponse response = error.networkResponse;

        String message = "";
        if (response != null) {
            switch (response.statusCode) {
            case 404:
            case 422:
            case 401:
            	String data = new String(response.data);
            	data = data.trim();
            	message= data+response.statusCode;
                break;
            default:
     			message = "服务器错误！"+response.statusCode;
                break;
            }
        } else {
            message = "请求错误！";
        }
        return message;
    }
    
}
