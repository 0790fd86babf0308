/*
 * Declares fetch operations that return nothing and instead hand results to a GetDataBackcall
 * listener, given two-level string arguments and an Android Context.
 */
package cn.lorvaria.blockstorybox.webinterface;

import android.content.Context;

public interface DataGeterAsy {
	// 评论
	public void getCommentData(String[][] args, GetDataBackcall listener, Context context);

	public void getData(String[][] args, GetDataBackcall listener, Context context);

	// 列表
	public void getListData(String[][] args, GetDataBackcall listener, Context context);
}
