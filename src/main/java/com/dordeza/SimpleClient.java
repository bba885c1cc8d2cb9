/*
 * Posts a URL-encoded UTF-8 form over a lazily created DefaultHttpClient and returns the response
 * body as a string. Any exception, or a status other than 200, returns the string "doPostError".
 */
package com.dordeza;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 向服务器提交表单(UTF-8)并取回响应内容；失败时返回 "doPostError"。
 */
public class SimpleClient {

	private HttpClient httpClient;

	public HttpClient getHttpClient() {
		// Created on first use and then reused for later calls on the same instance.
		if (httpClient == null) {
			httpClient = new DefaultHttpClient();
		}
		return httpClient;
	}

	public String doPost(String url, List<NameValuePair> params) {
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = getHttpClient().execute(post);
			// The body is read only on HTTP 200; any other status falls through to the error
			// string.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "doPostError";
	}
}
