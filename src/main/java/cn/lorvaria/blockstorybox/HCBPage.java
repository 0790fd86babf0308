/*
 * Opens the category list for TYPEID by putting typeid, title and type into its own intent; this
 * must happen before super.onCreate, because that is where NewsListPage reads them.
 */
package cn.lorvaria.blockstorybox;

import android.os.Bundle;

//合成表：本分类的文章列表
public class HCBPage extends NewsListPage {
	public static final int TYPEID = 5647;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("typeid", TYPEID).putExtra("title", "合成表").putExtra("type", "typeid");
		super.onCreate(savedInstanceState);
	}
}
