// A stand-in for the valet API server (the real one can't be had here). It keeps its state
// in memory: each start() loads a fresh copy of valet-data.json, and only the calls it answers change it.
package valetserver;

import com.fenrevan.android.prestige.utaliClass.Encryption;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers the app's calls as the valet API does: POST to {@link #baseUrl()} + path, the body the app's
 * {@link Encryption} text of a JSON object; the reply the encrypted text of [data, {"Code", "SubMessage"}].
 */
public final class ValetServer {

    private static final String API = "/PrestigeValet_Api/api/";
    private static final String LOGO = "/PrestigeValet_Api/logo.png";

    /** A success (Code "1"): the data and the SubMessage. */
    private record Reply(Object data, String message) { }

    /** A call refused (Code "0", and [] or {} as the data), with the SubMessage saying why. */
    private static final class Refused extends Exception {
        Refused(String message) { super(message); }
    }

    private interface Handler { Reply handle(JSONObject in) throws Refused, JSONException; }

    /** A car the user asked for at a venue; ahead = cars queued before it there. */
    private static final class Request {
        final String userId;
        final JSONObject venue;
        final int carId;
        int ahead, rate, isPaid;
        boolean open = true;
        String paymentValue = "", feedback = "";

        Request(String userId, JSONObject venue, int carId, int ahead) {
            this.userId = userId;
            this.venue = venue;
            this.carId = carId;
            this.ahead = ahead;
        }
    }

    /** An endpoint answering a list ([] on errors) or an object ({} on errors). */
    private record Endpoint(boolean list, Handler handler) { }

    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final Encryption crypto = new Encryption();
    private final Random random = new Random();
    private final HttpServer http;
    private final ExecutorService pool;
    private final byte[] logoPng;

    // The state: seed data as loaded, then changed by the calls.
    private final JSONArray types, years, categories, users, cars;
    private final List<Request> requests = new ArrayList<>();      // valet requests, open or closed
    private final Map<String, String> codes = new HashMap<>();     // mobile -> confirmation code sent
    private int nextUserId, nextCarId;

    public static ValetServer start() {
        try {
            return new ValetServer();
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("The valet stand-in could not start", e);
        }
    }

