// Stand-in for the courier app's backend, written for running and testing the app on this machine.
// It keeps everything in memory, starts from seed.json and speaks the app's protocol: POST /<name>
// with a form body (jsonData, serialCode, token), answered with {"success":..,"data"|"message":..}.
package stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

public class BackendServer {
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final HttpServer http;
    private final int port;

    // State; guarded by "this".
    private List<JSONObject> couriers;
    private List<JSONObject> orders;
    private List<JSONObject> boxTypes;
    private List<JSONObject> insureTypes;
    private final Map<String, Integer> tokens = new HashMap<>(); // token -> courier id
    private volatile boolean down;

    private BackendServer(int port) throws IOException {
        this.port = port;
        reset();
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(8));
        http.createContext("/", this::exchange);
    }

    public static BackendServer start(int port) {
        try {
            BackendServer s = new BackendServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new RuntimeException("cannot start backend stub on port " + port, e);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("Backend stub listening on http://localhost:" + port + "/");
    }

    /** Puts all state back to the seed's; times are counted from now. */
    public synchronized void reset() {
        JSONObject seed = JSON.parseObject(new String(readFile("seed.json"), StandardCharsets.UTF_8));
        couriers = list(seed.getJSONArray("couriers"));
        orders = list(seed.getJSONArray("orders"));
        boxTypes = list(seed.getJSONArray("boxTypes"));
        insureTypes = list(seed.getJSONArray("insureTypes"));
        tokens.clear();
        long now = System.currentTimeMillis();
        for (JSONObject o : orders) {
            o.put("deliTime", now + o.getLongValue("deliInMinutes") * 60_000L);
            if (o.getIntValue("orderStatus") == 2 && o.get("courierId") != null)
                o.put("finishTime", now - o.getLongValue("finishedDaysAgo") * DAY - o.getIntValue("id") * 60_000L);
        }
    }

    /** While down, every request is answered 503, as a gateway answers for a backend out of service. */
    public void setDown(boolean down) {
        this.down = down;
    }

    private static List<JSONObject> list(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.size(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    private static byte[] readFile(String resource) {
        try (InputStream in = BackendServer.class.getResourceAsStream(resource)) {
            return readAll(in);
        } catch (IOException e) {
            throw new RuntimeException("cannot read " + resource, e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void exchange(HttpExchange ex) throws IOException {
        try {
            if (down) {
                ex.sendResponseHeaders(503, -1);
                return;
            }
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/photo/")) {
                servePhoto(ex, path.substring("/photo/".length()));
                return;
            }
            Map<String, String> form = parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) host = "localhost:" + port;
            JSONObject answer;
            try {
                answer = handle(path, form, host);
            } catch (RuntimeException e) {
                answer = fail("bad request: " + e);
            }
            byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } finally {
            ex.close();
        }
    }

    private void servePhoto(HttpExchange ex, String name) throws IOException {
        if (!"avatar.png".equals(name)) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        byte[] png = readFile("avatar.png");
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(png);
        }
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> m = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return m;
    }

    private static JSONObject ok(Object data) {
        JSONObject r = new JSONObject(true);
        r.put("success", true);
        r.put("data", data);
        return r;
    }

    private static JSONObject fail(String message) {
        JSONObject r = new JSONObject(true);
        r.put("success", false);
        r.put("message", message);
        return r;
    }

    private static JSONObject error(String code) {
        JSONObject e = new JSONObject();
        e.put("ERROR", code);
        return ok(e);
    }

    // ---------------------------------------------------------------- endpoints

    private synchronized JSONObject handle(String path, Map<String, String> form, String host) {
        String jsonData = form.get("jsonData");
        if (jsonData == null) return fail("missing jsonData");
        JSONObject req = JSON.parseObject(jsonData);
        if (req == null) return fail("jsonData is not a JSON object");

        if (path.equals("/login")) return login(req, host);
        if (path.equals("/customer/cancel")) {
            JSONObject o = order(req);
            if (o == null) return fail("no such order");
            o.put("cancelled", true);
            return ok(null);
        }

        Integer me = form.get("token") == null ? null : tokens.get(form.get("token"));
        if (me == null) return fail("invalid token");

        switch (path) {
            case "/orderData": return orderData(req, me);
            case "/orderUpData": return upData(req, me, false);
            case "/expressOrderUpData": return upData(req, me, true);
            case "/expressCancel": return expressCancel(req, me);
            case "/getPayInfo": return payInfo(req);
            case "/workTime": return workTime(req, me);
            case "/orderMyData": return myData(req, me);
            case "/orderInfo": return orderInfo(req);
            case "/expressOrderInfo": return expressOrderInfo(req);
            case "/sureExpressInfo": return sureExpressInfo(req);
            case "/leaderData": return leaderData(req, me);
            default: return fail("unknown path " + path);
        }
    }

    private JSONObject login(JSONObject req, String host) {
        String password = req.getString("password");
        JSONObject c = null;
        for (JSONObject x : couriers)
            if (x.getString("userName").equals(req.getString("userName"))) c = x;
        if (c == null || password == null || !password.equalsIgnoreCase(c.getString("password"))) return error("-1");
        String bound = c.getString("boundDevice");
        if (bound != null && !bound.equals(req.getString("deviceCode"))) return error("-2");

        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, c.getInteger("id"));
        c.put("channelId", req.getString("channelId"));

        // Earnings: seed totals plus the orders this courier finished before today.
        long startOfToday = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        BigDecimal income = c.getBigDecimal("income");
        int count = c.getIntValue("orderNumb");
        for (JSONObject o : orders) {
            if (c.getInteger("id").equals(o.getInteger("courierId")) && o.getIntValue("orderStatus") == 2
                    && o.getLongValue("finishTime") < startOfToday) {
                income = income.add(o.getBigDecimal("deliveryIncome"));
                count++;
            }
        }
        JSONObject user = new JSONObject(true);
        user.put("userName", c.getString("userName"));
        user.put("stationName", c.getString("stationName"));
        String photo = c.getString("photo");
        user.put("photoUrl", photo == null ? null : "http://" + host + "/photo/" + photo);
        user.put("communityList", c.getJSONArray("communityList"));
        user.put("leader", c.getInteger("leader"));
        user.put("warningTime", c.getInteger("warningTime"));
        user.put("maxOrderNum", c.getInteger("maxOrderNum"));
        user.put("income", money(income));
        user.put("orderNumb", count);
        JSONObject data = new JSONObject(true);
        data.put("token", token);
        data.put("user", user);
        return ok(data);
    }

    private JSONObject orderData(JSONObject req, int me) {
        Set<Long> communities = communities(req, me);
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject o : orders)
            if (o.get("courierId") == null && !o.getBooleanValue("cancelled")
                    && communities.contains(o.getLong("communityId"))) hits.add(o);
        hits.sort(Comparator.comparing((JSONObject o) -> o.getIntValue("id")).reversed());
        return ok(page(hits, req, false));
    }

    private JSONObject upData(JSONObject req, int me, boolean express) {
        JSONObject o = order(req);
        if (o == null) return fail("no such order");
        if ((o.getIntValue("orderType") == 3) != express) return fail("wrong order type for this endpoint");
        Integer op = req.getInteger("operateType");
        boolean cancelled = o.getBooleanValue("cancelled");
        boolean mine = Integer.valueOf(me).equals(o.getInteger("courierId"));
        int status = o.getIntValue("orderStatus");
        if (op == null) return fail("missing operateType");
        switch (op) {
            case 1:
                if (cancelled) return error("-3");
                if (o.get("courierId") != null) return error("-1");
                o.put("courierId", me);
                o.put("orderStatus", 0);
                return ok(null);
            case 2:
                if (cancelled) return error("-3");
                if (!mine || status != 0) return error("-1");
                o.put("orderStatus", 1);
                if (!express) return ok(null);
                BigDecimal income = o.getBigDecimal("deliveryIncome").add(startedKgAbove(o, 5));
                o.put("deliveryIncome", money(income));
                JSONObject data = new JSONObject();
                data.put("deliveryIncome", money(income));
                return ok(data);
            case 3:
                if (!mine || status != 1) return error("-1");
                if (express && !o.getBooleanValue("storeSigned")) return error("-2");
                o.put("orderStatus", 2);
                o.put("finishTime", System.currentTimeMillis());
                return ok(null);
            default:
                return fail("unknown operateType " + op);
        }
    }

    private JSONObject expressCancel(JSONObject req, int me) {
        JSONObject o = order(req);
        if (o == null) return fail("no such order");
        JSONObject data = new JSONObject();
        if (o.getBooleanValue("cancelled") && Integer.valueOf(me).equals(o.getInteger("courierId"))) {
            o.put("courierId", null); // released; being cancelled, it shows up nowhere any more
            o.put("orderStatus", 0);
            data.put("isCancel", 1);
        } else {
            data.put("isCancel", 0);
        }
        return ok(data);
    }

    private JSONObject payInfo(JSONObject req) {
        JSONObject o = order(req);
        if (o == null) return fail("no such order");
        if (o.getBooleanValue("cancelled")) return error("-3");
        BigDecimal payable = new BigDecimal("10.00").add(startedKgAbove(o, 1).multiply(new BigDecimal("2.00")));
        JSONObject box = byId(boxTypes, o.getLong("boxId"));
        if (box != null) payable = payable.add(box.getBigDecimal("price"));
        JSONObject insure = byId(insureTypes, o.getLong("insureId"));
        if (insure != null && o.getBigDecimal("insuredAmount") != null)
            payable = payable.add(o.getBigDecimal("insuredAmount").multiply(insure.getBigDecimal("rate")));
        JSONObject data = new JSONObject(true);
        data.put("paymethodCode", o.getString("paymethodCode"));
        data.put("status", o.getInteger("expressStatus"));
        data.put("payable", money(payable));
        return ok(data);
    }

    private JSONObject workTime(JSONObject req, int me) {
        Integer type = req.getInteger("timeType");
        if (type == null || (type != 0 && type != 1)) return fail("unknown timeType " + type);
        JSONObject c = byId(couriers, (long) me);
        c.put("onDuty", type == 0);
        c.put("workTimeAt", System.currentTimeMillis());
        return ok(null);
    }

    private JSONObject myData(JSONObject req, int me) {
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject o : orders)
            if (Integer.valueOf(me).equals(o.getInteger("courierId")) && o.getIntValue("orderStatus") == 2) hits.add(o);
        hits.sort(Comparator.comparing((JSONObject o) -> o.getLongValue("finishTime")).reversed());
        return ok(page(hits, req, false));
    }

    private JSONObject orderInfo(JSONObject req) {
        JSONObject o = order(req);
        if (o == null || o.getIntValue("orderType") != 2) return fail("no such normal order");
        int buyCount = 0;
        BigDecimal total = BigDecimal.ZERO;
        JSONArray products = new JSONArray();
        for (Object x : o.getJSONArray("products")) {
            JSONObject p = (JSONObject) x;
            buyCount += p.getIntValue("buyCount");
            total = total.add(p.getBigDecimal("price").multiply(BigDecimal.valueOf(p.getIntValue("buyCount"))));
            JSONObject v = new JSONObject(true);
            v.put("productName", p.getString("productName"));
            v.put("price", money(p.getBigDecimal("price")));
            v.put("buyCount", p.getInteger("buyCount"));
            products.add(v);
        }
        BigDecimal shipment = o.getBigDecimal("shipment"), discount = o.getBigDecimal("discount");
        JSONObject data = new JSONObject(true);
        data.put("orderNo", o.getLong("orderNo"));
        data.put("shipment", money(shipment));
        data.put("buyCount", buyCount);
        data.put("total", money(total));
        data.put("discount", money(discount));
        data.put("payable", money(total.add(shipment).subtract(discount)));
        data.put("productDetailList", products);
        return ok(data);
    }

    private JSONObject expressOrderInfo(JSONObject req) {
        JSONObject o = order(req);
        if (o == null || o.getIntValue("orderType") != 3) return fail("no such express order");
        JSONObject data = new JSONObject(true);
        data.put("orderNo", o.getLong("orderNo"));
        data.put("shippingAddress", o.getString("addr"));
        data.put("status", o.getInteger("expressStatus"));
        data.put("packageWeight", money(o.getBigDecimal("packageWeight")));
        data.put("insuredAmount", money(o.getBigDecimal("insuredAmount")));
        data.put("boxId", o.getLong("boxId"));
        data.put("insureId", o.getLong("insureId"));
        JSONArray boxes = new JSONArray();
        for (JSONObject b : boxTypes) {
            JSONObject v = new JSONObject(true);
            v.put("id", b.getLong("id"));
            v.put("boxName", b.getString("boxName"));
            boxes.add(v);
        }
        JSONArray insures = new JSONArray();
        for (JSONObject i : insureTypes) {
            JSONObject v = new JSONObject(true);
            v.put("id", i.getLong("id"));
            v.put("typeName", i.getString("typeName"));
            v.put("lowPrice", money(i.getBigDecimal("lowPrice")));
            v.put("maxPrice", money(i.getBigDecimal("maxPrice")));
            v.put("mustInsure", i.getInteger("mustInsure"));
            insures.add(v);
        }
        data.put("boxList", boxes);
        data.put("insureList", insures);
        return ok(data);
    }

    private JSONObject sureExpressInfo(JSONObject req) {
        JSONObject o = order(req);
        if (o == null || o.getIntValue("orderType") != 3) return fail("no such express order");
        if (o.getBooleanValue("cancelled")) return error("-3");
        if (o.getIntValue("expressStatus") >= 25) return error("-1");
        String weight = req.getString("packageWeight");
        o.put("boxId", req.getLong("boxId"));
        o.put("insureId", req.getLong("insureId"));
        o.put("packageWeight", weight == null || weight.isEmpty() ? null : money(new BigDecimal(weight.trim())));
        o.put("insuredAmount", money(req.getBigDecimal("insuredAmount")));
        return ok(null);
    }

    private JSONObject leaderData(JSONObject req, int me) {
        Set<Long> communities = communities(req, me);
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject o : orders)
            if (o.get("courierId") != null && o.getIntValue("orderStatus") < 2 && !o.getBooleanValue("cancelled")
                    && communities.contains(o.getLong("communityId"))) hits.add(o);
        hits.sort(Comparator.comparing((JSONObject o) -> o.getIntValue("id")).reversed());
        return ok(page(hits, req, true));
    }

    // ---------------------------------------------------------------- helpers

    private JSONObject order(JSONObject req) {
        Integer id = req.getInteger("orderId");
        return id == null ? null : byId(orders, (long) id);
    }

    private static JSONObject byId(List<JSONObject> l, Long id) {
        if (id == null) return null;
        for (JSONObject x : l) if (id.equals(x.getLong("id"))) return x;
        return null;
    }

    /** The request's communityList, or the courier's own when the request has none. */
    private Set<Long> communities(JSONObject req, int me) {
        JSONArray a = req.getJSONArray("communityList");
        if (a == null) a = byId(couriers, (long) me).getJSONArray("communityList");
        Set<Long> s = new HashSet<>();
        for (int i = 0; i < a.size(); i++) s.add(a.getLong(i));
        return s;
    }

    private JSONArray page(List<JSONObject> hits, JSONObject req, boolean withCourier) {
        int index = Math.max(1, req.getIntValue("pageIndex"));
        int size = req.getIntValue("pageSize") <= 0 ? 10 : req.getIntValue("pageSize");
        JSONArray out = new JSONArray();
        for (int i = (index - 1) * size; i < Math.min(hits.size(), index * size); i++) {
            JSONObject o = hits.get(i);
            JSONObject v = new JSONObject(true);
            for (String k : new String[] {"id", "orderNo", "orderType", "orderStatus", "nickName", "userName",
                    "storeName", "addr", "deliTime"}) v.put(k, o.get(k));
            v.put("deliveryIncome", money(o.getBigDecimal("deliveryIncome")));
            if (withCourier) {
                JSONObject c = byId(couriers, o.getLong("courierId"));
                v.put("deliveryName", c == null ? null : c.getString("realName"));
                v.put("deliveryTel", c == null ? null : c.getString("userName"));
            }
            out.add(v);
        }
        return out;
    }

    /** Whole kilograms (each started one counts) of packageWeight above the given weight; 0 without weight. */
    private static BigDecimal startedKgAbove(JSONObject o, int kg) {
        BigDecimal w = o.getBigDecimal("packageWeight");
        if (w == null || w.compareTo(BigDecimal.valueOf(kg)) <= 0) return BigDecimal.ZERO;
        return w.subtract(BigDecimal.valueOf(kg)).setScale(0, RoundingMode.CEILING);
    }

    private static BigDecimal money(BigDecimal v) {
        return v == null ? null : v.setScale(2, RoundingMode.HALF_UP);
    }
}
