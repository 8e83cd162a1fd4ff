/*
 * Stand-in endpoints of the SDK server for com.aq.sdk.base (NetApiClient): init data, update check, product list,
 * payment ways, web activities, and the event / exception reports, answered from the request and kept in memory.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AqInitRoutes {

    /** Bodies of the event and exception reports received, oldest first. */
    public static final List<JSONObject> events = new CopyOnWriteArrayList<>();
    public static final List<JSONObject> exceptions = new CopyOnWriteArrayList<>();
    /** The web activities this server runs. */
    public static final List<String> ACTIVITIES = Arrays.asList("2024", "3000");

    public static void install(StubServer s) {
        // the game's ids as the SDK sent them, and where the network monitor probes (this machine)
        s.route("/sdk/app/init", request -> {
            JSONObject body = new JSONObject(request.body);
            JSONObject data = new JSONObject();
            data.put("appId", body.optInt("appId"));
            data.put("subAppId", body.optInt("subAppId"));
            data.put("channelId", body.optInt("channelId"));
            JSONObject sls = new JSONObject();
            sls.put("endpoint", "127.0.0.1:" + StubServer.PORT);
            sls.put("project", "net-monitor-" + body.optInt("appId"));
            sls.put("accessKeyId", "local");
            sls.put("accessKeySecret", "local");
            sls.put("secretKey", "local");
            sls.put("securityToken", "");
            JSONObject ping = new JSONObject();
            ping.put("domains", new JSONArray().put("127.0.0.1"));
            ping.put("times", 3);
            ping.put("tcpDomain", "127.0.0.1");
            ping.put("tcpPort", StubServer.PORT);
            ping.put("httpPingDomain", "127.0.0.1");
            ping.put("httpPingProtocol", "http");
            data.put("netMonitorConfigs", new JSONObject().put("sls", sls).put("ping", ping));
            return ok(data);
        });
        // this build is current, unless DownloadRoutes offers a new package
        s.route("/sdk/app/checkUpdate", request -> ok(DownloadRoutes.checkUpdate()));
        // the game's products in the channel's currency
        s.route("/sdk/pay/productList", request -> {
            JSONArray list = new JSONArray();
            String[][] products = {{"gem_60", "99", "0.99"}, {"gem_300", "499", "4.99"}, {"gem_980", "1499", "14.99"}};
            for (String[] p : products) {
                list.put(new JSONObject().put("payCode", p[0]).put("price", p[1])
                        .put("productCode", p[0]).put("currencyPrice", p[2]));
            }
            return ok(new JSONObject().put("currencyCode", "USD").put("productList", list));
        });
        // the page of the activity asked about, among those this server runs; another id is refused
        s.route("/sdk/app/webActivities", request -> {
            JSONObject data = new JSONObject(request.body).optJSONObject("data");
            String activityId = data == null ? "" : data.optString("activityId");
            if (!ACTIVITIES.contains(activityId)) {
                return new JSONObject().put("code", "40401").put("tips", "no such activity")
                        .put("description", "activity " + activityId + " is not running").toString();
            }
            return ok(new JSONObject().put("url", "http://127.0.0.1:" + StubServer.PORT + "/web/activity/" + activityId)
                    .put("id", "act-" + activityId));
        });
        s.route("/sdk/event/submit", request -> {
            events.add(new JSONObject(request.body));
            return ok(null);
        });
        s.route("/sdk/event/exception", request -> {
            exceptions.add(new JSONObject(request.body));
            return ok(null);
        });
    }

    /** A ResponseResult the SDK reads as success. */
    private static String ok(JSONObject data) throws Exception {
        JSONObject result = new JSONObject().put("code", "00000").put("tips", "ok").put("description", "ok");
        if (data != null) {
            result.put("data", data);
        }
        return result.toString();
    }
}
