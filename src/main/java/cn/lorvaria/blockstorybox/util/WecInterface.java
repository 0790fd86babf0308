/*
 * Callback for the start-page ad request: success follows any reply, and failed follows a network
 * error.
 */
package cn.lorvaria.blockstorybox.util;

public interface WecInterface {
	public void success();

	public void failed();
}
