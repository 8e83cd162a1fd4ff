/*
 * Stand-in endpoints of the SDK server for com.aq.sdk.account (AccountNetApi, /sdk/user/... and /sdk/app/...): guest,
 * token, email, TTH and platform logins, email registration with codes, password reset and change, binding platforms,
 * emails and email accounts, Facebook friends (the other users with Facebook bound), creator codes, device adjust,
 * phone code and real-name data, and the plain customer service and account deletion pages. Accounts, tokens and codes are kept in memory. Codes "sent" by mail or SMS go to a mailbox
 * that /stub/account/mailbox shows (the stand-in of the user's inbox); /stub/account/flags sets a user's ban or
 * real-name request and /stub/account/creator adds a creator code, as the publisher's back office would.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AqAccountRoutes {

    static final String OK = "00000";
    static final String TOKEN_INVALID = "A0230";
    static final String ACCOUNT_NOT_FOUND = "A0201";
    static final String WRONG_PASSWORD = "A0210";
    static final String ACCOUNT_EXISTS = "A0111";
    static final String WRONG_SMS_CODE = "A0131";
    static final String WRONG_EMAIL_CODE = "A0132";
    static final String PARAM_EMPTY = "A0410";
    static final String GUEST_EXISTS = "A0425";
    static final String ALREADY_BOUND = "A0312";
    static final String NOT_FOUND = "A0404";

    static class Account {
        final String userId;
        String token;
        String password; // MD5 for email accounts, as typed for TTH
        final List<String[]> platforms = new ArrayList<>(); // {type, key, shown account}
        long banSeconds;
        String banDetail;
        boolean realNameInfoTag;
        boolean loggingOff;
        String creatorCode = "";
        Date creatorBoundAt;

        Account(String userId) {
            this.userId = userId;
        }
    }

    static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** "type:key" (platform and its user key: device id, email, TTH account, platform token) -> user id */
    static final Map<String, String> links = new ConcurrentHashMap<>();
    /** scene:email or sms:mobile -> last code sent */
    static final Map<String, String> codes = new ConcurrentHashMap<>();
    /** verification token -> scene:email it proves */
    static final Map<String, String> verified = new ConcurrentHashMap<>();
    /** the creator codes the back office made */
    static final Map<String, Boolean> creators = new ConcurrentHashMap<>();
    private static final Random RANDOM = new Random();

    public static void install(StubServer s) {
        s.route("/sdk/user/register/guest", request -> {
            String device = device(request.body);
            if (links.containsKey("guest:" + device)) {
                return fail(GUEST_EXISTS, "Guest account already exists");
            }
            Account account = create("guest", device, "");
            return ok(new JSONObject().put("userId", account.userId));
        });
        s.route("/sdk/user/register/email", request -> {
            JSONObject data = data(request.body);
            String email = data.optString("email");
            if (!("register:" + email).equals(verified.remove(data.optString("verificationToken")))) {
                return fail(WRONG_EMAIL_CODE, "Email not verified");
            }
            if (links.containsKey("account:" + email)) {
                return fail(ACCOUNT_EXISTS, "This email is already registered");
            }
            Account account = create("account", email, email);
            account.platforms.add(new String[]{"email", email, email});
            links.put("email:" + email, account.userId);
            account.password = data.optString("password");
            return ok(new JSONObject().put("userId", account.userId));
        });
        s.route("/sdk/user/login/*", request -> {
            String type = request.path.substring("/sdk/user/login/".length());
            JSONObject data = data(request.body);
            switch (type) {
                case "guest": {
                    Account account = find("guest:" + device(request.body));
                    return account == null ? fail(ACCOUNT_NOT_FOUND, "Guest account not found") : login(account, false);
                }
                case "token": {
                    Account account = accounts.get(data.optString("userId"));
                    if (account == null || account.token == null || !account.token.equals(data.optString("token"))) {
                        return fail(TOKEN_INVALID, "Login expired");
                    }
                    return userInfo(account, false);
                }
                case "account": {
                    Account account = find("account:" + data.optString("email"));
                    if (account == null) {
                        return fail(ACCOUNT_NOT_FOUND, "Account not found");
                    }
                    if (!account.password.equals(data.optString("password"))) {
                        return fail(WRONG_PASSWORD, "Wrong account or password");
                    }
                    return login(account, false);
                }
                case "tth": {
                    // the TTH account system: an account name met first is taken as that TTH user's
                    String name = data.optString("account");
                    Account account = find("tth:" + name);
                    if (account == null) {
                        account = create("tth", name, name);
                        account.password = data.optString("password");
                        return login(account, true);
                    }
                    if (!account.password.equals(data.optString("password"))) {
                        return fail(WRONG_PASSWORD, "Wrong account or password");
                    }
                    return login(account, false);
                }
                default: {
                    // a platform sign-in: its user is known by the id or token the platform gave
                    String key = platformUser(firstOf(data, "userId", "sessionId", "accessToken", "idToken"));
                    if (key.isEmpty()) {
                        return fail(PARAM_EMPTY, "Missing platform token");
                    }
                    Account account = find(type + ":" + key);
                    boolean register = account == null;
                    if (register) {
                        account = create(type, key, type + " user");
                    }
                    return login(account, register);
                }
            }
        });
        s.route("/sdk/user/sendEmailCode", request -> {
            JSONObject data = data(request.body);
            return send(data.optString("scene") + ":" + data.optString("email"));
        });
        s.route("/sdk/user/validateEmailCode", request -> {
            JSONObject data = data(request.body);
            String key = data.optString("scene") + ":" + data.optString("email");
            String code = codes.get(key);
            if (code == null || !code.equals(data.optString("code"))) {
                return fail(WRONG_EMAIL_CODE, "Wrong verification code");
            }
            codes.remove(key);
            String verificationToken = UUID.randomUUID().toString();
            verified.put(verificationToken, key);
            return ok(new JSONObject().put("verificationToken", verificationToken));
        });
        s.route("/sdk/user/checkAccountExist", request ->
                ok(new JSONObject().put("exist", links.containsKey("account:" + data(request.body).optString("account")))));
        s.route("/sdk/user/resetPassword", request -> {
            JSONObject data = data(request.body);
            String email = data.optString("email");
            Account account = find("account:" + email);
            if (!("resetPassword:" + email).equals(verified.remove(data.optString("verificationToken"))) || account == null) {
                return fail(WRONG_EMAIL_CODE, "Email not verified");
            }
            account.password = data.optString("password");
            account.token = null;
            return ok(null);
        });
        // the earlier SDK's login: the same user id gets a token here (a user met first comes over as a guest)
        s.route("/sdk/user/deviceAdjust", request -> {
            JSONObject data = data(request.body);
            String userId = data.optString("userId");
            if (userId.isEmpty() || data.optString("token").isEmpty()) {
                return fail(PARAM_EMPTY, "Missing user");
            }
            Account account = accounts.get(userId);
            if (account == null) {
                account = new Account(userId);
                account.platforms.add(new String[]{"guest", userId, ""});
                accounts.put(userId, account);
            }
            account.token = newToken();
            return ok(new JSONObject().put("token", account.token).put("guest", isGuest(account)));
        });
        s.route("/sdk/user/sendPhoneVerificationCode", request -> {
            JSONObject data = data(request.body);
            if (user(data) == null) {
                return fail(TOKEN_INVALID, "Login expired");
            }
            return send("sms:" + data.optString("mobile"));
        });
        s.route("/sdk/user/savePersonalRealNameInformation", request -> {
            JSONObject data = data(request.body);
            Account account = user(data);
            if (account == null) {
                return fail(TOKEN_INVALID, "Login expired");
            }
            String code = codes.get("sms:" + data.optString("mobile"));
            if (code == null || !code.equals(data.optString("code"))) {
                return fail(WRONG_SMS_CODE, "Wrong SMS code");
            }
            account.realNameInfoTag = false;
            return ok(null);
        });
        s.route("/sdk/user/bind/*", request -> {
            String type = request.path.substring("/sdk/user/bind/".length());
            JSONObject data = data(request.body);
            Account account = user(data);
            if (account == null) {
                return fail(TOKEN_INVALID, "Login expired");
            }
            if ("email".equals(type)) {
                // a new address (replaces the one bound before), proved by the code sent to it
                String email = data.optString("email");
                String code = codes.get("bindEmail:" + email);
                if (code == null || !code.equals(data.optString("code"))) {
                    return fail(WRONG_EMAIL_CODE, "Wrong verification code");
                }
                if (links.containsKey("email:" + email) || links.containsKey("account:" + email)) {
                    return fail(ALREADY_BOUND, "This email is already in use");
                }
                codes.remove("bindEmail:" + email);
                unbind(account, "email");
                return bind(account, "email", email, email);
            }
            if (bound(account, type)) {
                return fail(ALREADY_BOUND, "Already bound");
            }
            if ("account".equals(type)) {
                // an email account: the address proved as for a sign-up, and its password
                String email = data.optString("email");
                if (!("register:" + email).equals(verified.remove(data.optString("verificationToken")))) {
                    return fail(WRONG_EMAIL_CODE, "Email not verified");
                }
                if (links.containsKey("account:" + email)) {
                    return fail(ACCOUNT_EXISTS, "This email is already registered");
                }
                account.password = data.optString("password");
                unbind(account, "email");
                bind(account, "email", email, email);
                return bind(account, "account", email, email);
            }
            String key = platformUser(firstOf(data, "sessionId", "accessToken", "idToken"));
            if (key.isEmpty()) {
                return fail(PARAM_EMPTY, "Missing platform token");
            }
            if (links.containsKey(type + ":" + key)) {
                return fail(ALREADY_BOUND, "This " + type + " account belongs to another user");
            }
            return bind(account, type, key, type + " user");
        });
        s.route("/sdk/user/changePassword", request -> {
            JSONObject data = data(request.body);
            Account account = user(data);
            if (account == null) {
                return fail(TOKEN_INVALID, "Login expired");
            }
            String email = data.optString("email");
            if (!("changePassword:" + email).equals(verified.remove(data.optString("verificationToken")))
                    || !account.userId.equals(links.get("email:" + email))) {
                return fail(WRONG_EMAIL_CODE, "Email not verified");
            }
            account.password = data.optString("password");
            account.token = newToken();
            return ok(new JSONObject().put("token", account.token));
        });
        // the friends a Facebook user has in the game: here every other user with Facebook bound
        s.route("/sdk/user/facebookUser", request -> {
            JSONObject data = data(request.body);
            Account account = user(data);
            if (account == null) {
                return fail(TOKEN_INVALID, "Login expired");
            }
            if (!bound(account, "facebook") || data.optString("facebookToken").isEmpty()) {
                return fail(PARAM_EMPTY, "Facebook not bound");
            }
            JSONArray friends = new JSONArray();
            for (Account other : accounts.values()) {
                if (other != account && bound(other, "facebook")) {
                    friends.put(new JSONObject().put("userId", other.userId).put("name", "facebook user " + other.userId));
                }
            }
            return ok(new JSONObject().put("facebookUser", friends));
        });
        s.route("/sdk/app/getCreatorCodeInfo", request -> {
            Account account = user(data(request.body));
            if (account == null) {
                return fail(TOKEN_INVALID, "Login expired");
            }
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            boolean bound = !account.creatorCode.isEmpty();
            return ok(new JSONObject().put("creatorCode", account.creatorCode)
                    .put("ruleMessage", "A creator code gives its creator a share of your purchases for 30 days.")
                    .put("allowUnbind", bound)
                    .put("allowUnbindDate", bound ? day.format(account.creatorBoundAt) : "")
                    .put("autoUnbindDate", bound ? day.format(new Date(account.creatorBoundAt.getTime() + 30L * 86400000L)) : ""));
        });
        s.route("/sdk/app/bindCreatorCode", request -> {
            JSONObject data = data(request.body);
            Account account = user(data);
            if (account == null) {
                return fail(TOKEN_INVALID, "Login expired");
            }
            String code = data.optString("creatorCode");
            if (!creators.containsKey(code)) {
                return fail(NOT_FOUND, "No creator has this code");
            }
            if (!account.creatorCode.isEmpty()) {
                return fail(ALREADY_BOUND, "A creator code is bound already");
            }
            account.creatorCode = code;
            account.creatorBoundAt = new Date();
            return ok(null);
        });
        s.route("/sdk/app/unbindCreatorCode", request -> {
            JSONObject data = data(request.body);
            Account account = user(data);
            if (account == null) {
                return fail(TOKEN_INVALID, "Login expired");
            }
            if (account.creatorCode.isEmpty() || !account.creatorCode.equals(data.optString("creatorCode"))) {
                return fail(NOT_FOUND, "This creator code is not bound");
            }
            account.creatorCode = "";
            return ok(null);
        });
        // the plain web pages: customer service (AccountUrl.getServiceUrl) and account deletion (deleteAccountUrl)
        s.route("/customer_service/index.html", request ->
                "<html><body><h1>Customer service</h1><p>" + request.query + "</p></body></html>");
        s.route("/account/logoff", request ->
                "<html><body><h1>Delete account</h1><p>user " + request.query.get("userId") + "</p></body></html>");
        // back office: a creator's code
        s.route("/stub/account/creator", request -> {
            creators.put(new JSONObject(request.body).getString("creatorCode"), true);
            return ok(null);
        });
        // the user's inbox: the codes sent to an address or a mobile number
        s.route("/stub/account/mailbox", request -> {
            String to = request.query.getOrDefault("to", "");
            JSONObject box = new JSONObject();
            for (Map.Entry<String, String> e : codes.entrySet()) {
                if (e.getKey().endsWith(":" + to)) {
                    box.put(e.getKey().substring(0, e.getKey().length() - to.length() - 1), e.getValue());
                }
            }
            return ok(box);
        });
        // back office: ban a user for refunds (banSeconds, banDetail) or ask for real-name data (realNameInfoTag)
        s.route("/stub/account/flags", request -> {
            JSONObject body = new JSONObject(request.body);
            Account account = accounts.get(body.optString("userId"));
            if (account == null) {
                return fail(ACCOUNT_NOT_FOUND, "Account not found");
            }
            account.banSeconds = body.optLong("banSeconds", account.banSeconds);
            account.banDetail = body.optString("banDetail", account.banDetail);
            account.realNameInfoTag = body.optBoolean("realNameInfoTag", account.realNameInfoTag);
            return ok(null);
        });
    }

    private static synchronized Account create(String type, String key, String shown) {
        int id = 10000001 + accounts.size();
        while (accounts.containsKey(String.valueOf(id))) {
            id++;
        }
        Account account = new Account(String.valueOf(id));
        account.platforms.add(new String[]{type, key, shown});
        accounts.put(account.userId, account);
        links.put(type + ":" + key, account.userId);
        return account;
    }

    private static boolean bound(Account account, String type) {
        for (String[] platform : account.platforms) {
            if (platform[0].equals(type)) {
                return true;
            }
        }
        return false;
    }

    private static String bind(Account account, String type, String key, String shown) throws Exception {
        account.platforms.add(new String[]{type, key, shown});
        links.put(type + ":" + key, account.userId);
        return userInfo(account, false);
    }

    private static void unbind(Account account, String type) {
        for (String[] platform : new ArrayList<>(account.platforms)) {
            if (platform[0].equals(type)) {
                account.platforms.remove(platform);
                links.remove(type + ":" + platform[1]);
            }
        }
    }

    private static Account find(String link) {
        String userId = links.get(link);
        return userId == null ? null : accounts.get(userId);
    }

    /** The logged-in user of a request that carries userId and token. */
    private static Account user(JSONObject data) {
        Account account = accounts.get(data.optString("userId"));
        return account != null && account.token != null && account.token.equals(data.optString("token")) ? account : null;
    }

    private static boolean isGuest(Account account) {
        for (String[] platform : account.platforms) {
            if (!"guest".equals(platform[0])) {
                return false;
            }
        }
        return true;
    }

    private static String login(Account account, boolean register) throws Exception {
        account.token = newToken();
        return userInfo(account, register);
    }

    private static String userInfo(Account account, boolean register) throws Exception {
        JSONArray list = new JSONArray();
        for (String[] platform : account.platforms) {
            list.put(new JSONObject().put("type", platform[0]).put("account", platform[2]));
        }
        JSONObject message = new JSONObject().put("realNameInfoTag", account.realNameInfoTag);
        if (account.banSeconds > 0) {
            message.put("banHistory", new JSONObject().put("timeLeft", account.banSeconds)
                    .put("detail", account.banDetail).put("contactDetails", "support@127.0.0.1"));
        }
        return ok(new JSONObject().put("userId", account.userId).put("token", account.token)
                .put("lastLoginTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()))
                .put("accountList", list).put("includeRegister", register).put("loggingOff", account.loggingOff)
                .put("message", message));
    }

    private static String send(String key) throws Exception {
        String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
        codes.put(key, code);
        System.out.println("[server] code " + code + " sent for " + key);
        return ok(null);
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The device a guest is: the request's uuid, else its androidId. */
    private static String device(String body) throws Exception {
        String device = firstOf(new JSONObject(body), "uuid", "androidId");
        return device.isEmpty() ? "unknown" : device;
    }

    /** The call's own fields, which the SDK's request body carries under "data". */
    private static JSONObject data(String body) throws Exception {
        JSONObject data = new JSONObject(body).optJSONObject("data");
        return data == null ? new JSONObject() : data;
    }

    /** The platform's user of a token, as a server learns it from the platform: an ID token's subject, else what stands before the dot. */
    private static String platformUser(String token) {
        String[] parts = token.split("\\.", -1);
        if (parts.length == 3) {
            try {
                return new JSONObject(new String(java.util.Base64.getUrlDecoder().decode(parts[1]))).optString("sub", token);
            } catch (Exception e) {
                return token;
            }
        }
        return parts.length == 2 ? parts[0] : token;
    }

    private static String firstOf(JSONObject data, String... keys) {
        for (String key : keys) {
            if (!data.optString(key).isEmpty()) {
                return data.optString(key);
            }
        }
        return "";
    }

    private static String ok(JSONObject data) throws Exception {
        JSONObject result = new JSONObject().put("code", OK).put("tips", "ok");
        if (data != null) {
            result.put("data", data);
        }
        return result.toString();
    }

    private static String fail(String code, String tips) throws Exception {
        return new JSONObject().put("code", code).put("tips", tips).toString();
    }
}
