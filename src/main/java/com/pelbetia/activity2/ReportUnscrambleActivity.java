/*
 * Shows a static screen with a fixed title and a back arrow. onCreate does all the setup, and
 * onClick reacts only to the back arrow by closing the screen; clicks from any other view fall
 * through to default and are ignored.
 */
package com.pelbetia.activity2;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbetia.activity.BaseActivity;

import zjtr.client.android.R;

/**
 * 专业报告解读
 *
 */
public class ReportUnscrambleActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_unscramble);
        // The home icon is made visible only when activityCount is at least 3 or exactly -1, and
        // otherwise keeps the visibility set in the layout. Its click listener is attached in
        // every case.
        ImageView iv_home = (ImageView) findViewById(R.id.iv_home);
        if (activityCount >= 3 || activityCount == -1)
            iv_home.setVisibility(View.VISIBLE);
        iv_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screenManager.backMainActivity();
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("专业报告解读");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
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
