// Stand-in for the Weibo and VK sign-in services' HTTPS APIs (api.weibo.com, api.vk.com; sign-in
// services, not rebuilt here). The token endpoint /oauth2/access_token answers an access token
// made from the authorization code it was sent; any other path answers JSON echoing the form
// fields it was sent.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;

import org.json.JSONObject;

public class SignInApis implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            for (String field : StandIns.read(exchange).split("&")) {
                int eq = field.indexOf('=');
                if (eq > 0)
                    answer.put(URLDecoder.decode(field.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(field.substring(eq + 1), "UTF-8"));
            }
            if (exchange.getRequestURI().getPath().equals("/oauth2/access_token"))
                answer = answer.optString("code").isEmpty() ? new JSONObject().put("error", "invalid_grant")
                        : new JSONObject().put("access_token", "token-" + answer.getString("code")).put("expires_in", 86400);
        } catch (Exception e) {
            answer = new JSONObject();
        }
        StandIns.send(exchange, "application/json; charset=utf-8", answer.toString());
    }
}
