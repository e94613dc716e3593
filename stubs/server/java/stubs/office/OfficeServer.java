// Stand-in for the online-office server, its object storage and its editor page (see the class comment).
package stubs.office;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the online-office server that the library's WpsApi calls, together with its object
 * storage (OssUploader's PUT / GET of bytes under /oss/) and the plain editor page at the
 * preview_url / redirect_url it hands out. JDK HttpServer on a loopback port; all data in memory.
 * Any non-empty "token" header is a signed-in user, a missing one gets HTTP 401; the user's files
 * are kept per _w_app_id. Errors are HTTP 4xx with {code, message}; success is {code: 0, data}.
 * Run: java stubs.office.OfficeServer PORT
 */
public class OfficeServer {

    /** Its own template data: kind name, file extension, template names. */
    private static final String[][] KINDS = {
            {"表格", ".xlsx", "月度预算", "考勤表"}, {"文档", ".docx", "会议纪要", "个人简历"},
            {"演示", ".pptx", "工作汇报", "年终总结", "产品介绍", "培训课件", "项目路演", "述职报告"}};
    /** Each template's cover in storage (oss/covers/ID.png): a plain one-colour PNG. */
    private static final byte[] COVER = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAQAAAADCAIAAAA7ljmRAAAAEUlEQVR42mOYcOonHDHg5AAAGzcb5Q6gw40AAAAASUVORK5CYII=");

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final Map<String, Map<Integer, JsonObject>> files = new ConcurrentHashMap<>();
    private final Map<Integer, JsonObject> templates = new HashMap<>();
    private final Map<Integer, List<Integer>> kindTemplates = new HashMap<>();
    private final AtomicInteger ids = new AtomicInteger(100);
    private final Gson gson = new Gson();

    private OfficeServer(int port) throws IOException {
        int id = 0;
        for (int k = 0; k < KINDS.length; k++) {
            kindTemplates.put(k + 1, new ArrayList<>());
            for (int i = 2; i < KINDS[k].length; i++) {
                JsonObject t = new JsonObject();
                t.addProperty("id", ++id);
                t.addProperty("name", KINDS[k][i] + KINDS[k][1]);
                t.addProperty("oss_file", "oss/templates/" + id + KINDS[k][1]);
                objects.put("templates/" + id + KINDS[k][1], ("模板：" + KINDS[k][i]).getBytes(StandardCharsets.UTF_8));
                objects.put("covers/" + id + ".png", COVER);
                templates.put(id, t);
                kindTemplates.get(k + 1).add(id);
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on the port (0: any free one). */
    public static OfficeServer start(int port) throws IOException {
        return new OfficeServer(port);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("office server at " + start(Integer.parseInt(args[0])).baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String[] p = ex.getRequestURI().getPath().substring(1).split("/");
            String method = ex.getRequestMethod();
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (p[0].equals("oss")) {
                String key = ex.getRequestURI().getPath().substring("/oss/".length());
                if (method.equals("PUT")) {
                    objects.put(key, read(ex.getRequestBody()));
                    send(ex, 200, "text/plain", new byte[0]);
                } else if (objects.containsKey(key)) {
                    send(ex, 200, "application/octet-stream", objects.get(key));
                } else {
                    error(ex, 404, "no object " + key);
                }
            } else if (p[0].equals("office")) {
                JsonObject f = p.length == 3 && p[1].equals("templates") ? templates.get(Integer.valueOf(p[2]))
                        : p.length == 3 ? userFiles(p[1]).get(Integer.valueOf(p[2])) : null;
                if (f == null) {
                    error(ex, 404, "no document");
                    return;
                }
                String name = f.get("name").getAsString().replace("&", "&amp;").replace("<", "&lt;");
                String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name
                        + "</title></head><body><div class=\"tool-bar\"><span class=\"tool-bar-item\">文件</span>"
                        + "<span class=\"tool-bar-item\">分享</span><span class=\"tool-bar-item\">历史</span></div><h1>"
                        + name + "</h1><p>" + objects.getOrDefault(key(f), new byte[0]).length
                        + " bytes</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            } else if (p[0].equals("kinds") && p.length == 1) {
                JsonArray kinds = new JsonArray();
                for (int k = 0; k < KINDS.length; k++) {
                    JsonObject kind = new JsonObject();
                    kind.addProperty("id", k + 1);
                    kind.addProperty("name", KINDS[k][0]);
                    kind.addProperty("kind_level", 1);
                    kinds.add(kind);
                }
                ok(ex, kinds);
            } else if (p[0].equals("kinds") && p.length == 3 && p[2].equals("templates") && kindTemplates.containsKey(Integer.valueOf(p[1]))) {
                JsonArray sonFiles = new JsonArray();
                for (int id : kindTemplates.get(Integer.valueOf(p[1]))) {
                    JsonObject model = templates.get(id).deepCopy();
                    model.addProperty("oss_file", base + model.get("oss_file").getAsString());
                    JsonObject son = new JsonObject();
                    son.addProperty("id", id);
                    son.add("filemodulemodel", model);
                    sonFiles.add(son);
                }
                JsonObject template = new JsonObject();
                template.add("son_kinds", new JsonArray());
                template.add("son_files", sonFiles);
                ok(ex, template);
            } else if (p[0].equals("templates") && p.length == 3 && p[2].matches("preview|fetch") && templates.containsKey(Integer.valueOf(p[1]))) {
                JsonObject t = templates.get(Integer.valueOf(p[1]));
                if (p[2].equals("preview")) {
                    JsonObject data = new JsonObject();
                    data.addProperty("id", p[1]);
                    data.addProperty("preview_url", base + "office/templates/" + p[1]);
                    ok(ex, data);
                } else if (signedIn(ex)) {
                    ok(ex, addFile(q.get("_w_app_id"), t.get("name").getAsString(), objects.get(key(t)), base));
                }
            } else if (p[0].equals("files")) {
                if (signedIn(ex)) files(ex, p, method, q, base);
            } else {
                error(ex, 404, "no such call");
            }
        } catch (RuntimeException | IOException e) {
            error(ex, 400, String.valueOf(e.getMessage()));
        }
    }

    private void files(HttpExchange ex, String[] p, String method, Map<String, String> q, String base) throws IOException {
        if (p.length == 1) {
            JsonArray list = new JsonArray();
            userFiles(q.get("_w_app_id")).values().forEach(list::add);
            ok(ex, list);
        } else if (p[1].equals("new")) {
            String name = q.get("name");
            ok(ex, addFile(q.get("_w_app_id"), name, new byte[0], base));
        } else if (p[1].equals("upload")) {
            JsonObject body = gson.fromJson(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8), JsonObject.class);
            byte[] bytes;
            try (InputStream in = new URL(body.get("download_url").getAsString()).openStream()) {
                bytes = read(in);
            }
            // A name typed without a suffix keeps the uploaded file's own suffix.
            String name = body.get("name").getAsString(), url = body.get("download_url").getAsString();
            if (!name.contains(".") && url.lastIndexOf('.') > url.lastIndexOf('/')) name += url.substring(url.lastIndexOf('.'));
            ok(ex, addFile(body.get("_w_app_id").getAsString(), name, bytes, base));
        } else {
            Map<Integer, JsonObject> mine = userFiles(q.get("_w_app_id"));
            JsonObject f = mine.get(Integer.valueOf(p[1]));
            if (f == null) {
                error(ex, 404, "no file " + p[1]);
            } else if (method.equals("DELETE")) {
                mine.remove(Integer.valueOf(p[1]));
                objects.remove(key(f));
                ok(ex, f);
            } else {
                ok(ex, f);
            }
        }
    }

    /** Stores the bytes in the user's storage and files; the record carries its addresses. */
    private JsonObject addFile(String appId, String name, byte[] bytes, String base) {
        if (appId == null || name == null || name.isEmpty()) throw new IllegalArgumentException("need _w_app_id and name");
        int id = ids.incrementAndGet();
        String key = appId + "/" + UUID.randomUUID().toString().replace("-", "") + name.substring(Math.max(0, name.lastIndexOf('.')));
        objects.put(key, bytes);
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JsonObject f = new JsonObject();
        f.addProperty("id", id);
        f.addProperty("name", name);
        f.addProperty("size", bytes.length);
        f.addProperty("version", 1);
        f.addProperty("create_time", now);
        f.addProperty("modify_time", now);
        f.addProperty("download_url", base + "oss/" + key);
        f.addProperty("preview_url", base + "office/" + appId + "/" + id);
        f.addProperty("redirect_url", base + "office/" + appId + "/" + id);
        userFiles(appId).put(id, f);
        return f;
    }

    private Map<Integer, JsonObject> userFiles(String appId) {
        if (appId == null) throw new IllegalArgumentException("need _w_app_id");
        return files.computeIfAbsent(appId, a -> new TreeMap<>());
    }

    /** The storage key of a file or template record. */
    private static String key(JsonObject f) {
        String url = f.get(f.has("download_url") ? "download_url" : "oss_file").getAsString();
        return url.substring(url.indexOf("oss/") + "oss/".length());
    }

    private boolean signedIn(HttpExchange ex) throws IOException {
        String token = ex.getRequestHeaders().getFirst("token");
        if (token == null || token.isEmpty()) {
            error(ex, 401, "登录信息过期");
            return false;
        }
        return true;
    }

    private void ok(HttpExchange ex, JsonElement data) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("message", "ok");
        reply.add("data", data);
        send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void error(HttpExchange ex, int status, String message) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", status);
        reply.addProperty("message", message);
        send(ex, status, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
