/*
 * Sends form-encoded POST requests to the app's API and turns the JSON replies into models, lists
 * or plain strings. post builds the body from a map and reads the host on every call from the
 * garvaza.host system property, falling back to GarvazaConstans.HOST. It maps any transport or
 * parse failure to a local {"success":false,"error":...} object, so every caller gets a
 * JSONObject. ret and error then read that object the same way for all callers, and the public
 * methods differ only in the method name they call and how they unpack rows.
 */
package com.garvaza.cruise.utils;

import com.garvaza.cruise.model.AppUpgradeModel;
import com.garvaza.cruise.model.CommonModel;
import com.garvaza.cruise.model.OrderItemModel;
import com.garvaza.cruise.model.StudentModel;
import com.garvaza.cruise.model.UserModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Calls to the API server: each posts the map as form fields to host + method and reads
 * {"success":true,"ret":[...]} or {"success":false,"error":"..."}. Nothing returns null.
 */
public class HostService {

	/**
	 * Entries are joined in the map's iteration order, each key and value URL-encoded as UTF-8,
	 * and a null value is sent as an empty field. Example: {ident_store="11",
	 * qrcode_number="100000000003"} becomes ident_store=11&qrcode_number=100000000003, with the
	 * pair order following the HashMap.
	 */
	private static JSONObject post(Map<String, Object> map, String method) {
		HttpURLConnection conn = null;
		try {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, Object> e : map.entrySet()) {
				if (sb.length() > 0)
					sb.append('&');
				Object v = e.getValue();
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(v == null ? "" : v.toString(), "UTF-8"));
			}
			byte[] body = sb.toString().getBytes("UTF-8");
			// The property is read per request, so setting it redirects later calls at once. Host
			// and method are concatenated with nothing between them, so the host value must end
			// with a slash.
			String host = System.getProperty("garvaza.host", GarvazaConstans.HOST);
			conn = (HttpURLConnection) new URL(host + method).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();
			// getInputStream throws for HTTP error statuses (400 and above), so such a reply lands
			// in the outer catch as a network failure and is never parsed.
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) > 0)
				bos.write(buf, 0, n);
			is.close();
			// A body that arrives but is not a JSON object gets its own error text, distinct from
			// the network failure.
			try {
				return new JSONObject(bos.toString("UTF-8"));
			} catch (Exception e) {
				return fail("数据解析失败");
			}
		} catch (Exception e) {
			return fail("网络连接失败");
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	private static JSONObject fail(String error) {
		JSONObject o = new JSONObject();
		try {
			o.put("success", false);
			o.put("error", error);
		} catch (Exception e) {
		}
		return o;
	}

	private static JSONArray ret(JSONObject o) {
		// The array is taken only when success is true. A failed reply, a missing ret or a ret
		// that is not an array all give an empty array, so callers can loop without null checks.
		JSONArray ar = o.optBoolean("success") ? o.optJSONArray("ret") : null;
		return ar == null ? new JSONArray() : ar;
	}

	private static String error(JSONObject o) {
		// On failure the server's error text is used, or the fixed fallback when the reply has
		// none; success gives an empty string.
		return o.optBoolean("success") ? "" : o.optString("error", "请求失败");
	}

	/**
	 * On success ret holds the JSON text of the whole array, e.g. [{"QrcodeCount":3}], or [] when
	 * no rows came back. On failure ret is empty and error carries the reason.
	 */
	public static CommonModel CommonMethod(Map<String, Object> map, String method) {
		JSONObject o = post(map, method);
		CommonModel model = new CommonModel();
		model.setSuccess(o.optBoolean("success"));
		model.setError(error(o));
		model.setRet(model.Success() ? ret(o).toString() : "");
		return model;
	}

	/**
	 * Returns one field of the first row as text. Success mirrors the server flag, so a successful
	 * reply with no rows gives Success true with an empty ret.
	 */
	public static CommonModel CommonMethod(Map<String, Object> map, String method, String key) {
		JSONObject o = post(map, method);
		CommonModel model = new CommonModel();
		model.setSuccess(o.optBoolean("success"));
		model.setError(error(o));
		JSONObject first = ret(o).optJSONObject(0);
		model.setRet(first == null ? "" : first.optString(key, ""));
		return model;
	}

	/**
	 * Gives "" for every failure and at least "[]" for a success, so callers can tell the two
	 * apart by length.
	 */
	public static String CommonMethodResult(Map<String, Object> map, String method) {
		JSONObject o = post(map, method);
		return o.optBoolean("success") ? ret(o).toString() : "";
	}

	/**
	 * Writes page_index and page_size into the caller's map before posting, so the map is changed
	 * by this call.
	 */
	private static JSONArray page(Map<String, Object> map, String method, int page) {
		map.put("page_index", page);
		map.put("page_size", GarvazaConstans.PAGESIZE);
		return ret(post(map, method));
	}

	private static List<OrderItemModel> trades(JSONArray ar) {
		List<OrderItemModel> list = new ArrayList<OrderItemModel>();
		for (int i = 0; i < ar.length(); i++) {
			JSONObject o = ar.optJSONObject(i);
			OrderItemModel m = new OrderItemModel();
			m.setQrcodeNumber(o.optString("qrcode_number"));
			m.setTradeName(o.optString("trade_name"));
			m.setTraineeName(o.optString("trainee_name"));
			m.setTradeTimes(o.optString("trade_times"));
			m.setTradeAmount(o.optDouble("trade_cash_amount", 0));
			m.setQrcodeCount(o.optInt("QrcodeCount"));
			list.add(m);
		}
		return list;
	}

	public static List<OrderItemModel> GetStoreTradeListByPendingStatus(String ident_store, boolean pending, int page) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ident_store", ident_store);
		map.put("trade_pending", pending);
		return trades(page(map, "storeTradeMaster_GetStoreTradeListByPendingStatus", page));
	}

	public static List<OrderItemModel> GetStoreTradeListBySuccessfullStatus(String ident_store, String trade_search, int page) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ident_store", ident_store);
		map.put("trade_search", trade_search);
		return trades(page(map, "storeTradeMaster_GetStoreTradeListBySuccessfullStatus", page));
	}

	public static List<StudentModel> GetTraineeListByTeachingStatus(int ident_trainer, int status, int page) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ident_trainer", ident_trainer);
		map.put("teaching_status", status);
		JSONArray ar = page(map, "trainerTeachMaster_GetTraineeListByTeachingStatus", page);
		List<StudentModel> list = new ArrayList<StudentModel>();
		for (int i = 0; i < ar.length(); i++) {
			JSONObject o = ar.optJSONObject(i);
			StudentModel m = new StudentModel();
			m.setName(o.optString("trainee_name"));
			m.setPhoto(o.optString("trainee_face"));
			m.setAge(o.optInt("trainee_age"));
			m.setGender(o.optString("trainee_gender"));
			m.setStudyClass(o.optString("trainee_class"));
			m.setStage(o.optString("teaching_stage"));
			m.setSkills2sd(o.optDouble("trainee_skills2sd", 0));
			m.setSkills3sd(o.optDouble("trainee_skills3sd", 0));
			m.setCheckin(o.optString("teaching_checkin"));
			m.setTeachingHours(o.optDouble("teaching_hours", 0));
			m.setTeachCode(o.optString("teach_code"));
			m.setSchoolID(o.optInt("ident_school"));
			m.setTrainerID(o.optInt("ident_trainer"));
			list.add(m);
		}
		return list;
	}

	/**
	 * Success here means that a row came back, not just the server flag. A successful reply with
	 * no rows gives the fixed 用户不存在 text, while a refusal or network failure gives that error.
	 * With no row, every field is read from an empty object, so the model holds empty strings and
	 * zeros rather than nulls.
	 */
	public static UserModel GetCustomerMasterByOwnerIdent(String ident_owner) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("nOwnerIdent", ident_owner);
		JSONObject o = post(map, "customers_GetCustomerMasterByOwnerIdent");
		UserModel user = new UserModel();
		JSONObject u = ret(o).optJSONObject(0);
		user.setSuccess(u != null);
		user.setError(u != null ? "" : o.optBoolean("success") ? "用户不存在" : error(o));
		if (u == null)
			u = new JSONObject();
		user.setName(u.optString("user_name"));
		user.setUserFace(u.optString("user_face"));
		user.setUserFaceID(u.optInt("ident_face"));
		user.setGender(u.optString("user_gender"));
		user.setBirthday(u.optString("user_brithday"));
		user.setRemark(u.optString("user_remark"));
		user.setUserCity(u.optString("user_city"));
		user.setHobby(u.optString("user_hobby"));
		user.setService(u.optString("user_service"));
		return user;
	}

	/**
	 * Uses the same row rule as GetCustomerMasterByOwnerIdent, with 请求失败 for a successful reply
	 * that has no row. has_new reads as false when absent.
	 */
	public static AppUpgradeModel AppUpgradeCheckout(String version) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("app_version", version);
		JSONObject o = post(map, "appUpgradeMaster_AppUpgradeCheckout");
		AppUpgradeModel model = new AppUpgradeModel();
		JSONObject v = ret(o).optJSONObject(0);
		model.setSuccess(v != null);
		model.setError(v != null ? "" : o.optBoolean("success") ? "请求失败" : error(o));
		if (v == null)
			v = new JSONObject();
		model.setHasNew(v.optBoolean("has_new"));
		model.setNewVer(v.optString("new_version"));
		model.setAppSize(v.optString("app_size"));
		model.setPublishNotice(v.optString("publish_notice"));
		model.setAddressUri(v.optString("address_uri"));
		return model;
	}
}
