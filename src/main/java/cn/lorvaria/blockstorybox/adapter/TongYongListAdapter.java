/*
 * Binds NewsRaiders to grid cells that show the picture, through the shared image loader, and the
 * title. getItem hands back the NewsRaiders itself, which SearchPage casts on a tap.
 */
package cn.lorvaria.blockstorybox.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lorvaria.blockstorybox.MainApplication;
import cn.lorvaria.blockstorybox.R;
import cn.lorvaria.blockstorybox.data.NewsRaiders;

import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

//文章网格：图片和标题；持有传入的列表本身，追加后notify即可显示
public class TongYongListAdapter extends BaseAdapter {
	private Context context;
	private List<NewsRaiders> list;

	public TongYongListAdapter(Context context, List<NewsRaiders> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A cell is inflated only when no recycled view is offered; a recycled cell is fully
			// rebound below, so no old picture or title survives.
			convertView = View.inflate(context, R.layout.item_tongyong, null);
		}
		NewsRaiders item = list.get(position);
		((NetworkImageView) convertView.findViewById(R.id.iv_pic)).setImageUrl(item.getLitpic(), MainApplication.imageLoader);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getTitle());
		return convertView;
	}
}
