/*
 * A Handler that passes each message's what and obj to the send method of the object it wraps.
 */
package com.norvilio.getmsg.base;

import android.os.Handler;
import android.os.Message;

public class HandlerUtils extends Handler {
	private HandlerAndActivityInterface hai;

	public HandlerUtils(HandlerAndActivityInterface hai) {
		this.hai = hai;
	}

	@Override
	public void handleMessage(Message msg) {
		hai.send(msg.what, msg.obj);
	}
}
