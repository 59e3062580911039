/*
 * Stand-in for the contract server (not part of this project), JDK only, on loopback. It serves the
 * files of a folder (GET /<name>, 404 for a missing one) and signs one on PUT /sign/<name> when the
 * appToken header matches the token it was started with: it writes signed_<name> beside it (the
 * original's bytes and a comment line naming the token and time, so it stays a PDF) and answers the
 * reply PDFBean reads, with the signed copy's URL as viewUrl; otherwise a non-"0" resultCode.
 * Run: java stubs/server/ContractServer.java <folder> <token> [port, 8080 unless given]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;

public class ContractServer {

    public static void main(String[] args) throws IOException {
        File folder = new File(args[0]);
        String token = args[1];
        int port = args.length > 2 ? Integer.parseInt(args[2]) : 8080;
        String base = "http://127.0.0.1:" + port + "/";
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            boolean sign = exchange.getRequestMethod().equals("PUT") && path.startsWith("/sign/");
            String name = path.substring(sign ? "/sign/".length() : 1);
            File contract = new File(folder, name);
            boolean found = !name.contains("/") && contract.isFile();
            if (sign) {
                String json;
                if (!token.equals(exchange.getRequestHeaders().getFirst("appToken"))) {
                    json = "{\"resultCode\":\"1\",\"resultMsg\":\"appToken错误\"}";
                } else if (!found) {
                    json = "{\"resultCode\":\"2\",\"resultMsg\":\"合同不存在\"}";
                } else {
                    File signed = new File(folder, "signed_" + name);
                    ByteArrayOutputStream copy = new ByteArrayOutputStream();
                    copy.write(Files.readAllBytes(contract.toPath()));
                    copy.write(("\n% signed with appToken " + token + " at " + Instant.now() + "\n").getBytes(StandardCharsets.UTF_8));
                    Files.write(signed.toPath(), copy.toByteArray());
                    json = "{\"resultCode\":\"0\",\"resultMsg\":\"签署成功\",\"resultContent\":{\"viewUrl\":\"" + base + signed.getName() + "\"}}";
                }
                send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            } else if (exchange.getRequestMethod().equals("GET") && found) {
                send(exchange, 200, "application/pdf", Files.readAllBytes(contract.toPath()));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        System.out.println("Serving " + folder.getAbsolutePath() + " at " + base + " (sign: PUT " + base + "sign/<name>)");
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
