/*
 * Stand-in for the contact service that Contact posts to (http://contact-service.example), which
 * cannot be had here. It takes the form-encoded POST of name, subject and content, keeps each
 * message it accepts as one line (name, subject and content form-encoded, in that order) appended
 * to the file named at start, or printed, and answers {"response":{"status":"success"}}. A message
 * with a field that is blank once trimmed is refused with {"response":{"status":"refused"}}.
 *
 * It speaks plain HTTP/1.1 on a java.net.ServerSocket: the JDK's com.sun.net.httpserver answers 404
 * to the request that reaches it through the http.proxyHost setting, whose target
 * "http://contact-service.example" has an empty path.
 *
 * Run: java stubs/contactservice/ContactService.java PORT [FILE]
 */
package contactservice;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ContactService implements Runnable {

    private static final String[] FIELDS = {"name", "subject", "content"};
    private final ServerSocket server;
    private final String file;

    public ContactService(int port, String file) throws IOException {
        this.file = file;
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        new Thread(this, "contact-service").start();
    }

    public void stop() throws IOException {
        server.close();
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                answer(socket);
            } catch (IOException e) {
                if (!server.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void answer(Socket socket) throws IOException {
        // A form-encoded body is plain ASCII, so Content-Length counts its characters too.
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
        int length = 0;
        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
            if (line.regionMatches(true, 0, "Content-Length:", 0, 15)) {
                length = Integer.parseInt(line.substring(15).trim());
            }
        }
        char[] body = new char[length];
        for (int read = 0, n; read < length && (n = in.read(body, read, length - read)) != -1; ) {
            read += n;
        }

        Map<String, String> form = new HashMap<>();
        for (String pair : new String(body).split("&")) {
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
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
                + answer.length + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
        out.write(answer);
        out.flush();
    }

    private void keep(String message) throws IOException {
        if (file == null) {
            System.out.println(message);
            return;
        }
        try (PrintStream out = new PrintStream(new FileOutputStream(file, true), true, "UTF-8")) {
            out.println(message);
        }
    }

    public static void main(String[] args) throws IOException {
        new ContactService(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null);
        System.out.println("Contact service stand-in on port " + args[0]);
    }
}
