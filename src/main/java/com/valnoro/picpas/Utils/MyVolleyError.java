/*
 * Maps a Volley request failure to a short Chinese message for the user. It chooses by the error's
 * subclass and falls back to a generic failure text.
 */
package com.valnoro.picpas.Utils;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class MyVolleyError {
    public String getError(VolleyError error) {
        String errorString;
        if(error instanceof NetworkError) {
            errorString = "网络连接异常";
        } else if(error instanceof ClientError) {
            errorString = "网络连接异常";
        } else if(error instanceof ServerError) {
            errorString = "服务器响应异常";
        } else if(error instanceof AuthFailureError) {
            errorString = "HTTP的身份验证异常";
        } else if(error instanceof ParseError) {
            errorString = "数据格式异常";
        } else if(error instanceof NoConnectionError) {
            errorString = "暂无网络,请检查您的网络情况";
        } else if(error instanceof TimeoutError) {
            errorString = "请求超时,请重试";
        } else {
            errorString = "请求失败";
        }
        return errorString;
    }
}
