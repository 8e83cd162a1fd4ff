/*
 * Stand-in endpoints of the SDK server for the web pages com.aq.sdk opens in CommonWebDialog (web activities, the
 * forum): a small page naming the path and the query it was opened with.
 */
package stubserver;

public class AqShareRoutes {

    public static void install(StubServer s) {
        s.route("/web/*", request -> "<html><body><h1>" + request.path + "</h1><p>" + request.query + "</p></body></html>");
    }
}
