/*
 * Posts form parameters encoded as UTF-8, using a new DefaultHttpClient for each call. It returns
 * the body as a UTF-8 string, or null after logging any failure.
 */
package com.dordeza.tools;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 提交表单(UTF-8)并保存服务器返回的会话 Cookie，供 WebView 同步登录状态。
 */
public class MyHttpClient {

	/** 最近一次请求得到的会话 Cookie */
	public static Cookie cookie;

	/** 返回响应内容，失败时返回 null */
	public String executeRequest(String url, List<NameValuePair> params) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = httpClient.execute(post);
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			// Only the first cookie in this call's store is kept in the shared static field. When
			// the response sets no cookie, the previous one stays.
			List<Cookie> cookies = httpClient.getCookieStore().getCookies();
			if (!cookies.isEmpty()) {
				cookie = cookies.get(0);
			}
			return body;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
