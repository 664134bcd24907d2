// Stand-in for the app's news server, which can't be had here. It answers what SIPService asks:
// POST news.php with the form fields type and page gives status "1" and that page's items (20 a
// page, in the order of the data file), and status "0" past the last page. The items' image_url
// and news_url point back at this server, which answers them with a placeholder image (a solid
// colour per item) and a small article page.
// Start: java stubs/news-server/newsserver/NewsServer.java [port] [data file]
package newsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Loads the data file's lines, skipping blank ones and those starting with "#", as tab-split
 * fields (provider, heading, image path, article path), then binds and starts the HTTP server, so
 * port() works as soon as the constructor returns. The news handler parses the URL-encoded form
 * body, and a missing or non-numeric page becomes 0, which gets status "0". Image and article
 * paths are prefixed with the request's Host header. Each handler answers through send, which sets
 * the content type and length and closes the response body.
 */
public class NewsServer {
    static final int PAGE_SIZE = 20;
    private final HttpServer server;
    private final List<String[]> items = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path file = Path.of(args.length > 1 ? args[1] : "stubs/news-server/news.tsv");
        NewsServer server = new NewsServer(port, file);
        System.out.println("News server on http://127.0.0.1:" + server.port() + "/ serving " + file);
    }

    /** Serves the data file on 127.0.0.1:port (0 picks a free port) until stop(). */
    public NewsServer(int port, Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                items.add(line.split("\t"));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/news.php", this::news);
        server.createContext("/image/", this::image);
        server.createContext("/article/", this::article);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void news(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        int page;
        try {
            page = Integer.parseInt(form.getOrDefault("page", ""));
        } catch (NumberFormatException e) {
            page = 0;
        }
        int from = (page - 1) * PAGE_SIZE;
        StringBuilder json = new StringBuilder();
        if (page < 1 || from >= items.size()) {
            json.append("{\"status\":\"0\",\"newsList\":[]}");
        } else {
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            json.append("{\"status\":\"1\",\"newsList\":[");
            for (int i = from; i < Math.min(from + PAGE_SIZE, items.size()); i++) {
                String[] item = items.get(i);
                json.append(i > from ? "," : "")
                        .append("{\"news_provider\":").append(quote(item[0]))
                        .append(",\"heading\":").append(quote(item[1]))
                        .append(",\"image_url\":").append(quote(base + item[2]))
                        .append(",\"news_url\":").append(quote(base + item[3])).append('}');
            }
            json.append("]}");
        }
        send(exchange, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void image(HttpExchange exchange) throws IOException {
        int n = number(exchange);
        BufferedImage picture = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((n * 0.13f) % 1f, 0.5f, 0.85f);
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                picture.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private void article(HttpExchange exchange) throws IOException {
        int n = number(exchange);
        if (n < 1 || n > items.size()) {
            send(exchange, 404, "text/plain", "No such article".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String[] item = items.get(n - 1);
        String html = "<html><head><title>" + escape(item[1]) + "</title></head><body><h1>" + escape(item[1])
                + "</h1><p>" + escape(item[0]) + "</p></body></html>";
        send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The number in the path's last part: 7 for /image/7.png or /article/7. */
    private static int number(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        String digits = path.substring(path.lastIndexOf('/') + 1).replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;");
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
