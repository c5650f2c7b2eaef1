/*
 * Fetches the user's membership cards and shows one clickable row per card, with the icon, colour
 * and click action chosen by card type. Each request goes through requestData with a handler
 * Message whose what field names the request. The handler switches on that code to parse the
 * response and then either adds rows or opens the next screen. A click stores the chosen card in
 * clickedCard before sending its request, and the handler reads that card when the reply arrives.
 * Health cards open their detail screen directly. Platinum, diamond and maxtor cards check meal
 * orders first, and jinzuan and zhizun cards query paid cards.
 */
package com.pelbetia.vipprivilege;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.umeng.analytics.MobclickAgent;
import com.pelbetia.activity.BaseActivity;
import com.pelbetia.info.GoldenCardInfo;
import com.pelbetia.info.MealorderInfo;
import com.pelbetia.info.NewcardsInfo;
import com.pelbetia.parse.ParserManager;
import com.pelbetia.utils.LogUtils;
import com.pelbetia.utils.OthersUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import zjtr.client.android.R;

/**
 * 卡片列表
 */
public class VipPrivilegeActivity extends BaseActivity implements android.view.View.OnClickListener{
	/***常量***/
	private final int users_query_all_newcards = 1;// 获得所有的卡类
	/**
	 * These request codes go into Message.what and must match the handler's switch cases.
	 */
	private final int users_query_mealorders = 2;// 获得套餐
	private final int users_query_my_paycards = 3;// 获取金卡以上套餐
	/**
	 * Holds the parsed card list from the latest all-cards response.
	 */
	private List<NewcardsInfo> list;
	/**
	 * Set by a row's click listener and read in the handler when the meal-order or paid-card
	 * response arrives, to pass on to the next screen.
	 */
	private NewcardsInfo clickedCard;
	private boolean isUsed;
	/***控件***/
	// 返回
	private ImageView iv_back;
	// 标题
	private TextView tv_title;
	/*数据容器*/
	private LinearLayout ll_vip_container;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_privilege);
		initView();
	}

	/**
	 * The request sent at the end of this method needs ll_vip_container to be bound first, because
	 * its response adds rows to it.
	 */
	private void initView() {
		ImageView iv_home = (ImageView) findViewById(R.id.iv_home);
		if(activityCount >= 3 || activityCount == -1)
		{
			iv_home.setVisibility(View.VISIBLE);
		}
		iv_home.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				screenManager.backMainActivity();
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("会员尊享");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		ll_vip_container = (LinearLayout) findViewById(R.id.ll_vip_container);
		
		query_all_newcards();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(VipPrivilegeActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(VipPrivilegeActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}
	
	
	/** 获得所有的卡类 */
	private void query_all_newcards() {
		showDialogFragment("");
		Message msgMessage = handler.obtainMessage();
		msgMessage.what = users_query_all_newcards;
		requestData(
				Request.Method.GET,
				"http://203.0.113.10/users/query_all_newcards/" + uuid, null, msgMessage);
	}
	/** 获得套餐 */
	private void users_query_mealorders(String card,int flag) {
		showDialogFragment("");
		Message msgMessage = handler.obtainMessage();
		msgMessage.what = users_query_mealorders;
		// Carries the caller's flag (1, 2 or 3 from the row listeners) along with the request.
		msgMessage.arg1 = flag;
		requestData(
				Request.Method.GET,
				"http://203.0.113.10/users/query_mealorders/" + uuid+"/"+card, null, msgMessage);
	}
	/** 获得金卡以上*/
	private void users_query_my_paycards() {
		showDialogFragment("");
		Message msgMessage = handler.obtainMessage();
		msgMessage.what = users_query_my_paycards;
		requestData(
				Request.Method.GET,
				"http://203.0.113.10/users/query_my_paycards/" + uuid, null, msgMessage);
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Drops responses that arrive while the activity is finishing, so no rows are added
			// and no screens are started.
			if (isFinishing()) {
				return;
			}
			String data = msg.obj.toString();
			LogUtils.log("会员尊享list++++", data);
			switch (msg.what) {
			case users_query_all_newcards:
					dismissDialogFragment();
					// A null result from the base class error handling skips adding rows.
					Object newcards = onHandleErrorMessage(ParserManager.getNewcardsInfo(data));
					if(newcards!=null){
						list = (List<NewcardsInfo>) newcards;
						for (int i = 0; i < list.size(); i++) {
							NewcardsInfo info = list.get(i);
							addView(info,i);
						}
					}
				break;
			case users_query_mealorders:
					dismissDialogFragment();
					Object mealorders = onHandleErrorMessage(ParserManager.query_mealorders(data));
					if(mealorders!=null){
						List<MealorderInfo> orderlist = (List<MealorderInfo>) mealorders;
						// If stime can't be parsed it stays 0, and any order with a positive
						// expiretime then counts as unexpired.
						long stime = 0l;
						try {
							stime = new JSONObject(data).optLong("stime");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						boolean isOpen = false;
						int openIndex = 0;
						// Picks the first order that isn't "complete" and expires after stime. For
						// example, with stime 1000 and orders [complete/2000, pending/900,
						// pending/1500], index 2 is chosen.
						for (int i = 0; i < orderlist.size(); i++) {
							MealorderInfo mealorder = orderlist.get(i);
							if(!mealorder.status.equals("complete")){
								if(mealorder.expiretime > stime){
									isOpen = true;
									openIndex = i;
									break;
								}
							}
						}
						if(isOpen){
							// 跳转套餐详情界面
							dismissDialogFragment();
							Intent intent = new Intent(mContext,VipPackageDetailActivity.class);
							intent.putExtra("info", orderlist.get(openIndex));
							startActivity(intent);
						}else{
							// 订购套餐
							Intent intent = new Intent(mContext,VipPackageActivity.class);
							intent.putExtra("info", clickedCard);
							startActivity(intent);
						}
					}
				break;
			case users_query_my_paycards:
				dismissDialogFragment();
				Object mypaycards = onHandleErrorMessage(ParserManager.getGoldenCardInfos(data));
				if(mypaycards != null){
					List<GoldenCardInfo> goldencards = (List<GoldenCardInfo>) mypaycards;
					Intent intent = new Intent();
					intent.setClass(mContext, GoldenCardDetailActivity.class);
					// The extra is overwritten on each match, so the last "normal" card is the one
					// passed. If there is none, the detail screen gets no goldenInfo extra.
					for (int i = 0; i < goldencards.size(); i++) {
						GoldenCardInfo goldenInfo = goldencards.get(i);
						if(goldenInfo.estate.equals("normal")){
							intent.putExtra("goldenInfo", goldencards.get(i));
						}
					}
					intent.putExtra("info", clickedCard);
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	};
	/** 添加view */
	private void addView(final NewcardsInfo info,int index) {
		// Each call inflates a fresh row, so rows appear in list order.
		View view = LayoutInflater.from(mContext).inflate(R.layout.vip_privilege_item, null);
		LinearLayout ll_item = (LinearLayout) view.findViewById(R.id.ll_item); // 卡片背景区域
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name); // 卡片名字
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content); // 卡片内容
		TextView tv_trzy = (TextView) view.findViewById(R.id.tv_trzy); // 同人尊享
		StringBuilder sb = new StringBuilder();
		// Item values are joined with newlines between them, so an empty list gives empty content.
		for (int i = 0; i < info.items.size(); i++) {
			NewcardsInfo.Items it = info.items.get(i);
			sb.append(it.value);
			if(i != info.items.size() - 1){
				sb.append("\n");//最后一条不换行
			}
		}
		// These defaults are used when the type matches no branch below, and such a row gets no
		// click listener.
		int drawableId = R.drawable.vip_privilege_01; // 使用的图标id
		int colorId = R.color.health_card; // 使用的颜色id
		if(info.type.equals("health-card")){
			drawableId = R.drawable.vip_privilege_01;
			colorId = R.color.health_card;
			ll_item.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, HealthCardDetailActivity.class);
					intent.putExtra("info", info);
					startActivity(intent);
				}
			});
		}else if(info.type.equals("platinum-card")){ // 铂金卡
			drawableId = R.drawable.vip_privilege_02;
			colorId = R.color.pt_card;
			ll_item.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					clickedCard = info;
					// The card code in the URL differs from the type string: "platinum" is sent
					// for "platinum-card".
					users_query_mealorders("platinum",1);
				}
			});
		}else if(info.type.equals("diamond-card")){ // 钻石卡
			drawableId = R.drawable.vip_privilege_03;
			colorId = R.color.diamond_card;
			ll_item.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					clickedCard = info;
					users_query_mealorders("diamond",2);
				}
			});
		}else if(info.type.equals("maxtor-card")){ // 金钻卡
			drawableId = R.drawable.jinzuan_pic;
			colorId = R.color.jinzuan_card;
			ll_item.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					clickedCard = info;
					users_query_mealorders("maxtor",3);
				}
			});
		}else if(info.type.equals("jinzuan-card")){ // 金卡
			drawableId = R.drawable.jade_pic;
			colorId = R.color.jade_card;
			ll_item.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					clickedCard = info;
					// Both jinzuan and zhizun rows go through the same paid-card query and differ
					// only in icon and colour.
					users_query_my_paycards();
				}
			});
		}else if(info.type.equals("zhizun-card")){ // 至尊卡
			drawableId = R.drawable.zhizun_pic;
			colorId = R.color.zhizun_card;
			ll_item.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					clickedCard = info;
					users_query_my_paycards();
				}
			});
		}
		tv_name.setText(info.name);
		tv_trzy.setTextColor(getResources().getColor(colorId));
		Drawable drawable = getResources().getDrawable(drawableId);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
		// its minimum size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv_name.setCompoundDrawables(drawable, null, null, null);
		tv_name.setTextColor(getResources().getColor(colorId));
		tv_name.setCompoundDrawablePadding(OthersUtils.Dp2Px(mContext, 10.0f));
		tv_content.setText(sb.toString());
		ll_vip_container.addView(view);
		// Each row gets a 10dp top margin, converted from dp for the device density.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_item.getLayoutParams();
		params.setMargins(0, OthersUtils.Dp2Px(mContext, 10.0f), 0, 0);
		ll_item.setLayoutParams(params);
	}
	@Override
	public void onClick(View v) {
		// Only the back arrow is routed here; the row and home listeners are set on their own
		// views.
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}

}
