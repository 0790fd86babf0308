/*
 * Second start-screen menu page. Three tiles flip in as on the first page, and each tap, after the
 * same press animation, opens the guide list, the news list or HCBPage. Unlike GuideFragmentOne,
 * it reports only page start and end to MobclickAgent, not the session pause and resume, alongside
 * StatService.
 */
package cn.lorvaria.blockstorybox.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lorvaria.blockstorybox.HCBPage;
import cn.lorvaria.blockstorybox.NewsListPage;
import cn.lorvaria.blockstorybox.R;
import cn.lorvaria.blockstorybox.util.ButtonClickAnimationUtil;
import cn.lorvaria.blockstorybox.util.SwitchAnimationUtil;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class GuideFragmentTwo extends Fragment implements View.OnClickListener{
	private View secondView;
	private ImageView layoutSsbd;
	private ImageView layoutKptj;
	private ImageView layoutYxtj;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		secondView = View.inflate(getActivity(), R.layout.second_menu, null);
		// Same version gate as GuideFragmentOne, since the flip needs property animation.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			SwitchAnimationUtil util=new SwitchAnimationUtil();
			util.startAnimation(secondView, SwitchAnimationUtil.AnimationType.FLIP_HORIZON);
		}
	
		initView();
		return secondView;
	}

	private void initView() {
		layoutSsbd=secondView.findViewById(R.id.layout_ssbd);
		layoutKptj=secondView.findViewById(R.id.layout_kptj);
		layoutYxtj=secondView.findViewById(R.id.layout_yxtj);
		layoutSsbd.setOnClickListener(this);
		layoutKptj.setOnClickListener(this);
		layoutYxtj.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		ButtonClickAnimationUtil.animateClickView(v, new ButtonClickAnimationUtil.ClickAnimation() {
			@Override
			public void onClick(View v) {
				if (v == layoutSsbd) {
					MobclickAgent.onEvent(getActivity(), "blockstorybox013");
					Intent intent = new Intent(getActivity(), NewsListPage.class);
					// Same category, title and extras as the first page's layout4 tile, so both
					// tiles open an identical list.
					intent.putExtra("typeid", 5645);
					intent.putExtra("title", "攻略大全");
					intent.putExtra("type", "typeid");
					startActivity(intent);
				} else if (v == layoutKptj) {
					Intent intent = new Intent(getActivity(), NewsListPage.class);
					// Matches the list that the first page's tile 9 opens when no mini game is
					// known.
					intent.putExtra("typeid", 5644);
					intent.putExtra("title", "新闻资讯");
					intent.putExtra("type", "typeid");
					startActivity(intent);
				} else if (v == layoutYxtj) {
					MobclickAgent.onEvent(getActivity(), "blockstorybox017");
					// HCBPage supplies its own typeid, title and type.
					Intent intent = new Intent(getActivity(), HCBPage.class);

					startActivity(intent);
				}
			}
		});
	}
	@Override
	  public void onPause() {
	    super.onPause();
	    // The name must match the one passed to onPageStart in onResume for the page time to pair
	    // up.
	    MobclickAgent.onPageEnd("GudgeFragmentwo"); 
	    StatService.onPause(this);
	  }
	  @Override
	  public void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart("GudgeFragmentwo");
	    StatService.onResume(this);
	  }
}
