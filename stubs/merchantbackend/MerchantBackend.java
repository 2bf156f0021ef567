/*
 * Stand-in for the merchant app's HTTP backend (ApiProvider's HOST), which can't be had. A small
 * server on a loopback port, written from the app's calls: it keeps its state in memory, seeded
 * from seed.json beside this file (dates there are day offsets from today), and computes every
 * answer from that state.
 *
 * Every answer is HTTP 200 in JsonResultHelper's envelope {"status":1|0,"msg":"…","data":…} with
 * Content-Type application/json; charset=utf-8. A POST must carry the sign HttpStringRequest
 * makes; a call that needs a login carries a token, and an unknown or expired one is refused
 * with a message containing "重新登录". The codes /auth/code/get issues (the SMS gateway) are
 * printed to the log and kept, readable through lastCode.
 *
 * Start it alone with: mvn -B -q compile exec:java -Dexec.mainClass=merchantbackend.MerchantBackend -Dexec.args=8080
 */
package merchantbackend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MerchantBackend {
    static final String SALT = "YOUR_SIGN_SALT";
    static final String RELOGIN = "登录已过期，请重新登录";
    static final List<String> ALL_AUTH = Arrays.asList("Account", "CollectMoney", "OrderManager",
            "CommentManager", "Admin", "DoubleCalendar");
    /** The calls that need no login. */
    static final List<String> OPEN = Arrays.asList("/auth/code/get", "/auth/login", "/auth/token/refresh",
            "/andriod/version");
    /** The H5 pages the app opens under H5HOST, each a plain page with its title (the shop preview adds the shop). */
    static final Map<String, String> PAGES = new HashMap<String, String>();

    static {
        PAGES.put("/shop/mycenter/help", "帮助中心");
        PAGES.put("/shop/mycenter/agreement", "用户协议");
        PAGES.put("/mobile/shop/get", "店铺预览");
        PAGES.put("/shop/app/download", "下载商家版");
        PAGES.put("/salesman/register", "注册");
    }

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A refusal: answered with status 0 and this message. */
    static class Refusal extends RuntimeException {
        Refusal(String message) {
            super(message);
        }
    }

    interface Handler {
        Object handle(Map<String, String> params, Member member);
    }

    static class Version {
        int versioncode;
        String versionname;
        String updatemsg;
        int isfroce;
        String downloadurl;
    }

    static class Member {
        String mobile;
        String password;
        String name;
    }

    /** A shop's sub-account, a member who works in that shop alone. */
    static class SubAccount extends Member {
        String shopid;
        List<String> auth;
    }

    static class Shop {
        String shopid;
        String name;
        String address;
        int status;
        String owner;
        String firstclassname;
        String secondclassname;
        String managername;
        String managermobile;
        int weekdoubleday;
        double maxsales;
        String tips;
        int issalesman;
        int ispartnersalesman;
        String night;
        /** How many orders a customer may make here a day; 0 for no limit. */
        int buylimit;
        int contractdays;
        Map<String, String> bankcard;
        String instruction;
        int ischild;
        List<Integer> doubledays;
        transient List<LocalDate> doubleDates = new ArrayList<LocalDate>();
    }

    static class Order {
        String ordernumber;
        String shopid;
        int day;
        String time;
        double amount;
        String mobile;
        String nickname;
        String operator;
        String paytype;
        transient LocalDateTime created;
    }

    static class PayCode {
        String code;
        String mobile;
        String nickname;
        boolean used;
    }

    static class Comment {
        String commentid;
        String shopid;
        String nickname;
        String useravatar;
        int score;
        int day;
        String time;
        String content;
        String picture;
        String replycontent;
        int reportstatus;
        transient LocalDateTime created;
    }

    static class Report {
        String commentid;
        String reportcontent;
        int day;
        String time;
        /** 1 waiting, 2 refused, 3 the comment was deleted. */
        int reportstatus;
        transient LocalDateTime created;
    }

    /** A user who registered through a shop's promotion, from one of the shop's sources. */
    static class Promoted {
        String mobile;
        String shopid;
        String source;
        int day;
        String time;
        transient LocalDateTime created;
    }

    static class Feedback {
        String mobile;
        String shopid;
        String content;
        String time;
    }

    static class Store {
        Version version;
        List<Feedback> feedbacks = new ArrayList<Feedback>();
        List<Promoted> promoted;
        Map<String, String> sources;
        List<Comment> comments;
        List<Report> reports;
        List<PayCode> paycodes;
        List<Member> members;
        List<SubAccount> subaccounts;
        List<Shop> shops;
        List<Order> orders;
    }

    static class Token {
        final String mobile;
        final long issuedAt;

        Token(String mobile, long issuedAt) {
            this.mobile = mobile;
            this.issuedAt = issuedAt;
        }
    }

    final Gson gson = new GsonBuilder().serializeNulls().create();
    final Store store;
    final Map<String, Handler> routes = new HashMap<String, Handler>();
    final Map<String, Token> tokens = new HashMap<String, Token>();
    final Map<String, String> codes = new HashMap<String, String>();
    final SecureRandom random = new SecureRandom();
    /** How long a token works before it must be refreshed. */
    public long tokenLifetimeMillis = 24 * 60 * 60 * 1000L;
    /** How many rows a page of a list holds. */
    public int pageSize = 10;
    private HttpServer server;

    public MerchantBackend() {
        InputStream seed = MerchantBackend.class.getResourceAsStream("seed.json");
        store = gson.fromJson(new InputStreamReader(seed, StandardCharsets.UTF_8), Store.class);
        LocalDate today = LocalDate.now();
        for (Shop shop : store.shops) {
            for (int offset : shop.doubledays) {
                shop.doubleDates.add(today.plusDays(offset));
            }
        }
        for (Order order : store.orders) {
            order.created = LocalDateTime.parse(today.plusDays(order.day) + " " + order.time, TIME);
        }
        for (Promoted user : store.promoted) {
            user.created = LocalDateTime.parse(today.plusDays(user.day) + " " + user.time, TIME);
        }
        for (Comment comment : store.comments) {
            comment.created = LocalDateTime.parse(today.plusDays(comment.day) + " " + comment.time, TIME);
        }
        for (Report report : store.reports) {
            report.created = LocalDateTime.parse(today.plusDays(report.day) + " " + report.time, TIME);
        }
        routes.put("/auth/code/get", this::getCode);
        routes.put("/auth/login", this::login);
        routes.put("/auth/token/refresh", this::refreshToken);
        routes.put("/auth/logout", this::logout);
        routes.put("/andriod/version", (p, m) -> store.version);
        routes.put("/shop/get", this::shops);
        routes.put("/index", this::index);
        routes.put("/night/set", this::nightSet);
        routes.put("/collectmoney", this::collectMoney);
        routes.put("/order/get", this::order);
        routes.put("/order/list", this::orderList);
        routes.put("/account/index", this::accountIndex);
        routes.put("/account/order/date/list", this::accountDateOrders);
        routes.put("/account/wait/list", this::accountWaiting);
        routes.put("/account/receipt/list", this::accountReceipts);
        routes.put("/bankcard/get", (p, m) -> shop(p, m).bankcard);
        routes.put("/comment/list", this::comments);
        routes.put("/comment/reply", this::reply);
        routes.put("/comment/report/add", this::report);
        routes.put("/comment/report/list", this::reports);
        routes.put("/doublecalendar/get", this::doubleDays);
        routes.put("/doublecalendar/set", this::setDoubleDays);
        routes.put("/admin/list", (p, m) -> subAccountsOf(shop(p, m)));
        routes.put("/admin/get", (p, m) -> subAccount(p, m));
        routes.put("/admin/add", this::addSubAccount);
        routes.put("/admin/edit", this::editSubAccount);
        routes.put("/admin/delete", this::deleteSubAccount);
        routes.put("/mycenter/info", this::myInfo);
        routes.put("/mycenter/password/update", this::setPassword);
        routes.put("/mycenter/feedback", this::feedback);
        routes.put("/salesman/index", this::promotionIndex);
        routes.put("/salesman/registeruser/list", this::promotedUsers);
        routes.put("/salesman/validorder/list", this::promotedOrders);
        routes.put("/account/salesman/index", this::withdrawals);
        routes.put("/account/salesman/waitwithdrawal/list", this::pendingEarnings);
        routes.put("/account/salesman/withdrawal/list", this::withdrawalRows);
    }

    /** Starts on a free loopback port. */
    public static MerchantBackend start() throws IOException {
        return new MerchantBackend().listen(0);
    }

    public static void main(String[] args) throws IOException {
        MerchantBackend backend = new MerchantBackend().listen(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("merchant backend at " + backend.url());
    }

    public MerchantBackend listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::exchange);
        server.start();
        // The seed names the download page by its path; it is served here.
        store.version.downloadurl = url() + store.version.downloadurl;
        return this;
    }

    /** The HOST to point ApiProvider at. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last code issued to the mobile, as the SMS would bring it. */
    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    /** Offers a new version to the update check. */
    public synchronized void offerVersion(int versioncode, String versionname, int isfroce) {
        store.version.versioncode = versioncode;
        store.version.versionname = versionname;
        store.version.isfroce = isfroce;
    }

    /** Ages every token issued so far past its lifetime, as if a day had gone by. */
    public synchronized void expireTokens() {
        for (Map.Entry<String, Token> entry : tokens.entrySet()) {
            entry.setValue(new Token(entry.getValue().mobile, 0));
        }
    }

    private void exchange(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().startsWith("/img/")) {
            servePicture(exchange);
            return;
        }
        if (PAGES.containsKey(exchange.getRequestURI().getPath())) {
            String title = PAGES.get(exchange.getRequestURI().getPath());
            String text = "";
            if (exchange.getRequestURI().getPath().equals("/mobile/shop/get")) {
                Map<String, String> query = new TreeMap<String, String>();
                parseForm(exchange.getRequestURI().getRawQuery(), query);
                text = shopPreview(query.get("shopid"));
                if (text == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
            }
            byte[] page = ("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + text + "</body></html>")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
            return;
        }
        Map<String, String> params = new TreeMap<String, String>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        boolean post = exchange.getRequestMethod().equals("POST");
        if (post) {
            parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        }
        Map<String, Object> envelope = new LinkedHashMap<String, Object>();
        try {
            Object data = answer(exchange.getRequestURI().getPath(), params, post);
            envelope.put("status", 1);
            envelope.put("msg", "");
            envelope.put("data", data);
        } catch (Refusal refusal) {
            envelope.put("status", 0);
            envelope.put("msg", refusal.getMessage());
            envelope.put("data", null);
        }
        byte[] body = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The shop preview's name and address of the shop, or null for an unknown shop. */
    private synchronized String shopPreview(String shopid) {
        for (Shop shop : store.shops) {
            if (shop.shopid.equals(shopid)) {
                return "<h2>" + shop.name + "</h2><p>" + shop.address + "</p>";
            }
        }
        return null;
    }

    /** The pictures named in the data, from img/ beside this file; a resize query is ignored. */
    private void servePicture(HttpExchange exchange) throws IOException {
        InputStream picture = MerchantBackend.class.getResourceAsStream(exchange.getRequestURI().getPath().substring(1));
        if (picture == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = readAll(picture);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized Object answer(String path, Map<String, String> params, boolean post) {
        Handler handler = routes.get(path);
        if (handler == null) {
            throw new Refusal("接口不存在：" + path);
        }
        if (post && !sign(params).equals(params.get("sign"))) {
            throw new Refusal("签名错误");
        }
        return handler.handle(params, OPEN.contains(path) ? null : member(params));
    }

    /** The logged-in member of the token. */
    private Member member(Map<String, String> params) {
        Token token = tokens.get(params.get("token"));
        Member member = token == null ? null : memberByMobile(token.mobile);
        if (member == null || System.currentTimeMillis() - token.issuedAt > tokenLifetimeMillis) {
            throw new Refusal(RELOGIN);
        }
        return member;
    }

    /** MD5 over the key-sorted non-empty k=v& pairs and the salt, as HttpStringRequest.encryMap. */
    static String sign(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (!entry.getKey().equals("sign") && !entry.getValue().isEmpty()) {
                text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        text.append("salt=").append(SALT);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- store look-ups

    Member memberByMobile(String mobile) {
        for (Member member : store.members) {
            if (member.mobile.equals(mobile)) {
                return member;
            }
        }
        for (SubAccount sub : store.subaccounts) {
            if (sub.mobile.equals(mobile)) {
                return sub;
            }
        }
        return null;
    }

    /** The member's permissions in the shop: all for the owner, the granted ones for a sub-account, null for none. */
    List<String> authIn(Shop shop, Member member) {
        if (shop.owner.equals(member.mobile)) {
            return ALL_AUTH;
        }
        for (SubAccount sub : store.subaccounts) {
            if (sub.shopid.equals(shop.shopid) && sub.mobile.equals(member.mobile)) {
                return sub.auth;
            }
        }
        return null;
    }

    /** The shop named by the shopid parameter, which the member must work in. */
    Shop shop(Map<String, String> params, Member member) {
        for (Shop shop : store.shops) {
            if (shop.shopid.equals(params.get("shopid")) && authIn(shop, member) != null) {
                return shop;
            }
        }
        throw new Refusal("店铺不存在");
    }

    List<Order> ordersOf(Shop shop) {
        List<Order> orders = new ArrayList<Order>();
        for (Order order : store.orders) {
            if (order.shopid.equals(shop.shopid)) {
                orders.add(order);
            }
        }
        return orders;
    }

    /** The rows of the page named by the page parameter (from 1); empty past the end. */
    <T> List<T> page(List<T> rows, Map<String, String> params) {
        int from = (Integer.parseInt(params.get("page")) - 1) * pageSize;
        return from >= rows.size() ? new ArrayList<T>() : rows.subList(Math.max(0, from), Math.min(rows.size(), from + pageSize));
    }

    static String money(double amount) {
        return String.format("%.2f", amount);
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    // ---------------------------------------------------------------- login

    private Object getCode(Map<String, String> p, Member member) {
        String mobile = p.get("mobile");
        if (!"1".equals(p.get("sub")) && memberByMobile(mobile) == null) {
            throw new Refusal("该手机号不是商家用户");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        System.out.println("merchant backend: code " + code + " for " + mobile);
        return map();
    }

    /** The code last issued to the mobile must match; it is used up. */
    void checkCode(String mobile, String code) {
        if (code == null || code.isEmpty() || !code.equals(codes.get(mobile))) {
            throw new Refusal("验证码错误");
        }
        codes.remove(mobile);
    }

    private Object login(Map<String, String> p, Member none) {
        Member member = memberByMobile(p.get("mobile"));
        if ("password".equals(p.get("type"))) {
            if (member == null || member.password == null || !member.password.equals(p.get("password"))) {
                throw new Refusal("手机号或密码错误");
            }
        } else {
            checkCode(p.get("mobile"), p.get("code"));
            if (member == null) {
                throw new Refusal("该手机号不是商家用户");
            }
        }
        return map("token", issueToken(member.mobile));
    }

    private String issueToken(String mobile) {
        String token = new BigInteger(128, random).toString(16);
        tokens.put(token, new Token(mobile, System.currentTimeMillis()));
        return token;
    }

    private Object refreshToken(Map<String, String> p, Member none) {
        Token token = tokens.get(p.get("token"));
        if (token == null) {
            throw new Refusal("登录信息无效，请重新登录");
        }
        return map("token", issueToken(token.mobile));
    }

    private Object logout(Map<String, String> p, Member member) {
        tokens.remove(p.get("token"));
        return map();
    }

    // ---------------------------------------------------------------- shops and home

    private Object shops(Map<String, String> p, Member member) {
        List<Object> shops = new ArrayList<Object>();
        for (Shop shop : store.shops) {
            if (authIn(shop, member) != null) {
                shops.add(map("shopid", shop.shopid, "id", shop.shopid, "name", shop.name, "address", shop.address,
                        "status", shop.status, "managername", shop.managername, "managermobile", shop.managermobile,
                        "parentmobile", shop.owner));
            }
        }
        return shops;
    }

    private Object index(Map<String, String> p, Member member) {
        Shop shop = shop(p, member);
        LocalDate today = LocalDate.now();
        int ordernum = 0;
        double ordersum = 0;
        for (Order order : ordersOf(shop)) {
            if (order.created.toLocalDate().equals(today)) {
                ordernum++;
                ordersum += order.amount;
            }
        }
        LocalDate next = null;
        for (LocalDate day : shop.doubleDates) {
            if (day.isAfter(today) && (next == null || day.isBefore(next))) {
                next = day;
            }
        }
        Map<String, Object> home = map("today", today.format(DAY), "week", "星期" + "一二三四五六日".charAt(today.getDayOfWeek().getValue() - 1),
                "status", shop.status == 1 ? "1" : "0", "auth", authIn(shop, member),
                "nightevent", shop.night, "todayevent", shop.doubleDates.contains(today) ? "1" : "0",
                "nextevent", next == null ? "0000-00-00" : next.format(DAY), "ordernum", ordernum, "ordersum", money(ordersum));
        home.put("doublecalendar", todayOrLater(shop).isEmpty() ? "0" : "1");
        home.put("firstclassname", shop.firstclassname);
        home.put("secondclassname", shop.secondclassname);
        home.put("issalesman", shop.issalesman);
        home.put("ispartnersalesman", shop.ispartnersalesman);
        home.put("ischild", shop.owner.equals(member.mobile) ? 0 : 1);
        home.put("maxsales", shop.maxsales);
        home.put("tips", shop.tips);
        home.put("weekdoubleday", shop.weekdoubleday);
        home.put("contractstarttime", today.minusDays(shop.contractdays).format(DAY));
        home.put("contractlasttime", today.plusDays(shop.contractdays).format(DAY));
        home.put("qrcodeurl", "");
        return home;
    }

    List<LocalDate> todayOrLater(Shop shop) {
        List<LocalDate> days = new ArrayList<LocalDate>();
        for (LocalDate day : shop.doubleDates) {
            if (!day.isBefore(LocalDate.now())) {
                days.add(day);
            }
        }
        return days;
    }

    /** Night business opens only for a KTV or hotel with a double day in the coming week. */
    private Object nightSet(Map<String, String> p, Member member) {
        Shop shop = shop(p, member);
        String type = p.get("type");
        if ("1".equals(type)) {
            if (!"KTV".equals(shop.secondclassname) && !"酒店".equals(shop.secondclassname)) {
                throw new Refusal("仅KTV和酒店可开启夜间营业");
            }
            boolean soon = false;
            for (LocalDate day : todayOrLater(shop)) {
                soon |= day.isBefore(LocalDate.now().plusDays(7));
            }
            if (!soon) {
                throw new Refusal("近7天内没有翻倍日，不能开启夜间营业");
            }
        }
        shop.night = "1".equals(type) ? "1" : "0";
        return map("type", shop.night);
    }

    // ---------------------------------------------------------------- orders

    /**
     * Takes a payment with a customer's unused pay code. Past the shop's daily buy limit a first
     * try ("") is answered isbuylimit "1" and takes nothing; type "1" goes on, type "2" is the
     * cashier's cancel.
     */
    private Object collectMoney(Map<String, String> p, Member member) {
        Shop shop = shop(p, member);
        if ("2".equals(p.get("type"))) {
            throw new Refusal("已取消收银");
        }
        PayCode payCode = null;
        for (PayCode code : store.paycodes) {
            if (code.code.equals(p.get("paycode"))) {
                payCode = code;
            }
        }
        if (payCode == null || payCode.used) {
            throw new Refusal(payCode == null ? "付款码无效" : "付款码已使用");
        }
        double amount;
        try {
            amount = Double.parseDouble(p.get("money"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            throw new Refusal("收款金额不正确");
        }
        int todays = 0;
        for (Order order : ordersOf(shop)) {
            if (order.mobile.equals(payCode.mobile) && order.created.toLocalDate().equals(LocalDate.now())) {
                todays++;
            }
        }
        if (shop.buylimit > 0 && todays >= shop.buylimit && !"1".equals(p.get("type"))) {
            return map("ordernumber", "", "isbuylimit", "1");
        }
        Order order = new Order();
        order.ordernumber = "FB" + System.currentTimeMillis() + store.orders.size();
        order.shopid = shop.shopid;
        order.created = LocalDateTime.now().withNano(0);
        order.amount = Math.round(amount * 100) / 100.0;
        order.mobile = payCode.mobile;
        order.nickname = payCode.nickname;
        order.operator = member.name;
        order.paytype = "付款码支付";
        store.orders.add(order);
        payCode.used = true;
        return map("ordernumber", order.ordernumber, "isbuylimit", "0");
    }

    Map<String, Object> orderRow(Order order) {
        return map("ordernumber", order.ordernumber, "created_at", order.created.format(TIME), "nickname", order.nickname,
                "mobile", order.mobile, "shopamount", money(order.amount), "accountamount", money(order.amount / 2),
                "shopusername", order.operator, "shopuserid", order.operator, "paytype", order.paytype);
    }

    private Object order(Map<String, String> p, Member member) {
        for (Order order : ordersOf(shop(p, member))) {
            if (order.ordernumber.equals(p.get("ordernumber"))) {
                return orderRow(order);
            }
        }
        throw new Refusal("订单不存在");
    }

    /** The orders made from starttime to lasttime, both whole days, newest first. */
    private Object orderList(Map<String, String> p, Member member) {
        LocalDate start = LocalDate.parse(p.get("starttime"), DAY);
        LocalDate last = LocalDate.parse(p.get("lasttime"), DAY);
        List<Order> orders = new ArrayList<Order>();
        double sum = 0;
        for (Order order : ordersOf(shop(p, member))) {
            LocalDate day = order.created.toLocalDate();
            if (!day.isBefore(start) && !day.isAfter(last)) {
                orders.add(order);
                sum += order.amount;
            }
        }
        return map("ordernum", String.valueOf(orders.size()), "ordersum", money(sum), "orderlist", orderPage(orders, p));
    }

    // ---------------------------------------------------------------- settlement

    /** An order's settlement is half its amount, paid out three working days (Monday to Friday) after it. */
    static LocalDate payoutDay(Order order) {
        LocalDate day = order.created.toLocalDate();
        for (int workdays = 0; workdays < 3; ) {
            day = day.plusDays(1);
            if (day.getDayOfWeek().getValue() <= 5) {
                workdays++;
            }
        }
        return day;
    }

    static boolean paidOut(Order order) {
        return !payoutDay(order).isAfter(LocalDate.now());
    }

    /** The shop's past payout days, newest first, each with the sum paid and the orders in it. */
    TreeMap<LocalDate, List<Order>> payouts(Shop shop) {
        TreeMap<LocalDate, List<Order>> days = new TreeMap<LocalDate, List<Order>>((a, b) -> b.compareTo(a));
        for (Order order : ordersOf(shop)) {
            if (paidOut(order)) {
                days.computeIfAbsent(payoutDay(order), d -> new ArrayList<Order>()).add(order);
            }
        }
        return days;
    }

    static Map<String, Object> payoutRow(LocalDate day, List<Order> orders) {
        double sum = 0;
        for (Order order : orders) {
            sum += order.amount / 2;
        }
        return map("accounttime", day.format(DAY), "accountamount", money(sum));
    }

    private Object accountIndex(Map<String, String> p, Member member) {
        Shop shop = shop(p, member);
        LocalDate start = LocalDate.parse(p.get("starttime"), DAY);
        LocalDate last = LocalDate.parse(p.get("lasttime"), DAY);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        double inRange = 0;
        double paid = 0;
        for (Map.Entry<LocalDate, List<Order>> day : payouts(shop).entrySet()) {
            Map<String, Object> row = payoutRow(day.getKey(), day.getValue());
            paid += Double.parseDouble((String) row.get("accountamount"));
            if (!day.getKey().isBefore(start) && !day.getKey().isAfter(last)) {
                rows.add(row);
                inRange += Double.parseDouble((String) row.get("accountamount"));
            }
        }
        double waiting = 0;
        for (Order order : ordersOf(shop)) {
            waiting += paidOut(order) ? 0 : order.amount / 2;
        }
        return map("accountcount", rows.size(), "accountsum", money(inRange), "isaccount", money(paid),
                "notaccount", money(waiting), "accountlist", map("total", rows.size(), "data", page(rows, p)));
    }

    /** A page of orders, newest first, with their count. */
    Map<String, Object> orderPage(List<Order> orders, Map<String, String> p) {
        orders.sort((a, b) -> b.created.compareTo(a.created));
        List<Object> rows = new ArrayList<Object>();
        for (Order order : page(orders, p)) {
            rows.add(orderRow(order));
        }
        return map("total", orders.size(), "data", rows);
    }

    private Object accountDateOrders(Map<String, String> p, Member member) {
        List<Order> orders = payouts(shop(p, member)).get(LocalDate.parse(p.get("mydate").substring(0, 10), DAY));
        return orderPage(orders == null ? new ArrayList<Order>() : orders, p);
    }

    private Object accountWaiting(Map<String, String> p, Member member) {
        List<Order> orders = new ArrayList<Order>();
        for (Order order : ordersOf(shop(p, member))) {
            if (!paidOut(order)) {
                orders.add(order);
            }
        }
        return orderPage(orders, p);
    }

    private Object accountReceipts(Map<String, String> p, Member member) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        int orders = 0;
        for (Map.Entry<LocalDate, List<Order>> day : payouts(shop(p, member)).entrySet()) {
            rows.add(payoutRow(day.getKey(), day.getValue()));
            orders += day.getValue().size();
        }
        return map("total", orders, "data", page(rows, p));
    }

    // ---------------------------------------------------------------- comments

    /** A comment is bad when it scores 2 or less. One whose report was upheld is deleted. */
    private Object comments(Map<String, String> p, Member member) {
        Shop shop = shop(p, member);
        List<Comment> comments = new ArrayList<Comment>();
        for (Comment comment : store.comments) {
            if (comment.shopid.equals(shop.shopid) && !deleted(comment) && (!"bad".equals(p.get("type")) || comment.score <= 2)) {
                comments.add(comment);
            }
        }
        comments.sort((a, b) -> b.created.compareTo(a.created));
        List<Object> rows = new ArrayList<Object>();
        for (Comment c : page(comments, p)) {
            rows.add(map("commentid", c.commentid, "nickname", c.nickname, "useravatar", c.useravatar, "score", c.score,
                    "commenttime", c.created.format(TIME), "content", c.content, "picture", c.picture,
                    "replycontent", c.replycontent, "reportstatus", c.reportstatus));
        }
        return map("lists", rows);
    }

    private boolean deleted(Comment comment) {
        for (Report report : store.reports) {
            if (report.commentid.equals(comment.commentid) && report.reportstatus == 3) {
                return true;
            }
        }
        return false;
    }

    private Comment comment(Map<String, String> p, Member member) {
        Shop shop = shop(p, member);
        for (Comment comment : store.comments) {
            if (comment.shopid.equals(shop.shopid) && comment.commentid.equals(p.get("commentid"))) {
                return comment;
            }
        }
        throw new Refusal("评价不存在");
    }

    private Object reply(Map<String, String> p, Member member) {
        Comment comment = comment(p, member);
        if (!comment.replycontent.isEmpty()) {
            throw new Refusal("该评价已经回复过");
        }
        if (p.get("replycontent").isEmpty()) {
            throw new Refusal("请输入回复内容!");
        }
        comment.replycontent = p.get("replycontent");
        return map();
    }

    private Object report(Map<String, String> p, Member member) {
        Comment comment = comment(p, member);
        if (comment.reportstatus != 0) {
            throw new Refusal("该评价已被举报过");
        }
        comment.reportstatus = 1;
        Report report = new Report();
        report.commentid = comment.commentid;
        report.reportcontent = p.get("reportcontent");
        report.reportstatus = 1;
        report.created = LocalDateTime.now().withNano(0);
        store.reports.add(report);
        return map();
    }

    private Object reports(Map<String, String> p, Member member) {
        Shop shop = shop(p, member);
        List<Report> reports = new ArrayList<Report>();
        Map<String, Comment> comments = new HashMap<String, Comment>();
        for (Comment comment : store.comments) {
            comments.put(comment.commentid, comment);
        }
        for (Report report : store.reports) {
            if (comments.get(report.commentid).shopid.equals(shop.shopid)) {
                reports.add(report);
            }
        }
        reports.sort((a, b) -> b.created.compareTo(a.created));
        List<Object> rows = new ArrayList<Object>();
        for (Report r : page(reports, p)) {
            Comment c = comments.get(r.commentid);
            rows.add(map("nickname", c.nickname, "content", c.content, "reporttime", r.created.format(TIME),
                    "reportcontent", r.reportcontent, "reportstatus", r.reportstatus));
        }
        return map("lists", rows);
    }

    // ---------------------------------------------------------------- double days

    /** The calendar ends before the first day of the sixth month ahead. */
    static LocalDate calendarEnd() {
        return LocalDate.now().withDayOfMonth(1).plusMonths(6);
    }

    private Object doubleDays(Map<String, String> p, Member member) {
        List<String> days = new ArrayList<String>();
        for (LocalDate day : shop(p, member).doubleDates) {
            if (day.isBefore(calendarEnd())) {
                days.add(day.format(DAY));
            }
        }
        return days;
    }

    /** Replaces the shop's double days from today on with the event's list. */
    private Object setDoubleDays(Map<String, String> p, Member member) {
        Shop shop = shop(p, member);
        if (!authIn(shop, member).contains("DoubleCalendar")) {
            throw new Refusal("没有设置翻倍日的权限");
        }
        List<String> days = gson.fromJson(p.get("event"), new TypeToken<List<String>>() { }.getType());
        shop.doubleDates.removeAll(todayOrLater(shop));
        for (String day : days) {
            LocalDate date = LocalDate.parse(day, DAY);
            if (!date.isBefore(LocalDate.now()) && date.isBefore(calendarEnd()) && !shop.doubleDates.contains(date)) {
                shop.doubleDates.add(date);
            }
        }
        return map();
    }

    // ---------------------------------------------------------------- sub-accounts

    List<SubAccount> subAccountsOf(Shop shop) {
        List<SubAccount> subs = new ArrayList<SubAccount>();
        for (SubAccount sub : store.subaccounts) {
            if (sub.shopid.equals(shop.shopid)) {
                subs.add(sub);
            }
        }
        return subs;
    }

    private SubAccount subAccount(Map<String, String> p, Member member) {
        for (SubAccount sub : subAccountsOf(shop(p, member))) {
            if (sub.mobile.equals(p.get("mobile"))) {
                return sub;
            }
        }
        throw new Refusal("子账号不存在");
    }

    /** The granted permissions: the five a sub-account may have, never Admin. */
    private List<String> auth(Map<String, String> p) {
        List<String> auth = gson.fromJson(p.get("auth"), new TypeToken<List<String>>() { }.getType());
        auth.retainAll(ALL_AUTH);
        auth.remove("Admin");
        return auth;
    }

    private Object addSubAccount(Map<String, String> p, Member member) {
        Shop shop = shop(p, member);
        if (memberByMobile(p.get("mobile")) != null) {
            throw new Refusal("该手机号已是商家账号");
        }
        checkCode(p.get("mobile"), p.get("code"));
        SubAccount sub = new SubAccount();
        sub.shopid = shop.shopid;
        sub.mobile = p.get("mobile");
        sub.name = p.get("name");
        sub.auth = auth(p);
        store.subaccounts.add(sub);
        return map();
    }

    private Object deleteSubAccount(Map<String, String> p, Member member) {
        store.subaccounts.remove(subAccount(p, member));
        return map();
    }

    private Object editSubAccount(Map<String, String> p, Member member) {
        subAccount(p, member).auth = auth(p);
        return map();
    }

    // ---------------------------------------------------------------- promotion

    /*
     * The earning rule the settlement-type screen states: a registered user who has ordered (a
     * valid user) earns the shop a fee, 5 yuan (a partner: 10 for each of its first 1000 users,
     * then 5), and each order of its promoted users earns 0.5% of the amount (a partner: 1%).
     * The earnings of a calendar month are withdrawn on the first day of the next month; the
     * current month's are pending.
     */

    List<Promoted> promotedBy(Shop shop) {
        List<Promoted> users = new ArrayList<Promoted>();
        for (Promoted user : store.promoted) {
            if (user.shopid.equals(shop.shopid)) {
                users.add(user);
            }
        }
        users.sort((a, b) -> b.created.compareTo(a.created));
        return users;
    }

    /** The orders, in any shop, of the users the shop promoted. */
    List<Order> promotedOrdersOf(Shop shop) {
        List<String> mobiles = new ArrayList<String>();
        for (Promoted user : promotedBy(shop)) {
            mobiles.add(user.mobile);
        }
        List<Order> orders = new ArrayList<Order>();
        for (Order order : store.orders) {
            if (mobiles.contains(order.mobile)) {
                orders.add(order);
            }
        }
        orders.sort((a, b) -> b.created.compareTo(a.created));
        return orders;
    }

    boolean valid(Promoted user) {
        for (Order order : store.orders) {
            if (order.mobile.equals(user.mobile)) {
                return true;
            }
        }
        return false;
    }

    double fee(Shop shop, Promoted user) {
        List<Promoted> users = promotedBy(shop);
        return !valid(user) ? 0 : shop.ispartnersalesman == 1 && users.size() - users.indexOf(user) <= 1000 ? 10 : 5;
    }

    double rate(Shop shop) {
        return shop.ispartnersalesman == 1 ? 0.01 : 0.005;
    }

    static String masked(String mobile) {
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    private Object promotionIndex(Map<String, String> p, Member member) {
        Shop shop = shop(p, member);
        return map("ispartnersalesman", shop.ispartnersalesman, "instruction", shop.instruction, "ischild", shop.ischild,
                "qrcodeurl", url() + "/salesman/register?shopid=" + shop.shopid);
    }

    private Object promotedUsers(Map<String, String> p, Member member) {
        Shop shop = shop(p, member);
        LocalDate start = LocalDate.parse(p.get("starttime"), DAY);
        LocalDate last = LocalDate.parse(p.get("lasttime"), DAY);
        String source = p.get("source");
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        int valid = 0;
        for (Promoted user : promotedBy(shop)) {
            LocalDate day = user.created.toLocalDate();
            if (!day.isBefore(start) && !day.isAfter(last) && (source.isEmpty() || source.equals("-2") || source.equals(user.source))) {
                double earned = fee(shop, user);
                for (Order order : store.orders) {
                    earned += order.mobile.equals(user.mobile) ? order.amount * rate(shop) : 0;
                }
                valid += valid(user) ? 1 : 0;
                rows.add(map("created_at", user.created.format(TIME), "mobile", masked(user.mobile),
                        "registersource", store.sources.get(user.source), "getmoney", valid(user) ? Math.round(earned * 100) / 100.0 : 0));
            }
        }
        List<Object> select = new ArrayList<Object>();
        select.add(map("id", "-2", "name", "全部来源", "ischeck", 0));
        for (Map.Entry<String, String> entry : store.sources.entrySet()) {
            select.add(map("id", entry.getKey(), "name", entry.getValue(), "ischeck", 0));
        }
        return map("validcount", valid, "invalidcount", rows.size() - valid, "select", select, "lists", page(rows, p));
    }

    private Object promotedOrders(Map<String, String> p, Member member) {
        LocalDate start = LocalDate.parse(p.get("starttime"), DAY);
        LocalDate last = LocalDate.parse(p.get("lasttime"), DAY);
        List<Object> rows = new ArrayList<Object>();
        for (Order order : promotedOrdersOf(shop(p, member))) {
            LocalDate day = order.created.toLocalDate();
            if (!day.isBefore(start) && !day.isAfter(last)) {
                rows.add(map("ordertime", order.created.format(TIME), "mobile", masked(order.mobile), "orderamount", money(order.amount)));
            }
        }
        return map("count", rows.size(), "lists", page(rows, p));
    }

    /** The shop's earnings day by day, newest first: registrations, promoted order amount, earnings. */
    TreeMap<LocalDate, double[]> earningsByDay(Shop shop) {
        TreeMap<LocalDate, double[]> days = new TreeMap<LocalDate, double[]>((a, b) -> b.compareTo(a));
        for (Promoted user : promotedBy(shop)) {
            double[] day = days.computeIfAbsent(user.created.toLocalDate(), d -> new double[3]);
            day[0]++;
            day[2] += fee(shop, user);
        }
        for (Order order : promotedOrdersOf(shop)) {
            double[] day = days.computeIfAbsent(order.created.toLocalDate(), d -> new double[3]);
            day[1] += order.amount;
            day[2] += order.amount * rate(shop);
        }
        return days;
    }

    /** The day rows of the month that was withdrawn on the given day (or, for null, still pending). */
    List<Map<String, Object>> earningRows(Shop shop, LocalDate withdrawnOn, String amountKey) {
        LocalDate month = withdrawnOn == null ? LocalDate.now().withDayOfMonth(1) : withdrawnOn.minusMonths(1).withDayOfMonth(1);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map.Entry<LocalDate, double[]> day : earningsByDay(shop).entrySet()) {
            if (day.getKey().withDayOfMonth(1).equals(month)) {
                rows.add(map("date", day.getKey().format(DAY), "accounttime", day.getKey().format(DAY),
                        "registernum", String.valueOf((int) day.getValue()[0]), "orderamount", money(day.getValue()[1]),
                        amountKey, money(day.getValue()[2])));
            }
        }
        return rows;
    }

    private Object withdrawals(Map<String, String> p, Member member) {
        Shop shop = shop(p, member);
        TreeMap<LocalDate, Double> months = new TreeMap<LocalDate, Double>((a, b) -> b.compareTo(a));
        double pending = 0;
        for (Map.Entry<LocalDate, double[]> day : earningsByDay(shop).entrySet()) {
            LocalDate withdrawn = day.getKey().withDayOfMonth(1).plusMonths(1);
            if (withdrawn.isAfter(LocalDate.now())) {
                pending += day.getValue()[2];
            } else {
                months.merge(withdrawn, day.getValue()[2], Double::sum);
            }
        }
        List<Object> rows = new ArrayList<Object>();
        double sum = 0;
        for (Map.Entry<LocalDate, Double> month : months.entrySet()) {
            rows.add(map("accounttime", month.getKey().format(DAY), "accountamount", money(month.getValue()), "remark", ""));
            sum += Double.parseDouble(money(month.getValue()));
        }
        return map("balance", money(pending), "count", rows.size(), "sum", money(sum), "lists", page(rows, p));
    }

    private Object pendingEarnings(Map<String, String> p, Member member) {
        return page(earningRows(shop(p, member), null, "getmoney"), p);
    }

    private Object withdrawalRows(Map<String, String> p, Member member) {
        return page(earningRows(shop(p, member), LocalDate.parse(p.get("selectdate").substring(0, 10), DAY), "accountamount"), p);
    }

    // ---------------------------------------------------------------- my account

    private Object myInfo(Map<String, String> p, Member member) {
        return map("name", member.name, "mobile", member.mobile, "passwordstatus", member.password == null ? 0 : 1,
                "shoplists", shops(p, member));
    }

    /** Sets the password with the code issued to the member's mobile; the token stays valid. */
    private Object setPassword(Map<String, String> p, Member member) {
        String password = p.get("password");
        if (!password.equals(p.get("confirmpassword"))) {
            throw new Refusal("两次密码不一致！");
        }
        if (password.length() < 6 || password.length() > 16) {
            throw new Refusal("6-16个字符，不支持中文");
        }
        checkCode(member.mobile, p.get("code"));
        member.password = password;
        return map();
    }

    private Object feedback(Map<String, String> p, Member member) {
        if (p.get("content").isEmpty()) {
            throw new Refusal("请填写您的意见");
        }
        Feedback feedback = new Feedback();
        feedback.mobile = member.mobile;
        feedback.shopid = p.get("shopid");
        feedback.content = p.get("content");
        feedback.time = LocalDateTime.now().format(TIME);
        store.feedbacks.add(feedback);
        return map();
    }

    /** The feedback received so far, oldest first. */
    public synchronized List<String> feedbackContents() {
        List<String> contents = new ArrayList<String>();
        for (Feedback feedback : store.feedbacks) {
            contents.add(feedback.content);
        }
        return contents;
    }
}
