/*
 * A plain stand-in of the recharge portal and of the store's app page (a billing and sign-in
 * service, not rebuilt), so that runs and tests reach them on this machine. Every answer is computed
 * from the request and from the accounts, payment requests and bills that it reads from
 * stubs/portal-data.txt at its start; registrations and payments change them until it stops.
 * Run from the project's root: java stubs/PortalStub.java PORT
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PortalStub {

    static class Account {
        String mobile, password, pin, name, email, sponsor;
        BigDecimal balance;
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private final List<String[]> requests = new ArrayList<>();
    private final Map<String, String[]> bills = new HashMap<>();
    private final Random random = new Random();
    private String shopUrl = "";
    private String[] version = {"", "", ""};

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Portal stand-in at http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts a stand-in with the data file's contents on the loopback address; port 0 takes a free one. */
    public static HttpServer start(int port) throws IOException {
        PortalStub portal = new PortalStub();
        for (String line : Files.readAllLines(Paths.get("stubs", "portal-data.txt"), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                portal.load(line.split("\\|", -1));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", portal::handle);
        server.start();
        return server;
    }

    private void load(String[] f) {
        switch (f[0]) {
            case "account":
                Account account = new Account();
                account.mobile = f[1];
                account.password = f[2];
                account.pin = f[3];
                account.name = f[4];
                account.email = f[5];
                account.sponsor = f[6];
                account.balance = new BigDecimal(f[7]);
                accounts.put(account.mobile, account);
                break;
            case "shop":
                shopUrl = f[1];
                break;
            case "request":
                requests.add(f);
                break;
            case "bill":
                bills.put(f[1] + "|" + f[2], f);
                break;
            case "version":
                version = f;
                break;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        String body;
        String type = "text/xml; charset=utf-8";
        switch (path.substring(path.lastIndexOf('/') + 1)) {
            case "getcustname.aspx":
                body = customerName(q);
                break;
            case "register.aspx":
                body = register(q);
                break;
            case "login.aspx":
                body = login(q);
                break;
            case "paymentreqlist.aspx":
                body = paymentRequests(q);
                break;
            case "billinfodirect.aspx":
                body = billInfo(q);
                break;
            case "MobRecharge.aspx":
                body = pay(q);
                break;
            case "details":
                body = storePage(q);
                type = "text/html; charset=utf-8";
                break;
            default:
                body = reply("Failure", "Unknown request " + path, "");
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String json(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String reply(String status, String message, String extra) {
        return "<data><status>" + status + "</status><message>" + xml(message) + "</message>" + extra + "</data>";
    }

    /** The account whose UserName and Password the request gives, or null. */
    private Account signedIn(Map<String, String> q) {
        Account account = accounts.get(q.getOrDefault("UserName", ""));
        return account != null && account.password.equals(q.get("Password")) ? account : null;
    }

    private String customerName(Map<String, String> q) {
        Account account = accounts.get(q.getOrDefault("UserName", ""));
        if (account == null) {
            return reply("Failure", "No account for " + q.get("UserName"), "");
        }
        return reply("Success", "Account found", "<name>" + xml(account.name) + "</name>");
    }

    private String register(Map<String, String> q) {
        String mobile = q.getOrDefault("Mobile", "");
        if (accounts.containsKey(mobile)) {
            return reply("Failure", "Mobile number " + mobile + " is already registered", "");
        }
        Account account = new Account();
        account.mobile = mobile;
        account.password = String.format("%06d", random.nextInt(1000000));
        account.pin = String.format("%04d", random.nextInt(10000));
        account.name = q.getOrDefault("Name", "");
        account.email = q.getOrDefault("Email", "");
        Account sponsor = accounts.get(q.getOrDefault("refer", ""));
        account.sponsor = sponsor != null ? sponsor.mobile : "";
        account.balance = BigDecimal.ZERO;
        accounts.put(mobile, account);
        return reply("Success", "Welcome " + account.name + ", your password is " + account.password
                + (sponsor != null ? ", sponsor " + sponsor.name : ""), "");
    }

    private String login(Map<String, String> q) {
        Account account = signedIn(q);
        if (account == null) {
            return reply("Failure", "Invalid username or password", "");
        }
        return reply("Success", "Login successful", "<shop>" + xml(shopUrl + account.mobile) + "</shop>");
    }

    private String paymentRequests(Map<String, String> q) {
        Account account = signedIn(q);
        if (account == null) {
            return reply("Failure", "Invalid username or password", "");
        }
        String[] tags = {"Id", "Balancetype", "Amount", "Remarks", "Approved", "Bank", "PaymentMode", "Date"};
        StringBuilder list = new StringBuilder("<Recharges>");
        for (String[] request : requests) {
            if (request[1].equals(account.mobile)) {
                list.append("<Recharge>");
                for (int i = 0; i < tags.length; i++) {
                    list.append('<').append(tags[i]).append('>').append(xml(request[i + 2])).append("</").append(tags[i]).append('>');
                }
                list.append("</Recharge>");
            }
        }
        return list.append("</Recharges>").toString();
    }

    private String billInfo(Map<String, String> q) {
        String[] bill = bills.get(q.get("operatorcode") + "|" + q.get("number"));
        if (bill == null) {
            // Insurance reads autoamount and amount before it looks at the status
            return reply("Failure", "No bill found for " + q.get("number"), "<autoamount></autoamount><amount></amount>");
        }
        StringBuilder details = new StringBuilder();
        for (String field : bill[5].split(";")) {
            String[] labelValue = field.split("=", 2);
            details.append(details.length() > 0 ? "," : "").append("{\"label\":").append(json(labelValue[0]))
                    .append(",\"value\":").append(json(labelValue[1])).append('}');
        }
        return reply("Success", "{\"data\":[" + details + "]}", "<autoamount>" + bill[3] + "</autoamount><amount>" + bill[4] + "</amount>");
    }

    private String pay(Map<String, String> q) {
        Account account = signedIn(q);
        if (account == null) {
            return payReply("Failure", "Invalid username or password");
        }
        if ("on".equals(q.get("pinsecurity")) && !account.pin.equals(q.get("PIN"))) {
            return payReply("Failure", "Invalid PIN");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(q.getOrDefault("amount", ""));
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
        if (amount.signum() <= 0) {
            return payReply("Failure", "Invalid amount");
        }
        if (amount.compareTo(account.balance) > 0) {
            return payReply("Failure", "Insufficient balance: Rs " + account.balance);
        }
        account.balance = account.balance.subtract(amount);
        return payReply("Success", "Paid Rs " + amount + " to " + q.get("operatorcode") + " for " + q.get("number")
                + ", balance Rs " + account.balance);
    }

    /** Insurance reads rechargestatus from every payment reply. */
    private static String payReply(String status, String message) {
        return reply(status, message, "<rechargestatus>" + status + "</rechargestatus>");
    }

    private String storePage(Map<String, String> q) {
        String[][] rows = {{"App", q.getOrDefault("id", "")}, {"Language", q.getOrDefault("hl", "")},
                {"Updated", version[2]}, {"Current Version", version[1]}};
        StringBuilder page = new StringBuilder("<html><body><div>");
        for (String[] row : rows) {
            page.append("<div class=\"hAyfc\"><div>").append(xml(row[0])).append("</div><span class=\"IQ1z0d\"><span class=\"htlgb\">")
                    .append(xml(row[1])).append("</span></span></div>");
        }
        return page.append("</div></body></html>").toString();
    }
}
