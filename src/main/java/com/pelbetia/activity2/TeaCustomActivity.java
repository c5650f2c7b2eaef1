/*
 * Shows one title-and-body pair read from a local table, plus a picture scaled to the screen
 * width. onCreate copies the table into two parallel lists and displays entry 0. It then posts a
 * runnable that sizes the image view once the view is attached and sets the picture as its
 * background.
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

/**
 * 茶饮定制
 *
 */
public class TeaCustomActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private ImageView iv_back;
    private TextView tv_titles;
    private TextView tv_body;
    private ImageView iv_image1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_chair);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("茶饮定制");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);

        tv_titles = (TextView) findViewById(R.id.tv_titles);
        tv_body = (TextView) findViewById(R.id.tv_body);
        iv_image1 = (ImageView) findViewById(R.id.iv_image1);
        //添加内容
        List<String> listTitle = new ArrayList<>();
        List<String> listContent = new ArrayList<>();
        // LinkedHashMap iterates in insertion order, so listTitle and listContent stay paired by
        // index. Only index 0 is displayed. The table must yield at least one entry, because
        // get(0) on an empty list throws.
        LinkedHashMap<String, String> map = sqliteManager.getLastTableValue("chayindingzhi");
        for (String keys : map.keySet()) {
            listTitle.add(keys);
            listContent.add(map.get(keys));
        }

        //赋值
        tv_titles.setText(listTitle.get(0));
        tv_body.setText(listContent.get(0));
        // The bitmap is decoded only to read its pixel size. The view itself shows the picture
        // through setBackgroundResource.
        final Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                R.drawable.cy_1);
        // 按屏幕宽度（左右各留10dp）等比缩放图片
        iv_image1.post(new Runnable() {
            @Override
            public void run() {
                // Clearing the foreground to a transparent drawable leaves only the background
                // picture visible.
                iv_image1.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                float width = bmp.getWidth();
                int height = bmp.getHeight();
                DisplayMetrics outMetris = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(outMetris);
                int window_width = outMetris.widthPixels;
                int win_width = TextContentUtils.Dp2Px(mContext, 10) * 2;
                int wid = window_width - win_width;
                // width is a float, so this is a floating-point division. Example: on a 1080 px
                // screen where 10 dp is 30 px, wid is 1020; a 510 x 300 bitmap then gives a scale
                // of 2.0 and a heig of 600, and the cast truncates any fraction.
                float scale = wid / width;
                int heig = (int) (height * scale);
                iv_image1
                        .setLayoutParams(new LinearLayout.LayoutParams(wid, heig));
                iv_image1.setBackgroundResource(R.drawable.cy_1);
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
