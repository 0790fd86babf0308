/*
 * Searches articles in one category. search trims the keyword, shows the loading view and requests
 * the first page of matches; the callback puts the parsed list into a new adapter and calls
 * showResult to switch between the grid and the no-result view. Tapping a result opens
 * NewsDetailActivity with the aid, title and litpic extras that page reads.
 */
package cn.lorvaria.blockstorybox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.blockstorybox.adapter.TongYongListAdapter;
import cn.lorvaria.blockstorybox.data.NewsRaiders;
import cn.lorvaria.blockstorybox.util.NetAddress;
import cn.lorvaria.blockstorybox.webinterface.DataGeterAsy;
import cn.lorvaria.blockstorybox.webinterface.DataGeterAsyImpl;
import cn.lorvaria.blockstorybox.webinterface.GetDataBackcall;

import java.util.List;

import org.json.JSONObject;

//在一个分类中按关键字搜索
public class SearchPage extends Activity {
	private DataGeterAsy dataGeter = new DataGeterAsyImpl();
	private int typeid;
	private String type;
	private EditText etKeyword;
	private GridView gridView;
	private View noResult;
	private View loadingTishi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_page);
		typeid = getIntent().getIntExtra("typeid", 0);
		type = getIntent().getStringExtra("type");
		((TextView) findViewById(R.id.tv_title)).setText("搜索");
		etKeyword = findViewById(R.id.et_keyword);
		gridView = findViewById(R.id.grid_tongyong);
		noResult = findViewById(R.id.tongyong_none_result_layout);
		loadingTishi = findViewById(R.id.loading_tishi);
		// The loading view stays hidden until a search starts.
		loadingTishi.setVisibility(View.GONE);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search(etKeyword.getText().toString().trim());
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NewsRaiders data = (NewsRaiders) gridView.getItemAtPosition(position);
				Intent intent = new Intent(SearchPage.this, NewsDetailActivity.class);
				intent.putExtra("aid", data.getAid());
				intent.putExtra("title", data.getTitle());
				intent.putExtra("litpic", data.getLitpic());
				startActivity(intent);
			}
		});
	}

	private void search(String keyword) {
		// An empty or all-space keyword is rejected before any request is made, since the click
		// handler trims it first.
		if (keyword.equals("")) {
			Toast.makeText(this, "请输入关键字", Toast.LENGTH_SHORT).show();
			return;
		}
		noResult.setVisibility(View.GONE);
		loadingTishi.setVisibility(View.VISIBLE);
		// The first pair uses the "type" extra as the parameter name. For example, type "typeid"
		// with typeid 5643 is sent as "typeid=5643". Only the first 20 matches are fetched.
		String[][] args = { { type, String.valueOf(typeid) }, { "keyword", keyword }, { "page", "1" }, { "pageSize", "20" } };
		dataGeter.getListData(args, new GetDataBackcall() {
			@Override
			public void backcall(Object object) {
				List<NewsRaiders> list = NetAddress.getTujianData((JSONObject) object);
				// Each search replaces the adapter, so earlier results are dropped.
				gridView.setAdapter(new TongYongListAdapter(SearchPage.this, list));
				showResult(!list.isEmpty());
			}

			@Override
			public void errorBackcall(Object object) {
				// A failed request shows the same no-result view as an empty list.
				showResult(false);
			}
		}, this);
	}

	private void showResult(boolean found) {
		loadingTishi.setVisibility(View.GONE);
		gridView.setVisibility(found ? View.VISIBLE : View.GONE);
		noResult.setVisibility(found ? View.GONE : View.VISIBLE);
	}
}
