/*
 * Shows one category's articles in a grid, fetched as JSON pages of 20 from the list API through
 * the application-wide Volley queue. onCreate reads the category id and title from the extras and
 * asks for page 1 through initData. setAdapter then wraps the parsed rows in a
 * TongYongListAdapter, and scrolling to the last row appends the next page to the same list.
 * Typing in the search box cancels this page's tagged requests, empties the list and restarts at
 * page 1 with the encoded keyword. Response and error handling reach the views as HandlerMission
 * messages on a main-looper handler, and isStatus, next and pageNo coordinate the paths.
 */
package cn.lorvaria.blockstorybox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.blockstorybox.adapter.TongYongListAdapter;
import cn.lorvaria.blockstorybox.data.NewsRaiders;
import cn.lorvaria.blockstorybox.util.AppManager;
import cn.lorvaria.blockstorybox.util.MessageHandler;
import cn.lorvaria.blockstorybox.util.NetAddress;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TongYongListPage extends Activity{
	
	private ImageView ivBack;
	private GridView gridView;
	private RelativeLayout loadMoreView;
	private EditText et_search;
	
	private TextView tvTitle;
	//判断网络数据加载状态
	private boolean isStatus = true;
	//列表数据
	private List<NewsRaiders> tongyongList;
	private TongYongListAdapter tongyongAdapter;
	/**
	 * Stays 0 when the intent carries no extras or no "sid" key, and goes into every request URL
	 * as typeid.
	 */
	private int sid;//分类id
	private String title;//标题
	//标识还有没有下一页数据
	private boolean next = true;
	//当前页码
	private int pageNo = 1;
	private RelativeLayout noResult;
	private View loadingTishi;
	//搜索关键字
	private String keyword="";
	private Handler messageHandler;
	/**
	 * Shared with the rest of the application, which is why requests here are tagged with this
	 * activity before cancelAll is used.
	 */
	private RequestQueue mQueue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tongyong_list);
		//创建消息链
		messageHandler = new MessageHandler(Looper.getMainLooper());
		//队列
		mQueue = MainApplication.queue;
		//新建列表
		tongyongList = new ArrayList<NewsRaiders>();
		
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			sid=bundle.getInt("sid");
			title=bundle.getString("title");
		}
		//初始化界面组件
		initView();
		//根据关键字请求数据  首页加载的关键字为“”
		initData(keyword);
		//初始化点击事件
		initClick();
		//添加监听      滑到底部加载更多
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Runs when the scroll state changes while the last row is on screen. For example,
				// with 20 rows loaded the last visible position is 19, which equals count - 1. It
				// goes ahead only if no page load is pending (isStatus) and the last response
				// reported another page (next).
				if(view.getLastVisiblePosition() == (view.getCount()-1)&&isStatus&&next){
					// Cleared first so that further scroll-state changes during this request don't
					// fetch the same page twice. The response mission or the error listener sets
					// it back.
					isStatus = false;
					//重新生成请求地址
					pageNo++;
					//请求地址
					String url="http://listapi.example/index.php?m=Article&a=lists&pageSize=20"
							+"&typeid="+sid+"&page="+pageNo+"&keyword="+keyword;
					
					// The keyword in the URL is the field, already URL-encoded by the search
					// watcher. For example, page 2 of category 5 with no search ends in
					// typeid=5&page=2&keyword=.
					JsonObjectRequest jor=new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(final JSONObject response) {
							//判断是否还有跟多数据
							try {
								// If the response has no boolean "next", the exception is printed
								// and next keeps its previous value.
								next=response.getBoolean("next");
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							//根据返回json装载列表数据
							Message message=Message.obtain();
							message.obj=new MessageHandler.HandlerMission() {
								@Override
								public void exec() {
									// The rows are appended to the list the adapter already wraps,
									// so a notify is enough to show them. The loading footer is
									// hidden once the server reports no further page.
									tongyongList.addAll(NetAddress.getTujianData(response));
									if(!next){
										loadMoreView.setVisibility(View.GONE);
									}
									tongyongAdapter.notifyDataSetChanged();
									// Re-enabled only after the new rows are in the list, so the
									// next bottom check compares against the larger count.
									isStatus = true;
								}
							};
							messageHandler.sendMessage(message);
						}}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// The failed page is asked for again on the next scroll.
								pageNo--;
								isStatus = true;
								errorLogView();
							}
					}){  
				         @Override  
				         public RetryPolicy getRetryPolicy() {  
				             // Volley argument order: 2000 ms initial timeout, up to 10 retries,
				             // the default backoff multiplier.
				             return new DefaultRetryPolicy(2000, 10, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);  
				         } 
					};
					// Tagging with this activity lets the search watcher drop a pending page load
					// through cancelAll(this).
					jor.setTag(TongYongListPage.this);
					jor.setShouldCache(true);
					mQueue.add(jor);
					
				}}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
		
		// Registers the page with AppManager. onDestroy passes the same activity back through
		// finishActivity.
		AppManager.getAppManager().addActivity(this);		
		
	}
	
	//初始化视图
	private void initView(){
		// These views must be looked up before initClick and the scroll listener attach to them.
		// title comes from the extras read just before, and is null when none were passed.
		loadMoreView=findViewById(R.id.layout_loading);
		gridView=findViewById(R.id.grid_tongyong);
		noResult=findViewById(R.id.tongyong_none_result_layout);
		loadingTishi = findViewById(R.id.loading_tishi);
		ivBack = findViewById(R.id.btn_back);
		et_search=findViewById(R.id.et_search);
		tvTitle = findViewById(R.id.tv_title);
		//标题
		tvTitle.setText(title);
	}
	
	/**
	 * 请求失败的时候在handler中
	 */
	public void errorLogView(){
		// Called after a request finally fails. It hides the loading hint; the no-result view shows
		// only when no rows are shown, so it never covers loaded rows.
		Message message=Message.obtain();
		message.obj=new MessageHandler.HandlerMission() {
			@Override
			public void exec() {
				loadingTishi.setVisibility(View.GONE);
				if(tongyongList.isEmpty()){
					noResult.setVisibility(View.VISIBLE);
				}
			}
		};
		messageHandler.sendMessage(message);
	}
	//初始化点击事件
	private void initClick(){
		
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//返回前关闭软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// Uses the search field's window token to close the keyboard before finish.
				imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
				finish();
			}
		});
		
		//详情
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter item is cast to NewsRaiders, and its aid and title become the extras
				// for NewsDetailActivity.
				NewsRaiders data=(NewsRaiders) gridView.getItemAtPosition(position);
				Intent intent=new Intent(TongYongListPage.this,NewsDetailActivity.class);
				intent.putExtra("aid", data.getAid());
				intent.putExtra("title",data.getTitle());
				startActivity(intent);
			}
		});
		
		et_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every keystroke, and each change starts a new first-page request. Requests
				// still in flight, and their results not yet shown, are dropped first.
				String str_search =et_search.getText().toString().trim();
				// The field keeps the encoded form because the paging listener pastes it straight
				// into its URL. For example, "red stone" becomes "red+stone".
				keyword=str_search;
				try {
					keyword=URLEncoder.encode(keyword,"UTF-8");
				} catch (UnsupportedEncodingException e) {
					// Every Java platform must support UTF-8, so this branch is not expected to
					// run. If it did, keyword would keep the raw trimmed text.
					Log.e("", "");
				}
				mQueue.cancelAll(TongYongListPage.this);
				messageHandler.removeCallbacksAndMessages(null);
				// A cancelled Volley request delivers neither a response nor an error. Without
				// this reset, isStatus could stay false and block paging for the new search.
				isStatus = true;
				//新的搜索从第一页开始
				pageNo = 1;
				// The list object is emptied rather than replaced, since the current adapter wraps
				// it. The notify is skipped while no first page has produced an adapter yet.
				tongyongList.clear();
				if(tongyongAdapter!=null){
					tongyongAdapter.notifyDataSetChanged();
				}if(str_search.equals("")){
					initData("");
				}else{
					initData(keyword);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				//ignore
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				//ignore
			}
		});
		
	}
	//取数据
	public void initData(String keyword){
		// Always asks for page 1 and inserts the keyword argument as given, so callers pass it
		// already encoded, as the search watcher does.
		String url="http://listapi.example/index.php?m=Article&a=lists&" +
				"pageSize=20&page=1&typeid="+sid+"&keyword="+keyword;
		
		JsonObjectRequest jor=new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						setAdapter(response);
					}}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							errorLogView();
						}
				}){  
			         @Override  
			         public RetryPolicy getRetryPolicy() {  
			             return new DefaultRetryPolicy(2000, 10, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);  
			         } 
				};
		// Shares the paging request's tag, so a new keystroke also cancels an unfinished
		// first-page load.
		jor.setTag(this);
		jor.setShouldCache(true);
		mQueue.add(jor);
	}
	//装载适配器
	private void setAdapter(final JSONObject response){
		try {
			next=response.getBoolean("next");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		Message message=Message.obtain();
		message.obj=new MessageHandler.HandlerMission() {
			@Override
			public void exec() {
				tongyongList.addAll(NetAddress.getTujianData(response));
				// A new adapter is built around the same tongyongList on each first-page response,
				// replacing the field that the paging listener notifies.
				tongyongAdapter=new TongYongListAdapter(TongYongListPage.this, tongyongList);
				// In this class the footer is made visible only here. The paging response hides it
				// once next turns false.
				if(next){
					loadMoreView.setVisibility(View.VISIBLE);
				}
				// An empty first page leaves the grid's adapter unchanged and shows the no-result
				// view instead.
				if(!tongyongAdapter.isEmpty()){
					gridView.setAdapter(tongyongAdapter);
					gridView.setVisibility(View.VISIBLE);
					loadingTishi.setVisibility(View.GONE);
					noResult.setVisibility(View.GONE);
				}else{
					noResult.setVisibility(View.VISIBLE);
					loadingTishi.setVisibility(View.GONE);
				}
				
			}
		};
		messageHandler.sendMessage(message);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Both analytics SDKs are paused here and resumed in onResume, using the page name string
		// "RoleListPage" on both sides.
		MobclickAgent.onPageEnd("RoleListPage"); 
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RoleListPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}
	
}
