/*
 * STAND-IN for the management server (it commands other machines and is the licence server, so it
 * cannot be had here): a small JDK-only HTTP server on 127.0.0.1 answering the URLs UrlUtils
 * builds, from its data file (server.properties). As a licence server it ALWAYS refuses: the
 * update/licence URL answers Code 512 and activation answers a refusal message.
 *
 * Run on its own: java -cp target/classes server.ManagementServer <port> stubs/server/server.properties
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public class ManagementServer {
    private final HttpServer server;
    private final Properties data = new Properties();

    public ManagementServer(int port, Reader dataFile) throws IOException {
        data.load(dataFile);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/device/update", ex -> send(ex, 200, "{\"Code\":512,\"Message\":\"licence refused\"}"));
        server.createContext("/api/device/active", ex -> {
            readBody(ex);
            send(ex, 200, "{\"Code\":403,\"Message\":\"激活码无效，无法激活\"}");
        });
        server.createContext("/api/time", ex ->
                send(ex, 200, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date())));
        server.createContext("/api/user/signin", this::signIn);
        server.createContext("/api/device/fixes", ex -> send(ex, 200, data.getProperty("fixes", "{\"Code\":404}")));
        server.createContext("/", ex -> send(ex, 200,
                "<html><body><h1>" + ex.getRequestURI().getPath() + "</h1></body></html>"));
    }

    /** The loopback address the app's server URL setting points at. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public ManagementServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void signIn(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : readBody(ex).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String password = data.getProperty("account." + form.getOrDefault("UserName", ""));
        if (password != null && password.equals(form.get("Password"))) {
            send(ex, 200, "{\"Code\":200,\"Data\":\"" + UUID.randomUUID() + "\"}");
        } else {
            send(ex, 200, "{\"Code\":401,\"Message\":\"账号或密码错误\"}");
        }
    }

    private static String readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", body.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String file = args.length > 1 ? args[1] : "stubs/server/server.properties";
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            ManagementServer server = new ManagementServer(port, reader).start();
            System.out.println("management server stand-in on " + server.url());
        }
    }
}
