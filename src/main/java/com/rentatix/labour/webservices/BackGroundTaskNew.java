package com.rentatix.labour.webservices;

import android.os.AsyncTask;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Requests the url with the parameters, and hands the reply, parsed as a JSONObject, to
 * onPostExecute. The result is null when the request fails or the reply is not JSON. Callers
 * subclass it for their own onPreExecute and onPostExecute.
 */
public class BackGroundTaskNew extends AsyncTask<String, Void, JSONObject> {

	private final String url, method;
	private final List<NameValuePair> params;

	/**
	 * "POST" sends the parameters as a form body, which keeps them out of the url; "GET" appends
	 * them to the url URL-encoded.
	 */
	public BackGroundTaskNew(String url, String method, List<NameValuePair> params) {
		this.url = url;
		this.method = method;
		this.params = params;
	}

	@Override
	protected JSONObject doInBackground(String... unused) {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpUriRequest request;
			if ("POST".equals(method)) {
				HttpPost httppost = new HttpPost(url);
				httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				request = httppost;
			} else {
				request = new HttpGet(url + URLEncodedUtils.format(params, "UTF-8"));
			}
			HttpResponse response = httpclient.execute(request);
			return new JSONObject(EntityUtils.toString(response.getEntity()));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

}
