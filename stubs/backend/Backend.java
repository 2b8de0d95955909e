// Stand-in for the app's backend at Constants.MainUrl (the maker's server is not here): an HTTP
// server on 127.0.0.1 answering the app's form POSTs with JSON, state in memory, settings in
// backend.properties beside this file. It stands for the maker's Firebase project too: at its
// start it writes the ad unit ids under Ads, and Weekly/NiceWork credits the works the app pushed
// under Earn/<user id>.
package backend;

import com.google.firebase.database.FirebaseDatabase;
import com.teldavex.ex.exchanges.utils.Constants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class Backend {

    private static final String[] WORK_STATUS = {"2", "0", "1"}; // impression, click, download

    private final Properties settings = new Properties();
    private final HttpServer server;
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, int[]> work = new HashMap<>();
    private final Map<String, Double> earned = new HashMap<>();
    private final Set<String> creditedEntries = new HashSet<>();
    private final Map<String, Double> bonuses = new HashMap<>();
    private final Set<String> bonusDays = new HashSet<>();
    private final Map<String, List<JSONObject>> helps = new HashMap<>();
    private final Map<String, List<JSONObject>> withdrawals = new HashMap<>();
    private final List<JSONObject> notifications = new ArrayList<>();

    public static Backend start() throws IOException, JSONException {
        return new Backend("stubs/backend/backend.properties");
    }

    private Backend(String settingsFile) throws IOException, JSONException {
        try (InputStream in = new FileInputStream(settingsFile)) {
            settings.load(in);
        }
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        database.getReference("Earn").setValue(null);
        Map<String, Object> ads = new LinkedHashMap<>();
        for (String key : settings.stringPropertyNames()) {
            if (key.startsWith("ad.")) {
                ads.put(key.substring(3), settings.getProperty(key));
            }
        }
        database.getReference("Ads").setValue(ads);
        long now = System.currentTimeMillis();
        for (int i = 1; settings.getProperty("notification." + i) != null; i++) {
            notifications.add(0, row(Constants.notification, settings.getProperty("notification." + i), now + i));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        int status = 200;
        try {
            Map<String, String> form = new HashMap<>();
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            JSONObject answer;
            synchronized (this) {
                answer = answer(exchange.getRequestURI().getPath().substring(1), form);
            }
            if (answer == null) {
                status = 404;
                answer = fail("Unknown path");
            }
            body = answer.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            status = 500;
            body = "{\"flag\":false,\"message\":\"Server error\"}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String path, Map<String, String> form) throws JSONException {
        if (path.equals("Android/register")) {
            return register(form);
        } else if (path.equals("Android/authentication")) {
            return authentication(form);
        } else if (path.equals("Android/userNotification")) {
            return list(notifications, "No notifications yet");
        } else if (path.equals("Android/GetWhatsApp")) {
            return ok().put(Constants.data, settings.getProperty("support_number"));
        }
        JSONObject user = users.get(form.getOrDefault(Constants.user_unique_id, ""));
        if (user == null) {
            return fail("Please login again");
        }
        String id = user.getString(Constants.unique_id);
        switch (path) {
            case "Weekly/PendingWorkTask":
                return pendingWork(id, form.getOrDefault(Constants.task_name, ""));
            case "Weekly/NiceWork":
                return niceWork(id);
            case "Android/getUserBalance":
                return balance(user);
            case "Android/AddBonus":
                return addBonus(id);
            case "Android/UnderJoining":
                return underJoining(user);
            case "Android/NeedHelp":
                return needHelp(id, form.getOrDefault(Constants.description, ""));
            case "Android/ReplayHelp":
                return list(helps.get(id), "No help requests yet");
            case "Android/WalletWithdrawal":
                return withdrawal(user, form);
            case "Android/withdrawalData":
                return list(withdrawals.get(id), "No transactions yet");
            default:
                return null;
        }
    }

    private JSONObject register(Map<String, String> form) throws JSONException {
        String mobile = form.getOrDefault(Constants.mobile_no, "");
        if (mobile.isEmpty() || form.getOrDefault(Constants.user_password, "").isEmpty()) {
            return fail("Please enter mobile number and password");
        }
        for (JSONObject user : users.values()) {
            if (user.getString(Constants.mobile_no).equals(mobile)) {
                return fail("This mobile number is already registered");
            }
        }
        int number = users.size() + 1;
        JSONObject user = new JSONObject()
                .put(Constants.unique_id, "U" + number)
                .put(Constants.user_name, form.getOrDefault(Constants.user_name, ""))
                .put(Constants.mobile_no, mobile)
                .put(Constants.user_email, form.getOrDefault(Constants.user_email, ""))
                .put(Constants.refrell_code, String.format(Locale.US, "EX%04d", number))
                .put(Constants.referral, form.getOrDefault(Constants.referral, ""))
                .put(Constants.gcm_id, form.getOrDefault(Constants.gcm_id, ""))
                .put(Constants.date, date(System.currentTimeMillis()))
                .put(Constants.user_password, form.get(Constants.user_password));
        users.put("U" + number, user);
        return ok().put(Constants.message, "Registration successful, please login");
    }

    private JSONObject authentication(Map<String, String> form) throws JSONException {
        for (JSONObject user : users.values()) {
            if (user.getString(Constants.mobile_no).equals(form.get(Constants.mobile_no))
                    && user.getString(Constants.user_password).equals(form.get(Constants.user_password))) {
                if (!form.getOrDefault(Constants.gcm_id, "").isEmpty()) {
                    user.put(Constants.gcm_id, form.get(Constants.gcm_id));
                }
                JSONObject data = new JSONObject(user.toString());
                data.remove(Constants.user_password);
                return ok().put(Constants.data, data)
                        .put(Constants.applicationgmail, settings.getProperty("application_gmail"))
                        .put(Constants.gcm_id, user.getString(Constants.gcm_id))
                        .put(Constants.block_status, false)
                        .put(Constants.max_click, settings.getProperty("max_click"));
            }
        }
        return fail("Invalid mobile number or password");
    }

    /** Today's works of a task done by the user: impressions, clicks, downloads. */
    private int[] done(String id, String task) {
        return work.computeIfAbsent(id + "|" + today() + "|" + task, k -> new int[3]);
    }

    private int[] totals(String task) {
        String value = settings.getProperty("task." + task);
        if (value == null) {
            return null;
        }
        String[] parts = value.split(",");
        return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])};
    }

    private JSONObject pendingWork(String id, String task) throws JSONException {
        int[] total = totals(task);
        if (total == null) {
            return fail("Unknown task");
        }
        int[] done = done(id, task);
        return ok().put(Constants.impression, total[0] - done[0]).put(Constants.click, total[1] - done[1])
                .put(Constants.download, total[2] - done[2]).put(Constants.total_impression, total[0])
                .put(Constants.total_click, total[1]).put(Constants.total_download, total[2]);
    }

    /** Credits the user's new entries under Earn/<user id>, each within the day's pending works. */
    private JSONObject niceWork(String id) throws JSONException {
        Object entries = FirebaseDatabase.getInstance().getReference("Earn/" + id).read();
        String[] amounts = settings.getProperty("work_amount").split(",");
        int credited = 0;
        if (entries instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) entries).entrySet()) {
                if (!creditedEntries.add(id + "/" + entry.getKey()) || !(entry.getValue() instanceof Map)) {
                    continue;
                }
                Map<?, ?> earn = (Map<?, ?>) entry.getValue();
                String task = String.valueOf(earn.get(Constants.task));
                int type = Arrays.asList(WORK_STATUS).indexOf(String.valueOf(earn.get(Constants.status)));
                int[] total = totals(task);
                if (type < 0 || total == null) {
                    continue;
                }
                int[] done = done(id, task);
                if (done[type] < total[type]) {
                    done[type]++;
                    earned.merge(id, Double.parseDouble(amounts[type]), Double::sum);
                    credited++;
                }
            }
        }
        return ok().put(Constants.message, credited + " work(s) credited");
    }

    private double referralEarning(JSONObject user) throws JSONException {
        double sum = 0;
        for (JSONObject member : group(user)) {
            sum += earned.getOrDefault(member.getString(Constants.unique_id), 0.0);
        }
        return sum * Double.parseDouble(settings.getProperty("referral_percent")) / 100;
    }

    private double withdrawn(String id) throws JSONException {
        double sum = 0;
        for (JSONObject row : withdrawals.getOrDefault(id, new ArrayList<>())) {
            sum += row.getDouble(Constants.amount);
        }
        return sum;
    }

    private double mainBalance(JSONObject user) throws JSONException {
        String id = user.getString(Constants.unique_id);
        return earned.getOrDefault(id, 0.0) + referralEarning(user) + bonuses.getOrDefault(id, 0.0) - withdrawn(id);
    }

    private JSONObject balance(JSONObject user) throws JSONException {
        String id = user.getString(Constants.unique_id);
        return ok().put(Constants.main_balance, money(mainBalance(user)))
                .put(Constants.earning, money(earned.getOrDefault(id, 0.0)))
                .put(Constants.referral_earning, money(referralEarning(user)))
                .put(Constants.wallet, money(withdrawn(id)))
                .put(Constants.bouns, money(bonuses.getOrDefault(id, 0.0)))
                .put(Constants.max_click, Integer.parseInt(settings.getProperty("max_click")));
    }

    private JSONObject addBonus(String id) throws JSONException {
        if (bonusDays.contains(id + "|" + today())) {
            return fail("Today's bonus is already taken");
        }
        for (int task = 1; task <= 6; task++) {
            int[] total = totals(String.valueOf(task));
            int[] done = done(id, String.valueOf(task));
            if (done[0] < total[0] || done[1] < total[1] || done[2] < total[2]) {
                return fail("Complete all six tasks today to get the bonus");
            }
        }
        bonusDays.add(id + "|" + today());
        double amount = Double.parseDouble(settings.getProperty("bonus_amount"));
        bonuses.merge(id, amount, Double::sum);
        return ok().put(Constants.message, "Bonus of Rs. " + money(amount) + " added");
    }

    private List<JSONObject> group(JSONObject user) throws JSONException {
        List<JSONObject> members = new ArrayList<>();
        for (JSONObject other : users.values()) {
            if (other.getString(Constants.referral).equals(user.getString(Constants.refrell_code))) {
                members.add(other);
            }
        }
        return members;
    }

    private JSONObject underJoining(JSONObject user) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject member : group(user)) {
            rows.add(0, new JSONObject().put(Constants.user_name, member.getString(Constants.user_name))
                    .put(Constants.date, member.getString(Constants.date)));
        }
        return list(rows, "No one has joined with your referral code yet");
    }

    private JSONObject needHelp(String id, String description) throws JSONException {
        if (description.isEmpty()) {
            return fail("Please enter your problem");
        }
        JSONObject help = row(Constants.Help, description, System.currentTimeMillis()).put(Constants.Replay, "");
        helps.computeIfAbsent(id, k -> new ArrayList<>()).add(0, help);
        return ok().put(Constants.message, "Your request has been sent");
    }

    private JSONObject withdrawal(JSONObject user, Map<String, String> form) throws JSONException {
        double amount;
        try {
            amount = Double.parseDouble(form.getOrDefault(Constants.amount, ""));
        } catch (NumberFormatException e) {
            amount = Double.NaN;
        }
        if (!(amount > 0) || Double.isInfinite(amount)) {
            return fail("Please enter a valid amount");
        }
        if (amount > mainBalance(user) + 1e-9) {
            return fail("The amount is more than your main balance");
        }
        JSONObject row = row(Constants.wallet_name, form.getOrDefault(Constants.wallet_name, ""), System.currentTimeMillis())
                .put(Constants.amount, money(amount))
                .put(Constants.mobile_no, form.getOrDefault(Constants.mobile_no, ""))
                .put(Constants.status, "Processing");
        withdrawals.computeIfAbsent(user.getString(Constants.unique_id), k -> new ArrayList<>()).add(0, row);
        return ok().put(Constants.message, "Your withdrawal request of Rs. " + money(amount) + " is received");
    }

    private static JSONObject list(List<JSONObject> rows, String none) throws JSONException {
        if (rows == null || rows.isEmpty()) {
            return fail(none);
        }
        return ok().put(Constants.data, new JSONArray(rows));
    }

    private static JSONObject row(String key, String value, long millis) throws JSONException {
        return new JSONObject().put(key, value).put(Constants.date, date(millis));
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put(Constants.flag, true);
    }

    private static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put(Constants.flag, false).put(Constants.message, message);
    }

    private static String date(long millis) {
        return "/Date(" + millis + ")/";
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }
}
