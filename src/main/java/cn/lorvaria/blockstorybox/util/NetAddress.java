/*
 * Turns a list reply's "data" array into NewsRaiders for the article grids.
 */
package cn.lorvaria.blockstorybox.util;

import cn.lorvaria.blockstorybox.data.NewsRaiders;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetAddress {
	//解析列表接口的data数组，没有时为空列表
	public static List<NewsRaiders> getTujianData(JSONObject response) {
		List<NewsRaiders> list = new ArrayList<NewsRaiders>();
		JSONArray array = response.optJSONArray("data");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			// Entries that are not objects are skipped. For example, [{"aid":3,"title":"a"}, 5]
			// gives one item with aid 3, title "a" and litpic "", since missing fields read as 0
			// or empty text.
			if (item != null) {
				list.add(new NewsRaiders(item.optInt("aid"), item.optString("title"), item.optString("litpic")));
			}
		}
		return list;
	}
}
