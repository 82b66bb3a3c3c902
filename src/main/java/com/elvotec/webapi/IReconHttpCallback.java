/*
 * Receives a request's response or its error, tagged with that request's id.
 */
package com.elvotec.webapi;

public interface IReconHttpCallback {
	enum ERROR_TYPE {UNKNOWN};

	void onReceive(int requestId, ReconHttpResponse response);

	void onError(int requestId, ERROR_TYPE type, String message);
}
