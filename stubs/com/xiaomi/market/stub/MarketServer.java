/*
 * Routes every request through handle: /mfc/ paths get generated file bytes, comment posts are
 * checked against the static key map that addAccount fills, and all other paths go to answer,
 * which logs the request and builds JSON from the catalogue. answer and the comment append run
 * under this object's lock, while the key map uses the class lock, because the server thread pool
 * can run handlers at once. A request that throws a JSONException or RuntimeException, such as an
 * unparsable page number, gets a 500 whose body is the exception text.
 */
package com.xiaomi.market.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.xiaomi.market.util.CryptoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the market's servers (the maker's, which can't be had): one small HTTP server on
 * this machine answering every URL the app calls: the API under /apm/, the host bucket, /gapp, the
 * external search's two steps (/api), tracking (/tracks) and files under /mfc/. Every answer is
 * computed from the catalogue data file (stubs/market-catalogue.json, or -Dmarket.catalogue);
 * comments posted and sessions issued are kept in memory. Point the app at it with
 * -Dmarket.server=http://127.0.0.1:PORT. Start: main(port), or start(port) (0 = a free port).
 */
public class MarketServer implements HttpHandler {
    /**
     * Pages are four items long, so page 1 holds list positions 4 to 7, and a page past the end
     * gives an empty array rather than a 404.
     */
    static final int PAGE_SIZE = 4;
    /** Security keys of signed-in users (userId + " " + serviceToken), told by the sign-in service. */
    private static final Map<String, String> securities = new HashMap<String, String>();

    private final HttpServer server;
    private final JSONObject catalogue;
    private final List<JSONObject> apps = new ArrayList<JSONObject>();
    private final List<JSONObject> comments = new ArrayList<JSONObject>();
    private final Map<String, String> sessions = new HashMap<String, String>();
    private final List<String> tracks = new ArrayList<String>();
    private final List<String> requests = new ArrayList<String>();

    public static void main(String[] args) throws Exception {
        MarketServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("market stand-in at " + server.address());
    }

