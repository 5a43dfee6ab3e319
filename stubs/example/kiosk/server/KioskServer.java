/*
 * Stand-in for the kiosk's servers, which cannot be reached here: the JSON-RPC API
 * (<base>/4.0/<service>), the content host (/access/<ticket>/download.complete), the cover hosts
 * (/thumbnail/...) and the audience and OJD pings (any other GET, recorded). One small HTTP server
 * on loopback answers all of them on one port. Every answer is computed from kiosk-data.json and
 * the book files beside this class, and from what earlier requests did (purchases, credits used,
 * tickets). Start it in-process with KioskServer.start(), or alone with
 * `java -cp <classpath> example.kiosk.server.KioskServer [port]`.
 */
package example.kiosk.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class KioskServer {
    public static final int DOWNLOAD_LIMIT_REACHED = -42303;
    public static final int UNKNOWN_CREDENTIALS = -32001;
    public static final int WRONG_LOGIN = -40100;
    public static final int INVALID_PARAMS = -32602;
    public static final int NOT_FOUND = -40400;

    private static final String[] BOOK_FILES = {"material.xml", "boxes/page1.plist", "content/boxes/article1.html",
            "summary/summary.plist", "summary/article2.html"};
    private static final int BOOK_PAGES = 3;

    private final Gson gson = new Gson();
    private final Map<String, Object> data;
    private final HttpServer http;

    /** Requests to paths the server does not serve otherwise (audience and OJD pings), in order. */
    public final List<String> pings = new CopyOnWriteArrayList<>();
    /** Params of each push/register call. */
    public final List<Map<String, Object>> pushRegistrations = new CopyOnWriteArrayList<>();
    /** Params of each purchase/* call that was accepted. */
    public final List<Map<String, Object>> receipts = new CopyOnWriteArrayList<>();

    private final Map<String, Set<String>> deviceIssues = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> deviceTerms = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> memberIssues = new ConcurrentHashMap<>();
    private final Set<String> usedConsumables = ConcurrentHashMap.newKeySet();
    private final List<Map<String, Object>> sales = new CopyOnWriteArrayList<>();
    private final Map<String, String[]> tickets = new ConcurrentHashMap<>();
    private final Map<String, Integer> ticketCounts = new ConcurrentHashMap<>();
    private final Map<String, byte[]> packages = new ConcurrentHashMap<>();
    private int nextId = 1;

    public static void main(String[] args) throws IOException {
        KioskServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Kiosk stand-in server at " + server.getUrl());
    }

    /** Starts a server on a free loopback port. */
    public static KioskServer start() throws IOException {
        return start(0);
    }

    public static KioskServer start(int port) throws IOException {
        return new KioskServer(port);
    }

    @SuppressWarnings("unchecked")
    private KioskServer(int port) throws IOException {
        try (InputStream in = KioskServer.class.getResourceAsStream("kiosk-data.json")) {
            data = gson.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8),
                    new TypeToken<Map<String, Object>>() { }.getType());
        }
        for (Object sale : list(data.get("sales"))) {
            sales.add(new HashMap<>((Map<String, Object>) sale));
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** The base URL every host setting of the app is pointed at, e.g. http://127.0.0.1:40123 */
    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The value of a top-level entry of kiosk-data.json (point_of_sale, business, basic_auth, ...). */
    public Object get(String key) {
        return data.get(key);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/4.0/") && "POST".equals(exchange.getRequestMethod())) {
                handleApi(exchange, path.substring("/4.0/".length()));
            } else if (path.startsWith("/access/") && path.endsWith("/download.complete")) {
                handleContent(exchange, path.substring("/access/".length(), path.length() - "/download.complete".length()));
            } else if (path.startsWith("/thumbnail/")) {
                send(exchange, 200, "image/png", png(120, 160, new Color(0x2E, 0x6D, 0xB4)));
            } else {
                pings.add(exchange.getRequestURI().toString());
                send(exchange, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void handleContent(HttpExchange exchange, String ticketMid) throws IOException {
        String[] ticket = tickets.get(ticketMid);
        if (ticket == null) {
            send(exchange, 404, "text/plain", "Unknown ticket".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body = contentPackage(ticket[0]);
        long start = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            start = Long.parseLong(range.substring(6, range.indexOf('-')));
        }
        if (start >= body.length) {
            exchange.sendResponseHeaders(416, -1);
            return;
        }
        int length = (int) (body.length - start);
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        int status = 200;
        if (range != null) {
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (body.length - 1) + "/" + body.length);
        }
        exchange.sendResponseHeaders(status, length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body, (int) start, length);
        }
    }

    @SuppressWarnings("unchecked")
    private void handleApi(HttpExchange exchange, String service) throws IOException {
        Map<String, Object> request = gson.fromJson(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
                new TypeToken<Map<String, Object>>() { }.getType());
        Object id = request.get("id");
        Map<String, Object> params = request.get("params") instanceof Map ? (Map<String, Object>) request.get("params") : new HashMap<>();
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("jsonrpc", "2.0");
        reply.put("id", id);
        try {
            checkAuth(params);
            Map<String, Object> result = new HashMap<>();
            result.put("value", call(service + "/" + request.get("method"), params));
            reply.put("result", result);
        } catch (ApiError e) {
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("code", e.code);
            error.put("message", e.getMessage());
            reply.put("error", error);
        }
        send(exchange, 200, "application/json; charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static class ApiError extends Exception {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void checkAuth(Map<String, Object> params) throws ApiError {
        Map<String, Object> auth = map(params.get("auth"));
        if (!data.get("point_of_sale").equals(params.get("point_of_sale"))
                || !data.get("business").equals(auth.get("business"))
                || !data.get("basic_auth").equals(auth.get("basic_auth"))) {
            throw new ApiError(UNKNOWN_CREDENTIALS, "Unknown point of sale or credentials");
        }
    }

    // ---------------------------------------------------------------- API methods

    private Object call(String method, Map<String, Object> p) throws ApiError {
        switch (method) {
            case "catalog/retrieve":
                return catalog(p);
            case "category/retrieve":
                return data.get("categories");
            case "issue/retrieve":
                return issueRetrieve(p);
            case "issue/get_summary":
                Map<String, Object> summaries = map(data.get("summaries"));
                Object summary = summaries.get(string(p.get("issue")));
                return summary != null ? summary : summaries.get("*");
            case "right/retrieve":
                return Boolean.TRUE.equals(p.get("raw")) ? rawRights(p) : rightsTree(p);
            case "term/retrieve":
                return terms();
            case "sale/retrieve":
                return salesOf(string(p.get("member")));
            case "consumable/retrieve":
                return consumables(p);
            case "consumable/use":
                return useConsumable(p);
            case "member/authenticate":
                return authenticate(p);
            case "ticket/create":
                return createTicket(p);
            case "ticket/create_for_preview":
                return ticket(requireIssue(string(p.get("preview")), true), string(p.get("device_id")));
            case "ticket/renew":
                String[] ticket = tickets.get(string(p.get("ticket")));
                if (ticket == null) {
                    throw new ApiError(NOT_FOUND, "Unknown ticket");
                }
                return ticketValue(string(p.get("ticket")));
            case "purchase/purchase_issue":
            case "purchase/purchase_with_term":
                return purchase(p);
            case "push/register":
                pushRegistrations.add(p);
                return Boolean.TRUE;
            default:
                throw new ApiError(-32601, "Unknown method " + method);
        }
    }

    private List<Object> catalog(Map<String, Object> p) {
        boolean withIssues = "issue".equals(p.get("depth"));
        int perVersion = p.get("issues_by_version") != null ? ((Number) p.get("issues_by_version")).intValue() : 54;
        List<Object> titles = new ArrayList<>();
        for (Map<String, Object> title : maps(data.get("titles"))) {
            List<Object> versions = new ArrayList<>();
            for (Map<String, Object> version : maps(title.get("versions"))) {
                Map<String, Object> v = pick(version, "mid", "name", "is_main");
                if (withIssues) {
                    List<Object> issues = new ArrayList<>();
                    for (Map<String, Object> issue : maps(version.get("issues"))) {
                        if (issues.size() < perVersion) {
                            issues.add(issueJson(issue, p));
                        }
                    }
                    v.put("issues", issues);
                }
                versions.add(v);
            }
            Map<String, Object> t = pick(title, "mid", "title", "description", "periodicity");
            t.put("versions", versions);
            titles.add(t);
        }
        return titles;
    }

    private List<Object> issueRetrieve(Map<String, Object> p) throws ApiError {
        List<Object> issues = new ArrayList<>();
        if (p.get("issue") != null) {
            // Lookup of one issue with its parents (former library import); [] when it is unknown.
            String mid = string(p.get("issue"));
            for (Map<String, Object> title : maps(data.get("titles"))) {
                for (Map<String, Object> version : maps(title.get("versions"))) {
                    for (Map<String, Object> issue : maps(version.get("issues"))) {
                        if (mid.equals(issue.get("mid"))) {
                            Map<String, Object> i = issueJson(issue, p);
                            Map<String, Object> v = pick(version, "mid", "name");
                            v.put("title", pick(title, "mid", "title", "description", "periodicity"));
                            i.put("version", v);
                            issues.add(i);
                        }
                    }
                }
            }
            return issues;
        }
        Map<String, Object> version = findVersion(string(p.get("version")));
        if (version == null) {
            throw new ApiError(NOT_FOUND, "Unknown version");
        }
        int max = p.get("max_issues") != null ? ((Number) p.get("max_issues")).intValue() : 54;
        Date start = requestDate(p.get("start_date"));
        Date end = requestDate(p.get("end_date"));
        for (Map<String, Object> issue : maps(version.get("issues"))) {
            Date date = day(string(issue.get("date")));
            if (issues.size() < max && (start == null || !date.before(start)) && (end == null || !date.after(end))) {
                issues.add(issueJson(issue, p));
            }
        }
        return issues;
    }

    private Map<String, Object> issueJson(Map<String, Object> issue, Map<String, Object> p) {
        Map<String, Object> i = pick(issue, "mid", "name", "date", "number", "is_free");
        String[] ymd = string(issue.get("date")).split("-");
        i.put("year", Integer.parseInt(ymd[0]));
        i.put("month", Integer.parseInt(ymd[1]));
        i.put("day", Integer.parseInt(ymd[2]));
        i.put("has_right", Boolean.TRUE.equals(issue.get("is_free")));
        if (issue.get("product_id") != null) {
            i.put("product_ids", Collections.singletonList(issue.get("product_id")));
        }
        i.put("releases", releases(issue, p));
        if (Boolean.TRUE.equals(p.get("with_previews")) && issue.get("preview") != null) {
            i.put("preview", Collections.singletonMap("mid", issue.get("preview")));
        }
        if (Boolean.TRUE.equals(p.get("with_add_ins")) && issue.get("add_ins") != null) {
            List<Object> addIns = new ArrayList<>();
            for (Map<String, Object> addIn : maps(issue.get("add_ins"))) {
                Map<String, Object> a = issueJson(addIn, Collections.singletonMap("accept_formats", p.get("accept_formats")));
                a.remove("has_right");
                addIns.add(a);
            }
            i.put("add_ins", addIns);
        }
        return i;
    }

    private List<Object> releases(Map<String, Object> issue, Map<String, Object> p) {
        List<Object> accepted = p.get("accept_formats") != null ? list(p.get("accept_formats")) : Collections.singletonList("iosv3");
        List<Object> releases = new ArrayList<>();
        for (Object format : list(issue.get("formats"))) {
            if (accepted.contains(format)) {
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("format", format);
                r.put("size", contentPackage(string(issue.get("mid"))).length);
                releases.add(r);
            }
        }
        return releases;
    }

    /** Titles, versions and issues the device and the given members hold a right on. */
    private List<Object> rightsTree(Map<String, Object> p) throws ApiError {
        Set<String> owned = rights(string(p.get("device_id")), members(p));
        List<Object> titles = new ArrayList<>();
        for (Map<String, Object> title : maps(data.get("titles"))) {
            List<Object> versions = new ArrayList<>();
            for (Map<String, Object> version : maps(title.get("versions"))) {
                List<Object> issues = new ArrayList<>();
                for (Map<String, Object> issue : maps(version.get("issues"))) {
                    if (owned.contains(issue.get("mid"))) {
                        issues.add(issueJson(issue, p));
                    }
                }
                if (!issues.isEmpty()) {
                    Map<String, Object> v = pick(version, "mid", "name");
                    v.put("issues", issues);
                    versions.add(v);
                }
            }
            if (!versions.isEmpty()) {
                Map<String, Object> t = pick(title, "mid", "title", "description", "periodicity");
                t.put("versions", versions);
                titles.add(t);
            }
        }
        return titles;
    }

    /** One raw right per issue bought or unlocked, and one per subscription the members hold. */
    private List<Object> rawRights(Map<String, Object> p) throws ApiError {
        List<String> members = members(p);
        String device = string(p.get("device_id"));
        List<Object> rights = new ArrayList<>();
        Set<String> issues = new HashSet<>(deviceIssues.getOrDefault(device, Collections.emptySet()));
        for (String member : members) {
            issues.addAll(memberIssues.getOrDefault(member, Collections.emptySet()));
        }
        for (String mid : issues) {
            Map<String, Object> issue = findIssue(mid);
            Map<String, Object> right = new LinkedHashMap<>();
            right.put("mid", "right-" + mid);
            right.put("title_mid", issue.get("title_mid"));
            right.put("version_mid", issue.get("version_mid"));
            right.put("issue_mid", mid);
            rights.add(right);
        }
        for (String member : members) {
            for (Map<String, Object> sale : maps(salesOf(member))) {
                termRights(rights, string(map(sale.get("term")).get("mid")), string(sale.get("mid")), sale.get("expiration_date"), member);
            }
        }
        for (String termMid : deviceTerms.getOrDefault(device, Collections.emptySet())) {
            termRights(rights, termMid, device, null, null);
        }
        return rights;
    }

    /** One raw right per title in the term's scope, for a subscription of a member (or of the device when member is null). */
    private void termRights(List<Object> rights, String termMid, String holder, Object end, String member) {
        for (Object titleMid : list(map(findTerm(termMid).get("scope")).get("title"))) {
            Map<String, Object> right = new LinkedHashMap<>();
            right.put("mid", "right-" + holder + "-" + termMid + "-" + titleMid);
            right.put("title_mid", titleMid);
            if (end != null) {
                right.put("issue_date_end", end);
            }
            right.put("term_mid", termMid);
            if (member != null) {
                right.put("account_mid", member);
            }
            rights.add(right);
        }
    }

    private Set<String> rights(String device, List<String> members) {
        Set<String> owned = new HashSet<>(deviceIssues.getOrDefault(device, Collections.emptySet()));
        Set<String> terms = new HashSet<>(deviceTerms.getOrDefault(device, Collections.emptySet()));
        for (String member : members) {
            owned.addAll(memberIssues.getOrDefault(member, Collections.emptySet()));
            for (Map<String, Object> sale : sales) {
                if (member.equals(sale.get("member"))) {
                    terms.add(string(sale.get("term")));
                }
            }
        }
        for (Map<String, Object> title : maps(data.get("titles"))) {
            for (Map<String, Object> version : maps(title.get("versions"))) {
                for (Map<String, Object> issue : maps(version.get("issues"))) {
                    if (Boolean.TRUE.equals(issue.get("is_free"))) {
                        owned.add(string(issue.get("mid")));
                    }
                    for (String termMid : terms) {
                        Map<String, Object> scope = map(findTerm(termMid).get("scope"));
                        if (list(scope.get("title")).contains(title.get("mid")) || list(scope.get("version")).contains(version.get("mid"))
                                || list(scope.get("issue")).contains(issue.get("mid"))) {
                            owned.add(string(issue.get("mid")));
                        }
                    }
                }
            }
        }
        return owned;
    }

    /** Member mids of a `members` param, either plain mids or {mid, sync:{params:{login, password}}} blocks. */
    private List<String> members(Map<String, Object> p) throws ApiError {
        List<String> mids = new ArrayList<>();
        for (Object entry : list(p.get("members"))) {
            String mid = entry instanceof Map ? string(((Map<?, ?>) entry).get("mid")) : string(entry);
            if (findMember(mid) == null) {
                throw new ApiError(NOT_FOUND, "Unknown member");
            }
            mids.add(mid);
        }
        return mids;
    }

    private List<Object> terms() {
        List<Object> terms = new ArrayList<>();
        for (Map<String, Object> term : maps(data.get("terms"))) {
            Map<String, Object> t = pick(term, "mid", "name", "description", "kind", "scope");
            t.put("product_ids", Collections.singletonList(term.get("product_id")));
            terms.add(t);
        }
        return terms;
    }

    private List<Object> salesOf(String member) {
        List<Object> result = new ArrayList<>();
        for (Map<String, Object> sale : sales) {
            if (sale.get("member") != null && sale.get("member").equals(member)) {
                Map<String, Object> s = pick(sale, "mid", "expiration_date", "auto_renew");
                s.put("account", member);
                s.put("term", pick(findTerm(string(sale.get("term"))), "mid", "kind", "name", "description"));
                result.add(s);
            }
        }
        return result;
    }

    private List<Object> consumables(Map<String, Object> p) throws ApiError {
        List<String> members = members(p);
        List<Object> result = new ArrayList<>();
        for (Map<String, Object> consumable : maps(data.get("consumables"))) {
            if (members.contains(consumable.get("member")) && !usedConsumables.contains(consumable.get("mid"))) {
                Map<String, Object> c = pick(consumable, "mid", "expires_at");
                Map<String, Object> sale = findSale(string(consumable.get("sale")));
                Map<String, Object> s = new LinkedHashMap<>();
                s.put("mid", sale.get("mid"));
                s.put("term", Collections.singletonMap("mid", sale.get("term")));
                c.put("sale", s);
                c.put("scope", map(findTerm(string(sale.get("term"))).get("scope")));
                result.add(c);
            }
        }
        return result;
    }

    private Object useConsumable(Map<String, Object> p) throws ApiError {
        String mid = string(p.get("consumable"));
        String issueMid = string(p.get("issue"));
        Map<String, Object> consumable = null;
        for (Map<String, Object> c : maps(data.get("consumables"))) {
            if (c.get("mid").equals(mid)) {
                consumable = c;
            }
        }
        if (consumable == null || findIssue(issueMid) == null || !usedConsumables.add(mid)) {
            throw new ApiError(INVALID_PARAMS, "Unknown or used credit");
        }
        memberIssues.computeIfAbsent(string(consumable.get("member")), k -> ConcurrentHashMap.newKeySet()).add(issueMid);
        return Collections.singletonMap("right", "right-" + issueMid);
    }

    private Object authenticate(Map<String, Object> p) throws ApiError {
        if (!data.get("user_database").equals(p.get("database"))) {
            throw new ApiError(NOT_FOUND, "Unknown user database");
        }
        Map<String, Object> params = map(map(p.get("sync")).get("params"));
        for (Map<String, Object> member : maps(data.get("members"))) {
            if (member.get("login").equals(params.get("login")) && member.get("password").equals(params.get("password"))) {
                return pick(member, "mid", "info");
            }
        }
        throw new ApiError(WRONG_LOGIN, "Wrong login or password");
    }

    private Object createTicket(Map<String, Object> p) throws ApiError {
        String issueMid = string(p.get("issue"));
        String device = string(p.get("device_id"));
        requireIssue(issueMid, false);
        if (!rights(device, members(p)).contains(issueMid) && !isAddInOfOwned(issueMid, device, members(p))) {
            throw new ApiError(INVALID_PARAMS, "No right on this issue");
        }
        int count = ticketCounts.merge(issueMid + "|" + device, 1, Integer::sum);
        if (count > ((Number) data.get("download_limit")).intValue()) {
            throw new ApiError(DOWNLOAD_LIMIT_REACHED, "Download limit reached for this issue");
        }
        return ticket(issueMid, device);
    }

    private boolean isAddInOfOwned(String mid, String device, List<String> members) {
        Map<String, Object> issue = findIssue(mid);
        return issue != null && issue.get("parent_mid") != null && rights(device, members).contains(issue.get("parent_mid"));
    }

    private String requireIssue(String mid, boolean preview) throws ApiError {
        Map<String, Object> issue = preview ? findPreviewParent(mid) : findIssue(mid);
        if (issue == null) {
            throw new ApiError(NOT_FOUND, "Unknown issue");
        }
        return mid;
    }

    private synchronized Object ticket(String issueMid, String device) {
        String mid = "ticket-" + (nextId++);
        tickets.put(mid, new String[] {issueMid, device});
        return ticketValue(mid);
    }

    private Object ticketValue(String mid) {
        Map<String, Object> value = new LinkedHashMap<>();
        value.put("mid", mid);
        value.put("lifetime", 3600);
        return value;
    }

    private Object purchase(Map<String, Object> p) throws ApiError {
        String device = string(p.get("device_id"));
        String receipt = string(p.get("receipt"));
        String productId = string(p.get("product_id"));
        if (device.isEmpty() || receipt.isEmpty()) {
            throw new ApiError(INVALID_PARAMS, "Missing device or receipt");
        }
        if (p.get("term") != null) {
            Map<String, Object> term = findTerm(string(p.get("term")));
            if (term == null || !productId.equals(term.get("product_id"))) {
                throw new ApiError(INVALID_PARAMS, "Receipt does not match the term");
            }
            String member = string(p.get("member"));
            if (!member.isEmpty()) {
                Map<String, Object> sale = new HashMap<>();
                sale.put("mid", "sale-" + receipts.size() + "-" + member);
                sale.put("member", member);
                sale.put("term", term.get("mid"));
                sale.put("expiration_date", "2099-12-31T00:00:00");
                sale.put("auto_renew", true);
                sales.add(sale);
            } else {
                deviceTerms.computeIfAbsent(device, k -> ConcurrentHashMap.newKeySet()).add(string(term.get("mid")));
            }
        } else {
            Map<String, Object> issue = findIssue(string(p.get("issue")));
            if (issue == null || !productId.equals(issue.get("product_id"))) {
                throw new ApiError(INVALID_PARAMS, "Receipt does not match the issue");
            }
            deviceIssues.computeIfAbsent(device, k -> ConcurrentHashMap.newKeySet()).add(string(issue.get("mid")));
        }
        receipts.add(p);
        return Boolean.TRUE;
    }

    // ---------------------------------------------------------------- content

    /** The issue's package: a zip of one book directory (material.xml, pages, thumbnails, PDFs, summary, boxes). */
    private byte[] contentPackage(String issueMid) {
        return packages.computeIfAbsent(issueMid, mid -> {
            Map<String, Object> issue = findIssue(mid);
            if (issue == null) {
                issue = findPreviewParent(mid);
            }
            try (ByteArrayOutputStream bytes = new ByteArrayOutputStream(); ZipOutputStream zip = new ZipOutputStream(bytes)) {
                // As zip tools write it, the book directory has an entry of its own.
                zip.putNextEntry(new ZipEntry("book/"));
                zip.closeEntry();
                for (String name : BOOK_FILES) {
                    try (InputStream in = KioskServer.class.getResourceAsStream("book/" + name)) {
                        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8)
                                .replace("${TITLE}", string(issue.get("name"))).replace("${DATE}", string(issue.get("date")));
                        entry(zip, name, text.getBytes(StandardCharsets.UTF_8));
                    }
                }
                for (int page = 1; page <= BOOK_PAGES; page++) {
                    Color color = Color.getHSBColor(page / (float) BOOK_PAGES, 0.4f, 0.9f);
                    entry(zip, "pages/page" + page + ".png", png(300, 400, color));
                    entry(zip, "thumbs/page" + page + ".png", png(60, 80, color));
                    entry(zip, "pdf/page" + page + ".pdf", pdf(issue.get("name") + " - page " + page));
                }
                zip.finish();
                return bytes.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static void entry(ZipOutputStream zip, String name, byte[] content) throws IOException {
        zip.putNextEntry(new ZipEntry("book/" + name));
        zip.write(content);
        zip.closeEntry();
    }

    private static byte[] png(int width, int height, Color color) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static byte[] pdf(String text) throws IOException {
        try (PDDocument document = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            PDPage page = new PDPage(new PDRectangle(600, 800));
            document.addPage(page);
            try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                content.beginText();
                content.setFont(PDType1Font.HELVETICA_BOLD, 28);
                content.newLineAtOffset(60, 700);
                content.showText(text);
                content.endText();
            }
            document.save(out);
            return out.toByteArray();
        }
    }

    // ---------------------------------------------------------------- data lookups

    private Map<String, Object> findVersion(String mid) {
        for (Map<String, Object> title : maps(data.get("titles"))) {
            for (Map<String, Object> version : maps(title.get("versions"))) {
                if (version.get("mid").equals(mid)) {
                    return version;
                }
            }
        }
        return null;
    }

    /** The issue or add-in with this mid, with title_mid, version_mid (and parent_mid for an add-in) added. */
    private Map<String, Object> findIssue(String mid) {
        for (Map<String, Object> title : maps(data.get("titles"))) {
            for (Map<String, Object> version : maps(title.get("versions"))) {
                for (Map<String, Object> issue : maps(version.get("issues"))) {
                    List<Map<String, Object>> candidates = new ArrayList<>();
                    candidates.add(issue);
                    candidates.addAll(maps(issue.get("add_ins")));
                    for (Map<String, Object> candidate : candidates) {
                        if (candidate.get("mid").equals(mid)) {
                            Map<String, Object> found = new HashMap<>(candidate);
                            found.put("title_mid", title.get("mid"));
                            found.put("version_mid", version.get("mid"));
                            if (candidate != issue) {
                                found.put("parent_mid", issue.get("mid"));
                            }
                            return found;
                        }
                    }
                }
            }
        }
        return null;
    }

    private Map<String, Object> findPreviewParent(String previewMid) {
        for (Map<String, Object> title : maps(data.get("titles"))) {
            for (Map<String, Object> version : maps(title.get("versions"))) {
                for (Map<String, Object> issue : maps(version.get("issues"))) {
                    if (previewMid.equals(issue.get("preview"))) {
                        return issue;
                    }
                }
            }
        }
        return null;
    }

    private Map<String, Object> findTerm(String mid) {
        for (Map<String, Object> term : maps(data.get("terms"))) {
            if (term.get("mid").equals(mid)) {
                return term;
            }
        }
        return null;
    }

    private Map<String, Object> findSale(String mid) {
        for (Map<String, Object> sale : sales) {
            if (sale.get("mid").equals(mid)) {
                return sale;
            }
        }
        return null;
    }

    private Map<String, Object> findMember(String mid) {
        for (Map<String, Object> member : maps(data.get("members"))) {
            if (member.get("mid").equals(mid)) {
                return member;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- small helpers

    private static Date day(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Dates the app sends as yyyy-MM-dd'T'HH:mm:ss Z (or a plain day); null when absent. */
    private static Date requestDate(Object value) {
        if (value == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss Z", Locale.US).parse(value.toString());
        } catch (ParseException e) {
            return day(value.toString());
        }
    }

    private static Map<String, Object> pick(Map<String, Object> from, String... keys) {
        Map<String, Object> to = new LinkedHashMap<>();
        for (String key : keys) {
            if (from.get(key) != null) {
                to.put(key, from.get(key));
            }
        }
        return to;
    }

    private static String string(Object value) {
        return value == null ? "" : value.toString();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : new HashMap<>();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object value) {
        return value instanceof List ? (List<Object>) value : new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> maps(Object value) {
        return (List<Map<String, Object>>) (List<?>) list(value);
    }
}
