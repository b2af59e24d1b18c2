// Stand-in for the reCAPTCHA challenge service (http://www.google.com/recaptcha/api/challenge):
// each request gets a fresh challenge, in the script form that the service answers.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Recaptcha implements HttpHandler {
    private static final Set<String> issued = ConcurrentHashMap.newKeySet();

    /** Whether this challenge was issued here. */
    public static boolean issued(String challenge) {
        return challenge != null && issued.contains(challenge);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String challenge = UUID.randomUUID().toString().replace("-", "");
        // Challenges never leave this set, so unlike the real service they never lapse after the
        // stated timeout.
        issued.add(challenge);
        String query = exchange.getRequestURI().getQuery();
        StandIns.send(exchange, "text/javascript", "var RecaptchaState = {\n    site : '"
                + (query == null ? "" : query.replaceFirst("^k=", "")) + "',\n    challenge : '"
                + challenge + "',\n    is_incorrect : false,\n    timeout : 1800\n};\n");
    }
}
