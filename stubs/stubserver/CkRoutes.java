/*
 * Stand-in endpoints of the older com.ck.sdk server, in memory: OLHost = /ckol, Event_URL = /ckev
 * (src/main/assets/ck_config.properties). Orders need the user's birthday (3020 until saved); a user under 16 may
 * pay 5000 yen a month (3022 past it), under 20 20000 yen (3023); prices are in hundredths, as PayParams has them.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CkRoutes {

    private static final String OL = "/ckol";
    private static final String BASE = "http://127.0.0.1:" + StubServer.PORT + OL;
    /** The products of the game: pay code (store SKU), product id, subscription or not; ".rew" = points. */
    private static final String[][] PRODUCTS = {
            {"com.melretia.jwgly.gem60", "gem60", "0"},
            {"com.melretia.jwgly.monthcard", "monthcard", "1"},
            {"com.melretia.jwgly.point.rew", "point", "0"},
    };
    private static final Map<String, String> uidByDevice = new ConcurrentHashMap<>();
    private static final Map<String, String> birthdays = new ConcurrentHashMap<>();
    /** orderId -> order {orderId, userId, productId, price, sub, paid, month}. */
    private static final Map<String, JSONObject> orders = new ConcurrentHashMap<>();

    public static void install(StubServer s) {
        s.route(OL + "/ck/online/app/login", r -> {
            JSONObject req = new JSONObject(r.body);
            String uid = uidByDevice.computeIfAbsent(req.optString("AID"), k -> String.valueOf(100000 + uidByDevice.size()));
            return ok(new JSONObject().put("uid", uid).put("token", UUID.randomUUID().toString()));
        });
        s.route(OL + "/netpay/pay/*", r -> order(new JSONObject(r.body)));
        s.route(OL + "/netpay/callback/*", r -> verify(new JSONObject(r.body), false));
        s.route(OL + "/netpay/gp/callback/def", r -> verify(new JSONObject(r.body), true));
        s.route(OL + "/ck/online/app/init", r -> {
            JSONArray payCodes = new JSONArray();
            for (String[] p : PRODUCTS) {
                payCodes.put(new JSONObject().put("payCode", p[0]).put("productid", p[1]).put("isSub", Integer.parseInt(p[2])));
            }
            return new JSONObject().put("result", new JSONObject().put("code", 0)).put("payCode", payCodes).toString();
        });
        s.route(OL + "/ck/online/init/subOrder", r -> {
            String userId = new JSONObject(r.body).optString("userId");
            JSONArray data = new JSONArray();
            for (JSONObject o : orders.values()) {
                if (o.optBoolean("paid") && "1".equals(o.optString("sub")) && userId.equals(o.optString("userId"))) {
                    data.put(new JSONObject().put("productId", o.get("productId")).put("orderId", o.get("orderId"))
                            .put("price", o.get("price")).put("userId", userId));
                }
            }
            return new JSONObject().put("resultCode", 0).put("data", data).toString();
        });
        s.route(OL + "/jk/online/init/saveBirthday", r -> {
            JSONObject req = new JSONObject(r.body);
            String userId = req.optString("userId");
            String birthday = req.optString("birthday");
            if (userId.isEmpty() || birthday.isEmpty()) {
                return code(2052);
            }
            if (age(birthday) < 0) {
                return code(2050);
            }
            birthdays.put(userId, birthday);
            return code(2000);
        });
        s.route(OL + "/netpay/role", r -> {
            JSONObject role = new JSONObject(r.body).getJSONObject("role");
            return role.has("a") && role.has("c") && role.has("m") ? code(0) : code(1);
        });
        s.route("/ckev/api/log/affair", r -> {
            JSONArray batch = new JSONArray(r.body);
            return new JSONObject().put("resultCode", 0).put("result", new JSONObject().put("time", 5).put("count", batch.length())).toString();
        });
        s.route(OL + "/popup/getZ", r -> {
            JSONObject req = new JSONObject(r.body);
            JSONObject data = new JSONObject().put("a", req.opt("a")).put("b", req.opt("b")).put("d", req.opt("d"));
            return new JSONObject().put("code", 0).put("data", data).toString();
        });
        s.route(OL + "/app/getActivity", r -> new JSONArray().put(new JSONObject().put("activityId", "1001")
                .put("activityUrl", BASE + "/web/activity/1001").put("activityName", "Login bonus").put("styleId", "1")).toString());
        s.route(OL + "/sdk/app/init", r -> {
            JSONObject agreement = new JSONObject().put("agreementSwitch", 1).put("appAgreementVersion", 1)
                    .put("userAgreementUrl", BASE + "/web/terms").put("privacyAgreementUrl", BASE + "/web/privacy");
            JSONObject share = new JSONObject().put("facebookSwitch", 1).put("instagramSwitch", 1)
                    .put("twitterSwitch", 1).put("lineSwitch", 1);
            return new JSONObject().put("result", new JSONObject().put("code", 1).put("message", "ok"))
                    .put("data", new JSONObject().put("agreement", agreement).put("share", share)).toString();
        });
        s.route(OL + "/web/*", r -> "<html><body>" + r.path + "</body></html>");
    }

    private static String order(JSONObject req) throws Exception {
        String userId = req.optString("userId");
        String productId = req.optString("productId");
        int price = req.optInt("price");
        if (userId.isEmpty() || "un".equals(userId)) {
            return new JSONObject().put("resultCode", 1).put("errMsg", "unknown user").toString();
        }
        String birthday = birthdays.get(userId);
        if (birthday == null) {
            return new JSONObject().put("resultCode", 3020).put("errMsg", "birthday needed").toString();
        }
        int age = age(birthday);
        int limit = age < 16 ? 500000 : age < 20 ? 2000000 : Integer.MAX_VALUE;
        if (limit != Integer.MAX_VALUE && paidThisMonth(userId) + price > limit) {
            return new JSONObject().put("resultCode", age < 16 ? 3022 : 3023).put("errMsg", "monthly limit").toString();
        }
        String[] product = null;
        for (String[] p : PRODUCTS) {
            if (p[1].equals(productId)) {
                product = p;
            }
        }
        if (product == null) {
            return new JSONObject().put("resultCode", 2).put("errMsg", "unknown product " + productId).toString();
        }
        String orderId = "CK" + System.currentTimeMillis() + orders.size();
        orders.put(orderId, new JSONObject().put("orderId", orderId).put("userId", userId).put("productId", productId)
                .put("price", price).put("sub", product[2]).put("paid", false));
        return ok(new JSONObject().put("orderId", orderId).put("payCode", product[0])
                .put("callBackUrl", req.optString("notifyUrl")).put("sub", product[2]));
    }

    /** A store purchase for one of our orders (payload "orderId;callBackUrl"), or a point exchange. */
    private static String verify(JSONObject req, boolean points) throws Exception {
        JSONObject purchase = new JSONObject(req.getString("validation"));
        if (points) {
            return code(purchase.optString("productId").contains(".rew") ? 0 : 1);
        }
        JSONObject order = orders.get(purchase.optString("developerPayload").split(";")[0]);
        if (order == null) {
            return new JSONObject().put("resultCode", 1).put("errMsg", "unknown order").toString();
        }
        order.put("paid", true).put("month", month());
        return code(0);
    }

    private static int paidThisMonth(String userId) {
        int sum = 0;
        for (JSONObject o : orders.values()) {
            if (o.optBoolean("paid") && userId.equals(o.optString("userId")) && month().equals(o.optString("month"))) {
                sum += o.optInt("price");
            }
        }
        return sum;
    }

    /** Age in whole years of a yyyyMMdd birthday; -1 when it is no date or lies ahead. */
    private static int age(String birthday) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
            format.setLenient(false);
            Date date = format.parse(birthday);
            if (birthday.length() != 8 || date.after(new Date())) {
                return -1;
            }
            Calendar born = Calendar.getInstance();
            born.setTime(date);
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            return now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR) ? age - 1 : age;
        } catch (Exception e) {
            return -1;
        }
    }

    private static String month() {
        return new SimpleDateFormat("yyyyMM", Locale.US).format(new Date());
    }

    private static String ok(JSONObject result) throws Exception {
        return new JSONObject().put("resultCode", 0).put("errMsg", "").put("result", result).toString();
    }

    private static String code(int resultCode) throws Exception {
        return new JSONObject().put("resultCode", resultCode).toString();
    }
}