    private ValetServer() throws IOException, JSONException {
        JSONObject seed = new JSONObject(new String(resource("valet-data.json"), StandardCharsets.UTF_8));
        types = seed.getJSONArray("CarTypes");
        years = seed.getJSONArray("Years");
        categories = seed.getJSONArray("VenueCategories");
        users = seed.getJSONArray("Users");
        cars = seed.getJSONArray("Cars");
        nextUserId = maxId(users, "UserID") + 1;
        nextCarId = maxId(cars, "CarID") + 1;
        logoPng = resource("logo.png");

        on("Car/GetCarTypes", true, this::getCarTypes);
        on("Car/GetYears", true, in -> ok(copy(years), "Years"));
        on("Car/GetUserCars", true, this::getUserCars);
        on("Car/SaveCar", false, this::saveCar);
        on("Car/DeleteCar", false, this::deleteCar);
        on("Venue/GetVenueCategories", true, this::getVenueCategories);
        on("Car/bringcar", false, this::bringCar);
        on("Car/NoOfPendingCars", false, this::pendingCars);
        on("Car/CarPayment", false, this::carPayment);
        on("Car/ratecar", false, this::rateCar);
        on("account/SendConfirmation", false, this::sendConfirmation);
        on("account/confirmuser", false, this::confirmUser);
        on("account/UpdateUser", false, this::updateUser);

        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "valet-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
        log("listening on " + baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + API;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        log("stopped");
    }

    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /** The user as held now (a copy), or null. */
    public synchronized JSONObject user(String userId) {
        JSONObject user = findUser(userId);
        return user == null ? null : copy(user);
    }

    /** The rows GetUserCars answers for that user (empty for an unknown one). */
    public synchronized JSONArray cars(String userId) {
        JSONArray rows = new JSONArray();
        for (JSONObject car : each(cars)) {
            if (car.optString("UserID").equals(userId)) rows.put(carRow(car));
        }
        return rows;
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.equalsIgnoreCase(LOGO) && method.equals("GET")) {
                log("GET " + path + " -> logo.png");
                send(ex, 200, "image/png", logoPng);
                return;
            }
            Endpoint endpoint = path.startsWith(API) ? endpoints.get(key(path.substring(API.length()))) : null;
            if (endpoint == null || !method.equals("POST")) {
                log(method + " " + path + " -> 404");
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            String plain = body.isEmpty() ? "{}" : crypto.decrypt(body);
            Object data = endpoint.list() ? new JSONArray() : new JSONObject();
            String code = "0", message;
            synchronized (this) {
                try {
                    Reply reply = endpoint.handler().handle(new JSONObject(plain));
                    data = reply.data();
                    code = "1";
                    message = reply.message();
                } catch (Refused e) {
                    message = e.getMessage();
                } catch (JSONException e) {
                    message = "Bad request";
                }
            }
            JSONObject status = new JSONObject().put("Code", code).put("SubMessage", message);
            String answer = new JSONArray().put(data).put(status).toString();
            log("POST " + path.substring(API.length()) + " " + (plain.isEmpty() ? "(undecryptable body)" : plain)
                    + " -> " + answer);
            send(ex, 200, "text/plain; charset=utf-8", crypto.encrypt(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            log("error: " + e);
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException alreadyAnswered) {
                // the reply had begun: closing the exchange is all that is left
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private void on(String path, boolean list, Handler handler) {
        endpoints.put(key(path), new Endpoint(list, handler));
    }

    private static String key(String path) {
        return path.toLowerCase(Locale.ROOT);
    }

    private void log(String line) {
        log.add(line);
        System.out.println("[valet stand-in] " + line);
    }

    // ---- Cars ----

    private Reply getCarTypes(JSONObject in) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject type : each(types)) {
            if (contains(type.getString("TypeName"), in.optString("SearchText"))) out.put(withLogo(type));
        }
        return ok(out, out.length() == 0 ? "No car types found" : "Car types");
    }

    private Reply getUserCars(JSONObject in) throws Refused {
        JSONArray rows = cars(user(in).optString("UserID"));
        return ok(rows, rows.length() == 0 ? "You have no cars yet" : "Your cars");
    }

    private Reply saveCar(JSONObject in) throws Refused, JSONException {
        JSONObject user = user(in);
        if (find(types, "TypeID", in.optInt("TypeID")) == null) throw new Refused("Unknown car type");
        JSONObject car;
        if (in.optInt("CarID") == 0) {
            car = new JSONObject().put("CarID", nextCarId++).put("UserID", user.getInt("UserID"));
            cars.put(car);
        } else {
            car = ownedCar(user, in);
        }
        car.put("TypeID", in.optInt("TypeID")).put("ModelID", in.optInt("ModelID"))
                .put("YearID", in.optInt("YearID")).put("Color", in.optString("Color"));
        return ok(carRow(car), "Car saved");
    }

    private Reply deleteCar(JSONObject in) throws Refused {
        JSONObject car = ownedCar(user(in), in);
        for (int i = cars.length() - 1; i >= 0; i--) {
            if (cars.optJSONObject(i) == car) cars.remove(i);
        }
        return ok(carRow(car), "Car deleted");
    }

    /** A car as GetUserCars shows it: its ids, colour and resolved names ("" where an id is unknown). */
    private JSONObject carRow(JSONObject car) {
        JSONObject type = find(types, "TypeID", car.optInt("TypeID"));
        JSONObject model = type == null ? null : find(type.optJSONArray("CarModels"), "ModelID", car.optInt("ModelID"));
        JSONObject year = find(years, "YearID", car.optInt("YearID"));
        JSONObject row = new JSONObject();
        try {
            for (String key : new String[] {"CarID", "TypeID", "ModelID", "YearID"}) row.put(key, car.optInt(key));
            return row.put("Color", car.optString("Color"))
                    .put("TypeName", type == null ? "" : type.optString("TypeName"))
                    .put("ModelName", model == null ? "" : model.optString("ModelName"))
                    .put("YearName", year == null ? "" : year.optString("YearName"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject ownedCar(JSONObject user, JSONObject in) throws Refused {
        JSONObject car = find(cars, "CarID", in.optInt("CarID"));
        if (car == null || !car.optString("UserID").equals(user.optString("UserID"))) {
            throw new Refused("That car is not one of yours");
        }
        return car;
    }

    // ---- Venues and valet requests ----

    private Reply getVenueCategories(JSONObject in) throws JSONException {
        String search = in.optString("SearchText");
        JSONArray out = new JSONArray();
        for (JSONObject category : each(categories)) {
            boolean match = contains(category.getString("CategoryDesc"), search);
            JSONArray venues = new JSONArray();
            for (JSONObject venue : each(category.getJSONArray("Venues"))) {
                match |= contains(venue.getString("VenueName"), search);
                JSONObject shown = withLogo(venue);
                shown.remove("Fee");   // Fee, Currency and Waiting are the server's own
                shown.remove("Currency");
                shown.remove("Waiting");
                venues.put(shown);
            }
            if (match) out.put(withLogo(category).put("Venues", venues));
        }
        return ok(out, out.length() == 0 ? "No venues found" : "Venues");
    }

    private Reply bringCar(JSONObject in) throws Refused, JSONException {
        JSONObject user = user(in);
        JSONObject venue = venue(in);
        JSONObject car = ownedCar(user, in);
        for (Request old : requests) {
            if (old.open && old.userId.equals(user.optString("UserID")) && old.venue == venue) old.open = false;
        }
        Request request = new Request(user.optString("UserID"), venue, car.optInt("CarID"), venue.optInt("Waiting"));
        venue.put("Waiting", request.ahead + 1);   // this car joins the queue
        requests.add(request);
        return ok(new JSONObject().put("NoOfPendingCars", request.ahead).put("CurrencyDesc", venue.optString("Currency"))
                .put("PaymentValue", venue.optDouble("Fee")).put("IsReady", false), "Request opened");
    }

    private Reply pendingCars(JSONObject in) throws Refused, JSONException {
        Request request = openRequest(in);
        JSONObject venue = request.venue;
        venue.put("Waiting", Math.max(0, venue.optInt("Waiting") - 1));   // the queue moves one car on
        for (Request r : requests) {
            if (r.open && r.venue == venue) r.ahead = Math.max(0, r.ahead - 1);
        }
        int ahead = request.ahead;
        return ok(new JSONObject().put("NoOfPendingCars", ahead).put("IsReady", ahead == 0),
                ahead == 0 ? "Your car is ready" : ahead + (ahead == 1 ? " car" : " cars") + " ahead of yours");
    }

    private Reply carPayment(JSONObject in) throws Refused, JSONException {
        Request request = openRequest(in);
        request.isPaid = in.optInt("IsPaid");
        request.paymentValue = in.optString("PaymentValue");
        return ok(new JSONObject().put("IsPaid", request.isPaid).put("PaymentValue", request.paymentValue),
                "Payment recorded");
    }

    private Reply rateCar(JSONObject in) throws Refused, JSONException {
        user(in);
        int rate = in.optInt("Rate");
        if (rate < 1 || rate > 5) throw new Refused("Please rate from 1 to 5");
        Request request = openRequest(in);
        request.rate = rate;
        request.feedback = in.optString("Feedback");
        request.open = false;
        return ok(new JSONObject().put("Rate", rate).put("Feedback", request.feedback), "Thank you for your rating");
    }

    /** The open request of the call's UserID at the venue of its QRCode. */
    private Request openRequest(JSONObject in) throws Refused {
        String userId = user(in).optString("UserID");
        JSONObject venue = venue(in);
        for (Request r : requests) {
            if (r.open && r.userId.equals(userId) && r.venue == venue) return r;
        }
        throw new Refused("You have no open request at this venue");
    }

    /** The venue whose UniqueCode (the code on its valet QR sign) is the call's QRCode. */
    private JSONObject venue(JSONObject in) throws Refused {
        String code = in.optString("QRCode").trim();
        for (JSONObject category : each(categories)) {
            for (JSONObject venue : each(category.optJSONArray("Venues"))) {
                if (!code.isEmpty() && venue.optString("UniqueCode").equals(code)) return venue;
            }
        }
        throw new Refused("This QR code is not a valet venue");
    }

    // ---- Account ----

    private Reply sendConfirmation(JSONObject in) throws Refused, JSONException {
        String mobile = in.optString("Mobile").trim();
        if (mobile.isEmpty()) throw new Refused("Please enter your mobile number");
        String code = String.valueOf(1000 + random.nextInt(9000));
        codes.put(mobile, code);
        log("SMS to " + mobile + ": " + code);   // no SMS gateway here: the log is the phone
        return ok(new JSONObject().put("Mobile", mobile), "Confirmation code sent");
    }

    private Reply confirmUser(JSONObject in) throws Refused, JSONException {
        String mobile = in.optString("Mobile").trim();
        String code = in.optString("Code").trim();
        if (code.isEmpty() || !code.equals(codes.get(mobile))) throw new Refused("Wrong code");
        codes.remove(mobile);
        for (JSONObject user : each(users)) {
            if (user.optString("Mobile").equals(mobile)) return ok(copy(user), "Welcome back");
        }
        JSONObject user = new JSONObject().put("UserID", nextUserId++).put("FirstName", "").put("LastName", "")
                .put("Mobile", mobile);
        users.put(user);
        return ok(copy(user), "Welcome");
    }

    private Reply updateUser(JSONObject in) throws Refused, JSONException {
        JSONObject user = user(in);
        if (in.has("FirstName")) user.put("FirstName", in.optString("FirstName").trim());
        if (in.has("LastName")) user.put("LastName", in.optString("LastName").trim());
        if (!in.optString("Mobile").trim().isEmpty()) user.put("Mobile", in.optString("Mobile").trim());
        return ok(copy(user), "Profile updated");
    }

    /** The user named by the call's UserID, a string or a number, compared as a string. */
    private JSONObject user(JSONObject in) throws Refused {
        JSONObject user = findUser(in.optString("UserID").trim());
        if (user == null) throw new Refused("Unknown user");
        return user;
    }

    private JSONObject findUser(String userId) {
        for (JSONObject user : each(users)) {
            if (!userId.isEmpty() && user.optString("UserID").equals(userId)) return user;
        }
        return null;
    }

    // ---- Helpers ----

    private static Reply ok(Object data, String message) {
        return new Reply(data, message);
    }

    private static boolean contains(String text, String search) {
        return text.toLowerCase(Locale.ROOT).contains(search.trim().toLowerCase(Locale.ROOT));
    }

    /** A copy whose Logo, where it is a path this stand-in serves, is made absolute. */
    private JSONObject withLogo(JSONObject item) throws JSONException {
        JSONObject shown = copy(item);
        if (shown.optString("Logo").startsWith("/")) {
            shown.put("Logo", "http://127.0.0.1:" + http.getAddress().getPort() + shown.getString("Logo"));
        }
        return shown;
    }

    private static JSONObject find(JSONArray items, String key, int id) {
        for (JSONObject item : each(items)) {
            if (item.optInt(key, Integer.MIN_VALUE) == id) return item;
        }
        return null;
    }

    private static List<JSONObject> each(JSONArray items) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; items != null && i < items.length(); i++) list.add(items.optJSONObject(i));
        return list;
    }

    private static int maxId(JSONArray items, String key) {
        int max = 0;
        for (JSONObject item : each(items)) max = Math.max(max, item.optInt(key));
        return max;
    }

    private static JSONObject copy(JSONObject o) {
        try {
            return new JSONObject(o.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONArray copy(JSONArray a) throws JSONException {
        return new JSONArray(a.toString());
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = ValetServer.class.getResourceAsStream(name)) {
            if (in == null) throw new IOException("missing resource valetserver/" + name);
            return in.readAllBytes();
        }
    }
}
