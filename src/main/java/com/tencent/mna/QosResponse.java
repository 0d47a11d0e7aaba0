/*
 * Parses a server JSON reply into a plain record. fromJson is the only way to build one, since the
 * constructor is private.
 */
package com.tencent.mna;

import org.json.JSONObject;

public class QosResponse
{
	public int error;
	public String message;
	public String result;
	public String privateIp;

	private QosResponse() {}

	public static QosResponse fromJson(final JSONObject root) {
		final QosResponse rsp = new QosResponse();
		rsp.error = root.optInt("error", 0);
		rsp.message = root.optString("message", "");
		rsp.result = root.optString("result", "");
		// The key is the all-lowercase "privateip". A missing string key yields an empty string,
		// and a missing error yields 0.
		rsp.privateIp = root.optString("privateip", "");

		return rsp;
	}

	@Override
	public String toString() {
		return "QosRsp2{" +
			"error=" + error +
			", message='" + message + '\'' +
			", result='" + result + '\'' +
			", privateIp='" + privateIp + '\'' +
			'}';
	}
}
