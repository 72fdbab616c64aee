// Stand-in for the ad-config server (the manifest's ZY_DOMAIN): a local HTTP server on 127.0.0.1.
package adconfig;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the ad-config server that the manifest's ZY_DOMAIN names: on 127.0.0.1 it answers
 * GET /patch_cp_ovm/?p=&lt;package&gt; with the plan JSON in &lt;dir&gt;/&lt;package&gt;.json
 * (beside this file: stubs/adconfig), and 404 for a package it has no file for.
 * Run: java -cp target/classes adconfig.AdConfigServer [port, 8765] [dir, stubs/adconfig]
 */
public final class AdConfigServer {
    private final HttpServer server;

    public AdConfigServer(int port, File dir) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/patch_cp_ovm/", exchange -> {
            String pkg = null;
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("p=")) {
                    pkg = URLDecoder.decode(pair.substring(2), "UTF-8");
                }
            }
            File file = pkg != null && pkg.matches("[\\w.]+") ? new File(dir, pkg + ".json") : null;
            boolean found = file != null && file.isFile();
            byte[] body = found ? Files.readAllBytes(file.toPath())
                    : ("no plan for " + pkg).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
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
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File dir = new File(args.length > 1 ? args[1] : "stubs/adconfig");
        AdConfigServer server = new AdConfigServer(port, dir);
        System.out.println("ad-config server on http://127.0.0.1:" + server.getPort()
                + "/patch_cp_ovm/?p=<package>, plans from " + dir.getAbsolutePath());
    }
}
