package pushserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's push server, which can't be had here: it takes TokenUploadTask's form
 * POST on loopback at /register, keeps the token and package that it got, and prints each.
 * Run: java -cp target/classes pushserver.PushServer [port], 8090 by default.
 */
public class PushServer {

    public final List<String> tokens = new CopyOnWriteArrayList<String>();
    public final List<String> packages = new CopyOnWriteArrayList<String>();
    private final HttpServer server;

    public PushServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/register", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String form = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
                String token = null;
                String packageName = null;
                for (String field : form.split("&")) {
                    String[] pair = field.split("=", 2);
                    if (pair[0].equals("token")) {
                        token = URLDecoder.decode(pair[1], "UTF-8");
                    } else if (pair[0].equals("package")) {
                        packageName = URLDecoder.decode(pair[1], "UTF-8");
                    }
                }
                int status = token != null && packageName != null ? 200 : 400;
                if (status == 200) {
                    tokens.add(token);
                    packages.add(packageName);
                    System.out.println("registered token " + token + " for " + packageName);
                }
                exchange.sendResponseHeaders(status, -1);
                exchange.close();
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        PushServer server = new PushServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("push server on http://localhost:" + server.getPort() + "/register");
    }
}
