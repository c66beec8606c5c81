/*
 * Checks how MyVolleyError.getError turns each Volley error type, a null argument included, into
 * its message, and in which order subclasses are matched.
 */
package com.valnoro.picpas;

import static org.junit.Assert.assertEquals;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.valnoro.picpas.Utils.MyVolleyError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyVolleyErrorTest {

    @Test
    public void eachKindOfErrorGivesItsMessage() {
        MyVolleyError errors = new MyVolleyError();
        // NoConnectionError is a NetworkError, which is checked first.
        assertEquals("网络连接异常", errors.getError(new NoConnectionError()));
        // ClientError is a ServerError; it is checked before its parent.
        assertEquals("网络连接异常", errors.getError(new ClientError()));
        // A plain ServerError, unlike its ClientError subclass, gets the server-side message.
        assertEquals("服务器响应异常", errors.getError(new ServerError()));
        assertEquals("HTTP的身份验证异常", errors.getError(new AuthFailureError()));
        assertEquals("数据格式异常", errors.getError(new ParseError()));
        assertEquals("请求超时,请重试", errors.getError(new TimeoutError()));
        // An error of no more specific type and a null argument both fall through to the generic
        // failure message.
        assertEquals("请求失败", errors.getError(new VolleyError()));
        assertEquals("请求失败", errors.getError(null));
    }
}
