/*
 * Serves an in-memory imitation of the app's backend over the JDK HttpServer, bound to the
 * loopback address, with one instance kept per port by the static start, which runs routes, reset
 * and then opens the listener. Each request goes through serve, which picks the action by URI
 * path: multipart uploads, stored file downloads, generated HTML pages, a generated apk, or a
 * "/zhcs/.../name.do" call whose flat JSON body becomes a string map. For a .do call, call looks
 * the name up in the handler map, finds the signed-in user by the apptoken field, and refuses any
 * name outside OPEN with "19" when no user matches. A handler ends with an error code by throwing
 * Fail, which call turns into a reply carrying only "result". Because call is synchronized, .do
 * handlers run one at a time, and upload, download, page and apk take the same instance lock
 * around the shared tables, file map and id counter.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the app's real server, which can't be had: the "zhcs" endpoints under
 * Constans.HOST and the file service under Constans.FILE_HOST, both on one port of this machine.
 * Every endpoint is a POST of a flat JSON object and answers {"result":"01","pd":...} or one of
 * the error codes of HttpNetRequest.initErrorHash. State lives in memory, seeded from
 * stubs/backend/seed.json (or the file named by the system property backend.seed).
 * Run: java -cp gson.jar:classes backend.BackendServer [port]   (default 18081)
 */
public class BackendServer {

    private static final Map<Integer, BackendServer> RUNNING = new HashMap<>();
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private static final String[] CJ_KINDS = {"ZFCJ", "SRCJ", "WJCJ"};

    private final int port;
    private final HttpServer http;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, Api> api = new HashMap<>();

    // state, rebuilt by reset()
    private Map<String, List<Map<String, Object>>> db;
    private Map<String, Object> version;
    private Map<String, byte[]> files;
    private Map<String, String> mailCodes;
    private Map<String, Map<String, Object>> positions;
    private int seq;

    private interface Api {
        Object call(Map<String, String> q, Map<String, Object> me, HttpExchange ex);
    }

