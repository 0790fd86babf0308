/*
 * Passes the advertisement request to MainApplication and routes both WecInterface outcomes into
 * jump. There, the isgoing flag lets only the first callback open StartPage, and blocks a callback
 * that arrives after onDestroy.
 */
package cn.lorvaria.blockstorybox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.lorvaria.blockstorybox.util.WecInterface;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

/**
 * 过渡页：请求启动页广告，无论成功或失败都跳转到启动页并关闭当前页面。
 */
public class TransitionActivity extends Activity {
	
	//避免重复跳转
	private boolean isgoing = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transition);
		
		getImageAdForNet();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//友盟统计
		MobclickAgent.onPageStart("TransitionActivity");
		MobclickAgent.onResume(this);
		//百度统计
		StatService.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//友盟统计
		MobclickAgent.onPageEnd("TransitionActivity");
		MobclickAgent.onPause(this);
		//百度统计
		StatService.onPause(this);
	}
	
	//请求启动页广告，完成后跳转
	private void getImageAdForNet(){
		MainApplication app = ((MainApplication)MainApplication.gApp);
		app.initAdvertisementStartPage(new WecInterface() {
			
			@Override
			public void success() {
				jump();
			}
			
			@Override
			public void failed() {
				jump();
			}
		});
		
	}
	
	private void jump(){
		if(isgoing){
			// Cleared before startActivity, so a second callback finds false and does nothing.
			isgoing = false;
			//实现跳转 并关闭当前界面
			Intent intent=new Intent(TransitionActivity.this, StartPage.class);
			// If StartPage is already in the task, the activities above it are closed rather than
			// a second copy being pushed on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			//设置跳转动画
			overridePendingTransition(R.anim.show, R.anim.exit);
			finish();
		}
	}
	
	/**
	 * 页面销毁后不再跳转
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isgoing = false;
	}
	
}
