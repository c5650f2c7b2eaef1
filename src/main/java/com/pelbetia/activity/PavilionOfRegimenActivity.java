/*
 * Builds a three-tab screen (膏方, 食疗, 茶饮) with a ViewPager and a TabPageIndicator. Each
 * set*Fragment method builds parallel title and content lists, adds a list of drawable ids, and
 * passes all three to a new PavilionOfRegimenFragment in a Bundle. 膏方 and 茶饮 take built-in entries
 * from VIPInfoUtils followed by rows from sqliteManager.getLastTableValue, while 食疗 takes database
 * rows only. ListFragmentAdapter pairs listFragment and list by index, so the title order and the
 * order of the set*Fragment calls must match. The right button opens FamousDoctorActivity.
 */
package com.pelbetia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;
import com.pelbetia.adapter.ListFragmentAdapter;
import com.pelbetia.fragment.PavilionOfRegimenFragment;
import com.pelbetia.utils.VIPInfoUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import zjtr.client.android.R;

/**
 * 养生馆
 *
 */
public class PavilionOfRegimenActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager pager;
	private TabPageIndicator indicator;
	private ListFragmentAdapter adapter;
	private ImageView iv_back;
	private Button bt_right;
	private TextView tv_title;
	/**
	 * Index i must match title i in list.
	 */
	private List<Fragment> listFragment = new ArrayList<Fragment>();//fragment的集合
	private List<String> list = new ArrayList<String>();//fragment对应的title值
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pavilionofregimen);
		ImageView iv_home = (ImageView) findViewById(R.id.iv_home);
		if (activityCount >= 3 || activityCount == -1) {
			iv_home.setVisibility(View.VISIBLE);
		}
		iv_home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				screenManager.backMainActivity();
			}
		});
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("养生馆");
		bt_right = (Button) findViewById(R.id.bt_right);
		bt_right.setVisibility(View.VISIBLE);
		bt_right.setOnClickListener(this);
		bt_right.setText("选择医生");
		
		pager = (ViewPager) findViewById(R.id.pager);
		
		// Added in the same order as the three set*Fragment calls below, so each tab label matches
		// its fragment.
		list.add("膏方");
		list.add("食疗");
		list.add("茶饮");
		setGaofangFragment();
		setShiliaoFragment();
		setChayinFragment();
		/**
		 * 初始化indicator下的ViewPager
		 */
		adapter = new ListFragmentAdapter(fm, listFragment, list);
		pager.setAdapter(adapter);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		indicator.setVisibility(View.VISIBLE);
	}
	/**膏方数据*/
	private void setGaofangFragment(){
		List<String> listTitle = new ArrayList<String>();
		List<String> listContent = new ArrayList<String>();
		List<Integer> listpic = new ArrayList<Integer>();
		LinkedHashMap<String, String> map = VIPInfoUtils.ysgGaofang();
		// LinkedHashMap iterates in insertion order, so titles and contents stay aligned index by
		// index.
		for (String key : map.keySet()) {
			listTitle.add(key);
			listContent.add(map.get(key));
		}
		// Database rows are appended after the built-in ones, and nothing is de-duplicated, so a
		// key present in both appears twice.
		map = sqliteManager.getLastTableValue("gaofang");//数据库存的动态更新值
		for (String key : map.keySet()) {
			listTitle.add(key);
			listContent.add(map.get(key));
		}
		// Resolves gaofang_1 through gaofang_11 by name at runtime; getIdentifier returns 0 for a
		// missing name. Always 11 pictures are added, whatever the number of titles.
		for (int i = 1; i <= 11; i++) {
			listpic.add(getResources().getIdentifier("gaofang_" + i, "drawable",getPackageName()));
		}
		PavilionOfRegimenFragment fragment = new PavilionOfRegimenFragment();
		Bundle bundle = new Bundle();
		// The ArrayLists are Serializable, so these casts succeed.
		bundle.putSerializable("titles", (Serializable) listTitle);
		bundle.putSerializable("contents", (Serializable) listContent);
		bundle.putSerializable("pics", (Serializable) listpic);
		bundle.putString("title", "膏方");
		fragment.setArguments(bundle);
		listFragment.add(fragment);
	}
	
	/**食疗数据*/
	private void setShiliaoFragment(){
		List<String> listTitle = new ArrayList<String>();
		List<String> listContent = new ArrayList<String>();
		List<Integer> listpic = new ArrayList<Integer>();
		
		// 食疗 has no built-in entries; an empty table gives empty title and content lists but still
		// four pictures.
		LinkedHashMap<String, String> map = sqliteManager.getLastTableValue("shiliao");//数据库存的动态更新值
		for (String key : map.keySet()) {
			listTitle.add(key);
			listContent.add(map.get(key));
		}
		
		listpic.add(R.drawable.shiliao_1);
		listpic.add(R.drawable.shiliao_2);
		listpic.add(R.drawable.shiliao_3);
		listpic.add(R.drawable.shiliao_4);
		
		PavilionOfRegimenFragment fragment = new PavilionOfRegimenFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("titles", (Serializable) listTitle);
		bundle.putSerializable("contents", (Serializable) listContent);
		bundle.putSerializable("pics", (Serializable) listpic);
		bundle.putString("title", "食疗");
		fragment.setArguments(bundle);
		listFragment.add(fragment);
	}
	/**茶饮数据*/
	private void setChayinFragment(){
		List<String> listTitle = new ArrayList<String>();
		List<String> listContent = new ArrayList<String>();
		List<Integer> listpic = new ArrayList<Integer>();
		LinkedHashMap<String, String> map = VIPInfoUtils.ysgChayin();
		for (String key : map.keySet()) {
			listTitle.add(key);
			listContent.add(map.get(key));
		}
		map = sqliteManager.getLastTableValue("chayin_2");//数据库存的动态更新值
		for (String key : map.keySet()) {
			listTitle.add(key);
			listContent.add(map.get(key));
		}
		
		// Always 7 pictures, chayin_1 through chayin_7, looked up by name as for 膏方.
		for (int i = 1; i <= 7; i++) {
			listpic.add(getResources().getIdentifier("chayin_" + i, "drawable",getPackageName()));
		}
		
		PavilionOfRegimenFragment fragment = new PavilionOfRegimenFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("titles", (Serializable) listTitle);
		bundle.putSerializable("contents", (Serializable) listContent);
		bundle.putSerializable("pics", (Serializable) listpic);
		bundle.putString("title", "茶饮");
		fragment.setArguments(bundle);
		listFragment.add(fragment);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == iv_back.getId()) {
			finish();
		}else if (v.getId() == bt_right.getId()) {
			Intent intent = new Intent(this, FamousDoctorActivity.class);
			// The title extra shown at the top of the doctor list.
			intent.putExtra("title", "养生馆");//顶部标题
			startActivity(intent);
		}
	}
}
