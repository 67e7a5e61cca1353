// Stands in for the servers the app calls and that can't be had here (content and config feeds, sign-in, the
// ticketing API, the fame SDK's API, legal pages): one local HTTP server answering from files.
//
// Start: java standin.StandInServer PORT DATA_DIR   (PORT 0 picks a free port), or from Java code
//        StandInServer.start(port, dir) -> bound port; StandInServer.stop().
//
// Mapping. For a request "METHOD /some/path?query" with Host header HOST the server answers with the first file
// that exists, in this order:
//   DATA_DIR/HOST/METHOD/some/path?query      (only when the request has a query)
//   DATA_DIR/HOST/METHOD/some/path
//   DATA_DIR/METHOD/some/path?query           (only when the request has a query)
//   DATA_DIR/METHOD/some/path
// HOST is the host name without the port, so several servers' names (pointed at 127.0.0.1) can share one data
// folder; the HOST level is optional. The query is matched as sent (raw, still URL-encoded); after the whole query,
// each of its parameters in turn (path?NAME=VALUE answers every request with that parameter). Where the path names a
// directory (e.g. "/" or "/feeds/"), the file "_index" inside it is used (again with and without "?query"); before
// it, the directory's file whose name stands whole in the request's body (the body ends after it or the next
// character ends a form or JSON value or a path in it: & " , } /; the longest such name), so that one path whose
// requests differ only by their body (a gateway naming "Countries.svc/" or "Members.svc/BuddyList" in it) answers
// each of them. HEAD is answered from the GET files without a body.
// A file "NAME.headers" beside the answer file, if present, holds extra response header lines "Name: value"; a line
// "Status: 201" sets the status (default 200). The Content-Type is otherwise guessed from the extension (.json, .xml,
// .html, .txt, .png, .jpg, .gif, .svg, .js, .css) or from the first character ({ or [ -> JSON, < -> XML).
// Every answer comes from the data folder, sign-in answers included: a request without a file is answered 404 with the
// paths looked for.
//
// Record: every request is kept in memory (requests()) and appended to DATA_DIR/requests.log as one line
// "METHOD<TAB>HOST<TAB>PATH?QUERY<TAB>BODY" with the body's backslashes, tabs and newlines escaped (\\ \t \n \r).
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

public final class StandInServer {

    /** One request as the server received it. */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final String query;
        public final String body;

