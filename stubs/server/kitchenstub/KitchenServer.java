/*
 * Stand-in for the kitchen's server: a small working replacement for the server behind
 * network/ApiClient.java (ApiConstants.ApiAction), which can't be had. It keeps every device's
 * pizza and device settings in memory, prices goods from stubs/server/catalogue.tsv
 * and serves a stand-in PNG (one solid shape) for every image url it hands out. Only the JDK (com.sun.net.httpserver).
 *
 *   java stubs/server/kitchenstub/KitchenServer.java [--http-port 8080] [--https-port 8443]
 *        [--keystore target/stub-server.p12] [--storepass changeit] [--catalogue stubs/server/catalogue.tsv]
 *        [--admin-uuid UUID]... [--latest-version 1.0.0] [--system-check] [--system-check-msg MSG]
 *
 * In-process (tests): KitchenServer s = KitchenServer.start(0, 0, "target/stub-server.p12", "changeit");
 * then s.httpPort(), s.httpsPort(), the public settings fields below, s.reset(), s.stop().
 * Result codes: "00" ok, "10" missing/bad parameter, "20" unknown product/device/making,
 * "30" rule broken (gubun does not match the product, too many toppings), "99" unknown todo/server error.
 */
package kitchenstub;

import com.sun.net.httpserver.*;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.zip.*;

public final class KitchenServer {

    // ---- settings tests may change at any time ----
    /** Maintenance switch: systemCheck answers system_check_yn "Y" with systemCheckMsg. */
    public volatile boolean systemCheck = false;
    public volatile String systemCheckMsg = "시스템 점검 중입니다. 잠시 후 다시 이용해 주세요.";
    /** Devices (uuid) that get admin_yn "Y" and the dev_domain list. */
    public final Set<String> adminUuids = ConcurrentHashMap.newKeySet();
    /** getInitInfo answers update_yn "Y" when the client's version is below this one. */
    public volatile String latestVersion = "1.0.0";
    public volatile String updatePath = "kr.co.d2.dominoskitchen";
    public volatile String updateMsg = "새로운 버전이 출시되었습니다. 업데이트 후 이용해 주세요.";
    /** Chef's pizza popup of getInitInfo; popupImgUrl defaults to this server's stand-in image. */
    public volatile boolean popupUse = true;
    public volatile String popupImgUrl;
    /** At most this many different toppings on one pizza (the app stops at 7 too). */
    public volatile int maxToppings = 7;

    static final String OK = "00", BAD_PARAM = "10", NOT_FOUND = "20", RULE = "30", ERROR = "99";
    static final List<String> PIZZA_GUBUNS = List.of("DO", "SO", "TP"), ALL_GUBUNS = List.of("DO", "SO", "TP", "SD", "RP");
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Catalogue catalogue;
    private final Map<String, Pizza> pizzas = new HashMap<>();                 // by device_id
    private final Map<String, Map<String, String>> devices = new HashMap<>();  // by uuid
    private long nextMakingNo = 100001;
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService pool;

    private KitchenServer(Catalogue catalogue) { this.catalogue = catalogue; }

    public static KitchenServer start(int httpPort, int httpsPort, String keystorePath, String keystorePassword) throws IOException {
        return start(httpPort, httpsPort, keystorePath, keystorePassword, null);
    }

