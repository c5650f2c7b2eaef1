/*
 * Base for screens that have only a title and a back arrow. The title comes from the intent's
 * title extra when present, otherwise from the subclass constructor.
 */
package com.pelbetia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import zjtr.client.android.R;

/**
 * 只有标题栏的界面：标题和返回箭头（这些界面的内容不在本工程中）
 */
public class TitleBarActivity extends BaseActivity {
	private final String title;

	/**
	 * Android creates activities through a public no-argument constructor, so only subclasses that
	 * supply one can be launched.
	 */
	public TitleBarActivity(String title) {
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_title);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		String given = getIntent().getStringExtra("title");
		tv_title.setText(given != null ? given : title);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
