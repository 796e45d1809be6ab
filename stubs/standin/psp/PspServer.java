// Stand-in for the UPI PSP server, which can't be had here: a small HTTP server on loopback that
// serves the endpoints of com.pritafen.indussdk.utils.Utils under /upi/api/. It reads the
// {"requestMsg", "PSPId"} body, decrypts requestMsg with EncUtil under the key it was started
// with, splits the '|' fields and answers an encrypted reply. Banks and customers come from a
// data file (psp-data.json beside this file): the account list is looked up by the device id of
// the request, and a customer marked "timeout" is answered MC06. The other endpoints are
// answered SUCCESS when the request has the number of fields of their layout, F otherwise.
package standin.psp;

import com.pritafen.indussdk.utils.EncUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PspServer {

    /** The '|' separators of each endpoint's request layout, as ServiceUtils writes it. */
    private static final Map<String, Integer> SEPARATORS = new HashMap<>();

    static {
        SEPARATORS.put("getListofAccount", 20);
        SEPARATORS.put("getBankListService", 11);
        SEPARATORS.put("addMoreAccountsService", 21);
        SEPARATORS.put("pspRaiseDisputes", 23);
        SEPARATORS.put("pspTransactionStatusQuery", 25);
        SEPARATORS.put("submitSetMPINService", 33);
        SEPARATORS.put("submitAddMoreAccountService", 22);
        SEPARATORS.put("submitChangeMPINService", 32);
        SEPARATORS.put("transPaySvc", 32);
        SEPARATORS.put("transCollectSvc", 23);
        SEPARATORS.put("submitRegAccountService", 31);
        SEPARATORS.put("submitCollectMPINSvc", 28);
        SEPARATORS.put("checkVirtualAddress", 21);
        SEPARATORS.put("doRegisterService", 25);
        SEPARATORS.put("deregisterUserSvc", 25);
        SEPARATORS.put("submitMPINSvc", 27);
        SEPARATORS.put("callSetMPINOTPService", 23);
        SEPARATORS.put("submitBalEnqMPINService", 26);
    }

    private final HttpServer server;
    private final String key;
    private final JSONObject data;
    private final EncUtil encUtil = new EncUtil();
    private final List<String> received = new ArrayList<>();

    private PspServer(String key, JSONObject data) throws IOException {
        this.key = key;
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/upi/api/", this::handle);
        server.start();
    }

    /** Starts the server on a free loopback port with the key and the data file given. */
    public static PspServer start(String key, Path dataFile) throws IOException {
        String json = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8);
        try {
            return new PspServer(key, new JSONObject(json));
        } catch (org.json.JSONException e) {
            throw new IOException("bad data file " + dataFile, e);
        }
    }

    /** The prefix of every endpoint, to be used as Utils.Context_Path. */
    public String contextPath() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/upi/api/";
    }

    /** The decrypted request messages received so far, oldest first. */
    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        int status = 200;
        String reply;
        try {
            JSONObject body = new JSONObject(new String(readAll(exchange), StandardCharsets.UTF_8));
            String message = encUtil.decmsg(body.getString("requestMsg"), key);
            synchronized (this) {
                received.add(message);
            }
            reply = answer(endpoint, message);
        } catch (Exception e) {
            reply = null;
        }
        byte[] bytes;
        if (reply == null) {
            status = 400;
            bytes = new byte[0];
        } else {
            bytes = encUtil.encmsg(reply, key).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The plain reply to one request, or null for an endpoint this server does not serve. */
    private String answer(String endpoint, String message) throws org.json.JSONException {
        Integer separators = SEPARATORS.get(endpoint);
        if (separators == null) {
            return null;
        }
        String[] fields = message.split("\\|", -1);
        if (fields.length - 1 != separators) {
            return field(fields, 1) + "|F|expected " + (separators + 1) + " fields, got " + fields.length;
        }
        switch (endpoint) {
            case "getListofAccount":
                return accountList(fields);
            case "getBankListService":
                return bankList(fields);
            default:
                return fields[1] + "|SUCCESS|" + endpoint + " accepted";
        }
    }

    // Request: pspId|pspRefNo|deviceId|os|location|geocode|ip|type|app|capability|add1..add10|
    // Reply: pspRefNo|accList|customerName|mobileNo|virtualAddress|status|statusDesc|add1..add10
    private String accountList(String[] fields) throws org.json.JSONException {
        JSONObject customer = customerOfDevice(fields[2]);
        if (customer != null && customer.optBoolean("timeout")) {
            return "MC06";
        }
        List<String> reply = new ArrayList<>();
        reply.add(fields[1]);
        if (customer == null) {
            reply.addAll(Arrays.asList("", "", "", "", "F", "Device not registered"));
        } else {
            List<String> accounts = new ArrayList<>();
            JSONArray list = customer.getJSONArray("accounts");
            for (int n = 0; n < list.length(); n++) {
                JSONObject account = list.getJSONObject(n);
                accounts.add(account.getString("bank") + "-" + account.getString("accNo"));
            }
            reply.addAll(Arrays.asList(String.join(",", accounts), customer.getString("name"),
                    customer.getString("mobileNo"), customer.getString("virtualAddress"),
                    "SUCCESS", "Accounts fetched"));
        }
        reply.addAll(Arrays.asList(fields).subList(10, 20));
        return String.join("|", reply);
    }

    // Request: pspId|pspRefNo|add1..add10
    // Reply: pspRefNo|status|statusDesc|bankDetails|add1..add10
    private String bankList(String[] fields) throws org.json.JSONException {
        List<String> banks = new ArrayList<>();
        JSONArray list = data.getJSONArray("banks");
        for (int n = 0; n < list.length(); n++) {
            JSONObject bank = list.getJSONObject(n);
            banks.add(bank.getString("code") + "-" + bank.getString("name"));
        }
        List<String> reply = new ArrayList<>(Arrays.asList(fields[1], "SUCCESS", "Bank list fetched",
                String.join(",", banks)));
        reply.addAll(Arrays.asList(fields).subList(2, 12));
        return String.join("|", reply);
    }

    private JSONObject customerOfDevice(String deviceId) throws org.json.JSONException {
        JSONArray customers = data.getJSONArray("customers");
        for (int n = 0; n < customers.length(); n++) {
            if (customers.getJSONObject(n).getString("deviceId").equals(deviceId)) {
                return customers.getJSONObject(n);
            }
        }
        return null;
    }

    private static String field(String[] fields, int index) {
        return index < fields.length ? fields[index] : "";
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        return exchange.getRequestBody().readAllBytes();
    }
}
