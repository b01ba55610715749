/*
 * Receives a message's what and obj as forwarded by HandlerUtils.
 */
package com.norvilio.getmsg.base;

public interface HandlerAndActivityInterface {
	public void send(int key, Object object);
}