    /** Binds 127.0.0.1 only (port 0 = any free port). keystorePath null = no HTTPS server; a missing keystore file is made with keytool. */
    public static KitchenServer start(int httpPort, int httpsPort, String keystorePath, String keystorePassword, String cataloguePath) throws IOException {
        KitchenServer s = new KitchenServer(Catalogue.load(findCatalogue(cataloguePath)));
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        s.pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "kitchen-stub"); t.setDaemon(true); return t; });
        s.http = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
        s.http.createContext("/", s::handle);
        s.http.setExecutor(s.pool);
        s.http.start();
        try {
            if (keystorePath != null) {
                SSLContext tls = sslContext(Path.of(keystorePath), keystorePassword);
                s.https = HttpsServer.create(new InetSocketAddress(lo, httpsPort), 0);
                s.https.setHttpsConfigurator(new HttpsConfigurator(tls));
                s.https.createContext("/", s::handle);
                s.https.setExecutor(s.pool);
                s.https.start();
            }
        } catch (IOException | RuntimeException e) {
            s.stop();
            throw e;
        }
        s.popupImgUrl = s.httpBase() + "/img/chef_popup.png";
        return s;
    }

    public int httpPort() { return http.getAddress().getPort(); }
    public int httpsPort() { return https == null ? -1 : https.getAddress().getPort(); }
    /** "http://127.0.0.1:PORT": what the app uses as its domain. */
    public String httpBase() { return "http://127.0.0.1:" + httpPort(); }
    /** The systemCheck host the app needs in ApiConstants.SERVER_CHECK_SYSTEM_STATUS_URL: "127.0.0.1:HTTPSPORT/". */
    public String systemCheckHost() { return "127.0.0.1:" + httpsPort() + "/"; }
    /** real_domain of systemCheck: "http://127.0.0.1:HTTPPORT|https://127.0.0.1:HTTPSPORT" (domain|secure domain). */
    public String realDomain() { return httpBase() + "|https://127.0.0.1:" + httpsPort(); }

    /** Forgets every pizza and device (settings stay). */
    public synchronized void reset() { pizzas.clear(); devices.clear(); }

    public void stop() {
        if (https != null) https.stop(0);
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- HTTP plumbing ----
    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/") && path.endsWith(".png")) { send(ex, 200, "image/png", imagePng(path)); return; }
            Map<String, String> p = params(ex);
            Object answer;
            if (path.equals("/mk/systemCheck")) answer = systemCheck(p);
            else if (path.equals("/mkApi.do")) answer = api(p);
            else { send(ex, 404, "application/json; charset=UTF-8", Json.write(fail(ERROR, "없는 주소입니다: " + path)).getBytes(StandardCharsets.UTF_8)); return; }
            send(ex, 200, "application/json; charset=UTF-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    /** The query string (the app sends GET requests) decoded as UTF-8; the last value of a repeated key wins. */
    static Map<String, String> params(HttpExchange ex) {
        Map<String, String> p = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null || raw.isEmpty()) return p;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try { p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8)); }
            catch (IllegalArgumentException bad) { p.put(k, v); }
        }
        return p;
    }

    /** A request the server refuses: becomes {resultCd, resultMsg, status:"fail"}. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;
        ApiError(String code, String msg) { super(msg); this.code = code; }
    }

    static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.isBlank()) throw new ApiError(BAD_PARAM, "필수 항목(" + key + ")이 없습니다.");
        return v.trim();
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(Object resultData) {
        return obj("resultCd", OK, "resultMsg", "정상 처리되었습니다.", "status", "success", "resultData", resultData);
    }

    static Map<String, Object> fail(String code, String msg) { return obj("resultCd", code, "resultMsg", msg, "status", "fail"); }

    static String now() { return LocalDateTime.now().format(DATE); }

    // ---- the API ----
    private Object systemCheck(Map<String, String> p) {
        String uuid = p.getOrDefault("uuid", "");
        boolean admin = adminUuids.contains(uuid);
        String localhost = "http://localhost:" + httpPort() + "|https://localhost:" + httpsPort();
        return ok(obj("system_check_yn", systemCheck ? "Y" : "N", "system_check_msg", systemCheck ? systemCheckMsg : "",
                "admin_yn", admin ? "Y" : "N", "real_domain", realDomain(),
                "dev_domain", admin ? List.of(realDomain(), localhost) : List.of()));
    }

    private Object api(Map<String, String> p) {
        String todo = p.getOrDefault("todo", "");
        try {
            synchronized (this) {
                return switch (todo) {
                    case "getInitInfo" -> initInfo(p);
                    case "checkMakingInfo" -> checkMaking(p);
                    case "making" -> making(p);
                    case "getMakingMenuDetail" -> menuDetail(p);
                    case "registDevice", "updateDeviceInfo" -> saveDevice(p, todo.equals("registDevice"));
                    case "getDeviceConfig" -> deviceConfig(p);
                    case "updatePushAgree" -> pushAgree(p);
                    case "uuidCheck" -> uuidCheck(p);
                    default -> throw new ApiError(ERROR, "정의되지 않은 요청입니다: todo=" + todo);
                };
            }
        } catch (ApiError e) {
            return fail(e.code, e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            return fail(ERROR, "서버 오류가 발생했습니다: " + e);
        }
    }

    private Object initInfo(Map<String, String> p) {
        String version = need(p, "version");
        boolean update = compareVersions(version, latestVersion) < 0;
        return ok(obj("update_yn", update ? "Y" : "N", "msg", update ? updateMsg : "", "path", update ? updatePath : "",
                "popup_info", obj("use_yn", popupUse ? "Y" : "N", "img_url", popupImgUrl)));
    }

    /** Compares dotted versions by their numbers ("1.10" > "1.9"; missing parts count as 0). */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(number(x, i, a), number(y, i, b));
            if (c != 0) return c;
        }
        return 0;
    }

    private static long number(String[] parts, int i, String whole) {
        if (i >= parts.length) return 0;
        String digits = parts[i].replaceFirst("^(\\d*).*$", "$1");
        if (digits.isEmpty()) throw new ApiError(BAD_PARAM, "버전 형식이 올바르지 않습니다: " + whole);
        return Long.parseLong(digits);
    }

    private Pizza pizza(String deviceId) {
        return pizzas.computeIfAbsent(deviceId, d -> new Pizza(String.valueOf(nextMakingNo++)));
    }

    private Object checkMaking(Map<String, String> p) {
        Pizza z = pizza(need(p, "device_id"));
        return ok(obj("save_yn", z.isEmpty() ? "N" : "Y", "making_no", z.makingNo));
    }

    /** action_code "" reads; addGoods, deleteGoods, cancelGoods and initGoods change the device's pizza first. */
    private Object making(Map<String, String> p) {
        String deviceId = need(p, "device_id"), action = p.getOrDefault("action_code", "").trim();
        Pizza z = pizza(deviceId);   // keyed by device: initGoods empties it and keeps its making_no
        switch (action) {
            case "" -> { }
            case "addGoods" -> add(z, need(p, "gubun"), need(p, "code"), p.getOrDefault("size", "").trim());
            case "deleteGoods" -> delete(z, p.getOrDefault("gubun", "").trim(), need(p, "code"));
            case "cancelGoods" -> cancel(z, need(p, "gubun"));
            case "initGoods" -> pizzas.put(deviceId, z = new Pizza(z.makingNo));
            default -> throw new ApiError(BAD_PARAM, "알 수 없는 처리 구분(action_code)입니다: " + action);
        }
        if (!action.isEmpty()) z.updateDate = now();
        return ok(makingData(deviceId, z));
    }

    private void add(Pizza z, String gubun, String code, String size) {
        Product pr = catalogue.forAdd(code, size);
        if (!pr.gubun().equals(gubun))
            throw new ApiError(RULE, "구분(gubun) " + gubun + "이(가) 상품 " + pr.code() + "의 구분(" + pr.gubun() + ")과 다릅니다.");
        Item item = new Item(pr);
        switch (pr.gubun()) {
            case "DO" -> z.dough = item;
            case "SO" -> z.source = item;
            case "TP" -> {
                int i = indexOf(z.toppings, pr.code());
                if (i >= 0) z.toppings.set(i, item);
                else if (z.toppings.size() >= maxToppings) throw new ApiError(RULE, "토핑은 최대 " + maxToppings + "개까지 추가할 수 있습니다.");
                else z.toppings.add(item);
            }
            case "SD" -> {
                int i = indexOf(z.sides, pr.code());
                if (i >= 0) z.sides.get(i).cnt++; else z.sides.add(item);
            }
            default -> z.recipes.add(item);
        }
    }

    private void delete(Pizza z, String gubun, String code) {
        String base = catalogue.baseCode(code);
        Product pr = catalogue.any(base);
        if (!gubun.isEmpty() && !pr.gubun().equals(gubun))
            throw new ApiError(RULE, "구분(gubun) " + gubun + "이(가) 상품 " + base + "의 구분(" + pr.gubun() + ")과 다릅니다.");
        switch (pr.gubun()) {
            case "DO" -> { if (z.dough != null && z.dough.code.equals(base)) z.dough = null; }
            case "SO" -> { if (z.source != null && z.source.code.equals(base)) z.source = null; }
            case "TP" -> z.toppings.removeIf(t -> t.code.equals(base));
            case "SD" -> {
                int i = indexOf(z.sides, base);
                if (i >= 0 && --z.sides.get(i).cnt <= 0) z.sides.remove(i);
            }
            default -> { int i = indexOf(z.recipes, base); if (i >= 0) z.recipes.remove(i); }
        }
    }

    private static void cancel(Pizza z, String gubun) {
        switch (gubun) {
            case "DIY" -> { z.dough = null; z.source = null; z.toppings.clear(); }
            case "SD" -> z.sides.clear();
            case "RP" -> z.recipes.clear();
            default -> throw new ApiError(BAD_PARAM, "취소할 수 없는 구분(gubun)입니다: " + gubun + " (DIY, SD, RP)");
        }
    }

    private static int indexOf(List<Item> items, String code) {
        for (int i = 0; i < items.size(); i++) if (items.get(i).code.equals(code)) return i;
        return -1;
    }

    private Map<String, Object> makingData(String deviceId, Pizza z) {
        int base = price(z.dough) + price(z.source), toppings = 0, added = 0;
        for (Item t : z.toppings) toppings += price(t);
        for (Item t : z.sides) added += price(t);
        for (Item t : z.recipes) added += price(t);
        String img = httpBase() + "/img/";
        Map<String, Object> info = obj("device_id", deviceId, "making_no", z.makingNo,
                "default_price", String.valueOf(base), "topping_price", String.valueOf(toppings),
                "add_price", String.valueOf(added), "total_price", String.valueOf(base + toppings + added),
                "id", "", "member_yn", "N", "reg_date", z.regDate, "update_date", z.updateDate, "gallery_no", "");
        Map<String, Object> imgInfo = obj("gallery", img + "gallery_default.png",
                "recipe", img + "recipe.png", "recipe_default", img + "recipe_default.png", "recipe_title", img + "recipe_title.png",
                "side", img + "side.png", "side_default", img + "side_default.png", "side_title", img + "side_title.png");
        Map<String, Object> goods = z.isEmpty() ? null : obj("dough", json(z.dough), "source", json(z.source),
                "topping", json(z.toppings), "recipe", json(z.recipes), "side", json(z.sides));
        return obj("info", info, "img_info", imgInfo, "goods", goods);
    }

    private static int price(Item i) { return i == null ? 0 : i.price * i.cnt; }

    private static Object json(Item i) {
        return i == null ? null : obj("code", i.code, "size", i.size, "name", i.name, "price", String.valueOf(i.price), "cnt", String.valueOf(i.cnt));
    }

    private static Object json(List<Item> items) {
        if (items.isEmpty()) return null;
        List<Object> l = new ArrayList<>();
        for (Item i : items) l.add(json(i));
        return l;
    }

    private Object menuDetail(Map<String, String> p) {
        String base = catalogue.baseCode(need(p, "code"));
        Product any = catalogue.any(base);
        Map<String, Object> d = obj("code", base, "name", any.name(), "img_url", httpBase() + "/img/menu_" + base + ".png", "descript", any.descript());
        for (String size : List.of("S", "M", "L")) {
            Product pr = catalogue.find(base, size);
            d.put(size.toLowerCase() + "_info", pr == null ? null : obj("weight", pr.weight(), "price", String.valueOf(pr.price())));
        }
        return ok(d);
    }

    private Object saveDevice(Map<String, String> p, boolean register) {
        String uuid = need(p, "uuid");
        Map<String, String> d = devices.computeIfAbsent(uuid, u -> {
            Map<String, String> n = new LinkedHashMap<>();
            n.put("uuid", u); n.put("push_agree_yn", "N"); n.put("reg_date", now());
            return n;
        });
        for (String k : List.of("type", "token", "model")) if (p.containsKey(k)) d.put(k, p.get(k));
        if (register && p.containsKey("push_agree_yn")) d.put("push_agree_yn", yesNo(p.get("push_agree_yn")));
        d.put("update_date", now());
        return ok(obj("uuid", uuid));
    }

    private Map<String, String> device(Map<String, String> p) {
        Map<String, String> d = devices.get(need(p, "uuid"));
        if (d == null) throw new ApiError(NOT_FOUND, "등록되지 않은 기기입니다.");
        return d;
    }

    private Object deviceConfig(Map<String, String> p) {
        Map<String, String> d = device(p);
        Map<String, Object> out = new LinkedHashMap<>(d);
        out.put("push_yn", d.get("push_agree_yn"));
        return ok(out);
    }

    private Object pushAgree(Map<String, String> p) {
        String uuid = need(p, "uuid"), yn = yesNo(need(p, "push_agree_yn"));
        saveDevice(p, false);
        Map<String, String> d = devices.get(uuid);
        d.put("push_agree_yn", yn);
        d.put("push_agree_date", now());
        return ok(obj("uuid", uuid, "push_agree_yn", yn, "push_agree_date", d.get("push_agree_date")));
    }

    private static String yesNo(String v) {
        String yn = v == null ? "" : v.trim().toUpperCase(Locale.ROOT);
        if (!yn.equals("Y") && !yn.equals("N")) throw new ApiError(BAD_PARAM, "동의 여부(push_agree_yn)는 Y 또는 N 이어야 합니다.");
        return yn;
    }

    private Object uuidCheck(Map<String, String> p) {
        Map<String, String> d = device(p);
        if (p.containsKey("model")) d.put("model", p.get("model"));
        return ok(obj("uuid", d.get("uuid"), "uuid_yn", "Y"));
    }

    // ---- state ----
    static final class Item {
        final String code, size, name;
        final int price;
        int cnt = 1;
        Item(Product p) { code = p.code(); size = p.size().equals("-") ? "" : p.size(); name = p.name(); price = p.price(); }
    }

    static final class Pizza {
        final String makingNo, regDate = now();
        String updateDate = regDate;
        Item dough, source;
        final List<Item> toppings = new ArrayList<>(), sides = new ArrayList<>(), recipes = new ArrayList<>();
        Pizza(String makingNo) { this.makingNo = makingNo; }
        boolean isEmpty() { return dough == null && source == null && toppings.isEmpty() && sides.isEmpty() && recipes.isEmpty(); }
    }

    // ---- catalogue ----
    record Product(String gubun, String code, String size, String detailCode, String name, int price, String weight, String descript) { }

    static final class Catalogue {
        final Map<String, List<Product>> byCode = new LinkedHashMap<>();
        final Map<String, Product> byDetail = new HashMap<>();

        static Catalogue load(Path file) throws IOException {
            Catalogue c = new Catalogue();
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                if (line.isBlank() || line.startsWith("#") || line.startsWith("gubun\t")) continue;
                String[] f = line.split("\t", -1);
                if (f.length < 8 || !ALL_GUBUNS.contains(f[0])) throw new IOException(file + ": bad line: " + line);
                Product pr = new Product(f[0], f[1], f[2], f[3], f[4], Integer.parseInt(f[5]), f[6], f[7]);
                c.byCode.computeIfAbsent(pr.code(), k -> new ArrayList<>()).add(pr);
                c.byDetail.put(pr.detailCode(), pr);
            }
            return c;
        }

        /** Base code of a base code or of a per-size detail code (RTP803 -> RTP805); unknown codes are refused. */
        String baseCode(String code) {
            if (byCode.containsKey(code)) return code;
            Product pr = byDetail.get(code);
            if (pr == null) throw new ApiError(NOT_FOUND, "등록되지 않은 상품 코드입니다: " + code);
            return pr.code();
        }

        Product any(String base) { return byCode.get(base).get(0); }

        Product find(String base, String size) {
            for (Product pr : byCode.getOrDefault(base, List.of())) if (pr.size().equals(size)) return pr;
            return null;
        }

        /** The product to add: base code + size, a detail code (its own size), or a side/recipe (no size). */
        Product forAdd(String code, String size) {
            if (!byCode.containsKey(code) && byDetail.containsKey(code)) return byDetail.get(code);
            String base = baseCode(code);
            Product pr = find(base, size);
            if (pr == null && !PIZZA_GUBUNS.contains(any(base).gubun())) pr = any(base);
            if (pr == null) throw new ApiError(NOT_FOUND, "상품 " + base + "에 사이즈 '" + size + "'가 없습니다.");
            return pr;
        }
    }

    /** The catalogue: the path given, else ../catalogue.tsv next to this source file, else stubs/server/catalogue.tsv under the working dir. */
    static Path findCatalogue(String given) throws IOException {
        if (given != null) return Path.of(given);
        try {
            Path src = Path.of(KitchenServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            if (src.toString().endsWith(".java")) {
                Path p = src.toAbsolutePath().getParent().resolveSibling("catalogue.tsv");
                if (Files.exists(p)) return p;
            }
        } catch (Exception ignored) { }
        Path p = Path.of("stubs", "server", "catalogue.tsv");
        if (!Files.exists(p)) throw new FileNotFoundException("catalogue not found: " + p.toAbsolutePath());
        return p;
    }

    // ---- TLS and the stand-in images ----
    static SSLContext sslContext(Path keystore, String password) throws IOException {
        try {
            if (!Files.exists(keystore)) makeKeystore(keystore, password);
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(keystore)) { ks.load(in, password.toCharArray()); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (Exception e) {
            throw new IOException("cannot use keystore " + keystore + ": " + e, e);
        }
    }

    /** Same command as the pom's: keytool -genkeypair ... CN=localhost, SAN localhost and 127.0.0.1. */
    static void makeKeystore(Path keystore, String password) throws IOException, InterruptedException {
        if (keystore.toAbsolutePath().getParent() != null) Files.createDirectories(keystore.toAbsolutePath().getParent());
        String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
                "-keystore", keystore.toString(), "-storetype", "PKCS12", "-storepass", password, "-keypass", password)
                .inheritIO().start();
        if (p.waitFor() != 0) throw new IOException("keytool failed for " + keystore);
    }

    /** A stand-in image: one solid rectangle in a colour of its own name's, titles as wide bars. */
    static byte[] imagePng(String name) {
        boolean title = name.contains("title");
        int w = title ? 240 : 200, h = title ? 48 : 200;
        int rgb = java.awt.Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.5f, 0.85f);
        byte[] row = new byte[1 + 3 * w]; // filter byte 0, then the colour's RGB in each pixel
        for (int x = 0; x < w; x++) { row[1 + 3 * x] = (byte) (rgb >> 16); row[2 + 3 * x] = (byte) (rgb >> 8); row[3 + 3 * x] = (byte) rgb; }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
            chunk(out, "IHDR", java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] { 8, 2, 0, 0, 0 }).array());
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) z.write(row);
            }
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    // ---- a tiny JSON writer: Map, List, String, Number, Boolean, null ----
    static final class Json {
        static String write(Object v) { StringBuilder sb = new StringBuilder(); write(sb, v); return sb.toString(); }

        static void write(StringBuilder sb, Object v) {
            if (v == null) sb.append("null");
            else if (v instanceof Number || v instanceof Boolean) sb.append(v);
            else if (v instanceof Map<?, ?> m) {
                sb.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : m.entrySet()) { sb.append(sep); string(sb, String.valueOf(e.getKey())); sb.append(':'); write(sb, e.getValue()); sep = ","; }
                sb.append('}');
            } else if (v instanceof Collection<?> c) {
                sb.append('[');
                String sep = "";
                for (Object o : c) { sb.append(sep); write(sb, o); sep = ","; }
                sb.append(']');
            } else string(sb, v.toString());
        }

        static void string(StringBuilder sb, String s) {
            sb.append('"');
            for (char ch : s.toCharArray()) {
                switch (ch) {
                    case '"' -> sb.append("\\\"");
                    case '\\' -> sb.append("\\\\");
                    case '\n' -> sb.append("\\n");
                    case '\r' -> sb.append("\\r");
                    case '\t' -> sb.append("\\t");
                    default -> { if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch)); else sb.append(ch); }
                }
            }
            sb.append('"');
        }
    }

    // ---- command line ----
    public static void main(String[] args) throws Exception {
        int httpPort = 8080, httpsPort = 8443;
        String keystore = "target/stub-server.p12", storepass = "changeit", catalogue = null, latest = null, checkMsg = null;
        boolean check = false;
        List<String> admins = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            String a = args[i];
            switch (a) {
                case "--http-port" -> httpPort = Integer.parseInt(args[++i]);
                case "--https-port" -> httpsPort = Integer.parseInt(args[++i]);
                case "--keystore" -> keystore = args[++i];
                case "--storepass" -> storepass = args[++i];
                case "--catalogue" -> catalogue = args[++i];
                case "--admin-uuid" -> admins.add(args[++i]);
                case "--latest-version" -> latest = args[++i];
                case "--system-check" -> check = true;
                case "--system-check-msg" -> checkMsg = args[++i];
                default -> {
                    System.err.println("usage: java stubs/server/kitchenstub/KitchenServer.java [--http-port N] [--https-port N]"
                            + " [--keystore FILE] [--storepass PW] [--catalogue FILE] [--admin-uuid UUID]... [--latest-version V]"
                            + " [--system-check] [--system-check-msg MSG]");
                    System.exit(a.equals("--help") || a.equals("-h") ? 0 : 2);
                }
            }
        }
        KitchenServer s = start(httpPort, httpsPort, keystore, storepass, catalogue);
        s.adminUuids.addAll(admins);
        if (latest != null) s.latestVersion = latest;
        if (checkMsg != null) s.systemCheckMsg = checkMsg;
        s.systemCheck = check;
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("Kitchen stub server: http " + s.httpPort() + ", https " + s.httpsPort());
        System.out.println("  app domain (real_domain): " + s.realDomain());
        System.out.println("  ApiConstants.SERVER_CHECK_SYSTEM_STATUS_URL = \"" + s.systemCheckHost() + "\"");
        new CountDownLatch(1).await();
    }
}
