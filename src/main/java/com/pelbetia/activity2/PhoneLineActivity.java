/*
 * Shows the guest phone line screen from its layout, with a title and back and home icons, and
 * loads no data.
 */
package com.pelbetia.activity2;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbetia.activity.BaseActivity;

import zjtr.client.android.R;

public class PhoneLineActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_line);
        ImageView iv_home = (ImageView) findViewById(R.id.iv_home);
        // The home icon shows only when activityCount is at least 3 or exactly -1.
        if (activityCount >= 3 || activityCount == -1) {
            iv_home.setVisibility(View.VISIBLE);
        }

        iv_home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                screenManager.backMainActivity();
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("贵宾电话专线");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Only iv_back is registered on this listener, so back is the only case that does
        // anything. The home icon uses its own anonymous listener.
        switch (v.getId()) {

            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
