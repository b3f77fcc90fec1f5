// Stand-in for the app's token server: on loopback, keeps the push tokens POSTed to /token.
package tokenserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * POST /token stores the request body as a token; GET /token lists the stored tokens, one a line.
 * Run by hand from the project folder: java stubs/java/tokenserver/TokenServer.java [port]
 * (default 8765, the port in res/values/config.xml).
 */
public class TokenServer {
    public final List<String> tokens = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;

    public TokenServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/token", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if ("POST".equals(exchange.getRequestMethod())) {
                    tokens.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                    exchange.sendResponseHeaders(204, -1);
                } else {
                    byte[] list;
                    synchronized (tokens) {
                        list = (String.join("\n", tokens) + "\n").getBytes(StandardCharsets.UTF_8);
                    }
                    exchange.sendResponseHeaders(200, list.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(list);
                    out.close();
                }
                exchange.close();
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        new TokenServer(port);
        System.out.println("Token server on http://127.0.0.1:" + port + "/token");
    }
}
