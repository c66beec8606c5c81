/*
 * Keeps one lazily created Volley RequestQueue whose HTTP stack passes every URL through
 * rewrite(), and builds the Qiniu upload configuration. Both read the picpas.server property at
 * use time, so setting or clearing it changes later requests without rebuilding the queue.
 */
package com.valnoro.picpas.Utils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;

import java.io.File;
import java.net.URI;

/**
 * 全局唯一的Volley请求队列，不需要Context（页面在字段初始化时就取队列）。
 * 设置了系统属性picpas.server（如http://127.0.0.1:40123）时，所有请求都发到该服务器，
 * 保留原地址的路径；七牛上传也发到该服务器。属性每次请求时读取。
 */
public class MyVolley {

	public static final String SERVER_PROPERTY = "picpas.server";

	private static RequestQueue mRequestQueue;

	/**
	 * Because the method is synchronized, concurrent first calls create and start exactly one
	 * queue, and every later caller gets that same instance.
	 */
	public static synchronized RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			// The disk cache lives in a picpas-volley folder under the JVM temp directory, so no
			// Android cache directory is needed.
			File cacheDir = new File(System.getProperty("java.io.tmpdir"), "picpas-volley");
			mRequestQueue = new RequestQueue(new DiskBasedCache(cacheDir),
					new BasicNetwork(new HurlStack(new HurlStack.UrlRewriter() {
						@Override
						public String rewriteUrl(String originalUrl) {
							// HurlStack invokes this for each request before connecting, so the
							// property is consulted per request.
							return rewrite(originalUrl);
						}
					})));
			mRequestQueue.start();
		}
		return mRequestQueue;
	}

	/**
	 * 七牛上传配置：设置了picpas.server时上传到该服务器(http)，否则为默认配置
	 */
	public static Configuration getUploadConfiguration() {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || server.length() == 0) {
			return new Configuration.Builder().build();
		}
		URI uri = URI.create(server);
		String host = uri.getPort() == -1 ? uri.getHost() : uri.getHost() + ":" + uri.getPort();
		return new Configuration.Builder()
				.zone(new FixedZone(new String[] { host }))
				.useHttps(false)
				.build();
	}

	// https://host/index.php/Login -> <picpas.server>/index.php/Login
	private static String rewrite(String originalUrl) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || server.length() == 0) {
			return originalUrl;
		}
		URI uri = URI.create(originalUrl);
		// The raw path and raw query keep their percent-encoding unchanged, and any fragment of
		// the original URL is dropped.
		String path = uri.getRawPath() == null ? "" : uri.getRawPath();
		if (uri.getRawQuery() != null) {
			path = path + "?" + uri.getRawQuery();
		}
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return server + path;
	}
}
