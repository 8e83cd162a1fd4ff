/*
 * Stand-in endpoints for the network diagnosis: the ip-api lookup that UNNetworkInfo makes (/json/), the monitoring
 * upload that UNMonitoring sends (/net/monitor, kept in memory and listed by /net/monitor/uploads) and the root that LqPing's http probe fetches (/).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetRoutes {

    /** Query parameters of each monitoring upload received, oldest first (GET /net/monitor/uploads lists them). */
    private static final List<Map<String, String>> monitorUploads = new CopyOnWriteArrayList<>();

    public static void install(StubServer s) {
        // ip-api answers about the caller's address: here the loopback the request came in on
        s.route("/json/", request -> {
            String host = request.headers.getOrDefault("host", "127.0.0.1");
            JSONObject json = new JSONObject();
            json.put("status", "success");
            json.put("country", "Local");
            json.put("countryCode", "ZZ");
            json.put("isp", "Loopback Network");
            json.put("lang", request.query.getOrDefault("lang", "en"));
            json.put("query", host.replaceFirst(":\\d+$", ""));
            return json.toString();
        });
        s.route("/", request -> "{\"code\":0}");
        s.route("/net/monitor", request -> {
            monitorUploads.add(request.query);
            return "{\"code\":0,\"seq\":\"" + request.query.get("seq") + "\"}";
        });
        s.route("/net/monitor/uploads", request -> {
            JSONArray list = new JSONArray();
            for (Map<String, String> upload : monitorUploads) {
                list.put(new JSONObject(upload));
            }
            return list.toString();
        });
    }
}
