/*
 * Runs each HTTP request on a new thread and reports the outcome to the callback given at
 * construction, on that thread. Subclasses implement sendRequest to pick the request id and then
 * call connect with it.
 */
package com.elvotec.webapi;

import java.io.InputStream;
import java.net.HttpURLConnection;

import org.json.JSONObject;

public abstract class ReconHttpClient {
	private final IReconHttpCallback callback;

	public ReconHttpClient(IReconHttpCallback callback) {
		this.callback = callback;
	}

	public abstract int sendRequest(ReconHttpRequest request);

	protected void connect(int requestId, ReconHttpRequest request) {
		new Thread(() -> {
			ReconHttpResponse response;
			try {
				HttpURLConnection connection = (HttpURLConnection) request.url.openConnection();
				connection.setRequestMethod(request.method);
				if (request.body != null) {
					connection.setDoOutput(true);
					connection.getOutputStream().write(request.body.getBytes());
				}
				int code = connection.getResponseCode();
				// Status 400 and above carries its body in the error stream, which can be null; a
				// null stream becomes an empty body.
				InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
				String body = in == null ? "" : new String(in.readAllBytes());
				response = new ReconHttpResponse(new JSONObject().put("url", connection.getURL()).put("responseCode", code).put("body", body));
			} catch (Exception e) {
				// Any failure, such as a refused connection, ends here as "ConnectException: "
				// plus the exception's message, and onReceive is skipped.
				callback.onError(requestId, IReconHttpCallback.ERROR_TYPE.UNKNOWN, e.getClass().getSimpleName() + ": " + e.getMessage());
				return;
			}
			callback.onReceive(requestId, response);
		}).start();
	}
}
