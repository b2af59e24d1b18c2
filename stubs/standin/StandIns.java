// Starts the stand-ins for the outside servers on loopback; the hosts file stubs/hosts (the JVM's
// jdk.net.hosts.file) points the names that the code calls at 127.0.0.1. HTTPS uses the JVM's
// default key store (javax.net.ssl.keyStore, made by the build), which its trust store trusts.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;

public class StandIns {
    private static boolean started;

    /** Starts them once: reCAPTCHA on port 80, the platform server and Weibo's and VK's APIs on 443. */
    public static synchronized void start() throws Exception {
        if (started)
            return;
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/recaptcha/api/challenge", new Recaptcha());
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        https.createContext("/pp/httpService.do", new PlatformServer());
        https.createContext("/", new SignInApis());
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        started = true;
    }

    static String read(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
    }

    static void send(HttpExchange exchange, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", contentType);
        // Every answer goes out with status 200, even the invalid_grant error, which an OAuth 2.0
        // token endpoint sends with status 400.
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
