/*
 * Inherits all binding from TongYongListAdapter unchanged; the constructor only passes context and
 * list straight up.
 */
package cn.lorvaria.blockstorybox.adapter;

import android.content.Context;

import cn.lorvaria.blockstorybox.data.NewsRaiders;

import java.util.List;

//视频网格，与文章网格同样显示图片和标题
public class VideosAdapter extends TongYongListAdapter {
	public VideosAdapter(Context context, List<NewsRaiders> list) {
		super(context, list);
	}
}
