/*
 * A Volley request that posts a form and turns the JSON reply into an object. The parsed value
 * goes to the success listener, while decode and parse errors go to the error listener as
 * ParseError.
 */
package com.valnoro.picpas.bean;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * POST请求：params作为表单参数提交，返回的JSON用Gson解析成clazz
 */
public class GsonPostRequest<T> extends Request<T> {

	/**
	 * A new Gson is made for each request.
	 */
	private final Gson mGson = new Gson();
	private final Class<T> mClazz;
	private final Map<String, String> mParams;
	private final Response.Listener<T> mListener;

	public GsonPostRequest(String url, Class<T> clazz, Map<String, String> params,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		this.mClazz = clazz;
		// The map is kept by reference and read again through getParams when Volley builds the
		// body, so changes made before sending show up in the posted form.
		this.mParams = params;
		this.mListener = listener;
		// 同一地址的POST参数各不相同，结果不能缓存
		setShouldCache(false);
	}

	@Override
	protected Map<String, String> getParams() {
		return mParams;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// The body is always decoded as UTF-8, whatever charset the reply's headers declare.
			String json = new String(response.data, "UTF-8");
			// An empty body makes Gson return null, which is delivered as a success with a null
			// value. A JSON shape that does not match clazz mostly yields nulls rather than an
			// error.
			return Response.success(mGson.fromJson(json, mClazz),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// The two catches are the only failures turned into ParseError; both reach the error
			// listener given to the constructor.
			return Response.error(new ParseError(e));
		} catch (JsonParseException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		// Volley calls this on its delivery thread, which by default is the main thread.
		mListener.onResponse(response);
	}
}
