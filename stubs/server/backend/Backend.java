// Replacement for the app's backend server, which is not here: plain JDK, its own records (from
// seed.txt beside this file, then sign-ups and token updates), every answer computed from them.
// By hand, from the project's root: java stubs/server/backend/Backend.java [port]
// The tests start it in-process. A driver's package is paid only where a test's own call to
// setPaidUntil says so.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Backend {
    /**
     * Used only by main when no port argument is given; start takes any port.
     */
    public static final int PORT = 8090;
    /**
     * The path is relative, so it is resolved against the working directory, which is why main is
     * run from the project root.
     */
    public static final String SEED = "stubs/server/seed.txt";
    /**
     * These are the answer texts the app matches on; failures are sent as these bare strings, not
     * as JSON.
     */
    static final String LOGIN_SUCCESS = "Login Successfully";
    static final String LOGIN_FAILURE = "Invalid Email or Password";
    static final String PACKAGE_EXPIRED = "Package Expired";
    static final String SIGNUP_SUCCESS = "Registered Successfully";
    static final String EMAIL_TAKEN = "Email Already Registered";
    /**
     * The order of the seed columns after the kind, which are also the suffixes of the posted
     * keys, such as customer_email.
     */
    static final String[] CLIENT_FIELDS = {"name", "email", "country", "phone", "password"};
    static final String[] DRIVER_FIELDS = {"name", "email", "country", "phone", "company", "password"};

    /** Accounts by email; each holds its fields under the names the app posts (customer_name, ...). */
    private final Map<String, Map<String, String>> clients = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> drivers = new LinkedHashMap<>();
    /**
     * Maps a driver's email to the last paid day; a driver with no entry is always unpaid.
     */
    private final Map<String, LocalDate> paidUntil = new HashMap<>();
    /** customer id, driver name, location, order date. */
    private final List<String[]> orders = new ArrayList<>();
    /** title, image file. */
    private final List<String[]> places = new ArrayList<>();
    /**
     * The folder of the seed file, where /images/ requests are read from.
     */
    private final Path folder;
    private HttpServer server;
    /**
     * One counter serves clients and drivers alike, so ids are unique across both and follow seed
     * order, then sign-up order. Seeding two clients and then a driver gives ids 1, 2 and 3.
     */
    private int nextId = 1;

    /**
     * Splits each seed line on '|': the first column names the kind and the rest are values. Lines
     * of any other kind, blank ones included, are skipped. Seeded accounts go through register, so
     * they get ids and empty tokens, and a repeated email is dropped silently because register's
     * answer is ignored.
     */
    private Backend(Path seed) throws IOException {
        folder = seed.toAbsolutePath().getParent();
        for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|");
            String[] rest = Arrays.copyOfRange(f, 1, f.length);
            if (f[0].equals("client")) {
                register(clients, "customer", fields("customer", CLIENT_FIELDS, rest), CLIENT_FIELDS);
            } else if (f[0].equals("driver")) {
                register(drivers, "driver", fields("driver", DRIVER_FIELDS, rest), DRIVER_FIELDS);
            } else if (f[0].equals("order")) {
                orders.add(rest);
            } else if (f[0].equals("place")) {
                places.add(rest);
            }
        }
    }

    /**
     * Binds to localhost only. With no executor set, requests are handled one at a time on the
     * server's own thread. Tests call setPaidUntil and clientToken from their own thread, hence
     * the synchronized methods.
     */
    public static Backend start(int port, String seed) throws IOException {
        Backend backend = new Backend(Paths.get(seed));
        backend.server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        backend.server.createContext("/", backend::handle);
        backend.server.start();
        return backend;
    }

    /**
     * Stops at once with no grace period, after which connections are refused.
     */
    public void stop() {
        server.stop(0);
    }

    public synchronized void setPaidUntil(String driverEmail, LocalDate date) {
        paidUntil.put(driverEmail, date);
    }

    /**
     * Throws NullPointerException for an email with no client account.
     */
    public synchronized String clientToken(String email) {
        return clients.get(email).get("customer_token");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] answer;
        int status = 200;
        // Only the last path segment names the file, so /images/a/b.png reads b.png from the seed
        // folder.
        if (path.startsWith("/images/")) {
            answer = Files.readAllBytes(folder.resolve(Paths.get(path).getFileName()));
        } else {
            String text = answer(path, form(exchange));
            // Unknown paths get 404; every known path answers 200, even a failed login or a token
            // update that finds no account.
            if (text == null) {
                status = 404;
                text = "Not Found";
            }
            answer = text.getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** A POST body or query string a=b&c=d&, decoded. */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        byte[] body = new byte[0];
        // Only a POST body is read, so for any other method the map is empty and a query string is
        // not looked at.
        if (exchange.getRequestMethod().equals("POST")) {
            java.io.ByteArrayOutputStream read = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
                read.write(buffer, 0, n);
            }
            body = read.toByteArray();
        }
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            // eq > 0 skips empty pairs from a trailing & and pairs with no key; a repeated key
            // keeps its last value.
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private synchronized String answer(String path, Map<String, String> p) {
        switch (path) {
            case "/client/login": {
                Map<String, String> c = clients.get(p.get("userEmail"));
                if (c == null || !c.get("customer_password").equals(p.get("userPassword"))) {
                    return LOGIN_FAILURE;
                }
                // For the first seeded client this gives {"message":"Login
                // Successfully","res":[{"customer_id":"1","customer_token":""}]} until a token is
                // posted.
                return "{\"message\":\"" + LOGIN_SUCCESS + "\",\"res\":["
                        + json("customer_id", c.get("customer_id"), "customer_token", c.get("customer_token")) + "]}";
            }
            case "/client/data": {
                Map<String, String> c = clients.get(p.get("userEmail"));
                // An unknown email gives an empty customer array rather than an error.
                return "{\"customer\":[" + (c == null ? "" : json("customer_id", c.get("customer_id"),
                        "customer_name", c.get("customer_name"), "customer_email", c.get("customer_email"),
                        "customer_country", c.get("customer_country"), "customer_phone", c.get("customer_phone"),
                        "customer_token", c.get("customer_token"))) + "]}";
            }
            case "/client/token":
                return updateToken(clients, "customer", p);
            case "/client/signup":
                return register(clients, "customer", p, CLIENT_FIELDS);
            case "/client/history": {
                List<String> rows = new ArrayList<>();
                for (String[] o : orders) {
                    // Matches the order's first column to the posted customer_id as strings.
                    if (o[0].equals(p.get("customer_id"))) {
                        rows.add(json("driver_name", o[1], "location", o[2], "order_date", o[3]));
                    }
                }
                return "{\"orders\":[" + String.join(",", rows) + "]}";
            }
            case "/driver/login": {
                String email = p.get("driver_email");
                Map<String, String> d = drivers.get(email);
                if (d == null || !d.get("driver_password").equals(p.get("driver_password"))) {
                    return LOGIN_FAILURE;
                }
                LocalDate paid = paidUntil.get(email);
                // The test is strictly after today: paid until today counts as expired, and paid
                // until tomorrow is in force.
                boolean inForce = paid != null && paid.isAfter(LocalDate.now());
                return "{\"message\":\"" + (inForce ? LOGIN_SUCCESS : PACKAGE_EXPIRED) + "\",\"res\":["
                        + json("driver_id", d.get("driver_id")) + "]}";
            }
            case "/driver/data": {
                Map<String, String> d = drivers.get(p.get("driver_email"));
                return "{\"driver\":[" + (d == null ? "" : json("driver_name", d.get("driver_name"),
                        "driver_email", d.get("driver_email"), "driver_country", d.get("driver_country"),
                        "drive_phone", d.get("driver_phone"), "driver_company", d.get("driver_company"))) + "]}";
            }
            case "/driver/token":
                return updateToken(drivers, "driver", p);
            case "/driver/signup":
                return register(drivers, "driver", p, DRIVER_FIELDS);
            case "/driver/places": {
                List<String> rows = new ArrayList<>();
                for (String[] place : places) {
                    // The image address uses the port actually bound, so it is right for any port.
                    rows.add(json("place_title", place[0], "place_image",
                            "http://localhost:" + server.getAddress().getPort() + "/images/" + place[1]));
                }
                return "{\"places\":[" + String.join(",", rows) + "]}";
            }
            default:
                return null;
        }
    }

    /**
     * Pairs names with values by position; a seed line with fewer values than names throws
     * ArrayIndexOutOfBoundsException.
     */
    private static Map<String, String> fields(String prefix, String[] names, String[] values) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < names.length; i++) {
            params.put(prefix + "_" + names[i], values[i]);
        }
        return params;
    }

    /**
     * Copies only the listed fields, so extra posted ones are dropped and missing ones are stored
     * as null. The token starts empty and changes only through updateToken.
     */
    private String register(Map<String, Map<String, String>> accounts, String prefix,
                            Map<String, String> p, String[] names) {
        String email = p.get(prefix + "_email");
        if (accounts.containsKey(email)) {
            return EMAIL_TAKEN;
        }
        Map<String, String> account = new HashMap<>();
        for (String name : names) {
            account.put(prefix + "_" + name, p.get(prefix + "_" + name));
        }
        account.put(prefix + "_id", String.valueOf(nextId++));
        account.put(prefix + "_token", "");
        accounts.put(email, account);
        return SIGNUP_SUCCESS;
    }

    /**
     * Finds the account by comparing ids as strings across all accounts of the kind; it never
     * creates an account.
     */
    private static String updateToken(Map<String, Map<String, String>> accounts, String prefix, Map<String, String> p) {
        for (Map<String, String> account : accounts.values()) {
            if (account.get(prefix + "_id").equals(p.get(prefix + "_id"))) {
                account.put(prefix + "_token", p.get(prefix + "_token"));
                return "Token Updated";
            }
        }
        return "Not Found";
    }

    /** A JSON object of string values from key, value pairs. */
    private static String json(String... pairs) {
        StringBuilder out = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            out.append(i == 0 ? "" : ",").append(quote(pairs[i])).append(':').append(quote(pairs[i + 1]));
        }
        return out.append('}').toString();
    }

    private static String quote(String value) {
        // Escapes only backslashes and double quotes; other control characters pass through
        // unchanged.
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws IOException {
        // A non-numeric port argument throws NumberFormatException.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port, SEED);
        System.out.println("Backend replacement listening on http://localhost:" + port + "/");
    }
}
