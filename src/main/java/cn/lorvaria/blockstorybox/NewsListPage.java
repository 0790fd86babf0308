/*
 * Shows one category's article list under a title bar, configured by the intent extras typeid,
 * type and title. The search button forwards typeid and type to SearchPage, so the search stays in
 * the same category.
 */
package cn.lorvaria.blockstorybox;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import cn.lorvaria.blockstorybox.fragment.GQFragment;

//分类文章列表：标题栏带搜索按钮，下面是该分类的列表
public class NewsListPage extends FragmentActivity {
	private int typeid;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_list);
		typeid = getIntent().getIntExtra("typeid", 0);
		type = getIntent().getStringExtra("type");
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewsListPage.this, SearchPage.class);
				intent.putExtra("typeid", typeid);
				intent.putExtra("type", type);
				startActivity(intent);
			}
		});
		// After a restart the fragment manager restores the existing GQFragment, so adding one
		// only on first creation avoids stacking two in fl_content.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fl_content, new GQFragment(typeid)).commit();
		}
	}
}
