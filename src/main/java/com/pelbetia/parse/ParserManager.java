/*
 * Turns the text of a server reply into the app's info objects. Each public method passes the
 * reply to a helper that calls data() first and returns its ErrorInfo unchanged. one() then maps
 * the object under data, list() maps each element of an array under data through rows(), and
 * bool() and getMoxibustcount cast the bare value. The per-endpoint mapping is a Row lambda, and
 * rows() is reused for nested arrays such as items. Any exception, including a cast failure when
 * data has another JSON type, is caught and turns the whole result into null, so callers test for
 * ErrorInfo and null before casting.
 */
package com.pelbetia.parse;

import com.pelbetia.info.AcupunctureProductInfo;
import com.pelbetia.info.AskDoctorExpertInfo;
import com.pelbetia.info.ErrorInfo;
import com.pelbetia.info.GoldenCardInfo;
import com.pelbetia.info.GroupExpertInfo;
import com.pelbetia.info.HealthEvaluationInfo;
import com.pelbetia.info.InstitutionInfo;
import com.pelbetia.info.LoginInfo;
import com.pelbetia.info.MealorderInfo;
import com.pelbetia.info.MoxibustInfo;
import com.pelbetia.info.NewcardsInfo;
import com.pelbetia.info.ScardOrdersInfo;
import com.pelbetia.info.ScardUserInfo;
import com.pelbetia.info.ServiceCardInfo;
import com.pelbetia.info.ServiceCardItemInfo;
import com.pelbetia.info.UserInfo;
import com.pelbetia.info.VipGroupgoodInfo;
import com.pelbetia.info.VipLimitsInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析服务器的回复。服务器回复 {"code":"E…"} 为错误, 返回 ErrorInfo; 否则回复 {"data": …},
 * 返回解析后的对象; 读不懂的回复返回 null。各接口的 JSON 见 stubs/server 的 StubServer。
 */
public class ParserManager {

	/**
	 * Maps one JSON object to one info object. A thrown JSONException ends the whole parse,
	 * because the helpers catch it and return null.
	 */
	private interface Row<T> {
		T read(JSONObject o) throws JSONException;
	}

	/** ErrorInfo, 或 data 的值 */
	private static Object data(String json) throws JSONException {
		// Throws when the text is not a JSON object, for example a bare array or an empty string,
		// and the callers turn that into null.
		JSONObject o = new JSONObject(json);
		// code is tested before data, so a reply carrying both is still an error.
		if (o.has("code")) {
			return new ErrorInfo(o.getString("code"));
		}
		// get throws when the key is absent, so a reply with neither code nor data yields null
		// from the callers.
		return o.get("data");
	}

	private static <T> Object list(String json, Row<T> row) {
		try {
			Object d = data(json);
			if (d instanceof ErrorInfo) {
				return d;
			}
			// Data that is an object rather than an array fails this cast and yields null. An
			// empty array yields an empty list, not null.
			return rows((JSONArray) d, row);
		} catch (Exception e) {
			return null;
		}
	}

