package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

/**
 * Stand-in for the game's server (the platform's auth, member, billing, web and feed hosts). The
 * real servers can't be had, so this small HTTP server answers the endpoints the SDK's jobs call,
 * on this machine, keeping its state in memory. The SDK is pointed at it with the system property
 * stove.server = its base URL (StoveURL.initUrls, OnlineSetting, feed App.useServer). Replies are
 * computed from the requests; there are no business rules beyond the branches the SDK reads.
 * Start alone (prints its base URL): java -cp GSON_JAR stubs/server/StoveServer.java PORT (0 = a free port).
 */
public class StoveServer {
    private static final Gson GSON = new Gson();
    /** Token lifetime in seconds; replies give it in milliseconds, as the SDK reads expires_in. */
    private static final int EXPIRES_IN = 3600;
    private static final long WITHDRAW_GRACE = 15L * 24 * 3600 * 1000;
    /** The game's store items: item id, name, price. A ".rew" / ".pro" id is a promotional item. */
    private static final String[][] ITEMS = {{"gem_100", "100 Gems", "1.99"}, {"gem_550", "550 Gems", "9.99"},
            {"daily.rew", "Daily reward", "0"}, {"starter.pro", "Starter pack", "0"}};
    /** The game's coupons: coupon number, item it grants (once per character). */
    private static final String[][] COUPONS = {{"WELCOME", "gem_100"}};
    private static final String[] TERMS = {"SERVICE", "PRIVACY", "PUSH", "NIGHTPUSH"};
    /** The company's games (package, name): cross promotion offers the first that is not the request's game. */
    private static final String[][] GAMES = {{"com.fenvozo.stovesdk", "Stove Saga"}, {"com.fenvozo.dragonrun", "Dragon Run"},
            {"com.fenvozo.puzzlebay", "Puzzle Bay"}};
    /** The game's resources (api 26): key, path on this server (%s = the game id). */
    private static final String[][] RESOURCES = {{"banner", "/web/resource/%s/banner"}, {"event_page", "/web/event/%s"},
            {"help_page", "/web/help/%s"}};

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final String base;
    private final KeyPair rsa;
    private final List<Route> routes = new ArrayList<>();

    private final Map<Long, Member> members = new HashMap<>();
    private final Map<String, Member> byId = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Member> refreshTokens = new HashMap<>();
    private final Map<String, Member> onlineTokens = new HashMap<>();
    private final Map<String, Member> onlineRefreshTokens = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, JsonElement> profiles = new HashMap<>();
    private final Map<String, JsonObject> stats = new HashMap<>();
    private final List<String> usedCoupons = new ArrayList<>();
    /** Game-center auth codes issued for a player ID. */
    private final Map<String, String> authCodes = new HashMap<>();
    /** Temp codes issued for the platform app's login: the device and game each was issued for. */
    private final Map<String, String> tempCodes = new HashMap<>();
    private JsonObject update;
    /** Log records posted to the log host, in arrival order. */
    public final List<String> logs = new ArrayList<>();
    private long nextMemberNo = 1000, nextCharacterNo = 5000, nextOrderNo = 1, nextTempCode = 1;

    private static final class Member {
        long no;
        int type;
        String id, password, game, email, gameToken;
        boolean emailCertified, push = true;
        String pushAgree = "N", nightPushAgree = "N", playerId;
        JsonObject notice;
        long withdrawRequest;
        final List<JsonObject> characters = new ArrayList<>();
        final List<JsonObject> friends = new ArrayList<>();
    }

    private record Session(Member member, String refresh, long expires) { }

    private static final class Order {
        String id, marketItemId, payload, type, marketOrderId, marketTokenId;
        Member member;
        boolean confirmed;
    }

    private interface Handler {
        Object handle(Req r) throws Exception;
    }

    private record Route(String method, Pattern path, Handler handler) { }

    /** One request: method, path groups, query, headers and the parsed JSON body. */
    private static final class Req {
        String method;
        Matcher m;
        Map<String, String> query = new HashMap<>();
        HttpExchange ex;
        JsonElement body = JsonNull.INSTANCE;

        String g(int i) {
            return m.group(i);
        }

        JsonObject o() {
            return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }

        String s(String key) {
            JsonElement e = o().get(key);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        long l(String key) {
            try {
                return Long.parseLong(s(key));
            } catch (Exception e) {
                return -1;
            }
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }
    }

    /** A reply with its own HTTP status or content type. */
    private record Reply(int status, String type, String body) { }

    public static void main(String[] args) throws Exception {
        StoveServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.getBaseUrl());
    }

    public static StoveServer start(int port) throws Exception {
        return new StoveServer(port);
    }

