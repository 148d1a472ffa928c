// Stand-in for the shop's order server, which can't be had here. It answers the splash screen's
// https://orders.example/APIGetAndriodVersion?CompanyCode=... from one record a company,
// <CompanyCode>.json in a data folder (stubs/server/data by default), read anew at each call.
// Run it from the project root: java stubs/server/OrderServer.java [data folder]
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves one route over TLS on loopback port 443, using the key pair from stubs/server/orders.p12.
 * It wraps the JSON record named by the CompanyCode query value in a response_code 200 envelope. A
 * missing or non-word code gets a 404 envelope, though the HTTP status is always 200.
 */
public class OrderServer {
    public static void main(String[] args) throws Exception {
        Path data = Paths.get(args.length > 0 ? args[0] : "stubs/server/data");
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/server/orders.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
        keyManagers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/APIGetAndriodVersion", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String code = query == null ? "" : query.replaceFirst("^(.*&)?CompanyCode=([^&]*).*$", "$2");
            Path record = data.resolve(code + ".json");
            String body = code.matches("\\w+") && Files.exists(record)
                    ? "{\"response_code\":200,\"Message\":[" + new String(Files.readAllBytes(record), StandardCharsets.UTF_8) + "]}"
                    : "{\"response_code\":404,\"Message\":\"Unknown CompanyCode\"}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.out.println("Order server listening for https://orders.example/ on this machine's port 443, records in " + data);
    }
}
