package stubserver;

import com.google.gson.*;
import com.lorverex.zhongchuang.util.EncryptionUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import static java.nio.charset.StandardCharsets.UTF_8;

/** Stand-in for the app's HTTP server: state in memory from seed.json, endpoints under /api/. */
public final class StubServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Set<String> OPEN = Set.of("sys/versioncheck", "sys/vcodeopt/sendvcode",
            "sys/userlogin/login", "sys/register", "sys/restorepassword");
    private static final String[] PROFILE = {"memberID", "mobile", "level", "memberName", "memberCompany",
            "certificationStatus", "certstatexpl", "bussinessPlate", "companyPlate", "certname", "certcompany",
            "certbusinessplate", "certcompanyplate"};
    private static final String[] VOYAGE = {"agtvoyref", "veschn", "veseng", "voyno", "cuscd", "linecuscd",
            "focuslb", "shiptpdesc", "unfoct", "shiptel", "operatno", "agenttel", "agtshiptp"};
    private static final String[] OIL = {"arrdraff", "arrdrafa", "arrrobfo", "arrrobdo", "arrrobfw", "arrrobbw",
            "depdraff", "depdrafa", "deprobfo", "deprobdo", "deprobfw", "deprobbw"};

    private final Random rnd = new java.security.SecureRandom();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stubserver");
        t.setDaemon(true);
        return t;
    });
    private JsonObject st;

    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private StubServer(int port) throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(pool);
        http.createContext("/api/", this::handle);
        http.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8019).baseUrl());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port() + "/api/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public synchronized JsonObject state() {
        return st;
    }

    public synchronized String code(String mobile, String businesstp) {
        JsonElement c = st.getAsJsonObject("codes").get(mobile + "|" + businesstp);
        return c == null ? null : c.getAsString();
    }

    /** Reloads seed.json: passwords get encrypted, "day hh:mm" offsets become times, templates become lists. */
    public synchronized void reset() {
        try (Reader r = new InputStreamReader(StubServer.class.getResourceAsStream("seed.json"), UTF_8)) {
            st = JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        st.add("codes", new JsonObject());
        for (JsonObject m : list("members")) defaults(m, new JsonObject(), PROFILE).addProperty("password", EncryptionUtil.encrypt(s(m, "password")));
        for (JsonObject a : list("approvals")) defaults(a, st.getAsJsonObject("approvalDefaults"));
        for (JsonObject v : list("voyages")) {
            defaults(v, st.getAsJsonObject("voyageDefaults"), VOYAGE);
            JsonObject con = v.has("con") ? v.getAsJsonObject("con") : new JsonObject(), done = v.getAsJsonObject("acts");
            defaults(con, new JsonObject(), OIL);
            JsonArray acts = new JsonArray(), works = new JsonArray(), unld = new JsonArray();
            for (JsonElement t : st.getAsJsonArray("actTemplate")) {
                String[] a = GSON.fromJson(t, String[].class);
                acts.add(obj("actcd", a[0], "chndesc", a[1], "engdesc", a[2], "dispseq", acts.size() + 1,
                        "actsdt", done != null && done.has(a[0]) ? when(s(done, a[0])) : ""));
            }
            for (JsonElement t : v.has("works") ? v.getAsJsonArray("works") : st.getAsJsonArray("workTemplate")) {
                String[] a = GSON.fromJson(t, String[].class);
                works.add(obj("id", works.size() + 1, "agtvoyref", s(v, "agtvoyref"), "worknm", a[0], "description", a[1],
                        "operatno", a.length > 2 ? a[2] : "", "status", a.length > 2 ? "1" : "0"));
            }
            if (v.has("unld")) for (JsonElement t : v.getAsJsonArray("unld"))
                unld.add(obj("unldid", unld.size() + 1, "unldnum", t.getAsJsonArray().get(0), "unlddt", when(t.getAsJsonArray().get(1).getAsString())));
            put(v, "con", con, "acts", acts, "works", works, "unld", unld, "sms", new JsonArray());
        }
    }

    private static JsonObject defaults(JsonObject o, JsonObject def, String... fields) {
        for (Map.Entry<String, JsonElement> e : def.entrySet()) if (!o.has(e.getKey())) o.add(e.getKey(), e.getValue().deepCopy());
        for (String f : fields) if (!o.has(f)) o.addProperty(f, "");
        return o;
    }

    private static String when(String dayTime) {
        String[] p = dayTime.split(" ");
        return LocalDate.now().plusDays(Integer.parseInt(p[0])) + " " + p[1];
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(5), host = ex.getRequestHeaders().getFirst("Host");
        String base = host == null ? baseUrl() : "http://" + host + "/api/";
        JsonObject res;
        try {
            JsonObject q = new JsonObject();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.addProperty(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), UTF_8));
            }
            if (path.startsWith("files/")) {
                file(ex, path.substring(6).split("/"), q);
                return;
            }
            boolean get = "GET".equals(ex.getRequestMethod());
            if (!get) {
                String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
                q = body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            }
            synchronized (this) {
                JsonObject me = OPEN.contains(path) ? null : find("members", "token", ex.getRequestHeaders().getFirst("token"));
                if (me == null && !OPEN.contains(path)) throw new Fail(90001, "登录已失效，请重新登录");
                res = api((get ? "GET " : "POST ") + path, q, me, base);
            }
        } catch (Fail f) {
            res = answer(f.code, f.getMessage(), new JsonObject());
        } catch (RuntimeException e) {
            System.err.println("stub server: " + path + ": " + e);
            res = answer(10002, "请求参数错误", new JsonObject());
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(res).getBytes(UTF_8));
    }

    private JsonObject api(String call, JsonObject b, JsonObject me, String base) {
        switch (call) {
            case "POST sys/versioncheck": {
                JsonObject ver = st.getAsJsonObject("version");
                boolean newer = i(ver, "code") > i(b, "version");
                return ok("updurl", newer ? base + "files/apk/update-" + s(ver, "code") + ".apk" : "",
                        "forcelb", newer ? s(ver, "forcelb") : "N");
            }
            case "POST sys/vcodeopt/sendvcode": {
                String mobile = s(b, "mobile"), tp = s(b, "businesstp"), c = String.format("%06d", rnd.nextInt(1000000));
                boolean taken = find("members", "mobile", mobile) != null;
                if (tp.equals("1") && !taken) throw new Fail(10005, "该手机号未注册");
                if (!tp.equals("1") && taken) throw new Fail(10004, "该手机号已注册");
                st.getAsJsonObject("codes").addProperty(mobile + "|" + tp, c);
                // Unlike a real SMS gateway, this delivers nothing to the phone: the code only
                // goes to standard output and into the codes map, from which code(mobile,
                // businesstp) returns it.
                System.out.println("[SMS] " + mobile + " businesstp " + tp + " code " + c);
                return msg("验证码已发送");
            }
            case "POST sys/userlogin/login": {
                boolean byId = "A".equals(s(b, "logintp"));
                JsonObject m = find("members", byId ? "memberID" : "mobile", s(b, byId ? "memberid" : "username"));
                if (m == null && !byId) m = find("members", "memberID", s(b, "username"));
                if (m == null || !s(m, "password").equals(s(b, "password"))) throw new Fail(10001, "用户名或密码错误");
                if (m.has("initial")) throw new Fail(10024, "初始用户请先重置密码");
                if (!m.has("token")) m.addProperty("token", token());
                return answer(0, "登录成功", profile(m, base));
            }
            case "POST sys/register": {
                String mobile = s(b, "username");
                if (find("members", "mobile", mobile) != null) throw new Fail(10004, "该手机号已注册");
                checkCode(mobile, "0", b);
                int n = st.getAsJsonArray("members").size() + 1;
                while (!safe(String.format("M%04d", n))) n++;
                JsonObject m = put(defaults(new JsonObject(), new JsonObject(), PROFILE), "memberID", String.format("M%04d", n), "mobile", mobile, "password", s(b, "password"), "level", "0",
                        "memberName", mobile, "certificationStatus", "0", "certstatexpl", "未认证", "token", token());
                st.getAsJsonArray("members").add(m);
                return answer(0, "注册成功", profile(m, base));
            }
            case "POST sys/restorepassword": {
                JsonObject m = find("members", "mobile", s(b, "mobile"));
                if (m == null) throw new Fail(10005, "该手机号未注册");
                checkCode(s(b, "mobile"), "1", b);
                m.addProperty("password", s(b, "password"));
                m.remove("initial");
                return msg("密码已重置");
            }
            case "POST sys/uploadicon":
                put(me, "icon", s(b, "icon"), "iconv", i(me, "iconv") + 1);
                return answer(0, "上传成功", obj("membericon", icon(me, base)));
            case "POST sys/checkmobile":
                if (!s(me, "password").equals(s(b, "password"))) throw new Fail(10001, "密码错误");
                if (find("members", "mobile", s(b, "mobile")) != null) throw new Fail(10004, "该手机号已注册");
                return msg("验证通过");
            case "POST sys/updatemobile":
                if (find("members", "mobile", s(b, "mobile")) != null) throw new Fail(10004, "该手机号已注册");
                checkCode(s(b, "mobile"), "2", b);
                me.addProperty("mobile", s(b, "mobile"));
                return msg("修改成功");
            case "POST sys/updatepassword":
                if (!s(me, "password").equals(s(b, "oldpassword"))) throw new Fail(10001, "原密码错误");
                me.addProperty("password", s(b, "newpassword"));
                return msg("修改成功");
            case "GET sys/userlogin":
                return answer(0, "成功", profile(me, base));
            case "POST sys/certInfoopt":
                put(me, "certname", s(b, "membername"), "certcompany", s(b, "membercomtaxno"), "certbusinessplate", s(b, "businessplate"),
                        "certcompanyplate", s(b, "companyplate"), "certificationStatus", "1", "certstatexpl", "认证中");
                return msg("提交成功");
            case "GET sys/plateInfoopt":
                return answer(0, "成功", st.getAsJsonObject("plates").deepCopy());
            case "POST oa/approvalList": {
                List<JsonElement> rows = new ArrayList<>();
                for (JsonObject a : list("approvals"))
                    if (mine(a, me) && s(a, "status").equals(s(b, "approvalstatus"))) rows.add(pick(a, "titleexpl", "approvalid", "department", "description", "time", "note", "approvalType"));
                return page(rows, i(b, "currentpage"), i(b, "offset"), "approvalLst");
            }
            case "POST oa/approvaldetail": {
                JsonObject a = approval(s(b, "approvalid"));
                JsonArray names = new JsonArray(), values = new JsonArray(), atts = new JsonArray(), rows = GSON.toJsonTree(
                        new String[][]{{"申请人", s(a, "department")}, {"事由", s(a, "description")}}).getAsJsonArray();
                rows.addAll(a.getAsJsonArray("rows"));
                for (JsonElement row : rows) {
                    names.add(row.getAsJsonArray().get(0));
                    values.add(row.getAsJsonArray().get(1));
                }
                for (JsonObject f : list(a.getAsJsonArray("attachments"))) {
                    String name = s(f, "attachname"), key = s(f, "attachkey");
                    atts.add(obj("attachname", name, "attachextname", name.substring(name.lastIndexOf('.') + 1), "attachkey", key,
                            "attachurl", base + "files/attach/" + s(a, "approvalid") + "/" + key));
                }
                boolean done = s(a, "status").equals("Y");
                return ok("titleexpl", s(a, "titleexpl"), "subkey", s(a, "subkey"), "time", s(a, "time"), "colname", names,
                        "colvalue", values, "attachments", atts, "resultkey", done ? new String[]{"审批结果", "审批意见"} : new String[0],
                        "resultvalue", done ? a.get("resultvalue") : new JsonArray());
            }
            case "POST oa/approvalopt": {
                JsonObject a = approval(s(b, "approvalid"));
                if (!mine(a, me) || !s(a, "status").equals("N")) throw new Fail(10006, "该审批已处理或无权处理");
                put(a, "status", "Y", "resultvalue", new String[]{b.get("isagree").getAsBoolean() ? "同意" : "不同意", s(b, "denyreason")});
                return msg("提交成功");
            }
            case "POST oa/unhandlednum": {
                int n = 0;
                for (JsonObject a : list("approvals")) if (mine(a, me) && s(a, "status").equals("N")) n++;
                return ok("oaapprovalnum", n);
            }
            case "POST shipping/agtvoyinfo":
            case "POST shipping/agtvoyinfoall":
                return ships(b, call.endsWith("all") ? null : me);
            case "GET shipping/agtvoywork":
                return ok("agtvoyWorkLst", voyage(b, me, 2).getAsJsonArray("works"));
            case "POST shipping/agtvoywork": {
                JsonArray works = voyage(b, null, 0).getAsJsonArray("works");
                for (JsonObject t : list(b.getAsJsonArray("agtvoyworklst"))) {
                    JsonObject w = byKey(works, "id", s(t, "id"));
                    if (w == null) continue;
                    boolean fin = s(t, "status").equals("1");
                    put(w, "description", s(t, "description"), "status", s(t, "status"),
                            "operatno", !fin ? "" : s(w, "operatno").isEmpty() ? s(me, "memberName") : s(w, "operatno"));
                }
                return msg("提交成功");
            }
            case "GET shipping/vesactinfo":
                return ok("vesactInfoLst", marked(voyage(b, me, 2).getAsJsonArray("acts")));
            case "POST shipping/vesactinfo": {
                JsonArray acts = voyage(b, null, 0).getAsJsonArray("acts");
                for (JsonObject t : list(b.getAsJsonArray("vesactInfoLst"))) {
                    JsonObject act = byKey(acts, "actcd", s(t, "actcd"));
                    if (act != null && s(t, "Optlb").matches("[IU]")) act.addProperty("actsdt", s(t, "actsdt"));
                }
                return msg("提交成功");
            }
            case "GET shipping/agtvoycon":
                return ok("agtvoyConInfo", voyage(b, me, 2).getAsJsonObject("con"));
            case "POST shipping/agtvoycon": {
                JsonObject con = voyage(b, null, 0).getAsJsonObject("con"), in = b.getAsJsonObject("agtvoyconinfo");
                for (String f : OIL) if (in.has(f)) con.addProperty(f, s(in, f));
                return msg("提交成功");
            }
            case "GET shipping/unldcgodtl":
                return ok("unldcgodtlLst", unloading(voyage(b, me, 2)));
            case "POST shipping/unldcgodtl": {
                JsonArray rows = voyage(b, null, 0).getAsJsonArray("unld");
                for (JsonObject t : list(b.getAsJsonArray("unldcgodtlLst"))) {
                    JsonObject row = byKey(rows, "unldid", s(t, "unldid"));
                    String op = s(t, "optlb").toUpperCase();
                    if (op.equals("D") && row != null) rows.remove(row);
                    if (op.equals("I")) {
                        int id = 0;
                        for (JsonObject r : list(rows)) id = Math.max(id, i(r, "unldid"));
                        rows.add(row = obj("unldid", id + 1));
                    }
                    if (row != null && !op.equals("D")) put(row, "unldnum", i(t, "unldnum"), "unlddt", s(t, "unlddt"));
                }
                return msg("提交成功");
            }
            case "POST shipping/unfoctopt":
                voyage(b, null, 0).addProperty("unfoct", s(b, "unfoct"));
                return msg("提交成功");
            case "GET shipping/vesactmsg": {
                JsonObject v = voyage(b, me, 3);
                String bdlb = EncryptionUtil.decryptAttach(s(b, "key")).split("\\|")[2], text;
                if (bdlb.equals("B")) text = ship(v) + "，" + tense(v, "eta") + "抵港，"
                        + (date(v, "etb").isEmpty() ? "靠泊时间待定" : tense(v, "etb") + "靠泊") + "，" + tense(v, "etd") + "离泊。";
                else if (bdlb.equals("D")) text = ship(v) + "，" + tense(v, "etd") + "离泊，请做好离港准备。";
                else throw new Fail(10002, "请求参数错误");
                JsonElement contacts = st.getAsJsonObject("lines").get(s(v, "linecuscd"));
                return ok("vesactmsg", text, "cuslinecontactLst", contacts == null ? new JsonArray() : contacts);
            }
            case "POST shipping/vesactmsg":
                if (i(b, "mobilecount") <= 0) throw new Fail(10007, "请选择收信人");
                voyage(b, null, 0).getAsJsonArray("sms").add(obj("bdlb", s(b, "bdlb"), "mobiles", s(b, "mobiles"),
                        "mobilecount", i(b, "mobilecount"), "vesactmsg", s(b, "vesactmsg"), "sender", s(me, "memberID")));
                // Nothing reaches the listed numbers: the text is only printed to standard output
                // and kept in the voyage's sms array, and mobilecount is not checked against the
                // mobiles string.
                System.out.println("[SMS] to " + s(b, "mobiles") + ": " + s(b, "vesactmsg"));
                return msg("发送成功");
            case "GET shipping/unldcgomsg": {
                JsonObject v = voyage(b, me, 2);
                JsonArray rows = unloading(v);
                if (rows.size() == 0) return ok("unldcgomsg", ship(v) + "：尚未开始卸货，待卸" + i(v, "unldcgo") + "吨。");
                JsonObject last = rows.get(0).getAsJsonObject();
                return ok("unldcgomsg", ship(v) + "：截至" + s(last, "unlddt") + "已卸货" + i(last, "unldnum") + "吨，剩余"
                        + (i(v, "unldcgo") - i(last, "unldnum")) + "吨。");
            }
            case "POST Comprehensive/LiveCaremaList": {
                JsonArray cams = new JsonArray();
                for (JsonObject c : list("cameras"))
                    cams.add(obj("caremaname", s(c, "caremaname"), "liveurl", base + "files/live/" + (cams.size() + 1) + ".mp4"));
                return ok("liveCaremaLst", cams);
            }
            default:
                throw new Fail(10404, "接口不存在");
        }
    }

    private JsonObject ships(JsonObject b, JsonObject me) {
        String nm = s(b, "vesnm").trim().toUpperCase(), tp = s(b, "agtshiptp");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject v : list("voyages")) {
            int eta = i(v, "eta"), etd = i(v, "etd");
            if ((me == null || mine(v, me)) && (s(v, "veschn") + "\n" + s(v, "veseng")).toUpperCase().contains(nm)
                    && (tp.isEmpty() || tp.equals("0") || tp.equals(s(v, "agtshiptp")))
                    && eta >= i(b, "etamin", -9999) && eta <= i(b, "etamax", 9999) && etd >= i(b, "etdmin", -9999) && etd <= i(b, "etdmax", 9999))
                hits.add(v);
        }
        hits.sort(Comparator.comparingInt(v -> i(v, "eta")));
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject v : hits) {
            rows.add(put(pick(v, VOYAGE), "etadt", date(v, "eta"), "etbdt", date(v, "etb"), "etddt", date(v, "etd"), "unldcgo", i(v, "unldcgo"),
                    "atadiff", -i(v, "eta"), "atddiff", -i(v, "etd")));
        }
        return page(rows, i(b, "currentpage"), i(b, "pagesize"), "agtvoyInfoLst");
    }

    private static JsonArray marked(JsonArray rows) {
        JsonArray out = new JsonArray();
        for (JsonObject r : list(rows)) out.add(put(r.deepCopy(), "optlb", "N"));
        return out;
    }

    /** Unloading rows, the latest first (newest time, then the largest amount). */
    private static JsonArray unloading(JsonObject v) {
        List<JsonObject> rows = list(v.getAsJsonArray("unld"));
        rows.sort(Comparator.comparing((JsonObject r) -> s(r, "unlddt")).thenComparingInt(r -> i(r, "unldnum")).reversed());
        return marked(GSON.toJsonTree(rows).getAsJsonArray());
    }

    private static JsonObject page(List<JsonElement> rows, int p, int size, String name) {
        p = Math.max(p, 1);
        size = size > 0 ? size : 10;
        return ok(name, rows.subList(Math.min(rows.size(), (p - 1) * size), Math.min(rows.size(), p * size)),
                "hasNextPage", p * size < rows.size());
    }

    /** The voyage a GET key (memberID|agtvoyref[|bdlb], in that many parts) or a POST body's agtvoyref names. */
    private JsonObject voyage(JsonObject b, JsonObject me, int parts) {
        String ref = s(b, "agtvoyref");
        if (parts > 0) {
            String[] k = EncryptionUtil.decryptAttach(s(b, "key")).split("\\|");
            if (k.length != parts || !k[0].equals(s(me, "memberID"))) throw new Fail(10002, "请求参数错误");
            ref = k[1];
        }
        JsonObject v = find("voyages", "agtvoyref", ref);
        if (v == null) throw new Fail(10008, "航次不存在");
        return v;
    }

    private JsonObject approval(String id) {
        JsonObject a = find("approvals", "approvalid", id);
        if (a == null) throw new Fail(10009, "审批不存在");
        return a;
    }

    private void checkCode(String mobile, String tp, JsonObject b) {
        if (!s(b, "vcode").equals(code(mobile, tp))) throw new Fail(10003, "验证码错误");
    }

    private JsonObject profile(JsonObject m, String base) {
        JsonArray imgs = new JsonArray();
        for (int k = 1; k <= st.getAsJsonArray("rollingimages").size(); k++) imgs.add(base + "files/roll/" + k + ".png");
        return put(pick(m, PROFILE), "memberIcon", icon(m, base), "token", s(m, "token"), "rollingimage", imgs);
    }

    private static String icon(JsonObject m, String base) {
        return base + "files/icon/" + s(m, "memberID") + "-" + i(m, "iconv") + ".png";
    }

    private String token() {
        return Long.toHexString(rnd.nextLong()) + Long.toHexString(rnd.nextLong());
    }

    /** okhttp sends '|' in a query unescaped and HttpServer refuses it: a new member id must give no '|' in any key. */
    private boolean safe(String id) {
        List<String> keys = new ArrayList<>();
        for (JsonObject v : list("voyages")) for (String k : new String[]{"", "|B", "|D"}) keys.add(id + "|" + s(v, "agtvoyref") + k);
        for (JsonObject a : list("approvals"))
            for (JsonObject f : list(a.getAsJsonArray("attachments"))) keys.add(id + "|" + s(a, "approvalid") + "|" + s(f, "attachkey"));
        for (String k : keys) if (EncryptionUtil.encryptAttach(k).indexOf('|') >= 0) return false;
        return true;
    }

    private void file(HttpExchange ex, String[] p, JsonObject q) throws IOException {
        byte[] data = null;
        String type = "application/octet-stream";
        synchronized (this) {
            if (p[0].equals("attach") && p.length == 3) {
                String[] k = EncryptionUtil.decryptAttach(s(q, "key")).split("\\|");
                JsonObject a = find("approvals", "approvalid", p[1]);
                JsonObject f = a == null ? null : byKey(a.getAsJsonArray("attachments"), "attachkey", p[2]);
                if (f != null && k.length == 3 && find("members", "memberID", k[0]) != null && k[1].equals(p[1]) && k[2].equals(p[2]))
                    data = s(f, "content").getBytes(UTF_8);
            } else if (p[0].equals("apk")) {
                // The update download is a short UTF-8 text, "update " plus the seed's version
                // name, sent with the package-archive type; it is not an installable APK.
                data = ("update " + s(st.getAsJsonObject("version"), "name")).getBytes(UTF_8);
                type = "application/vnd.android.package-archive";
            } else if (p[0].equals("roll")) {
                JsonArray colours = st.getAsJsonArray("rollingimages");
                int n = Integer.parseInt(p[1].replace(".png", ""));
                // Each rolling image is a generated 16 by 8 PNG filled with one hex colour from
                // the seed, not a real picture.
                if (n >= 1 && n <= colours.size()) data = png(Integer.parseInt(colours.get(n - 1).getAsString(), 16));
                type = "image/png";
            } else if (p[0].equals("icon")) {
                JsonObject m = find("members", "memberID", p[1].split("-")[0]);
                if (m != null) data = m.has("icon") ? Base64.getMimeDecoder().decode(s(m, "icon")) : png(0x8899AA);
                type = "image/png";
            } else if (p[0].equals("live")) {
                // A live stream is only a few text bytes ("live " plus the last path part) sent
                // with the video/mp4 type, so no playable video is served, and any camera number
                // gets a response.
                data = ("live " + p[1]).getBytes(UTF_8);
                type = "video/mp4";
            }
        }
        send(ex, data == null ? 404 : 200, type, data == null ? new byte[0] : data);
    }

    private static byte[] png(int rgb) throws IOException {
        BufferedImage im = new BufferedImage(16, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) for (int y = 0; y < 8; y++) im.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(im, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    private static JsonObject answer(int code, String msg, JsonObject result) {
        return obj("statusCode", code, "statusMsg", msg, "result", result);
    }

    private static JsonObject ok(Object... kv) {
        return answer(0, "成功", obj(kv));
    }

    private static JsonObject msg(String msg) {
        return answer(0, msg, new JsonObject());
    }

    private static JsonObject obj(Object... kv) {
        return put(new JsonObject(), kv);
    }

    private static JsonObject put(JsonObject o, Object... kv) {
        for (int k = 0; k < kv.length; k += 2) o.add((String) kv[k], GSON.toJsonTree(kv[k + 1]));
        return o;
    }

    private static JsonObject pick(JsonObject o, String... fields) {
        JsonObject r = new JsonObject();
        for (String f : fields) r.addProperty(f, s(o, f));
        return r;
    }

    private static List<JsonObject> list(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    private List<JsonObject> list(String name) {
        return list(st.getAsJsonArray(name));
    }

    private JsonObject find(String array, String field, String value) {
        return value == null ? null : byKey(st.getAsJsonArray(array), field, value);
    }

    private static JsonObject byKey(JsonArray a, String field, String value) {
        if (!value.isEmpty()) for (JsonObject o : list(a)) if (s(o, field).equals(value)) return o;
        return null;
    }

    private static boolean mine(JsonObject o, JsonObject me) {
        return o.has("memberID") ? s(o, "memberID").equals(s(me, "memberID")) : o.getAsJsonArray("members").contains(me.get("memberID"));
    }

    private static String ship(JsonObject v) {
        return s(v, "veschn") + "（" + s(v, "veseng") + "）航次" + s(v, "voyno");
    }

    private static String date(JsonObject v, String f) {
        return v.has(f) ? LocalDate.now().plusDays(i(v, f)).toString() : "";
    }

    private static String tense(JsonObject v, String f) {
        return (i(v, f) < 0 ? "已于" : "预计") + date(v, f);
    }

    private static String s(JsonObject o, String f) {
        JsonElement e = o == null ? null : o.get(f);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int i(JsonObject o, String f) {
        return i(o, f, 0);
    }

    private static int i(JsonObject o, String f, int def) {
        JsonElement e = o.get(f);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? def : e.getAsInt();
    }
}
