/*
 * Holds a response's URL, status code and body parsed from a JSON object; a missing key throws
 * JSONException and a bad URL MalformedURLException, so no partial object is made.
 */
package com.elvotec.webapi;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ReconHttpResponse {
	private final URL url;
	private final int responseCode;
	private final String body;

	public ReconHttpResponse(JSONObject json) throws JSONException, MalformedURLException {
		url = new URL(json.getString("url"));
		responseCode = json.getInt("responseCode");
		body = json.getString("body");
	}

	public URL getUrl() {
		return url;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getBody() {
		return body;
	}
}
