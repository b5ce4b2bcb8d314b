// A stand-in for the app's web server, written from the app's calls (util/HttpLogiclAccessor,
// api/wifiapi, logic/WifiSearch, the photo upload of the hotspot forms and the help pages of
// newhelp). It keeps in memory what the app sends and answers from that, in the form each caller
// parses. Start: java stubs/server/WifiServer.java [port] [version] [seed.json]
// Answers to GET are encoded in GB2312 (the app reads them through getContent, which decodes
// GB2312); answers to POST in UTF-8. Coordinates are degrees; "range" is a great-circle arc in
// degrees. The operator's review of a share: GET /review?id=N&state=1|2&reason=TEXT.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class WifiServer {

    /** Metres, the same earth radius as the app's WifiSearch. */
    static final double EARTH_RADIUS = 6378137;
    static final Charset GB2312 = Charset.forName("GB2312");
    /** Action code from addUserAction, the points it earns, and its name in the points list. */
    static final String[][] POINTS = {
        {"1", "10", "分享商业热点"}, {"2", "5", "分享有密码热点"}, {"6", "2", "提交建议"},
        {"7", "3", "热点纠错"}, {"9", "1", "发布评论"}};
    /** Points taken back when the operator rejects a share. */
    static final int REJECT_LOSS = 10;
    static final Map<String, String> NATURE_ICON = Map.of("0", "person", "1", "buy", "2", "res",
        "3", "hotel", "4", "build", "5", "coffee", "6", "bar", "99", "other");
    static final List<String> FEE_ICONS = List.of("build", "buy", "chinanet", "cmcc", "res");
    static final String[][] TOPICS = {
        {"附近热点", "打开应用后会自动定位，列出你附近的WiFi热点，由近到远排列。可以按热点类型和性质筛选，也可以在地图上查看。"},
        {"按地址搜索", "输入地址后，会在该地点周围查找热点，并可按热点性质、连接限制和信号源筛选。"},
        {"分享热点", "在“我的”中可以新建热点或商铺，填写名称、地址、性质和信号源后提交；也可以在地图上选点添加商业热点，并附上照片。"},
        {"共享手机WiFi", "把手机正在连接的WiFi连同密码共享出去，附近的网友不用输入密码就能连接。"},
        {"积分规则", null},
        {"审核说明", "分享的热点提交后处于“审核中”。审核通过或不通过后，应用会提示你有新的审核信息；不通过时会写明原因。"},
        {"意见反馈", "在“设置”中可以提交意见和建议，也可以看到其他网友的建议。"},
        {"关于我们", null}};

    final String version;
    /** Hotspots and shops; each is a share under review (states 0 pending, 1 passed, 2 rejected). */
    final List<Map<String, String>> hots = new ArrayList<>();
    /** Phone WiFi shared with its password. */
    final List<Map<String, String>> phones = new ArrayList<>();
    /** Comments and error reports on a hotspot (with wifiid) and advice (without). */
    final List<Map<String, String>> rounds = new ArrayList<>();
    /** Connection logs. */
    final List<Map<String, String>> links = new ArrayList<>();
    /** Points: imei, addway (1 gain, 2 loss), qty, name, dateline. */
    final List<Map<String, String>> points = new ArrayList<>();
    final Map<String, byte[]> images = new HashMap<>();
    int seq;

    WifiServer(String version) {
        this.version = version;
    }

    public static HttpServer start(int port) throws IOException {
        return start(port, System.getProperty("wifi.version", "1.0"), System.getProperty("wifi.seed"));
    }

    public static HttpServer start(int port, String version, String seedFile) throws IOException {
        WifiServer data = new WifiServer(version);
        if (seedFile != null) {
            data.seed(Files.readString(Path.of(seedFile)));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", data::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 13311;
        String version = args.length > 1 ? args[1] : System.getProperty("wifi.version", "1.0");
        String seed = args.length > 2 ? args[2] : System.getProperty("wifi.seed");
        HttpServer server = start(port, version, seed);
        System.out.println("listening on http://127.0.0.1:" + server.getAddress().getPort() + "/ (version " + version + ")");
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        boolean get = "GET".equals(ex.getRequestMethod());
        byte[] body = ex.getRequestBody().readAllBytes();
        Map<String, String> p = form(ex.getRequestURI().getRawQuery());
        byte[] out;
        int code = 200;
        String type = path.startsWith("commodity/") ? "text/html" : "text/plain";
        try {
            synchronized (this) {
                if (path.equals("upload.php")) {
                    out = upload(p.getOrDefault("mac", ""), body).getBytes(StandardCharsets.US_ASCII);
                } else if (path.startsWith("upload/")) {
                    out = images.get(path.substring(7));
                    type = path.endsWith(".png") ? "image/png" : "image/jpeg";
                } else {
                    p.putAll(form(new String(body, StandardCharsets.UTF_8)));
                    String text = answer(path, p);
                    out = text == null ? null : text.getBytes(get ? GB2312 : StandardCharsets.UTF_8);
                    type += "; charset=" + (get ? "GB2312" : "UTF-8");
                }
            }
        } catch (RuntimeException e) {
            out = null;
            code = 500;
        }
        if (out == null) {
            out = "error".getBytes(StandardCharsets.US_ASCII);
            code = code == 200 ? 404 : code;
        } else {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    String answer(String path, Map<String, String> p) {
        switch (path) {
            case "getwifi.php":
                return near(hots, p, this::hotRow);
            case "s_newwifi_getshare.php":
                return near(phones, p, this::phoneRow);
            case "s_newwifi_getmyshare.php":
                return ok(rows(mine(phones, p.get("imei")), this::phoneRow));
            case "s_newwifi_getmyshare_map.php":
                return ok(rows(mine(hots, p.get("imei")), h -> pick(h, "id", "name", "states", "reason")));
            case "s_newwifi_getmyshare_mapcount.php":
                return String.valueOf(mine(hots, p.get("id")).size());
            case "newwifi.php":
                return ok(json(pick(saveHot(find(hots, "mac", p.get("mac")), p), "id", "name", "address")));
            case "newwifi2.php":
            case "s_newwifi_addmap.php":
                Map<String, String> old = find(hots, "id", p.get("oldid"));
                return ok(saveHot(old != null ? old : find(hots, "mac", p.get("mac")), p).get("id"));
            case "spotjc_update.php":
                Map<String, String> h = find(hots, "id", p.get("id"));
                return h == null ? fail() : ok(saveHot(h, p).get("id"));
            case "wifihot.php":
                return hot(find(hots, "id", p.get("wifiid")));
            case "wifihotbymac.php":
                return hot(find(hots, "mac", p.get("mac")));
            case "spotjc_byid.php":
                return hot(find(hots, "id", p.get("id")));
            case "s_newwifi_addwifi1.php":
                Map<String, String> s = find(phones, "mac", p.get("mac"));
                return s != null && !s.get("imei").equals(p.getOrDefault("imei", "")) ? fail()
                    : ok(save(phones, s, p).get("id"));
            case "s_newwifi_editwifi1.php":
                Map<String, String> e = find(phones, "mac", p.get("mac"));
                return e == null || !e.get("imei").equals(p.getOrDefault("imei", "")) ? fail() : ok(save(phones, e, p).get("id"));
            case "s_newwifi_link.php":
                return ok(save(links, null, p).get("id"));
            case "NewWifiRound.php":
                return ok(save(rounds, null, p).get("id"));
            case "wifiround.php":
                return ok(json(rows(newest(filter(rounds, "wifiid", p.get("wifiid"))),
                    r -> map("id", r.get("id"), "wifiid", r.get("wifiid"), "content", r.get("content"),
                        "dateline", r.get("dateline"), "userid", r.get("imei"), "type", r.get("type")))));
            case "forwifiaction.php":
                return vote(find(hots, "id", p.get("wifiid")), p.get("action"));
            case "wifitotal.php":
                return json(map("return", "1", "total", String.valueOf(visible(hots).size())));
            case "useradvice.php":
                return advice(num(p.get("pagesize"), 10), num(p.get("pagenum"), 1));
            case "addjf.php":
                return addPoints(p);
            case "totaljf.php":
                return totalPoints(p.get("imei"), num(p.get("pagesize"), 10));
            case "getspotjc_read.php":
                for (String id : p.getOrDefault("ids", "").split(",")) {
                    Map<String, String> r = find(hots, "id", id);
                    if (r != null && !"0".equals(r.get("states"))) {
                        return "1";
                    }
                }
                return "0";
            case "getspotjc_state.php":
                Map<String, String> st = find(hots, "id", p.get("id"));
                return st == null ? "" : st.get("states") + "|" + st.getOrDefault("reason", "");
            case "getwififormac.php":
                return byMac(Arrays.asList(p.getOrDefault("macarr", "").split(",")));
            case "ver.php":
                return json(map("isnew", 1, "version", version, "id", 1, "msg", "最新版本为" + version + "，欢迎更新。", "clientallow", "0"));
            case "review":
                return review(find(hots, "id", p.get("id")), p.get("state"), p.getOrDefault("reason", ""));
            case "commodity/":
            case "commodity/help.php":
                return page(num(p.get("t"), 0));
            default:
                return null;
        }
    }

    // ---- records ----

    /** Copies the sent fields onto rec (a new record when null); empty values and non-numeric coordinates keep the old ones. */
    Map<String, String> save(List<Map<String, String>> list, Map<String, String> rec, Map<String, String> p) {
        if (rec == null) {
            rec = new LinkedHashMap<>();
            rec.put("id", String.valueOf(++seq));
            rec.put("imei", "");
            list.add(rec);
        }
        for (Map.Entry<String, String> f : p.entrySet()) {
            String k = f.getKey(), v = f.getValue();
            boolean coord = k.equals("lat") || k.equals("lng");
            if (!k.equals("id") && !k.equals("oldid") && !v.isEmpty() && (!coord || deg(v) != null)) {
                rec.put(k, v);
            }
        }
        rec.put("dateline", now());
        return rec;
    }

    /** Every submission of a hotspot (new, edited or corrected) goes back to pending review. */
    Map<String, String> saveHot(Map<String, String> rec, Map<String, String> p) {
        if (rec == null) {
            rec = save(hots, null, Map.of());
            rec.put("goodqty", "0");
            rec.put("lowqty", "0");
        }
        rec.put("states", "0");
        rec.put("reason", "");
        return save(hots, rec, p);
    }

    /** The last record whose key equals value (MACs in any case); null for an empty value. */
    static Map<String, String> find(List<Map<String, String>> list, String key, String value) {
        List<Map<String, String>> found = filter(list, key, value);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    static List<Map<String, String>> filter(List<Map<String, String>> list, String key, String value) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : list) {
            if (value != null && !value.trim().isEmpty() && value.trim().equalsIgnoreCase(r.getOrDefault(key, ""))) {
                out.add(r);
            }
        }
        return out;
    }

    static List<Map<String, String>> mine(List<Map<String, String>> list, String imei) {
        return filter(list, "imei", imei);
    }

    /** Rejected hotspots leave the searches. */
    static List<Map<String, String>> visible(List<Map<String, String>> list) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : list) {
            if (!"2".equals(r.get("states"))) {
                out.add(r);
            }
        }
        return out;
    }

    static List<Map<String, String>> newest(List<Map<String, String>> list) {
        List<Map<String, String>> out = new ArrayList<>(list);
        Collections.reverse(out);
        return out;
    }

    // ---- answers ----

    /** Records within range degrees of arc around lat/lng, nearest first, at most pagesize; nature, limit and signal filter when given ("99" or "-1": any). */
    String near(List<Map<String, String>> list, Map<String, String> p, Function<Map<String, String>, Object> row) {
        Double lat = deg(p.get("lat")), lng = deg(p.get("lng")), range = deg(p.get("range"));
        if (lat == null || lng == null) {
            return json(map("return", "0", "content", List.of()));
        }
        double max = range == null ? Double.MAX_VALUE : Math.toRadians(range) * EARTH_RADIUS;
        List<Map<String, String>> found = new ArrayList<>();
        Map<Map<String, String>, Double> dist = new HashMap<>();
        for (Map<String, String> r : visible(list)) {
            Double rlat = deg(r.get("lat")), rlng = deg(r.get("lng"));
            if (rlat != null && rlng != null && matches(r, "nature", p.get("nature"))
                    && matches(r, "sharelimit", p.get("limit")) && matches(r, "hotspottype", p.get("signal"))) {
                double d = distance(lat, lng, rlat, rlng);
                if (d <= max) {
                    found.add(r);
                    dist.put(r, d);
                }
            }
        }
        found.sort((a, b) -> Double.compare(dist.get(a), dist.get(b)));
        return ok(rows(found.subList(0, Math.min(found.size(), num(p.get("pagesize"), 20))), row));
    }

    static boolean matches(Map<String, String> r, String key, String wanted) {
        return wanted == null || wanted.isEmpty() || wanted.equals("99") || wanted.equals("-1")
            || wanted.equals(r.getOrDefault(key, ""));
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
            * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
    }

    Object hotRow(Map<String, String> h) {
        Map<String, Object> row = pick(h, "id", "name", "address", "phone", "sharelimit", "hotspottype", "nature");
        row.put("ba_latitude", h.getOrDefault("lat", ""));
        row.put("ba_longitude", h.getOrDefault("lng", ""));
        row.put("icon", icon(h));
        row.put("reviewqty", String.valueOf(filter(rounds, "wifiid", h.get("id")).size()));
        return row;
    }

    Object phoneRow(Map<String, String> s) {
        Map<String, Object> row = pick(s, "id", "name", "address", "pwd", "mac", "ssid", "floor");
        row.put("ba_latitude", s.getOrDefault("lat", ""));
        row.put("ba_longitude", s.getOrDefault("lng", ""));
        return row;
    }

    /** The drawable the list shows (name + "_big"): by signal source, else by nature; "_fee" when the hotspot is limited. */
    static String icon(Map<String, String> h) {
        String type = h.getOrDefault("hotspottype", "0");
        String icon = type.equals("1") ? "cmcc" : type.equals("2") ? "chinanet"
            : NATURE_ICON.getOrDefault(h.getOrDefault("nature", ""), "other");
        return "1".equals(h.get("sharelimit")) && FEE_ICONS.contains(icon) ? icon + "_fee" : icon;
    }

    /** A hotspot as model/WifiMod, in "content" as a JSON string. */
    String hot(Map<String, String> h) {
        if (h == null) {
            return json(map("return", "0", "content", "{}"));
        }
        Map<String, Object> m = pick(h, "id", "name", "pwd", "dateline", "mac", "memo", "province", "city",
            "address", "phone", "traffic", "floor", "img", "goodqty", "lowqty");
        m.put("pwdway", h.getOrDefault("pwd", "").isEmpty() ? "0" : "1");
        for (String k : new String[] {"nature", "states", "hotspottype", "sharelimit"}) {
            m.put(k, num(h.get(k), 0));
        }
        m.put("go_latitude", deg(h.get("lat")));
        m.put("go_longitude", deg(h.get("lng")));
        m.put("ba_latitude", deg(h.get("lat")));
        m.put("ba_longitude", deg(h.get("lng")));
        return ok(json(m));
    }

    String vote(Map<String, String> h, String action) {
        String key = "good".equals(action) ? "goodqty" : "low".equals(action) ? "lowqty" : null;
        if (h == null || key == null) {
            return fail();
        }
        h.put(key, String.valueOf(num(h.get(key), 0) + 1));
        return ok(json(pick(h, "goodqty", "lowqty")));
    }

    /** Advice, newest first, one page (pagenum from 1); "return" 0 when the page is empty. */
    String advice(int size, int page) {
        List<Map<String, String>> all = newest(filter(rounds, "type", "3"));
        all.removeIf(r -> !r.getOrDefault("wifiid", "").isEmpty());
        int from = Math.max(0, (page - 1) * size);
        if (from >= all.size()) {
            return fail();
        }
        List<Object> list = rows(all.subList(from, Math.min(all.size(), from + size)),
            r -> map("id", r.get("id"), "content", r.getOrDefault("content", ""), "newtime", r.get("dateline")));
        return json(map("return", "1", "content", map("countqty", list.size(), "list", list)));
    }

    /** The wifi_useraction rows uploaded as actionjson; each earns the points of its action code. */
    String addPoints(Map<String, String> p) {
        Object rows;
        try {
            rows = new Json(p.getOrDefault("actionjson", "")).value();
        } catch (RuntimeException e) {
            return fail();
        }
        if (!(rows instanceof List)) {
            return fail();
        }
        for (Object o : (List<?>) rows) {
            Map<String, String> a = strings(o);
            for (String[] rule : POINTS) {
                if (rule[0].equals(a.get("action"))) {
                    String memo = a.getOrDefault("actionmemo", "");
                    points.add(Map.of("imei", a.getOrDefault("imei", p.getOrDefault("imei", "")), "addway", "1",
                        "qty", rule[1], "name", memo.isEmpty() ? rule[2] : memo,
                        "dateline", a.getOrDefault("dateline", now())));
                }
            }
        }
        return json(map("return", "1"));
    }

    String totalPoints(String imei, int size) {
        List<Map<String, String>> mine = newest(mine(points, imei));
        if (mine.isEmpty()) {
            return fail();
        }
        int total = 0;
        for (Map<String, String> e : mine) {
            total += ("1".equals(e.get("addway")) ? 1 : -1) * num(e.get("qty"), 0);
        }
        List<Object> list = rows(mine.subList(0, Math.min(mine.size(), size)), e -> pick(e, "addway", "name", "dateline", "qty"));
        return json(map("return", "1", "content", map("totaljf", map("jf", String.valueOf(total)), "list", list)));
    }

    /** Shared WiFi among the given MACs, as model/wifiinfoshare; "id" is the first one's. */
    String byMac(List<String> macs) {
        List<Object> list = new ArrayList<>();
        String first = "";
        for (String mac : macs) {
            for (Map<String, String> h : visible(filter(hots, "mac", mac))) {
                list.add(map("id", h.get("id"), "mac", h.get("mac"), "ssid", h.getOrDefault("name", ""), "pwd",
                    h.getOrDefault("pwd", ""), "capa", h.getOrDefault("capa", ""), "type", "hotspot",
                    "place", h.getOrDefault("address", ""), "desc", h.getOrDefault("memo", "")));
            }
            for (Map<String, String> s : filter(phones, "mac", mac)) {
                list.add(map("id", s.get("id"), "mac", s.get("mac"), "ssid", s.getOrDefault("ssid", ""), "pwd",
                    s.getOrDefault("pwd", ""), "capa", s.getOrDefault("capa", ""), "type", "phone",
                    "place", s.getOrDefault("address", ""), "desc", s.getOrDefault("name", "")));
            }
        }
        if (list.isEmpty()) {
            return json(map("return", "0", "id", "", "content", "[]"));
        }
        return json(map("return", "1", "id", ((Map<?, ?>) list.get(0)).get("id"), "content", json(list)));
    }

    /** The operator's review: state 1 passes, 2 rejects with a reason (and takes back a share's points), 0 pends again. */
    String review(Map<String, String> h, String state, String reason) {
        if (h == null || !List.of("0", "1", "2").contains(state)) {
            return "0";
        }
        if (state.equals("2") && !"2".equals(h.get("states")) && !h.get("imei").isEmpty()) {
            points.add(Map.of("imei", h.get("imei"), "addway", "2", "qty", String.valueOf(REJECT_LOSS),
                "name", "分享未通过审核(" + h.getOrDefault("name", "") + ")", "dateline", now()));
        }
        h.put("states", state);
        h.put("reason", state.equals("2") ? reason : "");
        return json(pick(h, "id", "name", "imei", "states", "reason"));
    }

    /** Help pages: the index (t 0 or unknown) and topic t, each linking to its neighbours and the index. */
    String page(int t) {
        StringBuilder b = new StringBuilder("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=gb2312\">");
        if (t < 1 || t > TOPICS.length) {
            b.append("<title>帮助</title></head><body><h3>帮助</h3><ul>");
            for (int i = 1; i <= TOPICS.length; i++) {
                b.append("<li><a href=\"help.php?t=").append(i).append('#').append(i).append("\">")
                    .append(TOPICS[i - 1][0]).append("</a></li>");
            }
            return b.append("</ul></body></html>").toString();
        }
        String text = TOPICS[t - 1][1];
        if (t == 5) {
            StringBuilder r = new StringBuilder();
            for (String[] rule : POINTS) {
                r.append(rule[2]).append(" +").append(rule[1]).append("分；");
            }
            text = r + "分享未通过审核 -" + REJECT_LOSS + "分。";
        } else if (t == 8) {
            text = "本应用帮助你查找和分享身边的WiFi热点。最新版本：" + version + "。";
        }
        b.append("<title>").append(TOPICS[t - 1][0]).append("</title></head><body><h3 id=\"").append(t)
            .append("\"><a name=\"").append(t).append("\"></a>").append(TOPICS[t - 1][0]).append("</h3><p>")
            .append(text).append("</p><p>");
        if (t > 1) {
            b.append("<a href=\"help.php?t=").append(t - 1).append('#').append(t - 1).append("\">上一篇</a> ");
        }
        if (t < TOPICS.length) {
            b.append("<a href=\"help.php?t=").append(t + 1).append('#').append(t + 1).append("\">下一篇</a> ");
        }
        return b.append("<a href=\"help.php\">目录</a></p></body></html>").toString();
    }

    /** The raw body is the image followed by "&mac=" and the mac; the answer is the stored name. */
    String upload(String mac, byte[] body) {
        byte[] tail = ("&mac=" + mac).getBytes(StandardCharsets.UTF_8);
        int n = body.length;
        if (n >= tail.length && Arrays.equals(body, n - tail.length, n, tail, 0, tail.length)) {
            n -= tail.length;
        }
        boolean png = n > 3 && body[0] == (byte) 0x89 && body[1] == 'P' && body[2] == 'N' && body[3] == 'G';
        String name = (images.size() + 1) + (png ? ".png" : ".jpg");
        images.put(name, Arrays.copyOf(body, n));
        return name;
    }

    /** Optional seed: {"hotspots": [{field: value...}], "shares": [{field: value...}]}, fields as the app sends them. */
    @SuppressWarnings("unchecked")
    void seed(String text) {
        Map<String, Object> root = (Map<String, Object>) new Json(text).value();
        for (Object o : (List<?>) root.getOrDefault("hotspots", List.of())) {
            saveHot(null, strings(o));
        }
        for (Object o : (List<?>) root.getOrDefault("shares", List.of())) {
            save(phones, null, strings(o));
        }
    }

    // ---- helpers ----

    static String ok(Object content) {
        return json(map("return", "1", "content", content));
    }

    static String fail() {
        return json(map("return", "0", "content", ""));
    }

    static List<Object> rows(List<Map<String, String>> list, Function<Map<String, String>, Object> row) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> r : list) {
            out.add(row.apply(r));
        }
        return out;
    }

    static Map<String, Object> pick(Map<String, String> r, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) {
            m.put(k, r.getOrDefault(k, ""));
        }
        return m;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static Map<String, String> strings(Object o) {
        Map<String, String> m = new LinkedHashMap<>();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (e.getValue() instanceof String) {
                    m.put((String) e.getKey(), (String) e.getValue());
                }
            }
        }
        return m;
    }

    static Double deg(String s) {
        try {
            return s == null ? null : Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static int num(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s != null && !s.isEmpty()) {
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    static String json(Object o) {
        if (o == null) {
            return "null";
        }
        if (o instanceof Number || o instanceof Boolean) {
            return o.toString();
        }
        StringBuilder b = new StringBuilder();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                b.append(b.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return b.length() == 0 ? "{}" : b.append('}').toString();
        }
        if (o instanceof List) {
            for (Object v : (List<?>) o) {
                b.append(b.length() == 0 ? "[" : ",").append(json(v));
            }
            return b.length() == 0 ? "[]" : b.append(']').toString();
        }
        b.append('"');
        for (char c : o.toString().toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 0x20) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.append('"').toString();
    }

    /** A small JSON reader: objects, arrays and strings; numbers and true/false stay text. */
    static final class Json {
        final String s;
        int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            space();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                space();
                if (s.charAt(i) == '}') {
                    i++;
                    return m;
                }
                do {
                    space();
                    String k = string();
                    space();
                    i++;
                    m.put(k, value());
                    space();
                } while (s.charAt(i++) == ',');
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                space();
                if (s.charAt(i) == ']') {
                    i++;
                    return l;
                }
                do {
                    l.add(value());
                    space();
                } while (s.charAt(i++) == ',');
                return l;
            }
            if (c == '"') {
                return string();
            }
            int from = i;
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) {
                i++;
            }
            String word = s.substring(from, i);
            return word.equals("null") ? null : word;
        }

        String string() {
            StringBuilder b = new StringBuilder();
            i++;
            for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
                if (c == '\\') {
                    c = s.charAt(i++);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                        i += 4;
                    } else {
                        c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c;
                    }
                }
                b.append(c);
            }
            return b.toString();
        }

        void space() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }
    }
}
