/*
 * Tests screens whose content is built locally rather than fetched: the regimen pavilion tabs, the
 * tea and cream screens, the guest-care rows and two fixed content pages. The checks cover tab
 * labels, row counts, titles, drawable resource ids and the scaled size of pictures. The main
 * looper is idled wherever views are created after a page change or a post, so the views exist
 * before they are read.
 */
package zjtr.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zjtr.client.android.TestSupport.next;
import static zjtr.client.android.TestSupport.open;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbetia.activity.FamousDoctorActivity;
import com.pelbetia.activity.PavilionOfRegimenActivity;
import com.pelbetia.activity2.CreamFormulaActivity;
import com.pelbetia.activity2.FamousDoctorGuideActivity;
import com.pelbetia.activity2.GuestCareActivity;
import com.pelbetia.activity2.HealthChairActivity;
import com.pelbetia.activity2.HealthTravelActivity;
import com.pelbetia.activity2.SubscribeRegistrationActivity;
import com.pelbetia.activity2.TeaCustomActivity;
import com.pelbetia.adapter.ListFragmentAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegimenScreensTest {

	/**
	 * Depth-first search that returns the first ListView found under the view, or null if there is
	 * none.
	 */
	private static ListView listOf(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		ViewGroup group = (ViewGroup) view;
		for (int i = 0; i < group.getChildCount(); i++) {
			ListView found = listOf(group.getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void pavilionListsBuiltInAndTableEntriesUnderThreeTabs() {
		PavilionOfRegimenActivity a = open(PavilionOfRegimenActivity.class, null);
		String tabs = TestSupport.text(a.findViewById(R.id.indicator));
		assertEquals("膏方\n食疗\n茶饮\n", tabs);
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		ListFragmentAdapter adapter = (ListFragmentAdapter) pager.getAdapter();
		String[][] expected = { { "补气养血膏", "冬季进补膏" }, { "山药小米粥", "冬瓜薏米汤" }, { "菊花枸杞茶", "陈皮普洱茶" } };
		int[] firstPic = { R.drawable.gaofang_1, R.drawable.shiliao_1, R.drawable.chayin_1 };
		// Row counts per tab: the first tab has 5 rows and the others 3 each. Only some titles are
		// checked by name.
		int[] rows = { 5, 3, 3 };
		for (int page = 0; page < 3; page++) {
			pager.setCurrentItem(page);
			// Idling the main looper lets the pager create the fragment's view before it is
			// searched.
			shadowOf(Looper.getMainLooper()).idle();
			Fragment fragment = adapter.getItem(page);
			ListView list = listOf(fragment.getView());
			ListAdapter rowsAdapter = list.getAdapter();
			assertEquals(rows[page], rowsAdapter.getCount());
			StringBuilder all = new StringBuilder();
			for (int i = 0; i < rowsAdapter.getCount(); i++) {
				all.append(TestSupport.text(rowsAdapter.getView(i, null, list)));
			}
			for (String title : expected[page]) {
				assertTrue(all.toString(), all.toString().contains(title));
			}
			ImageView pic = (ImageView) rowsAdapter.getView(0, null, list).findViewById(R.id.iv_pic);
			// The first row's picture must come from that tab's first drawable.
			assertEquals(firstPic[page], shadowOf(pic.getDrawable()).getCreatedFromResId());
		}
		a.findViewById(R.id.bt_right).performClick();
		Intent doctors = next(a);
		assertEquals(FamousDoctorActivity.class.getName(), doctors.getComponent().getClassName());
		// The right button opens the doctor list with the pavilion's title as an extra.
		assertEquals("养生馆", doctors.getStringExtra("title"));
	}

	private static void assertCustomScreen(Activity a, String title, String body, int pic) {
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(title, ((TextView) a.findViewById(R.id.tv_titles)).getText().toString());
		assertEquals(body, ((TextView) a.findViewById(R.id.tv_body)).getText().toString());
		ImageView image = (ImageView) a.findViewById(R.id.iv_image1);
		DisplayMetrics metrics = a.getResources().getDisplayMetrics();
		// The margin is 10 dp on each side, converted to pixels with rounding. For example, at
		// density 1.5 each margin is (int) 15.5 = 15 px, so a 480 px wide screen leaves 450.
		int width = metrics.widthPixels - 2 * (int) (10 * metrics.density + 0.5f);
		BitmapFactory.Options size = new BitmapFactory.Options();
		// Decoding only the bounds gives the picture's size in pixels without loading the image
		// itself.
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(a.getResources(), pic, size);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
		assertEquals(width, params.width);
		// The height keeps the aspect ratio and is truncated. A 600 x 400 picture scaled to 450
		// wide gives 400 * 0.75 = 300.
		assertEquals((int) (size.outHeight * (width / (float) size.outWidth)), params.height);
		assertEquals(pic, shadowOf(image.getBackground()).getCreatedFromResId());
	}

	@Test
	public void teaAndCreamScreensShowTheirTableAndScaledPicture() {
		assertCustomScreen(open(TeaCustomActivity.class, null), "按体质配制的养生茶", "根据体质和节气为您搭配花草茶饮，每月更换一次配方。", R.drawable.cy_1);
		assertCustomScreen(open(CreamFormulaActivity.class, null), "一人一方的膏方定制",
				"医生根据您的体质辨识结果和健康档案开具膏方，由合作药房熬制后配送到家。", R.drawable.gf_1);
	}

	@Test
	public void guestCareRowsOpenTheirScreens() {
		GuestCareActivity a = open(GuestCareActivity.class, null);
		int[] rows = { R.id.rl_yangshengjiangzuo, R.id.rl_yangshengfabu, R.id.rl_chayindingzhi, R.id.rl_gaofangdingzhi };
		Class<?>[] screens = { HealthChairActivity.class, HealthTravelActivity.class, TeaCustomActivity.class, CreamFormulaActivity.class };
		// The first two rows send no chayin extra, so the default of -1 is read. The tea and cream
		// rows send 1 and 2.
		int[] chayin = { -1, -1, 1, 2 };
		for (int i = 0; i < rows.length; i++) {
			a.findViewById(rows[i]).performClick();
			Intent intent = next(a);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			assertEquals(chayin[i], intent.getIntExtra("chayin", -1));
		}
	}

	@Test
	public void staticScreensShowTheirContent() {
		FamousDoctorGuideActivity guide = open(FamousDoctorGuideActivity.class, null);
		LinearLayout questions = (LinearLayout) guide.findViewById(R.id.ll_content);
		// The guide has six question blocks. Only the first and last are checked for text and
		// doctor picture.
		assertEquals(6, questions.getChildCount());
		View first = questions.getChildAt(0);
		assertTrue(((TextView) first.findViewById(R.id.tv_question)).getText().toString().startsWith("两侧太阳穴疼痛"));
		assertEquals("赵一鸣", ((TextView) first.findViewById(R.id.tv_doctor)).getText().toString());
		assertEquals(R.drawable.doc_5, shadowOf(((ImageView) first.findViewById(R.id.iv_doctor)).getDrawable()).getCreatedFromResId());
		View last = questions.getChildAt(5);
		assertTrue(((TextView) last.findViewById(R.id.tv_reply)).getText().toString().contains("38℃"));
		assertEquals(R.drawable.doc_1, shadowOf(((ImageView) last.findViewById(R.id.iv_doctor)).getDrawable()).getCreatedFromResId());

		SubscribeRegistrationActivity experts = open(SubscribeRegistrationActivity.class, null);
		LinearLayout doctors = (LinearLayout) experts.findViewById(R.id.ll_content);
		String[] names = { "王明", "陈亮", "刘静", "孙伟", "周磊" };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((TextView) doctors.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
		}
		// The fifth doctor's tv_content is checked for an exact match.
		assertEquals("各种肿瘤", ((TextView) doctors.getChildAt(4).findViewById(R.id.tv_content)).getText().toString());
	}
}
