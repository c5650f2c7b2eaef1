/*
 * Shows one formula entry read from the local "gaofangdingzhi" table, plus a fixed picture scaled
 * to the screen width. onCreate sets up the title bar, copies the table's key/value pairs into two
 * parallel lists and shows the first pair. The picture is decoded up front, and its size is
 * applied later in a posted runnable. The back arrow is the only click handled.
 */
package com.pelbetia.activity2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbetia.activity.BaseActivity;
import com.pelbetia.utils.TextContentUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import zjtr.client.android.R;

public class CreamFormulaActivity extends BaseActivity implements View.OnClickListener{

	private TextView tv_title, tv_body, tv_titles;
	private ImageView iv_back,iv_image1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_chair);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("膏方定制");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		tv_titles = (TextView) findViewById(R.id.tv_titles);
		tv_body = (TextView) findViewById(R.id.tv_body);
		iv_image1 = (ImageView) findViewById(R.id.iv_image1);
		
		// The two lists run in parallel: index i of listTitle holds the key whose value is at
		// index i of listContent. LinkedHashMap keeps the returned order, so index 0 is the first
		// entry.
		List<String> listTitle = new ArrayList<String>();
		List<String> listContent = new ArrayList<String>();
		
		LinkedHashMap<String, String> map = sqliteManager.getLastTableValue("gaofangdingzhi");
		for (String key:map.keySet()) {
			listTitle.add(key);
			listContent.add(map.get(key));
		}
		
		// Only the first entry is displayed, and get(0) needs the map to hold at least one entry.
		tv_titles.setText(listTitle.get(0));
		tv_body.setText(listContent.get(0));
		
		

// The decoded bitmap is used only to read the image's pixel size; it is final so the runnable can
// capture it.
final Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.gf_1);
		
		
		// post queues the sizing on the view's message queue, so it runs on the UI thread after
		// onCreate returns.
		iv_image1.post(new Runnable() {
			
			@Override
			public void run() {
				iv_image1.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
				
				float width = bmp.getWidth();
				int height = bmp.getHeight();
				
				// 获取屏幕分辨率宽度
				DisplayMetrics outMetris = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(outMetris);
				int window_width = outMetris.widthPixels;
				
				// The image width is the screen width minus a 10dp margin on each side, and the
				// height keeps the bitmap's aspect ratio. For example, with a 1080px screen and a
				// 30px margin, wid is 1020; a 510x300 bitmap then gives a scale of 2.0 and heig of
				// 600.
				int left = TextContentUtils.Dp2Px(mContext, 10);
				int win_width = left*2;
				int wid = window_width-win_width;
				// Because width is a float, this is float division and the fraction is kept until
				// heig is truncated.
				float scale = wid/width;
				int heig = (int) (height*scale);
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wid, heig);
				iv_image1.setLayoutParams(params);
				iv_image1.setBackgroundResource(R.drawable.gf_1);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

}
