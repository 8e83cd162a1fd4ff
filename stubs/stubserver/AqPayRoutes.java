/*
 * Stand-in endpoints of the SDK server for the pay part (com.aq.sdk.task, GooglePlaySdk, PaymentManager): the pay ways
 * of a role's server, orders (create, query, the check of a Google purchase) and the check of a channel's user, kept in
 * memory. An order is paid once the server has checked its store purchase; a web payment (TTH, wallet page) happens
 * outside this machine, so only a test marks such an order paid (paid(orderId)).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AqPayRoutes {

    private static final String HOST = "http://127.0.0.1:" + StubServer.PORT;
    /** The game's products and their prices in cents; a ".rew" product grants points. */
    public static final Map<String, Integer> PRODUCTS = new LinkedHashMap<>();
    /** The game servers that also offer the TTH web payment. */
    public static final Set<String> TTH_SERVERS = new HashSet<>(Arrays.asList("2"));
    /** Orders by id: orderId, channel, productId, userId, price, currencyCode, paid. */
    public static final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    private static final AtomicInteger seq = new AtomicInteger();

    static {
        PRODUCTS.put("gem_60", 99);
        PRODUCTS.put("gem_300", 499);
        PRODUCTS.put("gem_980", 1499);
        PRODUCTS.put("point_100.rew", 99);
    }

    public static void install(StubServer s) {
        // Google Play for every role; TTH too on the servers that have it
        s.route("/sdk/pay/payments", request -> {
            JSONArray ways = new JSONArray().put(way("Google Play", "google", 141, ""));
            if (TTH_SERVERS.contains(data(request).optString("serverId"))) {
                ways.put(way("TTH", "tth", 153, HOST + "/pay/web/tth"));
            }
            return ok(new JSONObject().put("businessWayList", ways));
        });
        s.route("/sdk/pay/v1/order/*", request -> {
            JSONObject data = data(request);
            String channel = request.path.substring(request.path.lastIndexOf('/') + 1);
            String userId = data.optString("userId");
            String productId = data.optString("productId");
            if (userId.isEmpty()) {
                return fail("A0201", "please log in");
            }
            if (!PRODUCTS.containsKey(productId)) {
                return fail("A0301", "unknown product: " + productId);
            }
            String orderId = "AQ" + System.currentTimeMillis() + seq.incrementAndGet();
            JSONObject order = new JSONObject().put("orderId", orderId).put("channel", channel).put("productId", productId)
                    .put("userId", userId).put("price", PRODUCTS.get(productId)).put("currencyCode", "USD").put("paid", false);
            orders.put(orderId, order);
            JSONObject extra = new JSONObject().put("payCode", productId)
                    .put("ospUrl", HOST + "/pay/web/osp?orderId=" + orderId)
                    .put("payUrl", HOST + "/pay/web/tth?orderId=" + orderId);
            return ok(new JSONObject().put("orderId", orderId).put("price", order.getInt("price"))
                    .put("currencyCode", "USD").put("extraParam", extra).put("code", "0")
                    .put("callbackUrl", HOST + "/sdk/pay/v1/verify/" + channel));
        });
        s.route("/sdk/pay/v1/queryOrder", request -> {
            String orderId = data(request).optString("orderId");
            JSONObject order = orders.get(orderId);
            if (order == null) {
                return fail("A0302", "no such order: " + orderId);
            }
            return ok(new JSONObject().put("orderId", orderId).put("isSupplementOrder", order.getBoolean("paid") ? 1 : 0));
        });
        // a Google purchase: it must be of the order's product and carry the order's id
        s.route("/sdk/pay/v1/verify/google", request -> {
            JSONObject data = data(request);
            JSONObject order = orders.get(data.optString("orderId"));
            JSONObject purchase = new JSONObject(data.optString("purchaseData", "{}"));
            if (order == null || !order.getString("productId").equals(purchase.optString("productId"))
                    || !order.getString("orderId").equals(purchase.optString("developerPayload"))) {
                return fail("A0303", "purchase does not match an order");
            }
            order.put("paid", true);
            return ok(new JSONObject().put("orderId", order.getString("orderId")));
        });
        // a channel's user becomes an SDK user of that channel and device
        s.route("/sdk/user/v1/verify/*", request -> {
            String channel = request.path.substring(request.path.lastIndexOf('/') + 1);
            return ok(new JSONObject().put("userId", channel + "_" + new JSONObject(request.body).optString("uuid")));
        });
    }

    /** What the web pay page does once the player has paid; tests only. */
    public static void paid(String orderId) throws Exception {
        orders.get(orderId).put("paid", true);
    }

    private static JSONObject data(StubServer.Request request) throws Exception {
        JSONObject data = new JSONObject(request.body).optJSONObject("data");
        return data == null ? new JSONObject() : data;
    }

    private static JSONObject way(String name, String code, int id, String url) throws Exception {
        return new JSONObject().put("name", name).put("code", code).put("id", id).put("url", url)
                .put("iconUrl", "").put("discountIconUrl", "");
    }

    private static String ok(JSONObject data) throws Exception {
        return new JSONObject().put("code", "00000").put("tips", "ok").put("description", "ok").put("data", data).toString();
    }

    private static String fail(String code, String tips) throws Exception {
        return new JSONObject().put("code", code).put("tips", tips).put("description", tips).toString();
    }
}