    /** An error reply with one of the app's result codes. */
    private static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        Fail(String code) {
            super(code, null, false, false);
            this.code = code;
        }
    }

    public static synchronized BackendServer start(int port) {
        BackendServer s = RUNNING.get(port);
        if (s == null) {
            try {
                s = new BackendServer(port);
            } catch (IOException e) {
                throw new IllegalStateException("backend: cannot listen on " + port, e);
            }
            RUNNING.put(port, s);
        }
        return s;
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18081);
        synchronized (s) {
            for (Map<String, Object> u : s.db.get("users")) {
                System.out.println("account: phone " + u.get("phone") + " / password " + u.get("pwd_hint")
                        + " / " + u.get("name") + " / pname " + u.get("pname") + " / email " + u.get("email"));
            }
        }
        System.out.println("listening on http://127.0.0.1:" + s.port + "/ (zhcs/ and fileservice/)");
        try {
            new java.util.concurrent.CountDownLatch(1).await();   // until killed
        } catch (InterruptedException ignored) {
            // exit
        }
    }

    private BackendServer(int port) throws IOException {
        this.port = port;
        routes();
        reset();
        http = HttpServer.create(new InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", ex -> {
            try {
                serve(ex);
            } catch (Throwable t) {
                t.printStackTrace();
                send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        });
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-" + port);
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    // ---------------------------------------------------------------- state

    /** Re-seeds all state from seed.json. */
    public synchronized void reset() {
        String path = System.getProperty("backend.seed", "stubs/backend/seed.json");
        JsonObject seed;
        try (InputStreamReader r = new InputStreamReader(new FileInputStream(new File(path)), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("backend: cannot read seed " + new File(path).getAbsolutePath(), e);
        }
        db = new HashMap<>();
        files = new HashMap<>();
        mailCodes = new HashMap<>();
        positions = new HashMap<>();
        seq = 1000;
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            Object v = plain(e.getValue());
            if (e.getKey().equals("images")) {
                for (Map.Entry<String, Object> img : map(v).entrySet()) {
                    files.put(img.getKey(), png(Integer.parseInt(img.getValue().toString().substring(1), 16)));
                }
            } else if (e.getKey().equals("version")) {
                version = map(v);
            } else {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Object row : (List<?>) v) {
                    rows.add(map(row));
                }
                db.put(e.getKey(), rows);
            }
        }
    }

    /** The user's last uploaded position (updateLonLat fields plus "time"), or null. */
    public synchronized Map<String, Object> lastPosition(String userId) {
        Map<String, Object> p = positions.get(userId);
        return p == null ? null : new LinkedHashMap<>(p);
    }

    /** The code last mailed (written to the log) for this address, or null. */
    public synchronized String lastMailCode(String email) {
        return mailCodes.get(email);
    }

    /** A copy of the stored user with this phone (incl. cid, face, token), or null. */
    public synchronized Map<String, Object> user(String phone) {
        Map<String, Object> u = find("users", "phone", phone);
        return u == null ? null : new LinkedHashMap<>(u);
    }

    /** Copies of the stored rows of one table (users, tasks, records, marks, leaves, jbs, txs, feedback, ...). */
    public synchronized List<Map<String, Object>> records(String table) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : rows(table)) {
            out.add(new LinkedHashMap<>(r));
        }
        return out;
    }

    /** Adds a row to a table (e.g. more msgs than the seed has; times written "yyyy-MM-dd HH:mm:ss"). */
    public synchronized void add(String table, Map<String, Object> row) {
        rows(table).add(new LinkedHashMap<>(row));
    }

    /** Sets the version that version.do offers (the seed offers the app's own, 1 / "1.0"). */
    public synchronized void offerVersion(int versionCode, String versionName) {
        version.put("version", String.valueOf(versionCode));
        version.put("versionName", versionName);
    }

    // ---------------------------------------------------------------- http

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        if (path.endsWith("/appupload/upload.do")) {
            List<String> ids = upload(ex, body);
            Map<String, Object> pd = new LinkedHashMap<>();
            pd.put("files", ids);
            reply(ex, ok(pd));
        } else if (path.contains("/appdownload/download/")) {
            byte[] data;
            synchronized (this) {
                data = files.get(path.substring(path.lastIndexOf('/') + 1));
            }
            if (data == null) {
                send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, data.length > 3 && data[1] == 'P' && data[2] == 'N' ? "image/png" : "application/octet-stream", data);
            }
        } else if (path.startsWith("/zhcs/page/")) {
            String html = page(path.substring("/zhcs/page/".length()));
            send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                    (html == null ? "<html><body>没有找到</body></html>" : html).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/zhcs/app/") && path.endsWith(".apk")) {
            send(ex, 200, "application/vnd.android.package-archive", apk());
        } else if (path.startsWith("/zhcs/") && path.endsWith(".do")) {
            String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 3);
            Map<String, String> q = new HashMap<>();
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (!text.isEmpty()) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                    if (!e.getValue().isJsonNull()) {
                        q.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                    }
                }
            }
            reply(ex, call(name, q, ex));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized Object call(String name, Map<String, String> q, HttpExchange ex) {
        Api a = api.get(name);
        if (a == null) {
            return err("00");
        }
        Map<String, Object> me = q.get("apptoken") == null ? null : find("users", "token", q.get("apptoken"));
        if (me == null && !OPEN.contains(name)) {
            return err("19");
        }
        try {
            return a.call(q, me, ex);
        } catch (Fail f) {
            return err(f.code);
        }
    }

    private static final List<String> OPEN = java.util.Arrays.asList("loginByNAP", "loginByToken",
            "getCodeByEmail", "forgetPwdByEmail", "listAllBaseCodeBybianma", "version");

    private void reply(HttpExchange ex, Object json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(data);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Stores each multipart part named "img"; returns the new ids. */
    private List<String> upload(HttpExchange ex, byte[] body) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        List<String> ids = new ArrayList<>();
        if (!m.find()) {
            return ids;
        }
        byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length + 2;            // skip boundary and CRLF
            int next = indexOf(body, delim, start);
            if (next < 0 || start >= body.length) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, Math.max(0, headEnd - start), StandardCharsets.UTF_8);
            if (headEnd > 0 && headEnd < next && head.matches("(?is).*[;\\s]name=\"img\".*")) {
                byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);   // part ends with CRLF
                synchronized (this) {
                    String id = nextId("F");
                    files.put(id, data);
                    ids.add(id);
                }
            }
            at = next;
        }
        return ids;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- endpoints

    private void routes() {
        // accounts
        api.put("loginByNAP", (q, me, ex) -> {
            Map<String, Object> u = find("users", "phone", q.get("phone"));
            if (u == null || q.get("password") == null || !q.get("password").equalsIgnoreCase(str(u, "password"))) {
                throw new Fail("04");
            }
            u.put("token", token());
            if (!isEmpty(q.get("cid"))) {
                u.put("cid", q.get("cid"));
            }
            return ok(userView(u));
        });
        api.put("loginByToken", (q, me, ex) -> {
            if (me == null) {
                throw new Fail("07");
            }
            if (!isEmpty(q.get("cid"))) {
                me.put("cid", q.get("cid"));
            }
            return ok(userView(me));
        });
        api.put("updateCid", (q, me, ex) -> {
            me.put("cid", need(q, "cid"));
            return ok(new LinkedHashMap<>());
        });
        api.put("modifyData", (q, me, ex) -> {
            for (String k : new String[]{"name", "sex", "face", "addr"}) {
                if (q.containsKey(k)) {
                    me.put(k, q.get(k));
                }
            }
            return ok(userView(me));
        });
        api.put("modifyPwd", (q, me, ex) -> {
            if (!need(q, "oldpassword").equalsIgnoreCase(str(me, "password"))) {
                throw new Fail("08");
            }
            me.put("password", need(q, "password").toLowerCase());
            me.put("token", token());
            Map<String, Object> r = ok(userView(me));
            r.put("token", me.get("token"));
            return r;
        });
        api.put("logout", (q, me, ex) -> {
            me.remove("token");
            return ok(new LinkedHashMap<>());
        });
        api.put("getCodeByEmail", (q, me, ex) -> {
            Map<String, Object> u = find("users", "email", need(q, "email"));
            if (u == null) {
                throw new Fail("10");
            }
            String code = String.valueOf(100000 + random.nextInt(900000));
            mailCodes.put(q.get("email"), code);
            System.out.println("[backend mail] to " + q.get("email") + ": 您的验证码是 " + code);
            return ok(new LinkedHashMap<>());
        });
        api.put("forgetPwdByEmail", (q, me, ex) -> {
            Map<String, Object> u = find("users", "email", need(q, "email"));
            if (u == null) {
                throw new Fail("10");
            }
            if (q.get("code") == null || !q.get("code").equals(mailCodes.get(q.get("email")))) {
                throw new Fail("13");
            }
            mailCodes.remove(q.get("email"));
            u.put("password", need(q, "password").toLowerCase());
            u.put("token", token());
            Map<String, Object> r = ok(new LinkedHashMap<>());
            r.put("token", u.get("token"));
            return r;
        });
        api.put("feedback", (q, me, ex) -> ok(idOnly(store("feedback", "FB", q, me))));

        // base data
        api.put("listAllBaseCodeBybianma", (q, me, ex) -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : rows("codes")) {
                if (c.get("bianma").equals(q.get("bianma"))) {
                    out.add(c);
                }
            }
            return ok(out);
        });
        api.put("areamngList", (q, me, ex) -> {         // pid "0": the streets; a street's zd_id: its communities
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> a : rows("areas")) {
                if (isEmpty(q.get("pid")) || q.get("pid").equals(a.get("pid"))) {
                    out.add(a);
                }
            }
            return ok(out);
        });
        api.put("getCTree", (q, me, ex) -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> p : rows("persons")) {
                if (!p.get("id").equals(me.get("user_id"))) {
                    out.add(p);
                }
            }
            return ok(out);
        });

        // gathering
        api.put("getAppCJMenu", (q, me, ex) -> {
            List<Object> apps = new ArrayList<>();
            for (Object r : (List<?>) me.get("rights")) {
                Map<String, Object> a = new LinkedHashMap<>();
                a.put("url", r);
                apps.add(a);
            }
            Map<String, Object> res = ok(apps);
            res.put("appList", apps);
            return res;
        });
        api.put("getZFCJType", (q, me, ex) -> ok(types(isEmpty(q.get("type")) ? "ZFCJ" : q.get("type"))));
        api.put("complexadd", (q, me, ex) -> ok(addRecord("ZFCJ", q, me)));
        api.put("sanitationadd", (q, me, ex) -> ok(addRecord("SRCJ", q, me)));
        api.put("wjadd", (q, me, ex) -> ok(addRecord("WJCJ", q, me)));
        api.put("cjlist", (q, me, ex) -> {
            String kind = null;
            for (Object r : (List<?>) me.get("rights")) {
                kind = java.util.Arrays.asList(CJ_KINDS).contains(r) ? r.toString() : kind;
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> r : rows("records")) {
                if (r.get("kind").equals(kind) && r.get("crtid").equals(me.get("user_id"))) {
                    list.add(r);
                }
            }
            sort(list, q, "tmflag", "crttm", true);
            sort(list, q, "tpflag", "tname", false);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> r : list) {
                out.add(recordView(r));
            }
            return page(out, q);
        });
        api.put("cjinfo", (q, me, ex) -> {
            Map<String, Object> r = find("records", "id", need(q, "id"));
            if (r == null || (q.get("type") != null && !q.get("type").equals(r.get("kind")))) {
                throw new Fail("15");
            }
            return ok(recordView(r));
        });

        // supervision
        api.put("getDDKFType", (q, me, ex) -> ok(types("DDKF")));
        api.put("upmarks", (q, me, ex) -> {
            Map<String, Object> r = store("marks", "M", q, me);
            r.put("tname", typeName(r.get("tid")));
            r.put("status", "0");
            return ok(idOnly(r));
        });
        api.put("markslist", (q, me, ex) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> r : rows("marks")) {
                if (r.get("crtid").equals(me.get("user_id")) && r.get("status").equals(isEmpty(q.get("status")) ? "0" : q.get("status"))) {
                    list.add(r);
                }
            }
            sort(list, null, null, "crttm", true);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> r : list) {
                out.add(markView(r));
            }
            return page(out, q);
        });
        api.put("marksinfo", (q, me, ex) -> {
            Map<String, Object> r = find("marks", "id", need(q, "id"));
            if (r == null) {
                throw new Fail("15");
            }
            return ok(markView(r));
        });

        // tasks
        api.put("getFlowTaskList", (q, me, ex) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> t : rows("tasks")) {
                if (t.get("userid").equals(me.get("user_id")) && t.get("type").equals(q.get("type"))) {
                    list.add(t);
                }
            }
            sort(list, null, null, "updtm", true);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> t : list) {
                out.add(taskView(t));
            }
            return page(out, q);
        });
        api.put("getFlowTaskDetail", (q, me, ex) -> {
            Map<String, Object> t = task(q, me);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("id", t.get("id"));
            d.put("no", t.get("no"));
            d.put("sortText", t.get("sort"));
            d.put("content", t.get("content"));
            d.put("local", t.get("local"));
            d.put("lon", t.get("lon"));
            d.put("lat", t.get("lat"));
            d.put("crttm", millis(t.get("crttm")));
            d.put("updtm", millis(t.get("updtm")));
            d.put("imgs", images(t.get("img")));
            d.put("nodename", nodeName(t));
            d.put("opinion", str(t, "opinion"));
            d.put("attach", str(t, "attach"));
            d.put("coopList", coops(t));
            return ok(d);
        });
        api.put("acceptMission", (q, me, ex) -> {
            Map<String, Object> t = task(q, me);
            move(t, "1", "2", me);
            return ok(idOnly(t));
        });
        api.put("next", (q, me, ex) -> {
            Map<String, Object> t = task(q, me);
            move(t, "2", "3", me);
            for (Map.Entry<String, String> e : q.entrySet()) {
                if (!e.getKey().equals("apptoken") && !e.getKey().equals("id")) {
                    // the handler's position is kept apart from the event's own lon/lat
                    t.put(e.getKey().matches("lon|lat") ? "next" + e.getKey() : e.getKey(), e.getValue());
                }
            }
            return ok(idOnly(t));
        });
        api.put("goBack", (q, me, ex) -> {
            Map<String, Object> t = task(q, me);
            move(t, "2", "1", me);
            t.put("opinion", orEmpty(q.get("opinion")));
            t.put("backid", me.get("user_id"));
            t.put("userid", t.get("crtid"));       // back to the one who sent it
            return ok(idOnly(t));
        });

        // attendance
        api.put("leaveadd", (q, me, ex) -> ok(apply("leaves", "QJ", q, me, leaveName(q.get("typeid")))));
        api.put("jbadd", (q, me, ex) -> ok(apply("jbs", "JB", q, me, "加班")));
        api.put("txadd", (q, me, ex) -> ok(apply("txs", "TX", q, me, "调休")));
        api.put("leavelist", (q, me, ex) -> applyList("leaves", q, me));
        api.put("jblist", (q, me, ex) -> applyList("jbs", q, me));
        api.put("txlist", (q, me, ex) -> applyList("txs", q, me));
        api.put("paibanlist", (q, me, ex) -> {
            List<Map<String, Object>> list = mine("paibans", "userid", me);
            sort(list, null, null, "pstm", false);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> p : list) {
                Map<String, Object> v = new LinkedHashMap<>(p);
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(millis(p.get("pstm")));
                v.put("wname", WEEK[c.get(Calendar.DAY_OF_WEEK) - 1]);
                out.add(v);
            }
            return ok(out);
        });
        api.put("updateLonLat", (q, me, ex) -> {
            Map<String, Object> p = new LinkedHashMap<>(q);
            p.remove("apptoken");
            p.put("time", now());
            positions.put(str(me, "user_id"), p);
            return ok(new LinkedHashMap<>());
        });
        api.put("msglist", (q, me, ex) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> m : rows("msgs")) {
                if (isEmpty(str(m, "userid")) || m.get("userid").equals(me.get("user_id"))) {
                    list.add(m);
                }
            }
            sort(list, null, null, "crttm", true);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> m : list) {
                Map<String, Object> v = new LinkedHashMap<>(m);
                v.put("crttm", String.valueOf(millis(m.get("crttm"))));
                out.add(v);
            }
            return page(out, q);
        });
        api.put("version", (q, me, ex) -> {
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("version", Integer.parseInt(version.get("version").toString()));
            v.put("versionName", version.get("versionName"));
            v.put("url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/zhcs/app/apparitor-" + version.get("versionName") + ".apk");
            v.put("desc", version.get("desc"));
            return ok(v);
        });

        // reports
        api.put("getfwReport", (q, me, ex) -> {
            List<Object> out = new ArrayList<>();
            List<Map<String, Object>> tasks = mine("tasks", "userid", me);
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, -6);
            for (int i = 0; i < 7; i++) {
                String day = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
                int n = 0;
                for (Map<String, Object> t : tasks) {
                    n += str(t, "updtm").startsWith(day) ? 1 : 0;
                }
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("date", day);
                d.put("week", WEEK[c.get(Calendar.DAY_OF_WEEK) - 1]);
                d.put("value", String.valueOf(n));
                out.add(d);
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
            return ok(out);
        });
        api.put("cjcountlist", (q, me, ex) -> counts(mine("records", "crtid", me), "crttm", q));
        api.put("taskcountlist", (q, me, ex) -> counts(mine("tasks", "userid", me), "updtm", q));
        api.put("cjcountdesc", (q, me, ex) -> reportRows("records", mine("records", "crtid", me), "crttm", q));
        api.put("rwcountdesc", (q, me, ex) -> reportRows("tasks", mine("tasks", "userid", me), "updtm", q));
        api.put("kqcountlist", (q, me, ex) -> inRange("kqs", "dkrq", q, me));
        api.put("jbcountlist", (q, me, ex) -> inRange("jbs", "crttm", q, me));
        api.put("txcountlist", (q, me, ex) -> inRange("txs", "crttm", q, me));
        api.put("leavecountlist", (q, me, ex) -> inRange("leaves", "crttm", q, me));
    }

    // ---------------------------------------------------------------- endpoint helpers

    private Map<String, Object> userView(Map<String, Object> u) {
        Map<String, Object> v = new LinkedHashMap<>();
        for (String k : new String[]{"user_id", "username", "phone", "role_id", "name", "addr", "sex", "pname", "rname"}) {
            v.put(k, str(u, k));
        }
        v.put("apptoken", u.get("token"));
        if (!isEmpty(str(u, "face"))) {
            v.put("face", u.get("face"));
        }
        return v;
    }

    /** Stores the request (less the token) as a new row of table, stamped with id, creator and time. */
    private Map<String, Object> store(String table, String prefix, Map<String, String> q, Map<String, Object> me) {
        Map<String, Object> r = new LinkedHashMap<>(q);
        r.remove("apptoken");
        r.put("id", nextId(prefix));
        r.put("crtid", me.get("user_id"));
        r.put("crtname", me.get("name"));
        r.put("crttm", now());
        rows(table).add(r);
        return r;
    }

    private Map<String, Object> addRecord(String kind, Map<String, String> q, Map<String, Object> me) {
        Map<String, Object> r = store("records", "R", q, me);
        r.put("kind", kind);
        r.put("no", String.valueOf(seq));
        if (isEmpty(str(r, "tname"))) {
            r.put("tname", typeName(r.get("tid")));
        }
        if (isEmpty(str(r, "img"))) {
            r.put("img", str(r, "attach"));                 // the forms send the photo ids as "attach"
        }
        if (kind.equals("WJCJ")) {                          // jd / sq: street and community zd_id of areamngList
            Map<String, Object> jd = find("areas", "zd_id", str(r, "jd"));
            Map<String, Object> sq = find("areas", "zd_id", str(r, "sq"));
            r.put("jdname", jd == null ? "" : jd.get("name"));
            r.put("sqname", sq == null ? "" : sq.get("name"));
            r.put("aid", str(r, "sq"));
            r.put("addr", r.get("jdname") + "" + r.get("sqname"));
            if (isEmpty(str(r, "local"))) {
                r.put("local", str(r, "xxaddr"));
            }
        }
        return idOnly(r);
    }

    private Map<String, Object> recordView(Map<String, Object> r) {
        Map<String, Object> v = new LinkedHashMap<>(r);
        v.put("img", images(r.get("img")));
        return v;
    }

    private Map<String, Object> markView(Map<String, Object> r) {
        Map<String, Object> v = new LinkedHashMap<>(r);
        v.put("status", "1".equals(r.get("status")) ? "已审核" : "未审核");
        if ("1".equals(r.get("status"))) {
            v.put("url", "page/marks/" + r.get("id") + ".html");
        }
        return v;
    }

    private List<Object> types(String kind) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : rows("types")) {
            if (t.get("kind").equals(kind)) {
                Map<String, Object> v = new LinkedHashMap<>();
                v.put("id", t.get("id"));
                v.put("name", t.get("name"));
                out.add(v);
            }
        }
        return out;
    }

    private String typeName(Object tid) {
        Map<String, Object> t = find("types", "id", tid == null ? null : tid.toString());
        return t == null ? "" : str(t, "name");
    }

    private String leaveName(String typeid) {
        for (Map<String, Object> c : rows("codes")) {
            if (c.get("bianma").equals("leaveType") && c.get("zd_id").equals(typeid)) {
                return str(c, "name");
            }
        }
        return "";
    }

    /** The signed-in user's task named by q.id (its id or its no). */
    private Map<String, Object> task(Map<String, String> q, Map<String, Object> me) {
        String id = need(q, "id");
        for (Map<String, Object> t : rows("tasks")) {
            if ((id.equals(t.get("id")) || id.equals(t.get("no")))) {
                if (!t.get("userid").equals(me.get("user_id"))) {
                    throw new Fail("21");
                }
                return t;
            }
        }
        throw new Fail("15");
    }

    private void move(Map<String, Object> t, String from, String to, Map<String, Object> me) {
        if (!t.get("type").equals(from)) {
            throw new Fail("21");
        }
        t.put("type", to);
        t.put("updtm", now());
        t.put("updid", me.get("user_id"));
        t.put("updname", me.get("name"));
    }

    private static String nodeName(Map<String, Object> t) {
        switch (t.get("type").toString()) {
            case "1":
                return "待接收";
            case "2":
                return "处理中";
            case "3":
                return "已上报";
            default:
                return "已办结";
        }
    }

    private List<Object> coops(Map<String, Object> t) {
        List<Object> out = new ArrayList<>();
        for (String id : str(t, "cooperation").split(",")) {
            Map<String, Object> p = find("persons", "id", id.trim());
            if (p != null) {
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("id", p.get("id"));
                c.put("name", p.get("text"));
                out.add(c);
            }
        }
        return out;
    }

    private Map<String, Object> taskView(Map<String, Object> t) {
        Map<String, Object> v = new LinkedHashMap<>();
        for (String k : new String[]{"id", "no", "type", "userid", "crtid", "crtname", "updid", "updname", "opinion"}) {
            v.put(k, str(t, k));
        }
        v.put("crttm", String.valueOf(millis(t.get("crttm"))));
        v.put("updtm", millis(t.get("updtm")));
        v.put("taskdate", str(t, "crttm").length() >= 10 ? str(t, "crttm").substring(0, 10) : "");
        v.put("taskType", t.get("sort"));
        v.put("taskContent", t.get("content"));
        v.put("taskAddress", t.get("local"));
        v.put("nodename", nodeName(t));
        v.put("attach", str(t, "attach"));
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("no", t.get("no"));
        c.put("sortText", t.get("sort"));
        c.put("content", t.get("content"));
        c.put("local", t.get("local"));
        c.put("lon", t.get("lon"));
        c.put("lat", t.get("lat"));
        c.put("imgList", images(t.get("img")));
        v.put("collecMsg", c);
        v.put("coopList", coops(t));
        return v;
    }

    /** leaveadd / jbadd / txadd: a new application, status 0 (待审核). */
    private Map<String, Object> apply(String table, String prefix, Map<String, String> q, Map<String, Object> me, String dname) {
        need(q, "stm");
        need(q, "etm");
        Map<String, Object> r = store(table, prefix, q, me);
        r.put("userid", me.get("user_id"));
        r.put("no", prefix + new SimpleDateFormat("yyyyMMdd").format(new Date()) + seq);
        r.put("dname", dname);
        r.put("status", "0");
        r.put("shname", "");
        r.put("remark", "");
        return idOnly(r);
    }

    private Object applyList(String table, Map<String, String> q, Map<String, Object> me) {
        List<Map<String, Object>> list = mine(table, "userid", me);
        sort(list, q, "tmflag", "stm", true);
        sort(list, q, "tpflag", "typeid", false);
        sort(list, q, "stflag", "status", false);
        return page(new ArrayList<Object>(list), q);
    }

    /** Counts per day (type 3, yyyy-MM-dd) or per month (type 2, yyyy-MM) between stm and etm. */
    private Object counts(List<Map<String, Object>> list, String timeKey, Map<String, String> q) {
        int len = "2".equals(q.get("type")) ? 7 : 10;
        Map<String, Integer> n = new HashMap<>();
        for (Map<String, Object> r : list) {
            String t = str(r, timeKey);
            if (t.length() >= len && within(t, q)) {
                n.merge(t.substring(0, len), 1, Integer::sum);
            }
        }
        List<String> keys = new ArrayList<>(n.keySet());
        Collections.sort(keys, Collections.reverseOrder());
        List<Object> out = new ArrayList<>();
        for (String k : keys) {
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("time", k);
            v.put("count", n.get(k));
            out.add(v);
        }
        return page(out, q);
    }

    /** cjcountdesc / rwcountdesc: the records of one date (or month) as BaoBiaoBean rows. */
    private Object reportRows(String table, List<Map<String, Object>> list, String timeKey, Map<String, String> q) {
        String date = need(q, "date");
        sort(list, null, null, timeKey, true);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : list) {
            if (str(r, timeKey).startsWith(date)) {
                Map<String, Object> v = new LinkedHashMap<>();
                v.put("id", r.get("id"));
                v.put("url", "page/" + table + "/" + r.get("id") + ".html");
                List<Object> imgs = images(r.get("img"));
                v.put("img", imgs.isEmpty() ? "" : ((Map<?, ?>) imgs.get(0)).get("url"));
                v.put("crttm", r.get(timeKey));
                v.put("tname", table.equals("tasks") ? r.get("sort") : r.get("tname"));
                v.put("local", table.equals("tasks") ? r.get("local") : str(r, "local").isEmpty() ? r.get("xxaddr") : r.get("local"));
                v.put("rmk", table.equals("tasks") ? r.get("content") : r.get("rmk"));
                out.add(v);
            }
        }
        return page(out, q);
    }

    /** kq / jb / tx / leave statistics: the user's rows whose date lies between stm and etm, each with its page. */
    private Object inRange(String table, String timeKey, Map<String, String> q, Map<String, Object> me) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> r : mine(table, "userid", me)) {
            if (within(str(r, timeKey), q)) {
                list.add(r);
            }
        }
        sort(list, null, null, timeKey, true);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : list) {
            Map<String, Object> v = new LinkedHashMap<>(r);
            v.put("url", "page/" + table + "/" + r.get("id") + ".html");
            if (table.equals("kqs")) {
                v.put("kqdate", r.get("dkrq"));
            } else {
                v.put("time", str(r, "crttm").substring(0, 10));
                v.put("count", duration(table, str(r, "stm"), str(r, "etm")));
            }
            out.add(v);
        }
        return page(out, q);
    }

    private static boolean within(String time, Map<String, String> q) {
        String stm = orEmpty(q.get("stm"));
        String etm = orEmpty(q.get("etm"));
        return time.substring(0, Math.min(time.length(), stm.length())).compareTo(stm) >= 0
                && (etm.isEmpty() || time.substring(0, Math.min(time.length(), etm.length())).compareTo(etm) <= 0);
    }

    /** Leave counts calendar days, overtime and leave in lieu count hours. */
    private static String duration(String table, String stm, String etm) {
        if (table.equals("leaves")) {
            return ((millis(etm.substring(0, Math.min(10, etm.length()))) - millis(stm.substring(0, Math.min(10, stm.length())))) / 86400000L + 1) + "天";
        }
        return trim((millis(etm) - millis(stm)) / 3600000.0) + "小时";
    }

    private static String trim(double d) {
        String s = String.format(java.util.Locale.ROOT, "%.1f", d);
        return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }

    /** A tiny page for a report row or a reviewed supervision record: path "table/id.html". */
    private synchronized String page(String path) {
        Matcher m = Pattern.compile("(records|tasks|marks|leaves|jbs|txs|kqs)/([^/]+)\\.html").matcher(path);
        if (!m.matches()) {
            return null;
        }
        Map<String, Object> r = find(m.group(1), "id", m.group(2));
        if (r == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>报表详情</title></head><body><table border=\"1\">");
        for (int i = 0; i < LABELS.length; i += 2) {
            Object v = r.get(LABELS[i]);
            if (v != null && !v.toString().isEmpty()) {
                String text = !LABELS[i].equals("status") ? v.toString() : m.group(1).equals("marks")
                        ? ("1".equals(v) ? "已审核" : "未审核") : ("2".equals(v) ? "同意" : "3".equals(v) ? "不同意" : "待审核");
                sb.append("<tr><td>").append(LABELS[i + 1]).append("</td><td>").append(esc(text)).append("</td></tr>");
            }
        }
        return sb.append("</table></body></html>").toString();
    }

    private static final String[] LABELS = {"no", "编号", "tname", "类型", "sort", "类型", "dname", "类型", "dkrq", "打卡日期",
            "bstm", "上班卡", "betm", "下班卡", "stm", "开始时间", "etm", "结束时间", "reason", "理由", "ssgsname", "公司",
            "local", "地点", "addr", "地址", "xxaddr", "详细地址", "yzname", "业主", "jzmj", "建筑面积", "xycs", "层数",
            "content", "内容", "rmk", "备注", "mark", "评分", "money", "金额", "opinion", "处理意见", "crtname", "上报人",
            "crttm", "时间", "updtm", "更新时间", "status", "状态", "shname", "审核人", "remark", "审核意见"};

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------------------------------------------------------------- generic store

    private List<Map<String, Object>> rows(String table) {
        List<Map<String, Object>> r = db.get(table);
        if (r == null) {
            r = new ArrayList<>();
            db.put(table, r);
        }
        return r;
    }

    private Map<String, Object> find(String table, String key, String value) {
        if (value == null) {
            return null;
        }
        for (Map<String, Object> r : rows(table)) {
            if (value.equals(r.get(key))) {
                return r;
            }
        }
        return null;
    }

    private List<Map<String, Object>> mine(String table, String key, Map<String, Object> me) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : rows(table)) {
            if (me.get("user_id").equals(r.get(key))) {
                out.add(r);
            }
        }
        return out;
    }

    /** Stable sort by one field; flag "0" (or no flag key) gives the default order, "1" the reverse. */
    private static void sort(List<Map<String, Object>> list, Map<String, String> q, String flag, String key, boolean newestFirst) {
        if (q != null && !q.containsKey(flag)) {
            return;
        }
        Comparator<Map<String, Object>> c = Comparator.comparing(r -> str(r, key));
        if (newestFirst ^ (q != null && "1".equals(q.get(flag)))) {
            c = c.reversed();
        }
        list.sort(c);
    }

    private static Map<String, Object> page(List<Object> all, Map<String, String> q) {
        int size = isEmpty(q.get("showCount")) ? Math.max(all.size(), 1) : Integer.parseInt(q.get("showCount"));
        int pageNo = isEmpty(q.get("currentPage")) ? 1 : Integer.parseInt(q.get("currentPage"));
        int from = Math.min(all.size(), (pageNo - 1) * size);
        Map<String, Object> r = ok(new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        r.put("totalresult", all.size());
        r.put("currentPage", pageNo);
        r.put("showCount", size);
        return r;
    }

    private static Map<String, Object> ok(Object pd) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("result", "01");
        r.put("pd", pd);
        return r;
    }

    private static Map<String, Object> err(String code) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("result", code);
        return r;
    }

    private static Map<String, Object> idOnly(Map<String, Object> r) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("id", r.get("id"));
        return v;
    }

    /** "id1;id2;" -> [{id, url}] where url is the file id the app appends to URL_DOWNLOAD_IMG. */
    private static List<Object> images(Object ids) {
        List<Object> out = new ArrayList<>();
        for (String id : (ids == null ? "" : ids.toString()).split(";")) {
            if (!id.trim().isEmpty()) {
                Map<String, Object> i = new LinkedHashMap<>();
                i.put("id", id.trim());
                i.put("url", id.trim());
                out.add(i);
            }
        }
        return out;
    }

    private static String need(Map<String, String> q, String key) {
        if (isEmpty(q.get(key))) {
            throw new Fail("03");
        }
        return q.get(key);
    }

    private String nextId(String prefix) {
        return prefix + (++seq);
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static long millis(Object time) {
        String t = time == null ? "" : time.toString();
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            if (t.length() == f.length()) {
                try {
                    return new SimpleDateFormat(f).parse(t).getTime();
                } catch (ParseException ignored) {
                    // try the next form
                }
            }
        }
        return 0;
    }

    private static String str(Map<String, Object> r, String key) {
        Object v = r.get(key);
        return v == null ? "" : v.toString();
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    private static final Pattern REL = Pattern.compile("@([+-]?\\d+)d(.*)");

    /** JSON -> String / List / Map; "@-2d 09:30" becomes the date two days ago followed by " 09:30". */
    private static Object plain(JsonElement e) {
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            for (JsonElement x : (JsonArray) e) {
                l.add(plain(x));
            }
            return l;
        }
        if (e.isJsonObject()) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                m.put(x.getKey(), plain(x.getValue()));
            }
            return m;
        }
        String s = e.isJsonNull() ? "" : e.getAsString();
        Matcher m = REL.matcher(s);
        if (m.matches()) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1)));
            return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + m.group(2);
        }
        return s;
    }

    // ---------------------------------------------------------------- generated files

    /** A small PNG: the given colour with a lighter diagonal band. */
    private static byte[] png(int rgb) {
        int w = 96;
        int h = 96;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                boolean band = Math.abs(x - y) < 12;
                for (int shift = 16; shift >= 0; shift -= 8) {
                    int ch = (rgb >> shift) & 0xff;
                    raw.write(band ? (ch + 255) / 2 : ch);
                }
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) {
            z.write(buf, 0, d.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int32(out, data.length);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        int32(out, (int) crc.getValue());
    }

    private static void int32(ByteArrayOutputStream out, int i) {
        out.write(i >>> 24);
        out.write(i >>> 16);
        out.write(i >>> 8);
        out.write(i);
    }

    /** The apk the version check points at: an archive holding the offered version's name. */
    private synchronized byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(("apparitor " + version.get("versionName") + " (" + version.get("version") + ")\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
