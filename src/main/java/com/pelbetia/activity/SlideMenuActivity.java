/*
 * Home screen showing a plain list of entries. Tapping row i starts screens[i], passing the row's
 * text as the title extra and the fixed tag specials. The two arrays are parallel with 13 entries
 * each, so a new entry must be added to both at the same index.
 */
package com.pelbetia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbetia.acupuncture.AcupunctureService;
import com.pelbetia.activity2.DoctorApplyActivity;
import com.pelbetia.activity2.FamousDoctorGuideActivity;
import com.pelbetia.activity2.GuestCareActivity;
import com.pelbetia.activity2.HealthRecordActivity;
import com.pelbetia.activity2.PhoneLineActivity;
import com.pelbetia.activity2.SubscribeRegistrationActivity;
import com.pelbetia.myservicecard.MyServiceCardActivity;
import com.pelbetia.vipprivilege.VipPrivilegeActivity;

import zjtr.client.android.R;

/**
 * 主界面：每个入口打开一个界面
 */
public class SlideMenuActivity extends BaseActivity {
	private final String[] titles = { "用户登录", "VIP贵宾专属礼遇", "贵宾养生关爱", "贵宾电话专线", "名医保健指导", "专家预约挂号",
			"明星医生报名", "会员尊享", "热门", "养生馆", "合作机构", "艾灸", "我的服务卡" };
	/**
	 * screens[i] must match titles[i]; if this array were shorter, tapping one of the extra rows
	 * would throw ArrayIndexOutOfBoundsException.
	 */
	private final Class<?>[] screens = { LoginActivity.class, HealthRecordActivity.class, GuestCareActivity.class,
			PhoneLineActivity.class, FamousDoctorGuideActivity.class, SubscribeRegistrationActivity.class,
			DoctorApplyActivity.class, VipPrivilegeActivity.class, HotspotActivity.class, PavilionOfRegimenActivity.class,
			CooperationInstitutionsActivity.class, AcupunctureService.class, MyServiceCardActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slide_menu);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText(R.string.app_name);
		ListView lv_menu = (ListView) findViewById(R.id.lv_menu);
		lv_menu.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The ListView position equals the array index because the list has no header
				// rows.
				Intent intent = new Intent(mContext, screens[position]);
				// 热门读取 tag，合作机构读取 title
				intent.putExtra("tag", "specials");
				// Any TitleBarActivity opened from here shows this row's text instead of its own
				// default title.
				intent.putExtra("title", titles[position]);
				startActivity(intent);
			}
		});
	}
}
