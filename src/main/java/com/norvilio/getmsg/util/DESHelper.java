/*
 * Lazily creates and returns one DESUtil instance that all callers share.
 */
package com.norvilio.getmsg.util;

public class DESHelper {
	/**
	 * DES加密的工具类
	 */
	public static DESUtil desUtil = null;

	/**
	 * 获取DESUtil的实例
	 */
	public static DESUtil getInstense() {
		if (desUtil == null) {
			desUtil = new DESUtil();
		}
		return desUtil;
	}
}
