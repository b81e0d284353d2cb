// Stand-in for the app's backend (apps.backend.example, hotapps.example), which can't be had
// here. It answers /public/api/<name> with <name>.json from its data folder, and any other path
// with the file of that path in the folder (the app icons). The app's URLs stay as written: run
// it with the JVM's http.proxyHost=localhost and http.proxyPort=<its port>.
// Start: java stubs/backend/Backend.java [port, 0 for a free one] [data folder]

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;

public class Backend {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        final File data = new File(args.length > 1 ? args[1] : "stubs/backend/data");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                if (path.startsWith("/public/api/")) {
                    path = path.substring("/public/api/".length()) + ".json";
                }
                File file = new File(data, path);
                if (!file.isFile()) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                byte[] body = Files.readAllBytes(file.toPath());
                String type = path.endsWith(".json") ? "application/json"
                        : URLConnection.guessContentTypeFromName(path);
                exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        System.out.println("Backend stand-in listening on port " + server.getAddress().getPort());
    }
}
