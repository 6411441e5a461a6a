// Stand-in for the app's backend server, for tests: answers the AppControler.appurl calls and serves
// the pictures under AppControler.imagebaseuri, from in-memory state seeded by stubs/server/seed.json.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.apache.commons.fileupload.MultipartStream;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    private interface Api { Object call(Map<String, String> p, Map<String, byte[]> files) throws Exception; }

    private static final String API = "/front/apis/";
    private static final List<String> REPORT_FIELDS = List.of("fraudm_category", "fraudm_country", "fraudm_city",
            "fraudm_name", "fraudm_type", "fraudm_address", "fraudm_mobileno", "fraudm_email", "fraudm_website",
            "fraudm_amount", "fraudm_basicdesc", "fraudm_fulldesc", "fraudm_link");
    private static final List<String> SEARCHED = List.of("fraudm_name", "fraudm_type", "fraudm_basicdesc",
            "fraudm_fulldesc", "fraudm_mobileno", "fraudm_email", "fraudm_website");

    /** Feedback stored by insert_feedback_api, oldest first: {user_id, user_feedback, date}. */
    public final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();
    /** Names of the calls received, oldest first. */
    public final List<String> calls = new CopyOnWriteArrayList<>();

    private final SecureRandom random = new SecureRandom();
    private final String apiKey = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    private final JSONObject seed;
    private final Map<String, String> categoryNames = new HashMap<>(), countryNames = new HashMap<>(), cityNames = new HashMap<>();
    private volatile String currentVersion;
    private final Map<String, Map<String, String>> users = new LinkedHashMap<>(), reports = new LinkedHashMap<>();
    private final List<Map<String, String>> queries = new ArrayList<>();
    private final Map<String, byte[]> pictures = new HashMap<>();
    private final Map<String, Api> apis = new HashMap<>();
    private int lastId;
    private HttpServer server;

    public static StubServer start() {
        try {
            StubServer s = new StubServer(new JSONObject(Files.readString(Path.of("stubs/server/seed.json"), UTF_8)));
            s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            s.server.createContext("/", s::handle);
            s.server.start();
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
    }

    public String appurl() { return imagebaseuri() + API.substring(1); }
    public String imagebaseuri() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }
    public void stop() { server.stop(0); }
    public void setCurrentVersion(String v) { currentVersion = v; }

    private StubServer(JSONObject seed) throws Exception {
        this.seed = seed;
        currentVersion = seed.getString("current_version");
        for (JSONObject c : each(seed.getJSONArray("categories"))) categoryNames.put(c.getString("id"), c.getString("name"));
        for (JSONObject c : each(seed.getJSONArray("countries"))) {
            countryNames.put(c.getString("id"), c.getString("name"));
            for (JSONObject city : each(c.getJSONArray("cities"))) cityNames.put(city.getString("city_id"), city.getString("city_name"));
        }

        apis.put("get_apikey", (p, f) -> ok("Api key", obj("api_key", apiKey)));
        apis.put("check_version_api", (p, f) -> compareVersions(s(p, "version_code"), currentVersion) < 0
                ? reply("2", "Version " + currentVersion + " is available, please update the app", "")
                : ok("Your app is up to date", ""));

        apis.put("check_login_api", (p, f) -> {
            Map<String, String> u = userByName(s(p, "user_username"));
            if (u == null || !u.get("password").equals(s(p, "password"))) return fail("Invalid username or password");
            return ok("Login successful", login(u));
        });
        apis.put("user_check_api", (p, f) -> {
            String taken = taken(s(p, "user_username"), s(p, "user_mobile_no"));
            return taken != null ? fail(taken) : ok("OTP sent to your mobile number", obj("OTP", otp()));
        });
        apis.put("user_save_data_api", (p, f) -> {
            String taken = taken(s(p, "user_username"), s(p, "user_mobile_no"));
            if (taken != null) return fail(taken);
            Map<String, String> u = new HashMap<>();
            u.put("user_id", nextId());
            for (String k : List.of("user_username", "user_fullname", "user_mobile_no", "password")) u.put(k, s(p, k));
            for (String k : List.of("user_email", "user_country", "user_city", "user_profilepic")) u.put(k, "");
            users.put(u.get("user_id"), u);
            return ok("Registration successful", login(u));
        });
        apis.put("resend_otp_api", (p, f) -> s(p, "user_mobile_no").isEmpty() ? fail("Please enter mobile number")
                : ok("OTP sent to your mobile number", obj("otp", otp())));
        apis.put("forget_password_api", (p, f) -> {
            Map<String, String> u = first(users.values(), x -> x.get("user_mobile_no").equals(s(p, "user_mobile_no")));
            if (u == null) return fail("This mobile number is not registered");
            return ok("OTP sent to your mobile number", obj("otp", otp()).put("user", obj("user_id", u.get("user_id"))));
        });
        apis.put("user_password_update_api", (p, f) -> {
            Map<String, String> u = users.get(s(p, "user_id"));
            if (u == null) return fail("User not found");
            if (s(p, "password").isEmpty()) return fail("Please enter password");
            u.put("password", s(p, "password"));
            return ok("Your password has been changed", "");
        });
        apis.put("check_new_username_api", (p, f) -> userByName(s(p, "user_username")) != null
                ? ok("Username is registered", "") : fail("No user has the username " + s(p, "user_username")));

        apis.put("get_dashboard_api", (p, f) -> {
            String uid = s(p, "fraudm_user_id");
            List<Map<String, String>> all = new ArrayList<>(reports.values());
            List<Map<String, String>> helpful = filter(queries, q -> q.get("query_type").equals("Helpful"));
            JSONObject r = new JSONObject();
            sums(r, "", all, "fraudm_amount");
            sums(r, "user_", filter(all, x -> x.get("fraudm_user_id").equals(uid)), "fraudm_amount");
            sums(r, "help_", helpful, "query_amount");
            sums(r, "user_help_", filter(helpful, q -> owner(q).equals(uid)), "query_amount");
            Map<String, String> u = users.get(uid);
            r.put("dash_profile_pic", u == null ? "" : u.get("user_profilepic"));
            return ok("Dashboard", r);
        });

        apis.put("get_category_api", (p, f) -> {
            JSONArray a = new JSONArray();
            for (JSONObject c : each(seed.getJSONArray("categories")))
                if (c.getString("status").equals("1")) a.put(new JSONObject().put("fraud_category_id", c.getString("id"))
                        .put("fraud_categoryname", c.getString("name")).put("fraud_category_icon", c.getString("icon"))
                        .put("fraud_category_status", c.getString("status")));
            return ok("Categories", a);
        });
        apis.put("get_country_api", (p, f) -> {
            JSONArray a = new JSONArray();
            for (JSONObject c : each(seed.getJSONArray("countries")))
                a.put(new JSONObject().put("id", c.getString("id")).put("country_name", c.getString("name")).put("phonecode", c.getString("phonecode")));
            return ok("Countries", a);
        });
        apis.put("get_city_api", (p, f) -> {
            JSONArray a = new JSONArray();
            for (JSONObject c : each(seed.getJSONArray("countries")))
                if (c.getString("id").equals(s(p, "country_id")))
                    for (JSONObject city : each(c.getJSONArray("cities")))
                        a.put(new JSONObject().put("city_id", city.getString("city_id")).put("city_name", city.getString("city_name")));
            return a.length() == 0 ? fail("No city found") : ok("Cities", a);
        });

        apis.put("add_fraud_api", (p, f) -> {
            if (!users.containsKey(s(p, "fraudm_user_id"))) return fail("User not found, please login again");
            Map<String, String> r = new HashMap<>();
            r.put("fraudm_id", nextId());
            r.put("fraudm_user_id", s(p, "fraudm_user_id"));
            r.put("date", LocalDate.now().toString());
            for (String k : REPORT_FIELDS) r.put(k, s(p, k));
            setPictures(r, f);
            reports.put(r.get("fraudm_id"), r);
            return ok("Your fraud has been added", obj("fraudm_id", r.get("fraudm_id")));
        });
        apis.put("update_fraud_api", (p, f) -> {
            Map<String, String> r = reports.get(s(p, "fraudm_id"));
            if (r == null) return fail("Fraud not found");
            if (!r.get("fraudm_user_id").equals(s(p, "fraudm_user_id"))) return fail("You can only edit your own fraud");
            for (String k : REPORT_FIELDS) if (p.containsKey(k)) r.put(k, p.get(k));
            if (f.keySet().stream().anyMatch(k -> k.startsWith("fraudm_images"))) setPictures(r, f);
            return ok("Your fraud has been updated", obj("fraudm_id", r.get("fraudm_id")));
        });
        apis.put("get_fraud_list_api", (p, f) -> {
            return list(page(newest(r -> r.get("fraudm_category").equals(s(p, "fraudm_category"))), p), "No fraud found in this category");
        });
        apis.put("get_user_fraud_list_api", (p, f) ->
                list(newest(r -> r.get("fraudm_user_id").equals(s(p, "user_id"))), "You have not added any fraud yet"));
        apis.put("get_search_fraud_api", (p, f) -> {
            String word = s(p, "customword").trim().toLowerCase(Locale.ROOT), city = s(p, "city_id").trim(), cat = s(p, "category_id").trim();
            return list(page(newest(r -> (word.isEmpty() || SEARCHED.stream().anyMatch(k -> r.get(k).toLowerCase(Locale.ROOT).contains(word)))
                    && (city.isEmpty() || city.equals(r.get("fraudm_city"))) && (cat.isEmpty() || cat.equals(r.get("fraudm_category")))), p),
                    "No fraud matches your search");
        });
        apis.put("get_fraud_detail_api", (p, f) -> {
            Map<String, String> r = reports.get(s(p, "fraudm_id"));
            if (r == null) return fail("Fraud not found");
            JSONObject o = new JSONObject(r);
            o.remove("date");
            return ok("Fraud detail", o.put("fraud_categoryname", categoryNames.getOrDefault(r.get("fraudm_category"), ""))
                    .put("country_name", countryNames.getOrDefault(r.get("fraudm_country"), ""))
                    .put("city_name", cityNames.getOrDefault(r.get("fraudm_city"), "")));
        });

        apis.put("insert_commonquery_api", (p, f) -> {
            String type = s(p, "query_type");
            if (!reports.containsKey(s(p, "post_id"))) return fail("Fraud not found");
            if (!List.of("Message", "Helpful", "Report").contains(type)) return fail("Unknown query type " + type);
            Map<String, String> q = new HashMap<>();
            q.put("query_id", nextId());
            q.put("date", LocalDate.now().toString());
            for (String k : List.of("user_id", "post_id", "user_post_id", "query_type", "query_amount", "query_message")) q.put(k, s(p, k));
            queries.add(q);
            return ok(type.equals("Helpful") ? "Thank you, the fraud is marked as helpful"
                    : type.equals("Report") ? "Your report has been sent" : "Your message has been sent", "");
        });
        apis.put("get_message_by_user_api", (p, f) -> {
            JSONArray a = new JSONArray();
            for (int i = queries.size() - 1; i >= 0; i--) {
                Map<String, String> q = queries.get(i), r = reports.get(q.get("post_id")), sender = users.get(q.get("user_id"));
                if (!owner(q).equals(s(p, "user_post_id"))) continue;
                a.put(new JSONObject().put("query_id", q.get("query_id")).put("fraudm_id", r.get("fraudm_id"))
                        .put("fraudm_name", r.get("fraudm_name")).put("query_type", q.get("query_type"))
                        .put("query_amount", q.get("query_amount")).put("query_message", q.get("query_message"))
                        .put("send_message_user_profile", sender == null ? "" : sender.get("user_profilepic"))
                        .put("send_message_user_post_profile", r.get("fraudm_images1")));
            }
            return a.length() == 0 ? fail("No messages yet") : ok("Messages", a);
        });

        apis.put("get_user_profile_api", (p, f) -> {
            Map<String, String> u = users.get(s(p, "user_id"));
            return u == null ? fail("User not found") : ok("Profile", profile(u));
        });
        apis.put("user_profile_update_api", (p, f) -> {
            Map<String, String> u = users.get(s(p, "user_id"));
            if (u == null) return fail("User not found");
            for (String k : List.of("user_fullname", "user_email", "user_country", "user_city")) if (p.containsKey(k)) u.put(k, p.get(k));
            if (f.containsKey("user_profilepic")) u.put("user_profilepic", store(f.get("user_profilepic")));
            return ok("Your profile has been updated", profile(u));
        });
        apis.put("insert_feedback_api", (p, f) -> {
            if (s(p, "user_feedback").trim().isEmpty()) return fail("Please enter your feedback");
            feedback.add(Map.of("user_id", s(p, "user_id"), "user_feedback", s(p, "user_feedback"), "date", LocalDate.now().toString()));
            return ok("Thank you for your feedback", "");
        });
        apis.put("get_about_info_api", (p, f) -> {
            JSONObject a = seed.getJSONObject("about");
            return ok("About us", new JSONArray().put(new JSONObject().put("about_eng", a.getString("eng"))
                    .put("about_guj", a.getString("guj")).put("about_hindi", a.getString("hindi"))));
        });
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Api api = path.startsWith(API) && ex.getRequestMethod().equals("POST") ? apis.get(path.substring(API.length())) : null;
            if (api != null) {
                calls.add(path.substring(API.length()));
                Map<String, String> p = new HashMap<>();
                Map<String, byte[]> files = new HashMap<>();
                parse(ex, p, files);
                Object reply = path.endsWith("/get_apikey") || apiKey.equals(p.get("api_key")) ? api.call(p, files) : fail("Invalid api key");
                send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(UTF_8));
            } else if (ex.getRequestMethod().equals("GET") && pictures.containsKey(path.substring(1))) {
                send(ex, 200, "image/jpeg", pictures.get(path.substring(1)));
            } else {
                send(ex, 404, "text/plain", "Not found".getBytes(UTF_8));
            }
        } catch (Exception e) {
            try { send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8)); } catch (IOException ignored) { }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    /** Reads form-urlencoded fields, or multipart fields and non-empty files, into p and files. */
    private static void parse(HttpExchange ex, Map<String, String> p, Map<String, byte[]> files) throws Exception {
        String type = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
        byte[] body = ex.getRequestBody().readAllBytes();
        if (type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            MultipartStream ms = new MultipartStream(new ByteArrayInputStream(body), param(type, "boundary").getBytes(ISO_8859_1), 4096, null);
            ms.setHeaderEncoding("UTF-8");
            for (boolean more = ms.skipPreamble(); more; more = ms.readBoundary()) {
                String headers = ms.readHeaders(), name = param(headers, "name"), filename = param(headers, "filename");
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                ms.readBodyData(data);
                if (name == null) continue;
                if (filename == null) p.put(name, data.toString(UTF_8));
                else if (data.size() > 0) files.put(name, data.toByteArray());
            }
        } else {
            for (String pair : new String(body, UTF_8).split("&")) {
                if (pair.isEmpty()) continue;
                int i = pair.indexOf('=');
                p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF_8));
            }
        }
    }

    /** The value of key=value or key="value" in a header text, or null. */
    private static String param(String header, String key) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=(?:\"([^\"]*)\"|([^;\\s]*))").matcher(header);
        return m.find() ? (m.group(1) != null ? m.group(1) : m.group(2)) : null;
    }

    // ---- helpers ----

    private static JSONObject reply(String status, String message, Object response) throws Exception {
        return new JSONObject().put("status", status).put("message", message).put("Response", response);
    }
    private static JSONObject ok(String message, Object response) throws Exception { return reply("1", message, response); }
    private static JSONObject fail(String message) throws Exception { return reply("0", message, ""); }
    private static JSONObject obj(String k, Object v) throws Exception { return new JSONObject().put(k, v); }
    private static String s(Map<String, String> p, String k) { return p.getOrDefault(k, ""); }

    private static List<JSONObject> each(JSONArray a) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }
    private static <T> List<T> filter(Collection<T> c, Predicate<T> keep) { return c.stream().filter(keep).toList(); }
    private static <T> T first(Collection<T> c, Predicate<T> keep) { return c.stream().filter(keep).findFirst().orElse(null); }

    private String nextId() { return String.valueOf(++lastId); }
    private String otp() { return String.valueOf(100000 + random.nextInt(900000)); }

    private Map<String, String> userByName(String name) {
        return first(users.values(), u -> u.get("user_username").equalsIgnoreCase(name.trim()));
    }
    private String taken(String name, String mobile) {
        boolean n = userByName(name) != null, m = first(users.values(), u -> u.get("user_mobile_no").equals(mobile)) != null;
        return n && m ? "Username and mobile number are already registered"
                : n ? "Username is already taken" : m ? "Mobile number is already registered" : null;
    }
    private static JSONObject login(Map<String, String> u) throws Exception {
        return new JSONObject().put("user_id", u.get("user_id")).put("user_fullname", u.get("user_fullname")).put("user_mobile_no", u.get("user_mobile_no"));
    }
    private JSONObject profile(Map<String, String> u) throws Exception {
        JSONObject o = new JSONObject();
        for (String k : List.of("user_fullname", "user_username", "user_mobile_no", "user_email", "user_profilepic")) o.put(k, u.get(k));
        return o.put("country_name", countryNames.getOrDefault(u.get("user_country"), "")).put("id", u.get("user_country"))
                .put("city_name", cityNames.getOrDefault(u.get("user_city"), "")).put("city_id", u.get("user_city"));
    }

    /** The owner of the report a query is about. */
    private String owner(Map<String, String> q) { return reports.get(q.get("post_id")).get("fraudm_user_id"); }

    /** Reports passing keep, newest first. */
    private List<Map<String, String>> newest(Predicate<Map<String, String>> keep) {
        List<Map<String, String>> l = new ArrayList<>(filter(reports.values(), keep));
        Collections.reverse(l);
        return l;
    }
    /** Page pageno (1 when missing or not a number) of 20 rows. */
    private static List<Map<String, String>> page(List<Map<String, String>> rows, Map<String, String> p) {
        int from;
        try { from = (Math.max(1, Integer.parseInt(s(p, "pageno").trim())) - 1) * 20; } catch (NumberFormatException e) { from = 0; }
        return rows.subList(Math.min(from, rows.size()), Math.min(from + 20, rows.size()));
    }
    private static JSONObject list(List<Map<String, String>> rows, String emptyMessage) throws Exception {
        if (rows.isEmpty()) return fail(emptyMessage);
        JSONArray a = new JSONArray();
        for (Map<String, String> r : rows)
            a.put(new JSONObject().put("fraudm_id", r.get("fraudm_id")).put("fraudm_name", r.get("fraudm_name"))
                    .put("fraudm_basicdesc", r.get("fraudm_basicdesc")).put("fraudm_amount", r.get("fraudm_amount"))
                    .put("fraudm_images1", r.get("fraudm_images1")));
        return ok("Fraud list", a);
    }

    /** The sent pictures fraudm_images1..5, in that order, become the report's pictures 1..n; the rest "". */
    private void setPictures(Map<String, String> r, Map<String, byte[]> files) {
        List<String> paths = new ArrayList<>();
        for (int k = 1; k <= 5; k++) if (files.containsKey("fraudm_images" + k)) paths.add(store(files.get("fraudm_images" + k)));
        for (int k = 1; k <= 5; k++) r.put("fraudm_images" + k, k <= paths.size() ? paths.get(k - 1) : "");
    }
    private String store(byte[] bytes) {
        String path = "uploads/" + nextId() + ".jpg";
        pictures.put(path, bytes);
        return path;
    }

    /** Sums of key over rows dated this month, this year and ever, as prefix + month/year/lifetime_amount. */
    private static void sums(JSONObject out, String prefix, List<Map<String, String>> rows, String key) throws Exception {
        LocalDate now = LocalDate.now();
        BigDecimal month = BigDecimal.ZERO, year = BigDecimal.ZERO, ever = BigDecimal.ZERO;
        for (Map<String, String> row : rows) {
            BigDecimal a;
            try { a = new BigDecimal(row.get(key).replace(",", "").trim()); } catch (NumberFormatException e) { continue; }
            LocalDate d = LocalDate.parse(row.get("date"));
            ever = ever.add(a);
            if (d.getYear() == now.getYear()) year = year.add(a);
            if (d.getYear() == now.getYear() && d.getMonth() == now.getMonth()) month = month.add(a);
        }
        out.put(prefix + "month_amount", plain(month)).put(prefix + "year_amount", plain(year)).put(prefix + "lifetime_amount", plain(ever));
    }
    private static String plain(BigDecimal b) { return b.signum() == 0 ? "0" : b.stripTrailingZeros().toPlainString(); }

    /** Negative when dotted version a is older than b, comparing the parts as numbers. */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(part(x, i), part(y, i));
            if (c != 0) return c;
        }
        return 0;
    }
    private static long part(String[] parts, int i) {
        try { return i < parts.length ? Long.parseLong(parts[i].trim()) : 0; } catch (NumberFormatException e) { return 0; }
    }
}
