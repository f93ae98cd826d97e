/*
 * Stand-in for the contact service that Contact posts to (http://contact-service.example), which
 * cannot be had here. On the JDK's own HTTP server it takes the form-encoded POST of name, subject
 * and content, keeps each message it accepts as one line (name, subject and content form-encoded,
 * in that order) appended to the file named at start, or printed, and answers
 * {"response":{"status":"success"}}. A message with a field that is blank once trimmed is refused
 * with {"response":{"status":"refused"}}.
 *
 * Run: java stubs/contactservice/ContactService.java PORT [FILE]
 */
package contactservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ContactService implements HttpHandler {

    private static final String[] FIELDS = {"name", "subject", "content"};
    private final HttpServer server;
    private final String file;

    public ContactService(int port, String file) throws IOException {
        this.file = file;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : read(exchange.getRequestBody()).split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                        URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        StringBuilder message = new StringBuilder();
        String status = "success";
        for (String field : FIELDS) {
            String value = form.get(field);
            if (value == null || value.trim().isEmpty()) {
                status = "refused";
            } else {
                message.append(message.length() == 0 ? "" : "&").append(field).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        }
        if (status.equals("success")) {
            keep(message.toString());
        }
        byte[] answer = ("{\"response\":{\"status\":\"" + status + "\"}}").getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
    }

    private synchronized void keep(String message) throws IOException {
        if (file == null) {
            System.out.println(message);
            return;
        }
        try (PrintStream out = new PrintStream(new FileOutputStream(file, true), true, "UTF-8")) {
            out.println(message);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    public static void main(String[] args) throws IOException {
        new ContactService(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null);
        System.out.println("Contact service stand-in on http://127.0.0.1:" + args[0] + "/");
    }
}
