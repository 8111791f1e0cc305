// Stand-in for the store's API server that HostService posts to; runs inside the app's JVM.
// Data (stubs/api-data.json, read fresh at each start, kept in memory): "stores" (ident, phone,
// store_merchant, store_service_code = owner ident, ident_school, ident_trainer); "trades" of the
// stores (pending while QrcodeCount > 0, successful at 0); "trainees" (teaching_status 1 teaching,
// 0 waiting, 2 finished); "teachings" (teach_code requests of trainees, accepted or not);
// "customers" (profiles, ident_face = id of an uploaded face, 0 none); "follows" (ident_owner,
// ident_liker); "app" (newest version, notice, APK file name).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ApiServer implements HttpHandler {
    private final HttpServer server;
    private final JSONObject data;
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<Integer, byte[]> faces = new HashMap<Integer, byte[]>();
    private final Random random = new Random();

    private ApiServer(JSONObject data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public static ApiServer start(int port) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get("stubs/api-data.json")), "UTF-8");
        try {
            return new ApiServer(new JSONObject(text), port);
        } catch (JSONException e) {
            throw new IOException("stubs/api-data.json: " + e.getMessage());
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 3255);
        System.out.println("API stand-in on http://127.0.0.1:" + s.getPort() + "/");
    }

    private static class Refused extends RuntimeException {
        Refused(String msg) {
            super(msg);
        }
    }

    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/face/")) {
                byte[] b = faces.get(Integer.valueOf(path.substring(6)));
                send(ex, b == null ? 404 : 200, "image/jpeg", b == null ? new byte[0] : b);
            } else if (path.startsWith("/download/")) {
                boolean ok = path.substring(10).equals(data.getJSONObject("app").getString("file"));
                send(ex, ok ? 200 : 404, "application/vnd.android.package-archive", ok ? apk() : new byte[0]);
            } else {
                JSONObject reply = new JSONObject();
                try {
                    JSONArray ret = call(path.substring(1), form(ex));
                    reply.put("success", true).put("ret", ret);
                } catch (Refused e) {
                    reply.put("success", false).put("error", e.getMessage());
                } catch (JSONException | RuntimeException e) {
                    reply.put("success", false).put("error", "参数错误");
                }
                send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes("UTF-8"));
            }
        } catch (JSONException | NumberFormatException e) {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        OutputStream os = ex.getResponseBody();
        os.write(b);
        os.close();
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        InputStream is = ex.getRequestBody();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = is.read(buf)) > 0) bos.write(buf, 0, n);
        String q = ex.getRequestURI().getRawQuery();
        String text = bos.toString("UTF-8") + (q == null ? "" : "&" + q);
        Map<String, String> f = new HashMap<String, String>();
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) f.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return f;
    }

    private String base() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    private JSONArray list(String name) throws JSONException {
        return data.getJSONArray(name);
    }

    private JSONObject find(String name, String key, String value) throws JSONException {
        JSONArray ar = all(name, key, value);
        return ar.length() > 0 ? ar.getJSONObject(0) : null;
    }

    private JSONArray all(String name, String key, String value) throws JSONException {
        JSONArray ar = new JSONArray();
        for (int i = 0; i < list(name).length(); i++)
            if (list(name).getJSONObject(i).optString(key).equals(value)) ar.put(list(name).getJSONObject(i));
        return ar;
    }

    private static String arg(Map<String, String> f, String key) {
        String v = f.get(key);
        return v == null ? "" : v;
    }

    private static JSONArray page(JSONArray all, Map<String, String> f) {
        int page = f.containsKey("page_index") ? Integer.parseInt(f.get("page_index")) : 1;
        int size = f.containsKey("page_size") ? Integer.parseInt(f.get("page_size")) : 16;
        JSONArray ar = new JSONArray();
        for (int i = Math.max(0, (page - 1) * size); i < all.length() && i < page * size; i++) ar.put(all.opt(i));
        return ar;
    }

    private static JSONObject copy(JSONObject o) throws JSONException {
        return new JSONObject(o.toString());
    }

    private JSONObject tradeRow(JSONObject t) throws JSONException {
        JSONObject store = find("stores", "ident", t.optString("ident_store"));
        return copy(t).put("ident_owner", Integer.parseInt(store.getString("store_service_code")));
    }

    private String faceUrl(int id) {
        return id > 0 ? base() + "face/" + id : "";
    }

    private JSONObject profile(JSONObject c) throws JSONException {
        return copy(c).put("user_face", faceUrl(c.optInt("ident_face")));
    }

    private JSONObject teaching(String code) throws JSONException {
        JSONObject t = find("teachings", "teach_code", code);
        if (t == null) throw new Refused("教学码不存在");
        if (t.optBoolean("accepted")) throw new Refused("该教学请求已处理");
        return t;
    }

    private JSONObject teachRow(JSONObject t) throws JSONException {
        JSONObject trainee = find("trainees", "ident", t.optString("ident_trainee"));
        return copy(t).put("trainee_name", trainee.optString("trainee_name")).put("trainee_face", trainee.optString("trainee_face"));
    }

    private byte[] apk() throws IOException, JSONException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bos);
        zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
        zip.write(("<manifest package=\"com.garvaza.mercheat\" versionName=\""
                + data.getJSONObject("app").getString("version") + "\"/>").getBytes("UTF-8"));
        zip.closeEntry();
        zip.close();
        return bos.toByteArray();
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(num(x, i), num(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int num(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private JSONArray call(String method, Map<String, String> f) throws JSONException, IOException {
        JSONArray out = new JSONArray();
        String phone = arg(f, "strPhoneNo");
        String store = arg(f, "ident_store");
        String trainer = arg(f, "ident_trainer");
        if (method.equals("storeMaster_StoreCheckoutBySentPhoneCode")) {
            if (find("stores", "phone", phone) == null) throw new Refused("手机号未注册");
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone, code);
            return out.put(new JSONObject().put("SignupVerCode", code));
        } else if (method.equals("storeMaster_StoreCheckoutByMatchPhoneCode")) {
            if (!arg(f, "nPhoneCode").equals(codes.get(phone))) throw new Refused("验证码错误");
            return all("stores", "phone", phone);
        } else if (method.equals("storeTradeMaster_GetStoreTradeMasterByQrcodeNumber")) {
            JSONArray ar = all("trades", "qrcode_number", arg(f, "qrcode_number"));
            for (int i = 0; i < ar.length(); i++) {
                if (!ar.getJSONObject(i).optString("ident_store").equals(store)) continue;
                if (ar.getJSONObject(i).optInt("QrcodeCount") <= 0) throw new Refused("消费码已使用完");
                return out.put(tradeRow(ar.getJSONObject(i)));
            }
            throw new Refused("消费码不存在");
        } else if (method.equals("storeTradeMaster_StoreTradeConsumeProgress")) {
            JSONObject t = find("trades", "ident", arg(f, "ident_trade"));
            if (t == null || !t.optString("ident_store").equals(store)) throw new Refused("消费码不存在");
            int n = Integer.parseInt(arg(f, "trade_count")), left = t.optInt("QrcodeCount");
            if (n < 1 || n > left) throw new Refused("消费次数超过剩余次数");
            t.put("QrcodeCount", left - n);
            return out.put(tradeRow(t));
        } else if (method.equals("storeTradeMaster_GetStoreTradeListByPendingStatus")
                || method.equals("storeTradeMaster_GetStoreTradeListBySuccessfullStatus")) {
            boolean pending = method.endsWith("PendingStatus") && "true".equals(f.get("trade_pending"));
            String search = arg(f, "trade_search");
            JSONArray ar = all("trades", "ident_store", store);
            for (int i = 0; i < ar.length(); i++) {
                JSONObject t = ar.getJSONObject(i);
                if ((t.optInt("QrcodeCount") > 0) == pending && t.optString("trainee_name").contains(search)) out.put(t);
            }
            return page(out, f);
        } else if (method.equals("trainerTeachMaster_GetTraineeListByTeachingStatus")) {
            JSONArray ar = all("trainees", "ident_trainer", trainer);
            for (int i = 0; i < ar.length(); i++)
                if (ar.getJSONObject(i).optString("teaching_status").equals(arg(f, "teaching_status"))) out.put(ar.get(i));
            return page(out, f);
        } else if (method.equals("trainerTeachMaster_AbortTrainerTeaching")) {
            JSONObject t = find("trainees", "teach_code", arg(f, "teach_code"));
            if (t == null || arg(f, "teach_code").isEmpty() || !t.optString("ident_trainer").equals(trainer)
                    || t.optInt("teaching_status") != 1) throw new Refused("教学记录不存在");
            t.put("teaching_status", 0).put("teaching_hours", 0).put("teach_code", "").put("teaching_checkin", "");
            return out.put(t);
        } else if (method.equals("trainerTeachMaster_GetTrainerTeachingByTeachCode")) {
            return out.put(teachRow(teaching(arg(f, "teach_code"))));
        } else if (method.equals("trainerTeachMaster_AcceptTrainerTeaching")) {
            JSONObject t = teaching(arg(f, "teach_code"));
            t.put("accepted", true);
            find("trainees", "ident", t.optString("ident_trainee")).put("teaching_status", 1)
                    .put("teaching_stage", t.optString("teaching_stage")).put("teaching_hours", t.optDouble("teaching_hours"))
                    .put("teach_code", t.optString("teach_code")).put("ident_school", Integer.parseInt(arg(f, "ident_school")))
                    .put("ident_trainer", Integer.parseInt(trainer))
                    .put("teaching_checkin", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            return out.put(teachRow(t));
        } else if (method.equals("customers_GetCustomerMasterByOwnerIdent") || method.equals("customers_SetUserInfoByIdent")) {
            boolean set = method.equals("customers_SetUserInfoByIdent");
            JSONObject c = find("customers", "ident", arg(f, set ? "nIdent" : "nOwnerIdent"));
            if (c == null) throw new Refused("用户不存在");
            if (set) {
                JSONObject p = new JSONArray(arg(f, "strPostJsons")).getJSONObject(0);
                for (Iterator<String> it = p.keys(); it.hasNext(); ) {
                    String k = it.next();
                    if (k.equals("user_face")) c.put("ident_face", p.getInt(k));
                    else if (k.startsWith("user_")) c.put(k, p.get(k));
                }
            }
            return out.put(profile(c));
        } else if (method.equals("customers_UserFaceUploadAndResult")) {
            byte[] b = Base64.getMimeDecoder().decode(arg(f, "fp_base64str"));
            if (b.length == 0) throw new Refused("图片为空");
            int id = faces.size() + 1;
            faces.put(id, b);
            return out.put(new JSONObject().put("user_face", id));
        } else if (method.equals("followMaster_GetFollowTaListByOwnerIdent")) {
            JSONArray ar = all("follows", "ident_owner", arg(f, "ident_owner"));
            for (int i = 0; i < ar.length(); i++) {
                JSONObject fo = ar.getJSONObject(i);
                JSONObject c = find("customers", "ident", fo.optString("ident_liker"));
                out.put(new JSONObject().put("ident_liker", fo.getInt("ident_liker"))
                        .put("user_name", c.optString("user_name")).put("user_face", faceUrl(c.optInt("ident_face"))));
            }
            return out;
        } else if (method.equals("appUpgradeMaster_AppUpgradeCheckout")) {
            JSONObject app = data.getJSONObject("app");
            boolean newer = compareVersions(app.getString("version"), arg(f, "app_version")) > 0;
            return out.put(new JSONObject().put("has_new", newer).put("new_version", app.getString("version"))
                    .put("app_size", String.format(Locale.ROOT, "%.1fKB", apk().length / 1024.0))
                    .put("publish_notice", app.getString("notice")).put("address_uri", base() + "download/" + app.getString("file")));
        }
        throw new Refused("未知方法：" + method);
    }
}
