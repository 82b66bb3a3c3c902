/*
 * Holds the method, URL and optional body that ReconHttpClient reads directly; a null body sends
 * nothing and is left out of the JSON from toString.
 */
package com.elvotec.webapi;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ReconHttpRequest {
	final String method;
	final URL url;
	final String body;

	public ReconHttpRequest(String method, URL url, String body) {
		this.method = method;
		this.url = url;
		this.body = body;
	}

	@Override
	public String toString() {
		try {
			return new JSONObject().put("method", method).put("url", url).put("body", body).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
