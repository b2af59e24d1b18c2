// Stand-in for the game platform's server behind PPConfigs.PP_SERVER_URL (the game's own server,
// not rebuilt here): it answers the actions that the SDK sends, {"serviceName", "callPara"}, from
// a small in-memory state, with {"returnCode", "returnMsg", "returnObjs", "returnObj"}. Its pay
// channels and their products come from paychannels.json beside it.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlatformServer implements HttpHandler {
    static class Account {
        String userName, password, email, udid, key, timestamp;
    }

    static class Refused extends Exception {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private static final Set<String> payIds = new HashSet<String>();
    /** The purchases confirmed, by pay id, transaction id or purchase token: what the SDK sent. */
    public static final Map<String, JSONObject> confirmed = new ConcurrentHashMap<String, JSONObject>();
    private static JSONObject payChannels;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            JSONObject call = new JSONObject(StandIns.read(exchange));
            try {
                synchronized (accounts) {
                    answer.put("returnCode", 0).put("returnMsg", "ok");
                    answer(call.getString("serviceName"), call.getJSONObject("callPara"), answer);
                }
            } catch (Refused refused) {
                answer = new JSONObject().put("returnCode", refused.code).put("returnMsg", refused.getMessage());
            }
        } catch (Exception e) {
            answer = new JSONObject(Map.of("returnCode", 99, "returnMsg", "bad request: " + e.getMessage()));
        }
        StandIns.send(exchange, "application/json; charset=utf-8", answer.toString());
    }

    private void answer(String action, JSONObject para, JSONObject answer) throws Exception {
        String userName = para.optString("userName");
        String udid = para.optString("udid");
        Account account;
        switch (action) {
        case "activeGame":
            if (para.has("captchaChallenge") && !Recaptcha.issued(para.getString("captchaChallenge")))
                throw new Refused(7, "wrong captcha");
            if (userName.isEmpty() || para.optString("userPassword").isEmpty())
                throw new Refused(8, "user name and password are required");
            if (accounts.containsKey(userName))
                throw new Refused(1, "user name taken");
            account = new Account();
            account.userName = userName;
            account.password = para.getString("userPassword");
            account.udid = udid;
            accounts.put(userName, account);
            break;
        case "checkUserActivedJson":
            login(signIn(userName, para.optString("userPassword")), answer);
            break;
        case "startGameJson":
            login(onDevice(udid), answer);
            break;
        case "validateLoginKey":
            account = accounts.get(userName);
            if (account == null || account.key == null || !account.key.equals(para.optString("key"))
                    || !account.timestamp.equals(para.optString("timestamp")))
                throw new Refused(5, "login key not valid");
            break;
        case "changePwd":
            signIn(userName, para.optString("userPassword")).password = para.getString("newPassword");
            break;
        case "forgetPwd":
            answer.put("returnMsg", "a new password goes to " + email(known(userName)));
            break;
        case "bindEmail":
        case "bindEmailJson":
            signIn(userName, para.optString("userPassword")).email = para.getString("newEmail");
            break;
        case "checkEmailIsExists":
            answer.put("returnObj", email(known(userName)));
            break;
        case "changeUserNameAndPwd":
            account = onDevice(udid);
            String newUserName = para.getString("newUserName");
            if (!newUserName.equals(account.userName) && accounts.containsKey(newUserName))
                throw new Refused(1, "user name taken");
            accounts.remove(account.userName);
            account.userName = newUserName;
            account.password = para.getString("newPassword");
            accounts.put(newUserName, account);
            break;
        case "checkGameActivatedByUdid":
            answer.put("returnObj", onDevice(udid).userName);
            break;
        case "getPayChannel":
            answer.put("returnObjs", new JSONObject().put("PAY_CHANNEL", payChannels().getJSONArray("channels")));
            break;
        case "getPayChannelProduct":
            if (!listed("channels", "pcId", para.optString("pcId")))
                throw new Refused(9, "unknown pay channel");
            answer.put("returnObjs", new JSONObject().put("PRODUCTS", payChannels().getJSONArray("products")));
            break;
        case "createSKTPayIdJson":
            String payId = "SKT" + UUID.randomUUID().toString().replace("-", "");
            payIds.add(payId);
            answer.put("returnObjs", new JSONObject().put("PAY_ID", payId));
            break;
        case "inSKTPurchaseJson":
            confirm(para.optString("pay_id"), payIds.contains(para.optString("pay_id")), para);
            break;
        case "inKTPurchaseJson":
            confirm(para.optString("transactionId"), true, para);
            break;
        case "inGooglePurchaseJson":
            JSONObject purchase = new JSONObject(para.getString("signedData"));
            confirm(purchase.optString("purchaseToken"), listed("products", "productId", purchase.optString("productId")), para);
            break;
        case "checkCaptcha":
            if (!Recaptcha.issued(para.optString("captchaChallenge")) || para.optString("captchaResponse").isEmpty())
                throw new Refused(7, "wrong captcha");
            break;
        default:
            throw new Refused(98, "unknown service " + action);
        }
    }

    private static JSONObject payChannels() throws Exception {
        if (payChannels == null)
            payChannels = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/standin/paychannels.json")), "UTF-8"));
        return payChannels;
    }

    private static boolean listed(String list, String key, String value) throws Exception {
        JSONArray items = payChannels().getJSONArray(list);
        for (int i = 0; i < items.length(); i++)
            if (items.getJSONObject(i).optString(key).equals(value))
                return true;
        return false;
    }

    /** 0 the first time a purchase it knows is confirmed, 92103 when it comes again. */
    private static void confirm(String id, boolean known, JSONObject para) throws Refused {
        if (!known || id.isEmpty())
            throw new Refused(92104, "unknown purchase");
        if (confirmed.putIfAbsent(id, para) != null)
            throw new Refused(92103, "purchase already confirmed");
    }

    private static Account known(String userName) throws Refused {
        Account account = accounts.get(userName);
        if (account == null)
            throw new Refused(2, "unknown user");
        return account;
    }

    private static Account signIn(String userName, String password) throws Refused {
        Account account = known(userName);
        if (!account.password.equals(password))
            throw new Refused(3, "wrong password");
        return account;
    }

    /** The account last made on this device. */
    private static Account onDevice(String udid) throws Refused {
        Account found = null;
        for (Account account : accounts.values())
            if (account.udid.equals(udid))
                found = account;
        if (found == null)
            throw new Refused(4, "game not activated on this device");
        return found;
    }

    private static String email(Account account) throws Refused {
        if (account.email == null)
            throw new Refused(6, "no e-mail bound");
        return account.email;
    }

    private static void login(Account account, JSONObject answer) throws Exception {
        account.key = UUID.randomUUID().toString().replace("-", "");
        account.timestamp = String.valueOf(System.currentTimeMillis());
        answer.put("returnObjs", new JSONObject().put("userName", account.userName).put("key", account.key)
                .put("timestamp", account.timestamp));
    }
}
