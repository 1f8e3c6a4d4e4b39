// Stand-in for the WeChat SDK (no registry serves it): only the members this app calls.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);

	/** Hands the message to the WeChat app; false when no app takes it. */
	boolean sendReq(SendMessageToWX.Req req);
}
