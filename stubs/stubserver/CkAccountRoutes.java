/*
 * Stand-in endpoints of the older com.ck.sdk account server (ApiClient: SdkSwichUrl + /jk/user/app/N/0/0, single-letter
 * JSON, result.a 2000 = ok), the bind gift (OLHost/game/bindGift) and the partner (100D) member service (TrPartnerHost
 * = /tr in src/main/assets/ck_config.properties). Accounts, tokens, binds and e-mail codes are kept in memory; a
 * code "sent" by mail goes to a mailbox (mailbox(email), the stand-in of the user's inbox). Bind state bits:
 * 1 << (platform - 1), platforms CK 1, FB 2, Twitter 3, Google 4, 100D 5, VK 6. A guest with 3 logins or more must
 * bind before switching (isForcedBind).
 */
package stubserver;

import org.json.JSONObject;

import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CkAccountRoutes {

    private static final String APP = "/ckol/jk/user/app/";
    /** Logins of an unbound account before the game shows the bind tips, and the time they start from. */
    private static final int BIND_TIPS_NUMBER = 3;
    private static final String BIND_TIPS_TIME = "2020-01-01 00:00:00";

    static class Account {
        final String uid;
        String name = "";
        String password = ""; // MD5
        String email = "";
        long bindState;
        String loginToken;
        String token;
        int logins;

        Account(String uid) {
            this.uid = uid;
        }
    }

    private static final Map<String, Account> byUid = new ConcurrentHashMap<>();
    private static final Map<String, String> uidByDevice = new ConcurrentHashMap<>();
    private static final Map<String, String> uidByName = new ConcurrentHashMap<>();
    /** "platform:thirdId" -> uid. */
    private static final Map<String, String> uidByThird = new ConcurrentHashMap<>();
    private static final Map<String, String> mails = new ConcurrentHashMap<>();
    private static final Map<String, String> gifts = new ConcurrentHashMap<>();
    /** Partner members: loginId -> {password, memberNo, email}. */
    private static final Map<String, String[]> members = new ConcurrentHashMap<>();
    private static final Random random = new Random();

    /** The last code mailed to this address (null when none). */
    public static String mailbox(String email) {
        return mails.get(email);
    }

    public static void install(StubServer s) {
        s.route(APP + "20/0/0", r -> {
            JSONObject req = new JSONObject(r.body);
            String aid = req.getJSONObject("version").optString("c");
            boolean created = !uidByDevice.containsKey(aid);
            Account a = byUid.get(uidByDevice.computeIfAbsent(aid, k -> newAccount().uid));
            return login(a, created);
        });
        s.route(APP + "21/0/0", r -> {
            JSONObject req = new JSONObject(r.body);
            Account a = byUid.get(req.getJSONObject("user").optString("n"));
            if (a == null || !a.loginToken.equals(req.getJSONObject("session").optString("d"))) {
                return result(2006, "Login expired, please log in again");
            }
            return login(a, false);
        });
        s.route(APP + "24/0/0", r -> {
            JSONObject user = new JSONObject(r.body).getJSONObject("user");
            String id = user.optString("a");
            int type = user.optInt("p");
            if (id.isEmpty()) {
                return result(2016, "Missing parameter");
            }
            if (type == 1) {
                Account a = byUid.get(uidByName.getOrDefault(id, ""));
                if (a == null) {
                    return result(2002, "No such account");
                }
                return a.password.equals(user.optString("b")) ? login(a, false) : result(2001, "Wrong username or password");
            }
            String key = type + ":" + id;
            boolean created = !uidByThird.containsKey(key);
            Account a = byUid.get(uidByThird.computeIfAbsent(key, k -> {
                Account n = newAccount();
                n.bindState = bit(type);
                return n.uid;
            }));
            return login(a, created);
        });
        s.route(APP + "22/0/0", r -> {
            JSONObject req = new JSONObject(r.body);
            JSONObject user = req.getJSONObject("user");
            Account a = session(user.optString("n"), req.getJSONObject("session").optString("d"));
            int type = user.optInt("p");
            String key = type + ":" + user.optString("a");
            if (a == null) {
                return result(2006, "Login expired, please log in again");
            }
            if ((a.bindState & bit(type)) != 0) {
                return result(2010, "This platform is already bound");
            }
            if (uidByThird.putIfAbsent(key, a.uid) != null) {
                return result(2009, "This account is bound to another player");
            }
            a.bindState |= bit(type);
            return reply(a, 2000, "Bound", false);
        });
        s.route(APP + "23/0/0", r -> {
            JSONObject req = new JSONObject(r.body);
            JSONObject user = req.getJSONObject("user");
            Account a = session(user.optString("n"), req.getJSONObject("session").optString("d"));
            if (a == null) {
                return result(2006, "Login expired, please log in again");
            }
            if ((a.bindState & 1) != 0) {
                return result(2010, "This platform is already bound");
            }
            String error = newOwnAccount(user, req.getJSONObject("verify"));
            if (error != null) {
                return error;
            }
            setOwnAccount(a, user);
            return reply(a, 2000, "Bound", false);
        });
        s.route(APP + "25/0/0", r -> mail(new JSONObject(r.body).getJSONObject("user").optString("d"), false));
        s.route(APP + "4/0/0", r -> {
            JSONObject user = new JSONObject(r.body).getJSONObject("user");
            return "2".equals(user.optString("c")) ? mail(user.optString("d"), true) : result(2016, "Phone is not supported");
        });
        s.route(APP + "26/0/0", r -> {
            JSONObject req = new JSONObject(r.body);
            JSONObject user = req.getJSONObject("user");
            String error = newOwnAccount(user, req.getJSONObject("verify"));
            if (error != null) {
                return error;
            }
            Account a = newAccount();
            setOwnAccount(a, user);
            return login(a, true);
        });
        s.route(APP + "7/0/0", r -> {
            JSONObject req = new JSONObject(r.body);
            JSONObject user = req.getJSONObject("user");
            Account a = byUid.get(uidByName.getOrDefault(user.optString("a"), ""));
            if (!user.has("d")) {
                return result(2016, "Phone is not supported");
            }
            if (a == null) {
                return result(2002, "No such account");
            }
            if (!a.email.equals(user.optString("d"))) {
                return result(2008, "This e-mail is not the account's");
            }
            if (!codeOk(a.email, req.getJSONObject("verify"))) {
                return result(2004, "Wrong verification code");
            }
            a.password = user.optString("b");
            return result(2000, "Password changed");
        });
        s.route(APP + "27/0/0", r -> {
            Account a = byUid.get(new JSONObject(r.body).getJSONObject("user").optString("n"));
            boolean forced = a != null && a.bindState == 0 && a.logins >= BIND_TIPS_NUMBER;
            return result(forced ? 1 : 0, forced ? "Bind before switching" : "");
        });
        s.route("/ckol/game/bindGift", r -> {
            JSONObject req = new JSONObject(r.body);
            Account a = byUid.get(req.optString("uid"));
            if (a == null || a.bindState == 0 || req.optString("roleId").isEmpty()) {
                return new JSONObject().put("code", 1).put("msg", "no gift").toString();
            }
            boolean first = gifts.putIfAbsent(a.uid + "/" + req.optString("serverId") + "/" + req.optString("roleId"), "") == null;
            return new JSONObject().put("code", first ? 0 : 2).put("msg", first ? "gift sent" : "gift already sent").toString();
        });
        s.route("/tr/member/login", r -> {
            JSONObject req = new JSONObject(r.body);
            String[] m = members.get(req.optString("loginId"));
            if (m == null) {
                return partner("E502576000006", "Account does not exist", null);
            }
            return m[0].equals(req.optString("loginPwd")) ? partner("C502570000000", "OK", m[1])
                    : partner("E502573000004", "Wrong account or password", null);
        });
        s.route("/tr/member/reg", r -> {
            JSONObject req = new JSONObject(r.body);
            String id = req.optString("loginId");
            if (id.isEmpty() || req.optString("loginPwd").isEmpty()) {
                return partner("E502572000007", "Account and password are required", null);
            }
            if (!req.optString("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return partner("E502572000001", "Bad e-mail", null);
            }
            String[] m = {req.optString("loginPwd"), "M" + (700000 + members.size()), req.optString("email")};
            return members.putIfAbsent(id, m) == null ? partner("C502570000000", "OK", m[1])
                    : partner("E502576000005", "Account exists", null);
        });
    }

    private static Account newAccount() {
        Account a = new Account(String.valueOf(500000 + byUid.size()));
        byUid.put(a.uid, a);
        return a;
    }

    private static long bit(int platform) {
        return 1L << (platform - 1);
    }

    private static Account session(String uid, String loginToken) {
        Account a = byUid.get(uid);
        return a != null && a.loginToken.equals(loginToken) ? a : null;
    }

    /** Checks of an own account about to be made (register or bind): a free name, a password, the mailed code. */
    private static String newOwnAccount(JSONObject user, JSONObject verify) throws Exception {
        if (user.optString("a").isEmpty() || user.optString("b").isEmpty()) {
            return result(2016, "Missing parameter");
        }
        if (uidByName.containsKey(user.optString("a"))) {
            return result(2003, "This username is taken");
        }
        return codeOk(user.optString("d"), verify) ? null : result(2004, "Wrong verification code");
    }

    private static void setOwnAccount(Account a, JSONObject user) {
        a.name = user.optString("a");
        a.password = user.optString("b");
        a.email = user.optString("d");
        a.bindState |= 1;
        uidByName.put(a.name, a.uid);
        mails.remove(a.email);
    }

    private static boolean codeOk(String email, JSONObject verify) {
        String code = mails.get(email);
        return code != null && code.equals(verify.optString("a"));
    }

    /** Mails a code; for a password reset the address must be an account's. */
    private static String mail(String email, boolean reset) throws Exception {
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return result(2008, "Bad e-mail");
        }
        if (reset) {
            boolean known = false;
            for (Account a : byUid.values()) {
                known |= email.equals(a.email);
            }
            if (!known) {
                return result(2008, "This e-mail is not the account's");
            }
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        mails.put(email, code);
        // No mail leaves this stub: the code is only printed and kept in mails, where
        // mailbox(email) and codeOk read it, while the account server it imitates sends the code
        // to the address.
        System.out.println("[mail] to " + email + ": your code is " + code);
        return result(2000, "Code sent");
    }

    private static String login(Account a, boolean created) throws Exception {
        a.loginToken = UUID.randomUUID().toString();
        a.token = UUID.randomUUID().toString();
        a.logins++;
        return reply(a, 2000, "OK", created);
    }

    private static String reply(Account a, int code, String message, boolean created) throws Exception {
        return new JSONObject()
                .put("result", new JSONObject().put("a", code).put("b", message))
                .put("user", new JSONObject().put("a", a.name).put("d", a.email).put("n", a.uid).put("o", a.bindState)
                        .put("q", BIND_TIPS_NUMBER).put("r", BIND_TIPS_TIME).put("isRegister", created ? 1 : 0))
                .put("session", new JSONObject().put("a", a.token).put("d", a.loginToken))
                .toString();
    }

    private static String result(int code, String message) throws Exception {
        return new JSONObject().put("result", new JSONObject().put("a", code).put("b", message)).toString();
    }

    private static String partner(String resCode, String resMsg, String memberNo) throws Exception {
        JSONObject answer = new JSONObject().put("resCode", resCode).put("resMsg", resMsg);
        return (memberNo == null ? answer : answer.put("memberInfo", new JSONObject().put("memberNo", memberNo))).toString();
    }
}