	private static <T> Object one(String json, Row<T> row) {
		try {
			Object d = data(json);
			if (d instanceof ErrorInfo) {
				return d;
			}
			// The mirror case: an array under data fails this cast and yields null.
			return row.read((JSONObject) d);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Keeps the array's order. getJSONObject throws on an element that is not an object, so one
	 * bad element, such as a string in the array, makes the whole reply null.
	 */
	private static <T> List<T> rows(JSONArray a, Row<T> row) throws JSONException {
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < a.length(); i++) {
			list.add(row.read(a.getJSONObject(i)));
		}
		return list;
	}

	/** {"data":true|false} */
	private static Object bool(String json) {
		try {
			Object d = data(json);
			// Only a JSON boolean passes the cast. A reply with data:"true" holds a string, so it
			// fails the cast and gives null.
			return d instanceof ErrorInfo ? d : (Boolean) d;
		} catch (Exception e) {
			return null;
		}
	}

	/** 登录 */
	public static Object loginParse(String json) {
		return one(json, o -> {
			LoginInfo info = new LoginInfo();
			// The opt readers fill gaps instead of failing: an absent key gives an empty string
			// here, and optLong, optInt and optBoolean below give 0, 0 and false.
			info.sessionkey = o.optString("sessionkey");
			info.token = o.optString("token");
			info.name = o.optString("name");
			info.uuid = o.optString("uuid");
			info.vip = o.optString("vip");
			info.vip_title = o.optString("vip_title");
			return info;
		});
	}

	/** 客户资料 */
	public static Object getUserParse(String json) {
		return one(json, o -> {
			UserInfo info = new UserInfo();
			info.uuid = o.optString("uuid");
			info.name = o.optString("name");
			info.mobile = o.optString("mobile");
			return info;
		});
	}

	/** VIP套餐 */
	public static Object getVipSetmeal(String json) {
		return list(json, o -> {
			VipLimitsInfo info = new VipLimitsInfo();
			info.title = o.optString("title");
			return info;
		});
	}

	/** 健康评估列表 */
	public static Object getHealthEvaluationList(String json) {
		return list(json, o -> {
			HealthEvaluationInfo info = new HealthEvaluationInfo();
			info.title = o.optString("title");
			info.date = o.optString("date");
			info.updatetime = o.optString("updatetime");
			return info;
		});
	}

	/** 明星医生报名 */
	public static Object isTrueOrFalse(String json) {
		// The result is a Boolean, an ErrorInfo or null. false is a real answer from the server,
		// distinct from null for an unreadable reply.
		return bool(json);
	}

	/** 所有的卡类 */
	public static Object getNewcardsInfo(String json) {
		return list(json, o -> {
			NewcardsInfo info = new NewcardsInfo();
			info.type = o.optString("type");
			info.name = o.optString("name");
			// items is required: getJSONArray throws when it is missing or not an array, and that
			// makes the entire list null, not just this card.
			info.items = rows(o.getJSONArray("items"), i -> {
				NewcardsInfo.Items it = new NewcardsInfo.Items();
				it.value = i.optString("value");
				return it;
			});
			return info;
		});
	}

	/** 套餐订单; 回复中另有 stime */
	public static Object query_mealorders(String json) {
		return list(json, o -> {
			MealorderInfo info = new MealorderInfo();
			info.status = o.optString("status");
			info.expiretime = o.optLong("expiretime");
			info.ctype = o.optString("ctype");
			info.name = o.optString("name");
			info.gname = o.optString("gname");
			info.addr = o.optString("addr");
			info.phone = o.optString("phone");
			info.items = rows(o.getJSONArray("items"), i -> {
				MealorderInfo.Items it = new MealorderInfo.Items();
				it.desc = i.optString("desc");
				it.num = i.optInt("num");
				return it;
			});
			return info;
		});
	}

	/** 已购买的金卡以上卡 */
	public static Object getGoldenCardInfos(String json) {
		return list(json, o -> {
			GoldenCardInfo info = new GoldenCardInfo();
			info.estate = o.optString("estate");
			return info;
		});
	}

	/** 热门商品 */
	public static Object getHotspotInfos(String json) {
		return list(json, o -> {
			VipGroupgoodInfo info = new VipGroupgoodInfo();
			info.product = new VipGroupgoodInfo.Product();
			// product and group are required objects. If either is missing in any element, the
			// whole list is null.
			info.product._id = o.getJSONObject("product").optString("_id");
			info.product.amount = o.getJSONObject("product").optLong("amount");
			info.group = new VipGroupgoodInfo.Group();
			info.group.discount = o.getJSONObject("group").optInt("discount");
			info.desc = o.optString("desc");
			info.gid = o.optString("gid");
			info.tuijian = o.optBoolean("tuijian");
			info.tag = o.optString("tag");
			info.price = o.optLong("price");
			info.updatetime = o.optLong("updatetime");
			return info;
		});
	}

	/** 合作机构 */
	public static Object getInstitutionInfos(String json) {
		return list(json, o -> {
			InstitutionInfo info = new InstitutionInfo();
			info.name = o.optString("name");
			info.createtime = o.optLong("createtime");
			info.phone = o.optString("phone");
			info.review = o.optString("review");
			info.rate = o.optString("rate");
			return info;
		});
	}

	/** 卡密是否可用 */
	public static Object getCardPwParser(String json) {
		return bool(json);
	}

	/** 服务卡列表 */
	public static Object getServiceCardList(String json) {
		return list(json, o -> {
			ServiceCardInfo info = new ServiceCardInfo();
			info._id = o.optString("_id");
			info.name = o.optString("name");
			info.desc = o.optString("desc");
			info.allot = o.optString("allot");
			return info;
		});
	}

	/** 服务卡的服务项目 */
	public static Object getServiceCarditemList(String json) {
		return list(json, o -> {
			ServiceCardItemInfo info = new ServiceCardItemInfo();
			info.image = o.optString("image");
			info.name = o.optString("name");
			info.desc = o.optString("desc");
			return info;
		});
	}

	/**
	 * Shared by the detail parser and the list parser, so a clinic is read the same way in both.
	 */
	private static GroupExpertInfo group(JSONObject o) {
		GroupExpertInfo info = new GroupExpertInfo();
		info.uuid = o.optString("uuid");
		info.orgnization = o.optString("orgnization");
		info.area = o.optString("area");
		info.city = o.optString("city");
		info.updatetime = o.optLong("updatetime");
		info.tuijian = o.optBoolean("tuijian");
		// moxgood is optional. When it is absent or not an object, moxgood is not assigned and the
		// clinic is still returned.
		JSONObject m = o.optJSONObject("moxgood");
		if (m != null) {
			info.moxgood = new GroupExpertInfo.Moxgood();
			info.moxgood.title = m.optString("title");
			info.moxgood.sketch = m.optString("sketch");
			info.moxgood.price = m.optLong("price");
			info.moxgood.desc = m.optString("desc");
		}
		return info;
	}

	/** 诊所信息 */
	public static Object getGroupExpertDetailParser(String json) {
		// Same mapping as getGroups, but here data must be a single object.
		return one(json, o -> group(o));
	}

	/** 艾灸诊所列表 */
	public static Object getGroups(String json) {
		return list(json, o -> group(o));
	}

	/** 服务卡订单项 */
	public static Object getMyServiceCardOrders(String json) {
		return list(json, o -> {
			ScardOrdersInfo info = new ScardOrdersInfo();
			info._id = o.optString("_id");
			info.rcode = o.optString("rcode");
			info.times = o.optInt("times");
			// The path attach.scard3 must exist in each order. A missing level throws, and the
			// list comes back null.
			JSONObject s = o.getJSONObject("attach").getJSONObject("scard3");
			info.attach = new ScardOrdersInfo.Attach();
			info.attach.scard3 = new ScardOrdersInfo.Scard3();
			info.attach.scard3.alias = s.optString("alias");
			info.attach.scard3.name = s.optString("name");
			info.attach.scard3.desc = s.optString("desc");
			info.attach.scard3.image = s.optString("image");
			return info;
		});
	}

	/** 电话预约是否存在 */
	public static Object dialNumber(String json) {
		return bool(json);
	}

	/** 医生信息 */
	public static Object getAskDoctorInfoExpertParser(String json) {
		return one(json, o -> {
			AskDoctorExpertInfo info = new AskDoctorExpertInfo();
			info.uuid = o.optString("uuid");
			info.updatetime = o.optLong("updatetime");
			info.name = o.optString("name");
			info.orgnization = o.optString("orgnization");
			info.title = o.optString("title");
			// price, bought and rate are kept as text for this reply, unlike the numeric prices
			// read elsewhere.
			info.price = o.optString("price");
			info.bought = o.optString("bought");
			info.rate = o.optString("rate");
			info.rated = o.optString("rated");
			info.skill = o.optString("skill");
			return info;
		});
	}

	/** 我的服务卡绑定的医生和诊所 */
	public static Object getScardUserInfos(String json) {
		return list(json, o -> {
			ScardUserInfo info = new ScardUserInfo();
			info.dgid = o.optString("dgid");
			info.dgtype = o.optString("dgtype");
			info.cid1 = o.optString("cid1");
			info.cid2 = o.optString("cid2");
			return info;
		});
	}

	/** 艾灸详情: 三档产品 */
	public static Object getAcupunctureProductInfo(String json) {
		// data is an object whose products array is the result, so on success this returns a List
		// rather than a single info object.
		return one(json, o -> rows(o.getJSONArray("products"), p -> {
			AcupunctureProductInfo info = new AcupunctureProductInfo();
			info._id = p.optString("_id");
			info.gid = p.optString("gid");
			info.amount = p.optLong("amount");
			return info;
		}));
	}

	/** 艾灸详情: 广告图片 */
	public static Object getAcupunctureMoxibust(String json) {
		return one(json, o -> {
			MoxibustInfo info = new MoxibustInfo();
			info.imglist = new ArrayList<String>();
			// imglist is required, and its entries are read in order as strings.
			JSONArray a = o.getJSONArray("imglist");
			for (int i = 0; i < a.length(); i++) {
				info.imglist.add(a.getString(i));
			}
			return info;
		});
	}

	/** 用户的艾灸订单数 */
	public static Object getMoxibustcount(String json) {
		try {
			Object d = data(json);
			// Any JSON number is accepted and truncated, e.g. 2.0 gives 2 and 3.7 gives 3. A
			// quoted "2" fails the Number cast and gives null.
			return d instanceof ErrorInfo ? d : (Integer) ((Number) d).intValue();
		} catch (Exception e) {
			return null;
		}
	}
}