    private StoveServer(int port) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        rsa = generator.generateKeyPair();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        routes();
        http.createContext("/", this::exchange);
        http.setExecutor(executor);
        http.start();
    }

    public String getBaseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    private void on(String method, String regex, Handler handler) {
        routes.add(new Route(method, Pattern.compile(regex), handler));
    }

    private void routes() {
        on("GET", "/sdkconfig/([^/]+)/([^/]+)/sdkconfig\\.json", this::sdkconfig);
        on("POST", "/auth/v4/init", this::init);
        on("POST", "/auth/v4/member", this::join);
        on("POST", "/auth/v4/login", this::login);
        on("POST", "/auth/v3/autologin", r -> refreshLogin(r, true));
        on("POST", "/auth/v2/refresh_accesstoken", r -> refreshLogin(r, false));
        on("POST", "/auth/v2/logout", this::logout);
        on("POST", "/member/v2/unregister", this::unregister);
        on("POST", "/member/v2/unregister/cancel", this::unregisterCancel);
        on("POST", "/auth/v2/wakeup", r -> ok());
        on("POST", "/auth/v3/check_use_game", r -> ok("context", obj("game_use_yn", refreshTokens.containsKey(r.s("refresh_token")) ? "Y" : "N")));
        on("POST", "/auth/v3/fragment_complete", r -> ok("context", obj("refresh_token_delete_yn", refreshTokens.containsKey(r.s("refresh_token")) ? "N" : "Y")));
        on("POST", "/auth/v3/heartbeat", this::heartbeat);
        on("POST", "/auth/v3/gamecenter/authorization/code", r -> {
            String code = token();
            authCodes.put(code, r.s("player_id"));
            return ok("auth_code", code);
        });
        on("POST", "/auth/v3/gamecenter/join", r -> {
            String player = player(r.s("auth_code"));
            if (player == null) return fail(10102, "auth code is wrong");
            if (playerMember(player) != null) return fail(10102, "player already linked");
            Member m = newMember(0, null, null, r.s("market_game_id"));
            m.playerId = player;
            agree(m, r.o().get("terms_agreement_list"));
            return issue(m, null);
        });
        on("POST", "/auth/v3/gamecenter/login", r -> {
            Member m = playerMember(player(r.s("auth_code")));
            return m == null ? fail(10102, "member id does not exist") : issue(m, null);
        });
        on("POST", "/member/v3/gamecenter/link_account", r -> withMember(r, m -> {
            String player = player(r.s("auth_code"));
            if (player == null) return fail(10102, "auth code is wrong");
            if (playerMember(player) != null) return fail(10102, "player already linked");
            m.playerId = player;
            return ok("player_id", player);
        }));
        on("POST", "/auth/v3/tempcode", r -> {
            String code = "tc" + nextTempCode++;
            tempCodes.put(code, r.s("device_id") + "/" + r.s("market_game_id"));
            return ok("tempcode", code);
        });
        on("POST", "/auth/v3/valid_authcode", this::validAuthcode);
        on("POST", "/auth/v5/user_token/authentication/check", this::authenticationCheck);
        on("POST", "/auth/v2/valid_character", this::validCharacter);
        on("GET", "/auth/v2/game_access_token", r -> withMember(r, m -> ok("game_access_token", m.gameToken = token())));
        on("GET", "/auth/v2/web_access_token", r -> withMember(r, m -> ok("token", issue(m, null).get("access_token").getAsString())));
        on("GET", "/auth/v4/login/pc/member_no/(\\d+)", r -> withMember(r, m -> m.no == Long.parseLong(r.g(1)) ? online(m, false) : fail(10102, "member does not match")));
        on("POST", "/feed/v1/GetOnlineAccessToken", r -> session(r.s("mobile_access_token")) == null ? fail(11236, "access token is wrong or expired") : online(session(r.s("mobile_access_token")).member, true));
        on("POST", "/feed/v1/GetReOnlineAccessToken", r -> onlineRefreshTokens.containsKey(r.s("refresh_token")) ? online(onlineRefreshTokens.remove(r.s("refresh_token")), true) : fail(11235, "refresh token is wrong"));
        on("POST", "/feed/v1/CreateFeedMedia", r -> ok("context", obj("temp_card_no", String.valueOf(nextCharacterNo++))));
        on("POST", "/gameinfo/CreateCharacterImage", r -> withMember(r, m -> ok("context", obj("profile_img_url", base + "/web/profile/" + m.no))));
        on("POST", "/auth/v2/member/password", r -> byId.containsKey(r.s("email")) ? ok() : fail(10102, "member id does not exist"));
        on("POST", "/auth/v2/member/(\\d+)/email", this::verifyEmail);
        on("GET", "/(?:member/v2/setting|auth/v3)/certified_email/member_no/(\\d+)", r -> withMember(r, m -> ok("email", m.email, "is_activated", m.emailCertified, "valid_date", true)));
        on("POST", "/member/v2/check_password", r -> withMember(r, m -> m.password != null && m.password.equals(r.s("password")) ? ok() : fail(10101, "password does not match")));
        on("PUT", "/member/v1\\.0/password", this::setPassword);
        on("POST", "/member/v3/info", this::memberInfo);
        on("GET", "/member/v2/status/service/push/member_no/(\\d+)/market_game_id/([^/]+)", r -> withMember(r, m -> ok("is_active", m.push)));
        on("PUT", "/member/v2/setting/service/push/member_no/(\\d+)/market_game_id/([^/]+)/active/(\\w+)", r -> withMember(r, m -> {
            m.push = Boolean.parseBoolean(r.g(3));
            return ok();
        }));
        on("PUT", "/member/v3/push/game_first/active/(\\d)", r -> withMember(r, m -> {
            m.push = "1".equals(r.g(1));
            return ok();
        }));
        on("GET", "/member/v1\\.0/terms/push/agree", r -> withMember(r, this::pushAgree));
        on("POST", "/member/v1\\.0/terms/push/agree", r -> withMember(r, m -> {
            if ("PUSH".equals(r.s("push_type"))) m.pushAgree = r.s("agree_yn");
            else m.nightPushAgree = r.s("agree_yn");
            return pushAgree(m);
        }));
        on("GET", "/member/v1\\.0/terms/service_id/([^/]+)/view_area_cd/([^/]+)/lang_cd/([^/]+)", this::terms);
        on("POST", "/member/v1\\.0/terms/agree", this::agreeTerms);
        on("POST", "/member/v4/register", this::register);
        on("POST", "/member/v3/link_account/check", r -> linkMembers(r, (guest, target) -> ok("link_type", guest.characters.isEmpty() ? "LINK" : "OVERWRITE",
                "delete_character_infos", linkInfos(guest), "overwrite_character_infos", linkInfos(target),
                "alert_message", "The guest's game data will be deleted and " + target.id + "'s kept.")));
        on("POST", "/member/v3/link_account", r -> linkMembers(r, (guest, target) -> link(guest, target, r)));
        on("POST", "/member/v3/character/overwrite/check", r -> linkMembers(r, (guest, target) -> ok("source_character_info",
                guest.characters.isEmpty() ? null : guest.characters.get(0), "target_character_info_list", GSON.toJsonTree(target.characters))));
        on("POST", "/member/v3/character/overwrite", r -> linkMembers(r, (guest, target) -> link(guest, target, r)));
        on("GET", "/billing/v2/item/market_game_id/([^/]+)/item_type/CASH_ITEM", this::itemList);
        on("GET", "/billing/v2/item/item_id/([^/]+)", r -> item(r.g(1), r.query.get("currency")) == null ? fail(20011, "item does not exist")
                : ok("context", item(r.g(1), r.query.get("currency"))));
        on("POST", "/billing/v2/(?:mycard/)?order", this::order);
        on("PUT", "/billing/v2/(?:order|mycard)/confirm/(?:iap|gift)", this::confirm);
        on("POST", "/billing/v2/order/validate", this::validate);
        on("PUT", "/billing/v2/order/subscribe/info", r -> withMember(r, m -> orders.containsKey(r.s("order_id")) ? ok() : fail(20011, "order id does not exist")));
        on("POST", "/billing/v2/ooap/check", this::ooapCheck);
        on("POST", "/billing/v2/ooap/order", this::ooapOrder);
        on("PUT", "/billing/v2/ooap/order/confirm/iap", this::ooapConfirm);
        on("GET", "/event/promotion/getExitInfo", this::exitInfo);
        on("POST", "/event/promotion/join", r -> withMember(r, m -> ok()));
        on("POST", "/coupon/use", this::coupon);
        on("GET", "/graph/v1\\.0/([^/]+)/friend/(\\d+)/(\\d+)", this::friends);
        on("POST", "/graph/v1\\.0/([^/]+)/friend/add", this::addFriends);
        on("(PUT|DELETE|GET)", "/profile(/character/([^/]+))?", this::profile);
        on("GET", "/profile(/character/[^/]+)?/other", this::otherProfiles);
        on("(POST|GET)", "/stats/record/character/([^/]+)", this::stats);
        on("GET", "/gds", this::gds);
        on("GET", "/api/notice/popup/list/market_game_id/([^/]+)", r -> ok("notice_list", arr(obj("notice_seq", "1", "notice_ord", 1,
                "notice_seq_sub", "1", "notice_url", base + "/web/notice/" + r.g(1), "control", control()))));
        on("GET", "/api/notice/popup/manual/game_id/([^/]+)/ui_location/([^/]+)", r -> ok("return_url", base + "/web/notice/" + r.g(1) + "/" + r.g(2), "control", control()));
        on("GET", "/api/news/popup/event/market_game_id/([^/]+)/screen/([^/]+)", r -> ok("return_url", base + "/web/event/" + r.g(1) + "/" + r.g(2), "control", control()));
        on("POST", "/ads/v1/BannerUrlList", r -> withMember(r, m -> ok("context", obj("banner_list",
                arr(obj("event_no", 1, "display_order", 1, "url", base + "/web/ads/" + r.s("service_id"))).toString()))));
        on("POST", "/ads/v1/ExistOfferwall", r -> withMember(r, m -> ok("context", obj("offerwall_exist", true))));
        on("POST", "/api/resource/game_id/([^/]+)", r -> {
            for (String[] resource : RESOURCES) if (resource[0].equals(r.s("key"))) return ok("value", base + String.format(resource[1], r.g(1)));
            return fail(1, "resource key does not exist");
        });
        on("GET", "/resource/game_id/([^/]+)/key/([^/]+)", r -> ok("value", base + "/web/community/" + r.g(1) + "/" + r.g(2)));
        on("POST", "/(?:collect|logger/putLog|logging/sdk/bulk|mobile-push/v1\\.0/notifications/read)", r -> {
            logs.add(r.body.toString());
            return ok();
        });
        on("(GET|POST)", "/|/(?:web|event|external|notice|inquiry|coupon/input|freecharge|invite|terms|exitpopup|MyCardPay|auth/v2/password)(/.*)?", this::page);
    }

    // ---- HTTP plumbing ----

    private void exchange(HttpExchange ex) throws IOException {
        Object result;
        try {
            Req r = new Req();
            r.ex = ex;
            r.method = ex.getRequestMethod();
            String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (raw.startsWith("{") || raw.startsWith("[")) r.body = JsonParser.parseString(raw);
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String pair : q.split("&")) {
                    String[] kv = pair.split("=", 2);
                    r.query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
            }
            String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            result = new Reply(404, "application/json", obj("return_code", -1, "return_message", "Unknown endpoint " + path).toString());
            synchronized (this) {
                for (Route route : routes) {
                    Matcher m = route.path().matcher(path);
                    if (r.method.matches(route.method()) && m.matches()) {
                        r.m = m;
                        result = route.handler().handle(r);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            result = new Reply(500, "application/json", obj("return_code", -1, "return_message", String.valueOf(e)).toString());
        }
        Reply reply = result instanceof Reply ? (Reply) result : new Reply(200, "application/json", String.valueOf(result));
        byte[] bytes = reply.body().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.type() + "; charset=UTF-8");
        ex.sendResponseHeaders(reply.status(), bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A JSON object from key/value pairs; a null value leaves its key out (the SDK reads a JSON null as "null"). */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] == null || kv[i + 1] instanceof JsonNull) continue;
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    private static JsonArray arr(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement item : items) a.add(item);
        return a;
    }

    private static JsonObject ok(Object... kv) {
        JsonObject o = obj(kv);
        o.addProperty("return_code", 0);
        o.addProperty("return_message", "Success");
        return o;
    }

    private static JsonObject fail(int code, String message) {
        return obj("return_code", code, "return_message", message);
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The login fields (member_id, password) come RSA-encrypted with the client_key from init. */
    private String decrypt(String value) {
        if (value == null) return null;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(value)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    // ---- sessions ----

    private Session session(String accessToken) {
        if (accessToken == null) return null;
        Session s = sessions.get(accessToken.replaceFirst("(?i)^bearer ", ""));
        return s != null && s.expires() > System.currentTimeMillis() ? s : null;
    }

    /** Runs the handler for the member of the Authorization token; an unknown or expired token gives 11236. */
    private Object withMember(Req r, java.util.function.Function<Member, Object> handler) {
        Session s = session(r.header("Authorization"));
        return s == null ? fail(11236, "access token is wrong or expired") : handler.apply(s.member());
    }

    /** Issues an access token (and a refresh token when none is given) with the member's login reply. */
    private JsonObject issue(Member m, String refresh) {
        if (refresh == null) {
            refresh = token();
            refreshTokens.put(refresh, m);
        }
        String access = token();
        sessions.put(access, new Session(m, refresh, System.currentTimeMillis() + EXPIRES_IN * 1000L));
        if (m.gameToken == null) m.gameToken = token();
        return ok("access_token", access, "refresh_token", refresh, "expires_in", EXPIRES_IN * 1000L, "player_id", m.playerId,
                "account_info", account(m, refresh), "character_info_list", GSON.toJsonTree(m.characters));
    }

    private JsonObject account(Member m, String refresh) {
        return obj("account_type", m.type, "member_no", m.no, "member_id", m.id, "account_nickname", m.type == 0 ? "Guest" + m.no : m.id,
                "nicknameNo", m.characters.isEmpty() ? 0 : m.characters.get(0).get("nickname_no").getAsLong(),
                "profile_img_url", base + "/web/profile/" + m.no, "game_access_token", m.gameToken, "person_verify_yn", "N",
                "email_verify_yn", m.emailCertified ? "Y" : "N", "policy_agreement_yn", "Y", "pwd_policy_yn", "Y", "country_cd", "",
                "player_id", m.playerId, "game_push_yn", m.push ? "Y" : "N", "refresh_token", refresh, "email", m.email,
                "game_first_play_yn", "N");
    }

    private void revoke(Member m) {
        sessions.values().removeIf(s -> s.member() == m);
        refreshTokens.values().removeIf(x -> x == m);
        onlineTokens.values().removeIf(x -> x == m);
        onlineRefreshTokens.values().removeIf(x -> x == m);
    }

    /** A member who asked to withdraw: 10172 within the grace period (with a token to cancel), 10178 after it. */
    private JsonObject withdrawn(Member m) {
        long predict = m.withdrawRequest + WITHDRAW_GRACE;
        if (System.currentTimeMillis() > predict) return fail(10178, "withdrawn member");
        JsonObject reply = issue(m, null);
        reply.addProperty("return_code", 10172);
        reply.addProperty("return_message", "withdrawal pending");
        reply.addProperty("withdraw_request_dt", m.withdrawRequest);
        reply.addProperty("withdraw_predict_dt", predict);
        return reply;
    }

    private JsonObject online(Member m, boolean feed) {
        String access = token(), refresh = token();
        onlineTokens.put(access, m);
        onlineRefreshTokens.put(refresh, m);
        return feed ? ok("context", obj("access_token", access, "refresh_token", refresh, "expire_in", EXPIRES_IN))
                : ok("access_token", access, "refresh_token", refresh);
    }

    private void agree(Member m, JsonElement list) {
        if (list == null || !list.isJsonArray()) return;
        for (JsonElement e : list.getAsJsonArray()) {
            String type = e.getAsJsonObject().get("terms_type_id").getAsString().toUpperCase();
            String yn = e.getAsJsonObject().get("agree_yn").getAsString();
            if (type.contains("|PUSH")) m.pushAgree = yn;
            if (type.contains("|NIGHTPUSH")) m.nightPushAgree = yn;
        }
    }

    // ---- handlers: config and auth ----

    private Object sdkconfig(Req r) {
        String pkg = r.g(1);
        JsonObject config = new JsonObject();
        String[][] urls = {{"GDS_URL", "/gds"}, {"COUPON_URL_SECOND", "/coupon/use"}, {"MYCARD_PAY_URL", "/MyCardPay"},
                {"COMMUNITY_HOME_URL", "/web/community/" + pkg}, {"COMMUNITY_WRITE_URL", "/web/community/" + pkg + "/write"},
                {"COMMUNITY_GUEST_BOOK_URL", "/web/community/" + pkg + "/guestbook/%s/%s"}, {"COMMUNITY_STOVE_LINK_BASE_URL", ""},
                {"COMMUNITY_API_ONLINE_ACCESSTOKEN_URL", "/feed/v1/GetOnlineAccessToken"},
                {"COMMUNITY_API_REONLINE_ACCESSTOKEN_URL", "/feed/v1/GetReOnlineAccessToken"},
                {"COMMUNITY_API_CREATE_MEDIA_URL", "/feed/v1/CreateFeedMedia"}, {"CREATE_CHARACTER_IMAGE_URL", "/gameinfo/CreateCharacterImage"},
                {"CUSTOMER_SERVICE", "/web/help/" + pkg}, {"LOG_HOST", "/collect"}};
        for (String[] url : urls) config.addProperty(url[0], base + url[1]);
        config.addProperty("COMMUNITY_ALLOWED_HOST", "127.0.0.1");
        config.addProperty("STOVE_SOCIAL_TYPE", "COMMUNITY");
        config.addProperty("RUN_STOVE_LOG", "true");
        config.addProperty("TRANSFER_PALMPLE_WEBVIEW_URL", obj("loginPageUrl", base + "/web/transfer",
                "registerCatchUrl", GSON.toJsonTree(new String[]{base + "/web/transfer/done"})).toString());
        return obj("STOVE_INFO", obj("STOVE_IS_LOGGING", true),
                "GAME_INFO", obj("STOVE_LAUNCHING_ZONE", "live", "STOVE_GAME_ID", pkg, "STOVE_MARKET_GAME_ID", pkg,
                        "STOVE_SCREEN_ORIENTATION", 2, "PUSH_EXPOSURE_TYPE", "INDIVIDUAL", "LOGOUT_BUTTON_DISPLAY_STATE", true,
                        "UNREGISTER_BUTTON_DISPLAY_STATE", true, "WITHDRAW_BUTTON_DISPLAY_STATE", true,
                        "STOVE_POLICY_GAME_PUSH", true, "STOVE_POLICY_NIGHT_PUSH", false),
                "CONFIG_INFO", config);
    }

    /**
     * A stand-in rule for the market: it follows the device's network in device_info, SK Telecom
     * (MCC 450, MNC 05) gets T store, Taiwan (MCC 466) MyCard, any other Google Play.
     */
    private Object init(Req r) {
        String key = Base64.getEncoder().encodeToString(rsa.getPublic().getEncoded());
        JsonElement device = r.o().get("device_info");
        JsonObject d = device != null && device.isJsonObject() ? device.getAsJsonObject() : new JsonObject();
        String network = (d.has("mcc") ? d.get("mcc").getAsString() : "") + "/" + (d.has("mnc") ? d.get("mnc").getAsString() : "");
        String market = network.equals("450/05") ? "SKT_T_STORE" : network.startsWith("466/") ? "MYCARD_STORE" : "GOOGLE_PLAY";
        return ok("in_app_billing_key", key, "client_key", key, "market_type", market, "company_image", base + "/web/company.png",
                "company_name", "Game company", "company_id", "1", "sms_ad_policy_yn", "N", "accept_overseas_transfer", "Y",
                "server_timestamp", String.valueOf(System.currentTimeMillis()), "game_start_type", "normal");
    }

    private Member newMember(int type, String id, String password, String game) {
        Member m = new Member();
        m.no = nextMemberNo++;
        m.type = type;
        m.id = id;
        m.password = password;
        m.game = game;
        if (id != null && id.contains("@")) m.email = id;
        members.put(m.no, m);
        if (id != null) byId.put(id, m);
        return m;
    }

    /** Join: a guest (join_type 0) gets a new member; others need a new member id. */
    private Object join(Req r) {
        int type = (int) r.l("join_type");
        Member m;
        if (type == 0) {
            m = newMember(0, null, null, r.s("market_game_id"));
        } else {
            String id = decrypt(r.s("member_id")), password = decrypt(r.s("password"));
            if (id == null || id.isEmpty() || password == null) return fail(10102, "member id is missing");
            if (byId.containsKey(id)) return fail(10124, "email already exists");
            m = newMember(type, id, password, r.s("market_game_id"));
        }
        agree(m, r.o().get("terms_agreement_list"));
        return issue(m, null);
    }

    private Object login(Req r) {
        String id = decrypt(r.s("member_id")), password = decrypt(r.s("password"));
        Member m = id == null ? null : byId.get(id);
        if (m == null) return fail(10102, "member id does not exist");
        if (!java.util.Objects.equals(m.password, password)) return fail(10102, "password does not match");
        return m.withdrawRequest > 0 ? withdrawn(m) : issue(m, null);
    }

    /** Auto-login and token refresh: a refresh token this server issued gives a new access token. */
    private Object refreshLogin(Req r, boolean login) {
        String refresh = r.s("refresh_token");
        Member m = refreshTokens.get(refresh);
        if (m == null) return fail("1".equals(r.s("guest_flag")) ? 10181 : 11235, "refresh token is wrong");
        if (m.withdrawRequest > 0) return withdrawn(m);
        JsonObject reply = issue(m, refresh);
        if (login) reply.addProperty("expires_in", String.valueOf(EXPIRES_IN * 1000L));
        return reply;
    }

    private Object logout(Req r) {
        Session s = session(r.header("Authorization"));
        if (s == null) return fail(11236, "access token is wrong or expired");
        sessions.values().remove(s);
        if (s.member().type != 0) refreshTokens.remove(s.refresh()); // a guest keeps its token to come back
        return ok();
    }

    private Object unregister(Req r) {
        return withMember(r, m -> {
            if (m.no != r.l("member_no")) return fail(10102, "member does not match");
            m.withdrawRequest = System.currentTimeMillis();
            sessions.values().removeIf(s -> s.member() == m); // its refresh tokens log in to 10172 until it cancels
            return ok();
        });
    }

    private Object unregisterCancel(Req r) {
        Member m = members.get(r.l("member_no"));
        Session s = m == null ? sessions.get(String.valueOf(r.header("Authorization")).replaceFirst("(?i)^bearer ", "")) : null;
        if (s != null) m = s.member(); // no member number: the session's access token names it
        if (m == null || m.withdrawRequest == 0) return fail(10102, "member id does not exist");
        m.withdrawRequest = 0;
        return ok();
    }

    /** Heartbeat: a bearer access token; 401 with 40103 (expired) or 40104 (unknown). */
    private Object heartbeat(Req r) {
        String access = String.valueOf(r.header("Authorization")).replaceFirst("(?i)^bearer ", "");
        Session s = sessions.get(access);
        if (s == null || s.expires() <= System.currentTimeMillis()) {
            return new Reply(401, "application/json", obj("code", s == null ? 40104 : 40103, "message", s == null ? "invalid token" : "expired token").toString());
        }
        JsonObject notice = s.member().notice, reply = ok("server_timestamp", String.valueOf(System.currentTimeMillis()), "access_token", access,
                "expires_in", String.valueOf(s.expires() - System.currentTimeMillis()), "notice_info", notice, "update_info", update);
        int code = notice == null ? 1 : notice.get("notice_code").getAsInt();
        if (code != 1 && code != 4) reply.addProperty("return_code", 10122);
        return reply;
    }

    /** The operator's side: a notice (code 1 or 4) or a ban (another code) for a member, sent with its heartbeats. */
    public synchronized void notice(long memberNo, int code, String message) {
        members.get(memberNo).notice = obj("notice_code", code, "notice_title", code == 1 || code == 4 ? "Notice" : "Ban",
                "notice_message", message, "notice_url", base + "/web/notice/" + memberNo);
    }

    /** The game's update rule sent with every heartbeat (update_info): code 1 passes, another asks for the update. */
    public synchronized void requireUpdate(int code, String version) {
        update = obj("update_code", code, "update_version", version, "update_url", base + "/web/update/" + version, "notice_url", base + "/web/notice/update");
    }

    /** Forgets every access token, as a server restart would. */
    public synchronized void dropSessions() {
        sessions.clear();
    }

    /** Ends every session's lifetime now, as the passing of time would. */
    public synchronized void expireSessions() {
        sessions.replaceAll((k, s) -> new Session(s.member(), s.refresh(), System.currentTimeMillis()));
    }

    /** After 40104: code 0 when the refresh token still stands (log in again), else 401. */
    private Object authenticationCheck(Req r) {
        Member m = refreshTokens.get(r.s("refresh_token"));
        if (m == null) return new Reply(401, "application/json", obj("code", 40104, "message", "invalid token").toString());
        return m.withdrawRequest > 0 ? new Reply(401, "application/json", obj("code", 40304, "message", "withdrawn member").toString())
                : obj("code", 0, "message", "Re-login Required");
    }

    /** The Play Games player a game's auth code names: the one this server issued it for (api 320), else the code itself. */
    private String player(String authCode) {
        String player = authCodes.remove(authCode);
        return player != null ? player : authCode;
    }

    private Member playerMember(String player) {
        return members.values().stream().filter(x -> player != null && player.equals(x.playerId)).findFirst().orElse(null);
    }

    /**
     * The platform app's auth code is "TEMPCODE:MEMBER_ID": made for a temp code this server issued to the same
     * device and game (spent here), it logs in that platform member; the SDK logs in with the refresh token.
     */
    private Object validAuthcode(Req r) {
        String[] code = String.valueOf(r.s("authcode")).split(":", 2);
        String issuedTo = tempCodes.get(code[0]);
        if (code.length < 2 || issuedTo == null || !issuedTo.equals(r.s("device_id") + "/" + r.s("market_game_id"))) return fail(11238, "auth code is wrong");
        tempCodes.remove(code[0]);
        Member m = byId.get(code[1]);
        if (m == null) return fail(10102, "member id does not exist");
        String refresh = token();
        refreshTokens.put(refresh, m);
        return ok("refresh_token", refresh);
    }

    /** The playing character: one the member has, or a new one the game just made (world from ServerID). */
    private Object validCharacter(Req r) {
        return withMember(r, m -> {
            long no = r.l("character_no");
            for (Member other : members.values()) {
                for (JsonObject c : other.characters) {
                    if (c.get("nickname_no").getAsLong() == no) {
                        return other != m ? fail(10102, "character of another member")
                                : ok("character_no", no, "character_name", c.get("nickname").getAsString(), "world_id", c.get("world_id").getAsString());
                    }
                }
            }
            String world = r.header("ServerID") == null ? "1" : r.header("ServerID");
            long now = System.currentTimeMillis();
            m.characters.add(obj("nickname", "Character" + no, "nickname_no", no, "profile_img_url", base + "/web/profile/" + m.no,
                    "channel_id", m.game, "game_id", m.game, "world_id", world, "level", "1", "reg_dt", now, "upt_dt", now, "last_login_dt", now));
            return ok("character_no", no, "character_name", "Character" + no, "world_id", world);
        });
    }

    // ---- handlers: member ----

    /** The mail would carry a link; the stand-in takes the e-mail as certified at once. */
    private Object verifyEmail(Req r) {
        return withMember(r, m -> {
            String email = r.s("email");
            if (m.emailCertified && email != null && email.equals(m.email)) return fail(10140, "email already certified");
            Member owner = byId.get(email);
            if (owner != null && owner != m) return fail(10124, "email already exists");
            m.email = email;
            m.emailCertified = true;
            return ok();
        });
    }

    private Object setPassword(Req r) {
        return withMember(r, m -> {
            if (m.no != r.l("member_no")) return obj("response_code", 10102, "response_message", "member does not match");
            m.password = r.s("password");
            JsonObject reply = obj("response_code", 0, "response_message", "Success");
            if ("ALL".equals(r.s("logout_type"))) {
                revoke(m);
                JsonObject session = issue(m, null);
                reply.add("value", obj("access_token", session.get("access_token"), "refresh_token", session.get("refresh_token"),
                        "game_access_token", m.gameToken, "expires_in", EXPIRES_IN * 1000L));
            }
            return reply;
        });
    }

    private Object memberInfo(Req r) {
        return withMember(r, me -> {
            JsonArray infos = new JsonArray();
            JsonElement values = r.o().get("value");
            for (JsonElement v : values == null || !values.isJsonArray() ? new JsonArray() : values.getAsJsonArray()) {
                for (Member m : members.values()) {
                    boolean match = switch (String.valueOf(r.s("type"))) {
                        case "member_no" -> String.valueOf(m.no).equals(v.getAsString());
                        case "nickname_no" -> m.characters.stream().anyMatch(c -> c.get("nickname_no").getAsString().equals(v.getAsString()));
                        default -> v.getAsString().equals(m.id) || v.getAsString().equals(m.email);
                    };
                    if (match) infos.add(obj("member_no", m.no, "account_nickname", m.type == 0 ? "Guest" + m.no : m.id,
                            "profile_img_url", base + "/web/profile/" + m.no, "character_info_list", GSON.toJsonTree(m.characters)));
                }
            }
            return ok("account_infos", infos);
        });
    }

    private Object pushAgree(Member m) {
        JsonArray list = new JsonArray();
        list.add(obj("terms_type_id", m.game + "|PUSH", "agree_yn", m.pushAgree, "agree_dt", System.currentTimeMillis(), "service_id", m.game));
        list.add(obj("terms_type_id", m.game + "|NIGHTPUSH", "agree_yn", m.nightPushAgree, "agree_dt", System.currentTimeMillis(), "service_id", m.game));
        return obj("response_code", 0, "response_message", "Success", "value", obj("service_id", m.game, "push_terms_agreement_list", list));
    }

    /** The game's terms: service and privacy are required, push and night push optional. */
    private Object terms(Req r) {
        String game = r.g(1), lang = r.g(3);
        String language = r.header("Accept-Language");
        String country = language != null && language.contains("-") ? language.substring(language.indexOf('-') + 1) : "US";
        JsonArray list = new JsonArray();
        for (int i = 0; i < TERMS.length; i++) {
            list.add(obj("terms_type_id", game + "|" + TERMS[i], "service_id", game, "terms_title", TERMS[i], "terms_sub_title", "",
                    "terms_url", base + "/web/terms/" + game + "/" + TERMS[i], "terms_contents_seq_no", i + 1, "version", 1, "sort", i + 1,
                    "agree_terms_cd", i < 2 ? "TERMS_MUST" : "TERMS_OPTION", "default_yn", "N", "notice_terms_yn", "N",
                    "push_include_yn", i < 2 ? "N" : "Y", "re_agree_yn", "N", "lang_cd", lang, "view_country_cd", country));
        }
        return obj("response_code", 0, "response_message", "Success",
                "value", obj("view_country_cd", country, "guest_push_popup_use_yn", "N", "terms_info_list", list));
    }

    private Object agreeTerms(Req r) {
        return withMember(r, m -> {
            agree(m, r.o().get("terms_agreement_list"));
            return obj("response_code", 0, "response_message", "Success");
        });
    }

    /** A guest becomes an e-mail member (plain member_id and password); its session goes on. */
    private Object register(Req r) {
        return withMember(r, m -> {
            String id = r.s("member_id");
            if (id == null || id.isEmpty() || r.s("password") == null) return fail(10102, "member id is missing");
            if (byId.containsKey(id)) return fail(10124, "email already exists");
            m.type = (int) r.l("join_type");
            m.id = id;
            m.password = r.s("password");
            if (id.contains("@")) m.email = id;
            byId.put(id, m);
            return issue(m, null);
        });
    }

    /** The guest (Authorization) and the account it links to (targetAccessToken). */
    private Object linkMembers(Req r, java.util.function.BiFunction<Member, Member, Object> handler) {
        return withMember(r, guest -> {
            Session target = session(r.s("targetAccessToken"));
            return target == null ? fail(11236, "target access token is wrong or expired") : handler.apply(guest, target.member());
        });
    }

    /** A member's characters as the link check lists them. */
    private static JsonArray linkInfos(Member m) {
        JsonArray infos = new JsonArray();
        for (JsonObject c : m.characters) {
            infos.add(obj("character_name", c.get("nickname").getAsString(), "character_level", c.get("level").getAsString(),
                    "last_login_dt", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(c.get("last_login_dt").getAsLong()))));
        }
        return infos;
    }

    /** The guest is merged into the target account: its characters go unless one is moved over a chosen target character. */
    private Object link(Member guest, Member target, Req r) {
        JsonElement source = r.o().get("source_character_info"), chosen = r.o().get("target_character_info");
        if (source != null && source.isJsonObject()) {
            String sourceNo = source.getAsJsonObject().get("nickname_no").getAsString();
            if (chosen != null && chosen.isJsonObject()) {
                String chosenNo = chosen.getAsJsonObject().get("nickname_no").getAsString();
                target.characters.removeIf(c -> c.get("nickname_no").getAsString().equals(chosenNo));
            }
            guest.characters.stream().filter(c -> c.get("nickname_no").getAsString().equals(sourceNo)).findFirst().ifPresent(target.characters::add);
        }
        revoke(guest);
        members.remove(guest.no);
        Session s = session(r.s("targetAccessToken"));
        return ok("account_info", account(target, s.refresh()), "character_info_list", GSON.toJsonTree(target.characters),
                "access_token", r.s("targetAccessToken"), "expires_in", s.expires() - System.currentTimeMillis());
    }

    // ---- handlers: billing ----

    private JsonObject item(String id, String currency) {
        for (String[] item : ITEMS) {
            if (item[0].equals(id)) {
                return obj("item_id", item[0], "market_item_id", item[0], "market_id", "GOOGLE_PLAY", "name", item[1], "price", item[2],
                        "currency", currency, "price_cash", 0, "price_tier", 0, "subscribe_yn", "N", "item_type", "CASH_ITEM");
            }
        }
        return null;
    }

    private Object itemList(Req r) {
        JsonArray list = new JsonArray();
        for (String[] item : ITEMS) list.add(item(item[0], r.query.get("currency")));
        return ok("context", obj("item_info", list));
    }

    private Order newOrder(Member m, String marketItemId, String payload, String type) {
        Order o = new Order();
        o.id = String.format("ORD%08d", nextOrderNo++);
        o.member = m;
        o.marketItemId = marketItemId;
        o.payload = payload;
        o.type = type;
        orders.put(o.id, o);
        return o;
    }

    private Object order(Req r) {
        return withMember(r, m -> {
            if (item(r.s("market_item_id"), null) == null) return fail(20011, "item does not exist");
            Order o = newOrder(m, r.s("market_item_id"), r.s("payload"), "IAP");
            String authCode = token();
            return ok("context", obj("order_id", o.id, "payload", o.payload, "AuthCode", authCode, "auth_code", authCode));
        });
    }

    /** An order is confirmed once; a second confirm answers 20099 (already delivered). */
    private Object confirm(Req r) {
        return withMember(r, m -> {
            if (r.s("order_id") == null || r.s("order_id").isEmpty()) return fail(20001, "order id needed");
            Order o = orders.get(r.s("order_id"));
            if (o == null || o.member != m) return fail(20011, "order id does not exist");
            if (o.confirmed) return fail(20099, "order already confirmed");
            o.confirmed = true;
            o.marketOrderId = r.s("market_order_id");
            return ok("context", obj("order_id", o.id, "payload", o.payload));
        });
    }

    private Object validate(Req r) {
        return withMember(r, m -> {
            JsonObject context = new JsonObject();
            if (r.body.isJsonArray()) {
                for (JsonElement e : r.body.getAsJsonArray()) {
                    String id = e.getAsJsonObject().get("order_id").getAsString();
                    Order o = orders.get(id);
                    context.addProperty(id, o != null && o.member == m && !o.confirmed);
                }
            }
            return ok("context", context);
        });
    }

    private static String ooapType(String marketItemId) {
        String id = String.valueOf(marketItemId).toLowerCase();
        return id.contains(".rew") ? "POINT" : id.contains(".pro") ? "PROMO" : null;
    }

    private Order ooapOrder(String marketOrderId) {
        for (Order o : orders.values()) {
            if (o.marketOrderId != null && o.marketOrderId.equals(marketOrderId) && !"IAP".equals(o.type)) return o;
        }
        return null;
    }

    private Object ooapCheck(Req r) {
        return withMember(r, m -> {
            String type = ooapType(r.s("market_item_id"));
            Order o = ooapOrder(r.s("market_order_id"));
            return ok("context", obj("is_ooap", type == null ? "N" : "Y", "ooap_type", type, "order_id", o == null ? null : o.id));
        });
    }

    private Object ooapOrder(Req r) {
        return withMember(r, m -> {
            Order o = ooapOrder(r.s("market_order_id"));
            if (o != null && o.confirmed) return fail(20090, "order already confirmed");
            if (o == null) {
                o = newOrder(m, r.s("market_item_id"), r.s("payload"), r.s("ooap_type"));
                o.marketOrderId = r.s("market_order_id");
                o.marketTokenId = r.s("market_token_id");
            }
            return ok("context", obj("order_id", o.id));
        });
    }

    private Object ooapConfirm(Req r) {
        return withMember(r, m -> {
            Order o = orders.get(r.s("order_id"));
            if (o == null || o.member != m) return fail(20011, "order id does not exist");
            if (o.confirmed) return fail(20090, "order already confirmed");
            o.confirmed = true;
            return ok("context", obj("order_id", o.id, "market_order_id", o.marketOrderId, "market_token_id", o.marketTokenId, "payload", o.payload));
        });
    }

    /** A coupon grants its item once per character. */
    private Object coupon(Req r) {
        return withMember(r, m -> {
            String number = r.s("coupon_no");
            for (String[] coupon : COUPONS) {
                if (coupon[0].equalsIgnoreCase(number)) {
                    String use = coupon[0] + ":" + r.s("character_no");
                    if (usedCoupons.contains(use)) return obj("response_code", 2, "response_message", "coupon already used");
                    usedCoupons.add(use);
                    return obj("response_code", 0, "response_message", "Success",
                            "value", obj("coupon_no", coupon[0], "item_info", arr(obj("item_id", coupon[1], "amount", 1))));
                }
            }
            return obj("response_code", 1, "response_message", "coupon does not exist");
        });
    }

    /** Cross promotion (read at set-character): the first of the company's games that is not the member's, and all of those listed. */
    private Object exitInfo(Req r) {
        return withMember(r, m -> {
            JsonObject promotion = null;
            JsonArray others = new JsonArray();
            for (int i = 0; i < GAMES.length; i++) {
                String id = GAMES[i][0], store = "https://play.google.com/store/apps/details?id=" + id, page = base + "/web/promotion/" + id;
                if (id.equals(m.game)) continue;
                others.add(obj("game_id", id, "game_name", GAMES[i][1], "link", store, "original_img", page + "/image", "thumbnail_img", page + "/thumbnail"));
                if (promotion == null) promotion = obj("pm_master_seq", i + 1, "img_url", page + "/image",
                        "link_url", page, "button_txt", "Play " + GAMES[i][1], "playstore_url", store);
            }
            return ok("promotion_info", promotion, "gamemore_info", others);
        });
    }

    // ---- handlers: friends, profiles, stats (online token) ----

    private Member onlineMember(Req r, String header) {
        String t = r.header(header);
        return t == null ? null : onlineTokens.get(t);
    }

    private Object friends(Req r) {
        Member m = onlineMember(r, "Sg-Param-Access-Token");
        if (m == null) return obj("result", "11236", "message", "access token is wrong or expired");
        int size = r.query.containsKey("size") ? Integer.parseInt(r.query.get("size")) : 20;
        int page = r.query.containsKey("page") ? Integer.parseInt(r.query.get("page")) : 1;
        JsonArray value = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < m.friends.size() && i < page * size; i++) value.add(m.friends.get(i));
        return obj("result", "0", "message", "Success", "value", value,
                "pagination", obj("page", page, "size", size, "total_count", m.friends.size()));
    }

    private Object addFriends(Req r) {
        Member m = onlineMember(r, "Sg-Param-Access-Token");
        if (m == null) return obj("result", "11236", "messgae", "access token is wrong or expired");
        JsonArray value = new JsonArray();
        for (JsonElement e : r.body.isJsonArray() ? r.body.getAsJsonArray() : new JsonArray()) {
            JsonObject f = e.getAsJsonObject();
            Member friend = members.get(f.get("to_member_no").getAsLong());
            String result = friend == null ? "10102" : "0";
            if (friend != null && m.friends.stream().noneMatch(x -> x.get("member_no").getAsLong() == friend.no)) {
                m.friends.add(obj("member_no", friend.no, "character_no", f.get("to_character_seq"), "nickname", friend.type == 0 ? "Guest" + friend.no : friend.id));
            }
            value.add(obj("to_member_no", f.get("to_member_no"), "to_character_seq", f.get("to_character_seq"), "result", result));
        }
        return obj("result", "0", "messgae", "Success", "value", value);
    }

    private static JsonObject profileReply(int code, String message, JsonElement result) {
        return obj("resultCode", code, "resultMessage", message, "result", result);
    }

    /** The member's or a character's profile: PUT stores the body, DELETE removes it, GET reads (?fields= filters). */
    private Object profile(Req r) {
        Member m = onlineMember(r, "authorization");
        if (m == null) return profileReply(11236, "access token is wrong or expired", null);
        String key = r.g(2) == null ? "member:" + m.no : "character:" + r.g(2);
        switch (r.method) {
            case "PUT":
                profiles.put(key, r.body);
                return profileReply(0, "Success", r.body);
            case "DELETE":
                return profileReply(0, "Success", profiles.remove(key));
            default:
                JsonElement p = profiles.get(key);
                if (p == null) return profileReply(1, "profile does not exist", null);
                String fields = r.query.get("fields");
                if (fields == null || fields.isEmpty() || !p.isJsonObject()) return profileReply(0, "Success", p);
                JsonObject picked = new JsonObject();
                for (String f : fields.split(",")) if (p.getAsJsonObject().has(f.trim())) picked.add(f.trim(), p.getAsJsonObject().get(f.trim()));
                return profileReply(0, "Success", picked);
        }
    }

    private Object otherProfiles(Req r) {
        if (onlineMember(r, "authorization") == null) return profileReply(11236, "access token is wrong or expired", null);
        boolean characters = r.g(1) != null;
        JsonArray result = new JsonArray();
        for (String id : r.query.getOrDefault(characters ? "characterNos" : "userIds", "").split(",")) {
            JsonElement p = profiles.get((characters ? "character:" : "member:") + id.trim());
            if (p != null) result.add(obj(characters ? "characterNo" : "userId", id.trim(), "profile", p));
        }
        return profileReply(0, "Success", result);
    }

    /** A character's stats: POST records {statName, value} (or a name/value map), GET reads one (?q=statName=X) or all. */
    private Object stats(Req r) {
        if (onlineMember(r, "authorization") == null) return profileReply(11236, "access token is wrong or expired", null);
        JsonObject record = stats.computeIfAbsent(r.g(1), k -> new JsonObject());
        long now = System.currentTimeMillis();
        if ("POST".equals(r.method)) {
            JsonObject body = r.o(), last = null;
            Map<String, JsonElement> values = new LinkedHashMap<>();
            if (body.has("statName")) values.put(body.get("statName").getAsString(), body.get("value"));
            else body.entrySet().forEach(e -> values.put(e.getKey(), e.getValue()));
            for (Map.Entry<String, JsonElement> e : values.entrySet()) {
                last = obj("statName", e.getKey(), "value", e.getValue(), "updatedDate", now);
                record.add(e.getKey(), last);
            }
            return last == null ? profileReply(1, "no stat given", null) : profileReply(0, "Success", obj("info", last));
        }
        String q = r.query.get("q");
        if (q == null) {
            JsonArray all = new JsonArray();
            record.entrySet().forEach(e -> all.add(e.getValue()));
            return profileReply(0, "Success", obj("info", all));
        }
        JsonElement stat = record.get(q.replaceFirst("^statName=", ""));
        return stat == null ? profileReply(1, "stat does not exist", null) : profileReply(0, "Success", obj("info", stat));
    }

    // ---- handlers: region, popups, web pages ----

    private Object gds(Req r) {
        String nation = r.query.getOrDefault("device_nation", ""), lang = r.query.getOrDefault("client_lang", "");
        boolean isDefault = nation.isEmpty() || lang.isEmpty();
        return obj("res_code", 0, "res_message", "Success", "res_data", obj("nation", isDefault ? "GB" : nation, "lang", isDefault ? "en" : lang,
                "timezone", "Etc/UTC", "utc_offset", 0, "regulation", "NONE", "is_default", isDefault));
    }

    private static JsonObject control() {
        return obj("ui", obj("visible", obj("back_button", false, "home_button", false, "forward_button", false, "refresh_button", false,
                "close_button", true, "disallowed_button", true, "navigation_bar", true), "disallowed_day", 1));
    }

    private Object page(Req r) {
        String path = r.ex.getRequestURI().getPath();
        String title = path.replace("&", "&amp;").replace("<", "&lt;");
        return new Reply(200, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1><p>Page of the local stand-in server.</p></body></html>");
    }
}
