/*
 * Builds a doctor list by inflating one row layout per doctor and inserting it into ll_content.
 * onCreate wires the title bar and then calls addDoctor five times with hard-coded data. onClick
 * closes the screen when the back arrow is pressed.
 */
package com.pelbetia.activity2;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelbetia.activity.BaseActivity;

import zjtr.client.android.R;

/**
 * 专家预约挂号
 *
 */
public class SubscribeRegistrationActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_content;
    private TextView tv_title;
    private ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_registration);
        //添加内容布局
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("专家预约挂号");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        //添加数据
        addDoctor(0, "王明", "四川是骨科医院", "住院医师", "14元", "1240人购买", "治疗各种急慢性伤科疾病、颈腰椎、膝关节等病症。");
        addDoctor(1, "陈亮", "中国中医科学院", "医学博士", "14元", "1240人购买", "对神经、呼吸、消化疾病、颈、肩、腰疼痛、痛经、");
        addDoctor(2, "刘静", "中国中医科学院", "副主任医师", "14元", "1240人购买", "心血管内科、神经内科、糖尿病");
        addDoctor(3, "孙伟", "重庆龙虎医院", "主任医师", "14元", "1240人购买", "中医骨科、针灸");
        addDoctor(4, "周磊", "成都万厚医院", "中医职业医师", "14元", "1240人购买", "各种肿瘤");
    }

    /**
     * 添加一位医生的信息
     *
     * @param number        插入位置
     * @param name          姓名
     * @param hospital      说说是那个医院的
     * @param doctorType    什么医师
     * @param price         价格
     * @param buy           多少人购买
     * @param content       治疗方向
     */
    public void addDoctor(int number, String name, String hospital, String doctorType, String price, String buy, String content) {
        // Inflating with a null parent means the layout_ attributes on the row's root are not
        // applied. The row is then added at child index number, which must not exceed ll_content's
        // current child count, or addView throws.
        View view = getLayoutInflater().inflate(R.layout.activity_doctor_counselor_item, null);
        ll_content.addView(view, number);
        // These lookups search only the freshly inflated row, so rows that share the same ids do
        // not interfere with each other.
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_hospital = (TextView) view.findViewById(R.id.tv_hospital);
        TextView tv_doctorType = (TextView) view.findViewById(R.id.tv_doctorType);
        TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
        TextView tv_buy = (TextView) view.findViewById(R.id.tv_buy);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        RatingBar bar = (RatingBar) view.findViewById(R.id.rg_bar);
        //添加数据
        tv_name.setText(name);
        tv_hospital.setText(hospital);
        tv_doctorType.setText(doctorType);
        tv_price.setText(price);
        tv_buy.setText(buy);
        tv_content.setText(content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.iv_back:
                // finish() closes only this screen and sets no result.
                finish();
                break;

            default:
                break;
        }
    }
}
