/*
 * Displays six fixed doctor question-and-answer cards. onCreate sets up the title bar and calls
 * addGuide once per card, passing hard-coded text, a doctor name, a time line and a portrait
 * drawable. addGuide inflates one item layout per call, inserts it into ll_content and fills its
 * views. Nothing is loaded from storage or the network, and the back arrow is the only click
 * handled.
 */
package com.pelbetia.activity2;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbetia.activity.BaseActivity;

import zjtr.client.android.R;

public class FamousDoctorGuideActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView tv_title;
	private ImageView iv_back;
	private LinearLayout ll_content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_guide);
		// ll_content is looked up before any addGuide call, because each call inserts into it.
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		ImageView iv_home = (ImageView) findViewById(R.id.iv_home);
        // The home shortcut is visible only when activityCount is at least 3 or exactly -1.
        if(activityCount >= 3 || activityCount == -1){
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
		tv_title.setText("名医保健指导");
		iv_back = (ImageView)findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		
		// The indices run from 0 to 5 in call order, so each index equals the number of cards
		// already inserted. The cards therefore appear in call order, ahead of any children
		// ll_content already had from its layout.
		addGuide(0,"两侧太阳穴疼痛，头顶发木，整天看着人不精神，脸上经常上火！"
				+ "请问有什么好的解决办法？？", "你好，你先去做个体质辨识，这个"
				+ "情况多见为肝经热重，还可以喝点夏枯泡茶或菊花金银花泡茶服用"
				, "赵一鸣", "2012-05-19    来自中日友好医", R.drawable.doc_5);
		addGuide(1, "男孩8岁，早上起床感觉晕，不吃饭，无力、精神不好，请问是什么原因？怎么处理？谢谢！", "您好，可能是有小儿积食，先吃点小儿健胃消食片，如果没有效在找中医看看",
				"赵一鸣", "2015-05-18    来自中日友好医", R.drawable.doc_5);
		addGuide(2, "你好医生，我最近发现我全身没劲，皮肤干，口渴，每天都很饿，好像有点糖尿病的症状怎么办？", "你好，易饥饿，口渴是糖尿病的典型症状。请问最近血糖控制的怎么样？饮食上有没有忌口？建议了解血糖，并根据血糖调整药物。祝您早日康复！", 
				"孙立新", "2015-03-29    来自中国中医科学院", R.drawable.doc_4);
		addGuide(3, "三年钱腰背部长了几个脂肪瘤，到医院检查说没事，可是现在背部长了二三十个，肚子上也长了几个，还感觉背部麻麻的，请问如何治疗", "您好，脂肪瘤属于良性肿瘤，一般如果没有压迫症状可以不管它，全身多发性的话中医可以用血竭粉3克，每天两次，温水送服，长期坚持有效！",
				"周子健", "2015-02-12    来自成都万厚医院", R.drawable.doc_3);
		addGuide(4, "去年检查血糖17，今天检查空腹13，饭后两小时22，请问怎么办？", "您好，建议您马上去医院做空腹糖耐量实验，确诊糖尿病，及时服药。要重视糖尿病",
				"吴建平", "2015-02-3    来自成都平安", R.drawable.doc_2);
		addGuide(5, "宝宝发烧怎么办？宝宝发烧应该什么时候带他去医院？", "您好，一般原则是，如果宝宝发烧达到38℃以上，要立即带他去医院。因为这么小的宝宝发烧，需要检查是否有严重的感染或疾病",
				"郑晓红", "2015-01-19  来自中国中医科学院西苑医院", R.drawable.doc_1);
	}
	
	/**
	 * number is the insert position in ll_content and must lie between 0 and its current child
	 * count, or addView throws. pic is a drawable resource id.
	 */
	public void addGuide(int number, String question, String reply, String doctor, String time, int pic) {
		// Because no parent is passed, layout_ attributes on the item's root are not applied, and
		// LinearLayout supplies default params when the view is added.
		View view = getLayoutInflater().inflate(R.layout.doctor_guide_item, null);
		ll_content.addView(view, number);
		TextView tv_question = (TextView) view.findViewById(R.id.tv_question);
		TextView tv_reply = (TextView) view.findViewById(R.id.tv_reply);
		TextView tv_doctor = (TextView) view.findViewById(R.id.tv_doctor);
		TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
		ImageView iv_doctor = (ImageView) view.findViewById(R.id.iv_doctor);
		tv_question.setText(question);
		tv_reply.setText(reply);
		tv_doctor.setText(doctor);
		tv_time.setText(time);
		iv_doctor.setImageResource(pic);
	}

	@Override
	public void onClick(View v) {
		// Only the back arrow is registered with this listener, and it closes the screen.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

}