    public static MarketServer start(int port) throws IOException, JSONException {
        File file = new File(System.getProperty("market.catalogue", "stubs/market-catalogue.json"));
        return new MarketServer(port, new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
    }

    MarketServer(int port, JSONObject catalogue) throws IOException, JSONException {
        this.catalogue = catalogue;
        for (int i = 0; i < catalogue.getJSONArray("apps").length(); i++) {
            apps.add(catalogue.getJSONArray("apps").optJSONObject(i));
        }
        for (int i = 0; i < catalogue.getJSONArray("comments").length(); i++) {
            comments.add(catalogue.getJSONArray("comments").optJSONObject(i));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String address() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Called by the sign-in service when it hands out credentials. */
    public static synchronized void addAccount(String userId, String serviceToken, String security) {
        securities.put(userId + " " + serviceToken, security);
    }

    public synchronized List<String> getTracks() {
        return new ArrayList<String>(tracks);
    }

    /** Each API request answered so far: its path, a space, and its parameters. */
    public synchronized List<String> getRequests() {
        return new ArrayList<String>(requests);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = readParams(exchange);
            if (path.startsWith("/mfc/")) {
                byte[] file = file(path.substring(path.lastIndexOf("/mfc/") + 5));
                reply(exchange, file == null ? 404 : 200, file);
            } else if (path.startsWith("/apm/comment/app/")) {
                postComment(exchange, path.substring("/apm/comment/app/".length()), params);
            } else {
                Object answer = answer(path, params, exchange);
                reply(exchange, answer == null ? 404 : 200,
                        answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException | RuntimeException e) {
            reply(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized Object answer(String path, Map<String, String> p, HttpExchange exchange) throws JSONException {
        requests.add(path + " " + p);
        // The path is split into a name and an optional last segment: "/apm/toplist/3" gives name
        // "toplist" and last "3", while "/gapp" gives name "gapp" and last null.
        String[] parts = path.replaceFirst("^/(apm/)?", "").split("/");
        String name = parts[0];
        String last = parts.length > 1 ? parts[parts.length - 1] : null;
        int page = p.containsKey("page") ? Integer.parseInt(p.get("page")) : 0;
        if (name.equals("v2")) {
            JSONObject hosts = new JSONObject().put(catalogue.getJSONObject("network").getString("bucket"),
                    new JSONArray().put("127.0.0.1:" + getPort()).put("localhost:" + getPort()));
            // The network object is copied before the requested type's host list is added, so the
            // catalogue itself is never changed.
            JSONObject r = new JSONObject(catalogue.getJSONObject("network").toString()).put(p.get("type"), hosts)
                    .put("ip", exchange.getRemoteAddress().getAddress().getHostAddress());
            return new JSONObject().put("S", "Ok").put("R", r);
        } else if (name.equals("user")) {
            JSONObject info = new JSONObject(new String(CryptoUtils.base64Decode(p.get("info")), StandardCharsets.UTF_8));
            String device = info.optString("clientId") + info.optString("imei");
            // The session id depends only on clientId plus imei, so the same device gets the same
            // id until the server stops.
            if (!sessions.containsKey(device)) {
                sessions.put(device, UUID.randomUUID().toString());
            }
            return new JSONObject().put("code", 1).put("message", sessions.get(device));
        } else if (name.equals("featured")) {
            return appPage(filter(apps, "category_id", last), page);
        } else if (name.equals("toplist")) {
            return appPage(sort(filter(apps, "category_id", last), "rating_count"), page);
        } else if (name.equals("updatelist")) {
            return appPage(sort(filter(apps, "category_id", last), "update_time"), page);
        } else if (name.equals("app")) {
            return appPage(filter(apps, parts[1].equals("id") ? "app_id" : "package_name", last), 0);
        } else if (name.equals("hotfeatured")) {
            return appPage(sort(apps, "rating"), page);
        } else if (name.equals("search") && last == null) {
            return appPage(search(p.get("keyword")), page);
        } else if (name.equals("search")) {
            JSONArray names = new JSONArray();
            for (JSONObject app : search(p.get("keyword"))) {
                names.put(app.getString("display_name"));
            }
            return new JSONObject().put("suggestions", names);
        } else if (name.equals("category")) {
            return new JSONObject().put("categories", catalogue.getJSONArray("categories"));
        } else if (name.equals("topfeatured")) {
            return new JSONObject().put("items", subjects(parts[1].equals("top") ? 0 : 1, parts.length > 2 ? last : null, 0));
        } else if (name.equals("hotsubject")) {
            return new JSONObject().put("items", subjects(2, null, page));
        } else if (name.equals("gapp") || name.equals("subject")) {
            JSONObject subject = subject(p.containsKey("subjectId") ? p.get("subjectId") : last);
            return appPage(ids(subject.getJSONArray("apps")), page).put("description", subject.getString("description"));
        } else if (name.equals("updateinfo") || name.equals("systemapp")) {
            return updates(p.get("packageName"), p.get("versionCode"));
        } else if (name.equals("comment") && parts[1].equals("list")) {
            return commentPage(last, page);
        } else if (name.equals("api") && last == null) {
            return new JSONObject().put("url", address() + "/api/search");
        } else if (name.equals("api")) {
            return externalApps(p.get("word"), Integer.parseInt(p.get("pn")), Integer.parseInt(p.get("rn")));
        } else if (name.equals("tracks")) {
            tracks.add(new String(CryptoUtils.base64Decode(p.get("value")), StandardCharsets.UTF_8));
            return new JSONObject().put("code", 1);
        }
        return null;
    }

    private JSONObject appPage(List<JSONObject> list, int page) throws JSONException {
        JSONArray array = new JSONArray();
        for (int i = page * PAGE_SIZE; i < Math.min(list.size(), (page + 1) * PAGE_SIZE); i++) {
            array.put(list.get(i));
        }
        return new JSONObject().put("host", address() + "/mfc/download").put("apps", array);
    }

    private List<JSONObject> filter(List<JSONObject> list, String key, String value) {
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (JSONObject item : list) {
            // A null value keeps every item, and category "0" keeps every app, so "/featured/0"
            // lists the whole catalogue.
            if (value == null || (value.equals("0") && key.equals("category_id")) || value.equals(item.optString(key))) {
                result.add(item);
            }
        }
        return result;
    }

    private List<JSONObject> sort(List<JSONObject> list, final String key) {
        List<JSONObject> result = new ArrayList<JSONObject>(list);
        Collections.sort(result, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(b.optDouble(key), a.optDouble(key));
            }
        });
        return result;
    }

    private List<JSONObject> search(String keyword) {
        List<JSONObject> result = new ArrayList<JSONObject>();
        String word = keyword == null ? "" : keyword.toLowerCase();
        for (JSONObject app : apps) {
            String text = (app.optString("display_name") + " " + app.optString("keyword") + " " + app.optString("package_name")).toLowerCase();
            if (!word.isEmpty() && text.contains(word)) {
                result.add(app);
            }
        }
        return result;
    }

    private List<JSONObject> ids(JSONArray appIds) {
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (int i = 0; i < appIds.length(); i++) {
            result.addAll(filter(apps, "app_id", appIds.optString(i)));
        }
        return result;
    }

    private JSONArray subjects(int position, String categoryId, int page) throws JSONException {
        List<JSONObject> list = filter(filter(subjects(), "position", String.valueOf(position)), "category_id", categoryId);
        JSONArray items = new JSONArray();
        for (int i = page * PAGE_SIZE; i < Math.min(list.size(), (page + 1) * PAGE_SIZE); i++) {
            JSONObject item = new JSONObject(list.get(i).toString());
            items.put(item.put("apps", new JSONArray(ids(item.getJSONArray("apps")))));
        }
        return items;
    }

    private List<JSONObject> subjects() {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray array = catalogue.optJSONArray("subjects");
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optJSONObject(i));
        }
        return list;
    }

    private JSONObject subject(String id) {
        List<JSONObject> list = filter(subjects(), "item_id", id);
        // An unknown subject id falls back to the first subject instead of a 404.
        return list.isEmpty() ? subjects().get(0) : list.get(0);
    }

    /** Catalogue apps newer than the versions sent; packages the catalogue doesn't know are invalid. */
    private JSONObject updates(String packageNames, String versionCodes) throws JSONException {
        List<String> names = packageNames == null || packageNames.isEmpty() ? new ArrayList<String>() : Arrays.asList(packageNames.split(","));
        List<String> codes = versionCodes == null ? new ArrayList<String>() : Arrays.asList(versionCodes.split(","));
        JSONArray updates = new JSONArray();
        JSONArray invalid = new JSONArray();
        for (int i = 0; i < names.size(); i++) {
            List<JSONObject> known = filter(apps, "package_name", names.get(i));
            if (known.isEmpty()) {
                invalid.put(names.get(i));
            } else if (i >= codes.size() || known.get(0).getInt("version_code") > Integer.parseInt(codes.get(i))) {
                updates.put(known.get(0));
            }
        }
        return new JSONObject().put("host", address() + "/mfc/download").put("apps", updates).put("invalidPackages", invalid);
    }

    private JSONObject commentPage(String appId, int page) throws JSONException {
        List<JSONObject> list = filter(comments, "app_id", appId);
        // Comments are kept in posting order, so reversing puts the newest first; pointCount is
        // set to the same count as commentCount.
        Collections.reverse(list);
        JSONArray array = new JSONArray();
        int points = 0;
        for (int i = 0; i < list.size(); i++) {
            points += list.get(i).optInt("point");
            if (i >= page * PAGE_SIZE && i < (page + 1) * PAGE_SIZE) {
                array.put(list.get(i));
            }
        }
        return new JSONObject().put("commentCount", list.size()).put("pointCount", list.size())
                .put("score", list.isEmpty() ? 0 : (double) points / list.size()).put("comments", array);
    }

    /** A signed-in user's comment: values and answer sealed with the user's security key. */
    private void postComment(HttpExchange exchange, String appId, Map<String, String> p) throws IOException, JSONException {
        String security = null;
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        Map<String, String> cookies = new HashMap<String, String>();
        for (String pair : (cookie == null ? "" : cookie).split("; ")) {
            // As sent: the values are not URL-encoded, and a token's '+' stays one.
            int eq = pair.indexOf('=');
            // A cookie with no '=' is stored under the empty key with the whole pair as its value.
            cookies.put(pair.substring(0, Math.max(eq, 0)), pair.substring(eq + 1));
        }
        synchronized (MarketServer.class) {
            security = securities.get(cookies.get("userId") + " " + cookies.get("serviceToken"));
        }
        if (security == null) {
            reply(exchange, 403, new byte[0]);
            return;
        }
        String text = p.containsKey("comment") ? CryptoUtils.aesDecrypt(p.get("comment"), security) : "";
        String point = p.containsKey("point") ? CryptoUtils.aesDecrypt(p.get("point"), security) : "0";
        // A comment is refused with code -5 when either value fails to decrypt or the app id is
        // not in the catalogue.
        int code = text == null || point == null || filter(apps, "app_id", appId).isEmpty() ? -5 : 1;
        if (code == 1) {
            synchronized (this) {
                comments.add(new JSONObject().put("id", String.valueOf(comments.size() + 1)).put("app_id", appId)
                        .put("comment", text).put("point", Integer.parseInt(point)).put("user_id", cookies.get("userId"))
                        .put("update_time", System.currentTimeMillis())
                        .put("version_name", filter(apps, "app_id", appId).get(0).getString("version_name")));
            }
        }
        String answer = CryptoUtils.aesEncrypt(new JSONObject().put("code", code).toString(), security);
        reply(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject externalApps(String word, int offset, int count) throws JSONException {
        List<JSONObject> found = search(word);
        JSONArray array = new JSONArray();
        for (int i = offset; i < Math.min(found.size(), offset + count); i++) {
            JSONObject app = found.get(i);
            array.put(new JSONObject().put("id", app.getString("app_id")).put("package", app.getString("package_name"))
                    .put("name", app.getString("display_name")).put("version", app.getString("version_name"))
                    .put("size", app.getInt("size")).put("icon", address() + "/mfc/download/" + app.getString("icon"))
                    .put("date", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(app.getLong("update_time"))))
                    .put("category", app.getJSONArray("category")).put("description", app.getString("description")));
        }
        return new JSONObject().put("apps", array);
    }

    /** download/<path> or thumbnail/<format>/<size>/<path>: a catalogue image or apk, made here. */
    private byte[] file(String path) throws IOException, JSONException {
        String name = path.startsWith("thumbnail/") ? path.split("/", 4)[3] : path.replaceFirst("^download/", "");
        for (JSONObject app : apps) {
            if (name.equals(app.optString("apk"))) {
                return apk(app);
            }
            if (name.equals(app.optString("icon")) || app.optJSONArray("screen_shot").toString().replace("\\/", "/").contains("\"" + name + "\"")) {
                // The hash of the name sets the colour of a one-pixel image, so the same name
                // always gives the same bytes.
                return png(name.hashCode());
            }
        }
        for (JSONObject item : subjects()) {
            if (name.equals(item.optString("image"))) {
                return png(name.hashCode());
            }
        }
        JSONArray categories = catalogue.optJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            if (name.equals(categories.optJSONObject(i).optString("icon"))) {
                return png(name.hashCode());
            }
        }
        return null;
    }

    private static byte[] png(int rgb) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[] {0, 0, 0, 1, 0, 0, 0, 1, 8, 2, 0, 0, 0});
        Deflater deflater = new Deflater();
        deflater.setInput(new byte[] {0, (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
        deflater.finish();
        byte[] data = new byte[64];
        chunk(out, "IDAT", Arrays.copyOf(data, deflater.deflate(data)));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        out.write(new byte[] {(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        long value = crc.getValue();
        out.write(new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value});
    }

    /** A placeholder apk: a zip naming the package and version it stands for. */
    private static byte[] apk(JSONObject app) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
        zip.write((app.optString("package_name") + " " + app.optInt("version_code")).getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        zip.close();
        return bytes.toByteArray();
    }

    /** Query and form parameters; an encrypted request carries them Base64-encoded in "data". */
    private static Map<String, String> readParams(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1;) {
            body.write(buffer, 0, n);
        }
        params.putAll(parse(body.toString("UTF-8")));
        // Parameters decoded from "data" are added last, so they replace query or form values that
        // have the same name.
        if (params.containsKey("data")) {
            params.putAll(parse(new String(CryptoUtils.base64Decode(params.get("data")), StandardCharsets.UTF_8)));
        }
        return params;
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