        Request(String method, String host, String path, String query, String body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + host + path + (query == null ? "" : "?" + query);
        }
    }

    private static HttpServer server;
    private static File dataDir;
    private static final List<Request> REQUESTS = Collections.synchronizedList(new ArrayList<>());

    private StandInServer() {
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: java standin.StandInServer PORT DATA_DIR");
            System.exit(2);
        }
        int port = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Stand-in server on http://127.0.0.1:" + port + "/ answering from " + dataDir);
    }

    /** Starts the server on 127.0.0.1 (port 0: any free port) answering from dir; returns the bound port. */
    public static synchronized int start(int port, File dir) throws IOException {
        stop();
        dataDir = dir.getAbsoluteFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", StandInServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The requests received since start (or clearRequests), oldest first. */
    public static List<Request> requests() {
        synchronized (REQUESTS) {
            return new ArrayList<>(REQUESTS);
        }
    }

    public static void clearRequests() {
        REQUESTS.clear();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            String path = exchange.getRequestURI().getRawPath();
            String query = exchange.getRequestURI().getRawQuery();
            String host = hostName(exchange.getRequestHeaders());
            byte[] body = readAll(exchange.getRequestBody());
            record(new Request(method, host, path, query, new String(body, StandardCharsets.UTF_8)));

            String fileMethod = method.equals("HEAD") ? "GET" : method;
            List<File> candidates = candidates(host, fileMethod, path, query, new String(body, StandardCharsets.UTF_8));
            File answer = null;
            for (File candidate : candidates) {
                if (candidate.isFile()) {
                    answer = candidate;
                    break;
                }
            }
            if (answer != null) {
                sendFile(exchange, answer, method.equals("HEAD"));
            } else {
                StringBuilder message = new StringBuilder("No stand-in file for " + method + " " + path
                        + (query == null ? "" : "?" + query) + "; looked for:\n");
                for (File candidate : candidates) {
                    message.append(candidate.getPath()).append('\n');
                }
                send(exchange, 404, "text/plain; charset=utf-8", message.toString().getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private static String hostName(Headers headers) {
        String host = headers.getFirst("Host");
        if (host == null) {
            return "";
        }
        if (host.startsWith("[")) {
            int end = host.indexOf(']');
            return end > 0 ? host.substring(1, end) : host;
        }
        int colon = host.indexOf(':');
        return colon >= 0 ? host.substring(0, colon) : host;
    }

    /** The file of dir whose name stands whole in the body (the longest such name), or null. */
    private static File namedInBody(File dir, String body) {
        File[] files = dir.listFiles(File::isFile);
        File found = null;
        if (files == null || body.isEmpty()) {
            return null;
        }
        for (File file : files) {
            String name = file.getName();
            if (standsIn(body, name) && (found == null || name.length() > found.getName().length())) {
                found = file;
            }
        }
        return found;
    }

    /** Whether name is in body where the body ends after it or the next character ends a form or JSON value or a path (& " , } /). */
    private static boolean standsIn(String body, String name) {
        for (int at = body.indexOf(name); at >= 0; at = body.indexOf(name, at + 1)) {
            int end = at + name.length();
            if (end == body.length() || "&\",}/".indexOf(body.charAt(end)) >= 0) {
                return true;
            }
        }
        return false;
    }

    private static List<File> candidates(String host, String method, String path, String query, String body) {
        List<File> files = new ArrayList<>();
        List<File> roots = new ArrayList<>();
        if (!host.isEmpty()) {
            roots.add(new File(new File(dataDir, host), method));
        }
        roots.add(new File(dataDir, method));
        String relative = path.startsWith("/") ? path.substring(1) : path;
        for (File root : roots) {
            File target = relative.isEmpty() ? root : new File(root, relative);
            if (relative.isEmpty() || relative.endsWith("/") || target.isDirectory()) {
                File named = namedInBody(target, body);
                if (named != null) {
                    files.add(named);
                }
                target = new File(target, "_index");
            }
            if (query != null) {
                files.add(new File(target.getPath() + "?" + query));
                for (String parameter : query.split("&")) {
                    files.add(new File(target.getPath() + "?" + parameter));
                }
            }
            files.add(target);
        }
        return files;
    }

    private static void sendFile(HttpExchange exchange, File file, boolean headOnly) throws IOException {
        byte[] content = Files.readAllBytes(file.toPath());
        int status = 200;
        String contentType = null;
        File headersFile = new File(file.getPath() + ".headers");
        if (headersFile.isFile()) {
            for (String line : Files.readAllLines(headersFile.toPath(), StandardCharsets.UTF_8)) {
                int colon = line.indexOf(':');
                if (colon <= 0) {
                    continue;
                }
                String name = line.substring(0, colon).trim();
                String value = line.substring(colon + 1).trim();
                if (name.equalsIgnoreCase("Status")) {
                    status = Integer.parseInt(value);
                } else if (name.equalsIgnoreCase("Content-Type")) {
                    contentType = value;
                } else {
                    exchange.getResponseHeaders().add(name, value);
                }
            }
        }
        if (contentType == null) {
            contentType = guessType(file.getName(), content);
        }
        if (headOnly) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        send(exchange, status, contentType, content);
    }

    private static String guessType(String name, byte[] content) {
        String n = name.toLowerCase(Locale.ROOT);
        int q = n.indexOf('?');
        if (q >= 0) {
            n = n.substring(0, q);
        }
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        if (n.endsWith(".xml")) return "text/xml; charset=utf-8";
        if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html; charset=utf-8";
        if (n.endsWith(".txt")) return "text/plain; charset=utf-8";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".svg")) return "image/svg+xml";
        if (n.endsWith(".js")) return "application/javascript";
        if (n.endsWith(".css")) return "text/css";
        for (byte b : content) {
            if (Character.isWhitespace(b)) {
                continue;
            }
            if (b == '{' || b == '[') return "application/json; charset=utf-8";
            if (b == '<') return "text/xml; charset=utf-8";
            break;
        }
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] content) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, content.length == 0 ? -1 : content.length);
        if (content.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void record(Request request) {
        REQUESTS.add(request);
        String line = request.method + "\t" + request.host + "\t" + request.path
                + (request.query == null ? "" : "?" + request.query) + "\t" + escape(request.body) + "\n";
        try {
            Files.write(new File(dataDir, "requests.log").toPath(), line.getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            System.err.println("stand-in server: can't write requests.log: " + e.getMessage());
        }
    }

    private static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n").replace("\r", "\\r");
    }
}
