// Stand-in for the app's remote server (catalogue api_082026.php, licence and backup lic.php). It is not the real
// service: it answers from the made-up items in items.json, always refuses a licence and keeps backups in memory.
// Run: java StandInServer.java ITEMS_JSON KEYSTORE_P12 PASSWORD [HTTPS_PORT=443] [HTTP_PORT=80]   (0 = port off)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
    static final int FEED_PAGE = 4;      // 7 films and 5 serials give two pages each
    static final int SEARCH_PAGE = 20;
    static List<Map<String, Object>> items;
    static final Map<String, Map<String, String>> backups = new ConcurrentHashMap<>();
    static final Map<String, byte[]> posters = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static void main(String[] args) throws Exception {
        items = (List<Map<String, Object>>) ((Map<String, Object>) new Json(Files.readString(Path.of(args[0]))).value()).get("items");
        int httpsPort = args.length > 3 ? Integer.parseInt(args[3]) : 443;
        int httpPort = args.length > 4 ? Integer.parseInt(args[4]) : 80;
        if (httpsPort > 0) {
            char[] pass = args[2].toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(args[1])) { ks.load(in, pass); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress(httpsPort), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", StandInServer::handle);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        if (httpPort > 0) {
            HttpServer s = HttpServer.create(new InetSocketAddress(httpPort), 0);
            s.createContext("/", StandInServer::handle);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        System.out.println("stand-in listening: https " + httpsPort + ", http " + httpPort + ", " + items.size() + " items");
    }

    static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Form bodies add to the query; a body value wins unless it is empty (TV sends "min=" in the query).
            if (type == null || !type.contains("json")) {
                form(body).forEach((k, v) -> { if (!v.isEmpty() || !p.containsKey(k)) p.put(k, v); });
            }
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI() + " " + p.keySet());
            String op = p.getOrDefault("op", "");
            if (path.startsWith("/posters/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", posters.computeIfAbsent(path, StandInServer::poster));
            } else if (path.startsWith("/video/") && path.endsWith(".mp4")) {
                send(ex, 200, "video/mp4", VIDEO);
            } else if (path.equals("/lic.php") || path.equals("/index.php")) {
                String json = path.equals("/lic.php") && op.matches("8|9|10") ? backup(op, p) : "{\"status\":\"refused\",\"account\":\"\"}";
                send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api_082026.php") || (path.equals("/") && !op.isEmpty())) {
                catalogue(ex, op, p);
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "stand-in: not found\n".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    static void catalogue(HttpExchange ex, String op, Map<String, String> p) throws Exception {
        int page = Math.max(1, toInt(p.get("min"), 1));
        List<Object> out = new ArrayList<>();
        switch (op) {
            case "1": case "6": case "2": case "7": {
                boolean serials = op.equals("2") || op.equals("7");
                List<Map<String, Object>> kind = new ArrayList<>();
                for (Map<String, Object> it : items) if (isSerial(it) == serials) kind.add(it);
                for (int i = (page - 1) * FEED_PAGE; i < Math.min(kind.size(), page * FEED_PAGE); i++) out.add(card(kind.get(i)));
                break;
            }
            case "4": {
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, Object> it : items) if (matches(it, p.getOrDefault("q", ""))) found.add(it);
                for (int i = (page - 1) * SEARCH_PAGE; i < Math.min(found.size(), page * SEARCH_PAGE); i++) out.add(card(found.get(i)));
                break;
            }
            case "3":
                out.add(Map.of("count", items.size()));
                break;
            case "5": {
                Map<String, Object> it = byId(toInt(p.getOrDefault("lid", p.get("id")), 0));
                if (it == null) {
                    send(ex, 404, "text/html; charset=utf-8", "<p>Нет описания</p>".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "text/html; charset=utf-8", description(it).getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            default:
                break;
        }
        send(ex, 200, "application/json; charset=utf-8", Json.write(out).getBytes(StandardCharsets.UTF_8));
    }

    /** The eight keys JsonFeedConsumer requires. */
    static Map<String, Object> card(Map<String, Object> it) {
        Map<String, Object> c = new LinkedHashMap<>();
        for (String k : new String[]{"image", "file", "name", "title", "date", "category", "views", "lid"}) c.put(k, it.get(k));
        return c;
    }

    static boolean isSerial(Map<String, Object> it) {
        return String.valueOf(it.get("category")).toLowerCase().contains("сериал");
    }

    /** A typed word or a tag's comma-separated words; any word found in title, name, category or text matches. */
    static boolean matches(Map<String, Object> it, String q) {
        String hay = (it.get("title") + " " + it.get("name") + " " + it.get("category") + " " + it.get("text")).toLowerCase();
        for (String w : q.split(",")) {
            if (!w.trim().isEmpty() && hay.contains(w.trim().toLowerCase())) return true;
        }
        return false;
    }

    static Map<String, Object> byId(int lid) {
        for (Map<String, Object> it : items) if (toInt(String.valueOf(it.get("lid")), -1) == lid) return it;
        return null;
    }

    @SuppressWarnings("unchecked")
    static String description(Map<String, Object> it) {
        StringBuilder h = new StringBuilder("<p><b>").append(esc(it.get("title"))).append("</b> (").append(esc(it.get("date")))
                .append(")</p>\n<p>").append(esc(it.get("text"))).append("</p>\n<ul><li>").append(esc(it.get("category")))
                .append("</li><li>").append(esc(it.get("name"))).append("</li></ul>\n");
        Object eps = it.get("episodes");
        if (eps instanceof List) {
            for (Map<String, Object> e : (List<Map<String, Object>>) eps) {
                h.append("<a href=\"").append(esc(e.get("file"))).append("\">").append(esc(e.get("title"))).append("</a><br>\n");
            }
        }
        return h.toString();
    }

    /** Backup per account u: op 8 stores the three fields with the date, op 9 answers the date, op 10 the stored data. */
    static String backup(String op, Map<String, String> p) {
        String u = p.getOrDefault("u", "");
        if (op.equals("8")) {
            Map<String, String> b = new LinkedHashMap<>();
            for (String k : new String[]{"json", "json_bd", "json_history"}) {
                String v = p.getOrDefault(k, "[]");
                b.put(k, v.equals("null") ? "[]" : v);
            }
            b.put("date", new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date()));
            backups.put(u, b);
        }
        Map<String, String> b = backups.getOrDefault(u, Map.of());
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", "ok");
        for (String k : new String[]{"json", "json_bd", "json_history"}) r.put(k, op.equals("10") ? b.getOrDefault(k, "[]") : "[]");
        r.put("date", b.getOrDefault("date", ""));
        return Json.write(r);
    }

    /** A plain placeholder poster: one solid shape on a solid ground, chosen by the path. */
    static byte[] poster(String path) {
        try {
            int h = (path.hashCode() * 0x9E3779B1) >>> 1;
            BufferedImage img = new BufferedImage(200, 300, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.getHSBColor(((h >>> 8) % 360) / 360f, 0.45f, 0.35f));
            g.fillRect(0, 0, 200, 300);
            g.setColor(Color.getHSBColor((((h >>> 8) + 180) % 360) / 360f, 0.6f, 0.9f));
            switch (h % 3) {
                case 0: g.fillOval(40, 90, 120, 120); break;
                case 1: g.fillRect(40, 90, 120, 120); break;
                default: g.fillPolygon(new int[]{100, 170, 30}, new int[]{80, 210, 210}, 3); break;
            }
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A few bytes that start like an mp4 (ftyp box, empty mdat); not playable. */
    static final byte[] VIDEO = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1',
            0, 0, 0, 8, 'm', 'd', 'a', 't'};

    static void send(HttpExchange ex, int code, String type, byte[] data) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, head ? -1 : data.length);
        if (!head) try (OutputStream o = ex.getResponseBody()) { o.write(data); }
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    static int toInt(String s, int dflt) {
        try { return Integer.parseInt(s.trim()); } catch (Exception e) { return dflt; }
    }

    static String esc(Object o) {
        return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Just enough JSON for items.json and the answers. */
    static final class Json {
        final String s;
        int i;

        Json(String s) { this.s = s; }

        Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                for (ws(); s.charAt(i) != '}'; ws()) {
                    String k = string();
                    ws(); i++; // ':'
                    m.put(k, value());
                    ws();
                    if (s.charAt(i) == ',') i++;
                }
                i++;
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                for (ws(); s.charAt(i) != ']'; ws()) {
                    l.add(value());
                    ws();
                    if (s.charAt(i) == ',') i++;
                }
                i++;
                return l;
            }
            if (c == '"') return string();
            int start = i;
            while (i < s.length() && ",}] \n\r\t".indexOf(s.charAt(i)) < 0) i++;
            String w = s.substring(start, i);
            return w.equals("null") ? null : w.equals("true") || w.equals("false") ? Boolean.valueOf(w)
                    : w.matches("-?\\d+") ? (Object) Long.valueOf(w) : Double.valueOf(w);
        }

        String string() {
            StringBuilder b = new StringBuilder();
            for (i++; s.charAt(i) != '"'; i++) {
                char c = s.charAt(i);
                if (c == '\\') {
                    c = s.charAt(++i);
                    if (c == 'u') { c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16); i += 4; }
                    else if (c == 'n') c = '\n';
                    else if (c == 't') c = '\t';
                    else if (c == 'r') c = '\r';
                    else if (c == 'b') c = '\b';
                    else if (c == 'f') c = '\f';
                }
                b.append(c);
            }
            i++;
            return b.toString();
        }

        void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        @SuppressWarnings("unchecked")
        static String write(Object o) {
            if (o == null) return "null";
            if (o instanceof Number || o instanceof Boolean) return o.toString();
            if (o instanceof Map) {
                StringBuilder b = new StringBuilder("{");
                for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
                    if (b.length() > 1) b.append(',');
                    b.append(write(e.getKey())).append(':').append(write(e.getValue()));
                }
                return b.append('}').toString();
            }
            if (o instanceof List) {
                StringBuilder b = new StringBuilder("[");
                for (Object v : (List<Object>) o) b.append(b.length() > 1 ? "," : "").append(write(v));
                return b.append(']').toString();
            }
            StringBuilder b = new StringBuilder("\"");
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            return b.append('"').toString();
        }
    }
}
