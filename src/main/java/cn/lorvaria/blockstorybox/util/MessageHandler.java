/*
 * Runs the HandlerMission carried in a message's obj on the thread of the looper passed to the
 * constructor.
 */
package cn.lorvaria.blockstorybox.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

//在指定线程执行消息携带的任务
public class MessageHandler extends Handler {
	public interface HandlerMission {
		public void exec();
	}

	public MessageHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages whose obj is anything else are ignored.
		if (msg.obj instanceof HandlerMission) {
			((HandlerMission) msg.obj).exec();
		}
	}
}
