/*
 * Shows a four-row menu of guest wellness services and sends each tap to its screen through one
 * shared click handler. onCreate finds the rows and points their listeners at this activity.
 * onClick switches on the view id to start the matching activity or to close this one. The home
 * icon has its own anonymous listener that returns to the main screen.
 */
package com.pelbetia.activity2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbetia.activity.BaseActivity;

import zjtr.client.android.R;

public class GuestCareActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title;
    private RelativeLayout rl_yangshengjiangzuo;
    private RelativeLayout rl_yangshengfabu;
    private RelativeLayout rl_chayindingzhi;
    private RelativeLayout rl_gaofangdingzhi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_care);
        ImageView iv_home = (ImageView) findViewById(R.id.iv_home);
        // The home icon is made visible only when activityCount is at least 3 or exactly -1.
        // Otherwise it keeps the visibility set in the layout, though its click listener is
        // attached either way.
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
        tv_title.setText("贵宾养生关爱");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);

        rl_yangshengjiangzuo = (RelativeLayout) findViewById(R.id.rl_yangshengjiangzuo);
        rl_yangshengfabu = (RelativeLayout) findViewById(R.id.rl_yangshengfabu);
        rl_chayindingzhi = (RelativeLayout) findViewById(R.id.rl_chayindingzhi);
        rl_gaofangdingzhi = (RelativeLayout) findViewById(R.id.rl_gaofangdingzhi);
        rl_yangshengjiangzuo.setOnClickListener(this);
        rl_yangshengfabu.setOnClickListener(this);
        rl_chayindingzhi.setOnClickListener(this);
        rl_gaofangdingzhi.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids not registered on this listener fall through to default and do nothing.
        switch (v.getId()) {

            case R.id.rl_yangshengjiangzuo:
                // One Intent variable is declared in the first case and reused by the later cases,
                // because all switch cases share one scope.
                Intent intent = new Intent(mContext,
                        HealthChairActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_yangshengfabu:
                intent = new Intent(mContext,
                        HealthTravelActivity.class);
                startActivity(intent);
                break;
            // The tea row opens TeaCustomActivity with "chayin" 1; rl_gaofangdingzhi opens
            // CreamFormulaActivity with 2.
            case R.id.rl_chayindingzhi:
                intent = new Intent(mContext,
                        TeaCustomActivity.class);
                intent.putExtra("chayin", 1);
                startActivity(intent);
                break;
            case R.id.rl_gaofangdingzhi:
                intent = new Intent(mContext,
                        CreamFormulaActivity.class);
                intent.putExtra("chayin", 2);
                startActivity(intent);
                break;
            // iv_back is registered on this same listener in onCreate, so a back tap arrives here
            // and simply finishes this activity.
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
