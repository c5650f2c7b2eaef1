/*
 * Shows a plan screen with two fragment pages in a ViewPager, kept in step with two radio buttons.
 * onCreate reads flag, time, jieqi and tizhi from the Intent. When no jieqi arrives, it is derived
 * from the current time using the solar-term table in sqliteManager. A nonzero flag sets the title
 * from getTizhiValueById; otherwise the tizhi extra is used. addFragment then gives both fragments
 * the same Bundle of flag, time, the displayed title and jieqi. Selecting a page checks the
 * matching radio button, and clicking a radio button moves the pager.
 */
package com.pelbetia.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.pelbetia.adapter.ListFragmentAdapter;
import com.pelbetia.fragment.HealthPlanFragment1;
import com.pelbetia.fragment.HealthPlanFragment2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import zjtr.client.android.R;

/**
 * 养生计划页面
 */
public class ConstitutionPlanActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private ImageView iv_back;
	private TextView tv_title;
	private RadioButton rb_yangsheng, rb_doctor;
	private ViewPager pager;
	/**
	 * Holds the int extra as text, for example 3 becomes "3"; a missing extra gives "0". It is
	 * passed to the fragments in this form.
	 */
	private String flag;
	private List<Fragment> list = new ArrayList<Fragment>();
	private String jieqi;
	private int type;
	public String time;
	private String tizhi; // 体质

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_plan);

		ImageView iv_home = (ImageView) findViewById(R.id.iv_home);
		if (activityCount >= 3 || activityCount == -1) {
			iv_home.setVisibility(View.VISIBLE);
		}
		iv_home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				screenManager.backMainActivity();
			}
		});

		flag = getIntent().getIntExtra("flag", 0) + "";
		time = getIntent().getStringExtra("time");
		jieqi = getIntent().getStringExtra("jieqi");
		tizhi = getIntent().getStringExtra("tizhi");

		type = getIntent().getIntExtra("type", 0);
		// TextUtils.isEmpty treats both null and "" as missing, so either one triggers the lookup
		// by current time.
		if (TextUtils.isEmpty(jieqi)) {
			jieqi = getJieqi();
		}
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		// "0" means no id was given. Otherwise parseInt cannot fail, because flag came from an
		// int; for example "5" looks up id 5.
		if (!flag.equalsIgnoreCase("0")) {
			tv_title.setText(sqliteManager.getTizhiValueById(Integer.parseInt(flag)));
		} else {
			tv_title.setText(tizhi);
		}

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);

		rb_yangsheng = (RadioButton) findViewById(R.id.rb_yangsheng);
		rb_yangsheng.setOnClickListener(this);
		rb_doctor = (RadioButton) findViewById(R.id.rb_doctor);
		rb_doctor.setOnClickListener(this);

		pager = (ViewPager) findViewById(R.id.pager);
		// This must follow the title setup, because addFragment copies tv_title's current text
		// into the fragments' arguments.
		addFragment();
		pager.setOnPageChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 添加fragment
	 */
	public void addFragment() {
		// One Bundle instance becomes the arguments of both fragments, so both read identical
		// values.
		Bundle bundle = new Bundle();
		bundle.putString("flag", flag);
		bundle.putString("time", time);
		// The displayed title is passed, not the raw tizhi extra, so a nonzero flag delivers the
		// looked-up name.
		bundle.putString("tizhi", tv_title.getText().toString());
		bundle.putString("jieqi", jieqi);

		HealthPlanFragment1 fragment1 = new HealthPlanFragment1();
		fragment1.setArguments(bundle);
		HealthPlanFragment2 fragment2 = new HealthPlanFragment2();
		fragment2.setArguments(bundle);
		list.add(fragment1);
		// The list order fixes page indexes: 0 is fragment1, matched to rb_yangsheng, and 1 is
		// fragment2, matched to rb_doctor.
		list.add(fragment2);

		// fm is inherited from BaseActivity.
		pager.setAdapter(new ListFragmentAdapter(fm, list));
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Any position other than 0 checks rb_doctor, which covers the second of the two pages.
		if (position == 0) {
			rb_yangsheng.setChecked(true);
		} else {
			rb_doctor.setChecked(true);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rb_yangsheng:
			pager.setCurrentItem(0);
			break;
		case R.id.rb_doctor:
			pager.setCurrentItem(1);
			break;
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Each long[] from getSolarTerms is treated as a start and end time in milliseconds. The first
	 * range containing now is chosen, and its 0-based position plus 1 is used as the id for
	 * getJieqiById. If now falls in the third range, i is 2 and id 3 is fetched. If no range
	 * matches, index stays 0 and id 1 is used.
	 */
	public String getJieqi() {
		// 获取节气信息
		List<long[]> list = sqliteManager.getSolarTerms();
		Calendar calendar = Calendar.getInstance();
		long value = calendar.getTimeInMillis();

		int index = 0;
		for (int i = 0; i < list.size(); i++) {
			long[] l = list.get(i);
			// The start is inclusive and the end exclusive, so an instant equal to one range's end
			// falls into the next range.
			if (value >= l[0] && value < l[1]) {
				index = i;
				break;
			}
		}

		String jieqiPinYin = sqliteManager.getJieqiById(index + 1);
		String jieqi = parseJieqi(jieqiPinYin);
		return jieqi;
	}

	/**
	 * 节气拼音转换为汉字
	 */
	public String parseJieqi(String value) {
		// Matching ignores case. A null or unknown name matches no branch and returns "", because
		// equalsIgnoreCase called on a literal returns false for null.
		String jieqi = "";
		if ("XIAOHAN".equalsIgnoreCase(value)) {
			jieqi = "\u5c0f\u5bd2";
		} else if ("DAHAN".equalsIgnoreCase(value)) {
			jieqi = "\u5927\u5bd2";
		} else if ("LICHUN".equalsIgnoreCase(value)) {
			jieqi = "\u7acb\u6625";
		} else if ("YUSHUI".equalsIgnoreCase(value)) {
			jieqi = "\u96e8\u6c34";
		} else if ("JINGZHE".equalsIgnoreCase(value)) {
			jieqi = "\u60ca\u86f0";
		} else if ("CHUNFEN".equalsIgnoreCase(value)) {
			jieqi = "\u6625\u5206";
		} else if ("QINGMING".equalsIgnoreCase(value)) {
			jieqi = "\u6e05\u660e";
		} else if ("GUYU".equalsIgnoreCase(value)) {
			jieqi = "\u8c37\u96e8";
		} else if ("LIXIA".equalsIgnoreCase(value)) {
			jieqi = "\u7acb\u590f";
		} else if ("XIAOMAN".equalsIgnoreCase(value)) {
			jieqi = "\u5c0f\u6ee1";
		} else if ("MANGZHONG".equalsIgnoreCase(value)) {
			jieqi = "\u8292\u79cd";
		} else if ("XIAZHI".equalsIgnoreCase(value)) {
			jieqi = "\u590f\u81f3";
		} else if ("XIAOSHU".equalsIgnoreCase(value)) {
			jieqi = "\u5c0f\u6691";
		} else if ("DASHU".equalsIgnoreCase(value)) {
			jieqi = "\u5927\u6691";
		} else if ("LIQIU".equalsIgnoreCase(value)) {
			jieqi = "\u7acb\u79cb";
		} else if ("CHUSHU".equalsIgnoreCase(value)) {
			jieqi = "\u5904\u6691";
		} else if ("BAILU".equalsIgnoreCase(value)) {
			jieqi = "\u767d\u9732";
		} else if ("QIUFEN".equalsIgnoreCase(value)) {
			jieqi = "\u79cb\u5206";
		} else if ("HANLU".equalsIgnoreCase(value)) {
			jieqi = "\u5bd2\u9732";
		} else if ("SHUANGJIANG".equalsIgnoreCase(value)) {
			jieqi = "\u971c\u964d";
		} else if ("LIDONG".equalsIgnoreCase(value)) {
			jieqi = "\u7acb\u51ac";
		} else if ("XIAOXUE".equalsIgnoreCase(value)) {
			jieqi = "\u5c0f\u96ea";
		} else if ("DAXUE".equalsIgnoreCase(value)) {
			jieqi = "\u5927\u96ea";
		} else if ("DONGZHI".equalsIgnoreCase(value)) {
			jieqi = "\u51ac\u81f3";
		}
		return jieqi;
	}

}
