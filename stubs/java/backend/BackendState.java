// Stand-in for the app's back-end server: its data. Stations, oil companies, documents and
// notifications come from the seed file; users, codes, tokens, favourites, settings, routes and
// signatures live in memory.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class BackendState {

    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    static class User {
        long id;
        String email;
        String phone = "";
        String otp;
        final Map<String, JSONObject> devices = new LinkedHashMap<>();
        final Map<String, String> settings = new LinkedHashMap<>();
        final List<JSONObject> favorites = new ArrayList<>();
        final List<JSONObject> routes = new ArrayList<>();
    }

    final JSONArray oilCompanies;
    final List<JSONObject> stations = new ArrayList<>();
    final List<JSONObject> documents = new ArrayList<>();
    final List<JSONObject> notifications = new ArrayList<>();
    final Map<String, User> users = new HashMap<>();
    final Map<String, User> tokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextUserId = 1, nextFavoriteId = 1, nextRouteId = 1;

    BackendState(JSONObject seed) throws JSONException {
        oilCompanies = seed.getJSONArray("oil_companies");
        addAll(stations, seed.getJSONArray("gas_stations"));
        addAll(documents, seed.getJSONArray("documents"));
        addAll(notifications, seed.getJSONArray("notifications"));
    }

    private static void addAll(List<JSONObject> list, JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++) list.add(array.getJSONObject(i));
    }

    static String now() {
        return ISO.format(Instant.now());
    }

    String newCode() {
        return String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
    }

    String newToken(User user) {
        String token = String.format(Locale.ROOT, "%016x%016x", random.nextLong(), random.nextLong());
        tokens.put(token, user);
        return token;
    }

    User createUser(String email) {
        User user = new User();
        user.id = nextUserId++;
        user.email = email;
        users.put(email.toLowerCase(Locale.ROOT), user);
        return user;
    }

    User findUser(String email) {
        return email == null ? null : users.get(email.trim().toLowerCase(Locale.ROOT));
    }

    /** Device upsert keyed by device_id, as POST /user and /user/edit send it. */
    void putDevice(User user, JSONObject device) {
        if (device != null) user.devices.put(device.optString("device_id"), device);
    }

    /** The User model: id, email, phone, settings [{key, value}], oil_companies, favorites. */
    JSONObject userJson(User user) throws JSONException {
        JSONArray settings = new JSONArray();
        for (Map.Entry<String, String> e : user.settings.entrySet()) {
            settings.put(new JSONObject().put("key", e.getKey()).put("value", e.getValue()));
        }
        return new JSONObject()
                .put("id", user.id)
                .put("email", user.email)
                .put("phone", user.phone)
                .put("settings", settings)
                .put("oil_companies", new JSONArray(oilCompanies.toString()))
                .put("favorites", new JSONArray(user.favorites));
    }

    /** Replaces the favourites with ids, keeping the record (and favorite_id) of an id kept. */
    void setFavorites(User user, JSONArray ids) throws JSONException {
        List<JSONObject> kept = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) {
            long id = ids.getLong(i);
            JSONObject favorite = null;
            for (JSONObject f : user.favorites) if (f.getLong("id_estacion") == id) favorite = f;
            if (favorite == null) {
                String now = now();
                favorite = new JSONObject().put("favorite_id", nextFavoriteId++).put("id_estacion", id)
                        .put("user_id", user.id).put("created_at", now).put("updated_at", now);
            }
            kept.add(favorite);
        }
        user.favorites.clear();
        user.favorites.addAll(kept);
    }

    boolean isFavorite(User user, long stationId) throws JSONException {
        for (JSONObject f : user.favorites) if (f.getLong("id_estacion") == stationId) return true;
        return false;
    }

    /** A station as the GasStation model reads it, with its prices and the caller's user_favorite. */
    JSONObject stationJson(JSONObject seed, User user) throws JSONException {
        JSONObject station = new JSONObject(seed.toString());
        station.remove("precio");
        long id = station.getLong("id_estacion");
        station.put("user_favorite", isFavorite(user, id));

        JSONObject prices = new JSONObject().put("future", new JSONArray()).put("past", new JSONArray());
        double price = seed.optDouble("precio", Double.NaN);
        if (!Double.isNaN(price)) {
            // Today's price, tomorrow's and the five days before, each with its own id_registro.
            LocalDate today = LocalDate.now(ZoneOffset.UTC);
            prices.put("current", priceItem(id, 0, today, price));
            prices.getJSONArray("future").put(priceItem(id, 1, today.plusDays(1), price + ((id % 5) - 2) * 0.01));
            for (int day = 1; day <= 5; day++) {
                prices.getJSONArray("past").put(priceItem(id, day + 1, today.minusDays(day), price + (((id + day) % 7) - 3) * 0.008));
            }
        }
        return station.put("prices", prices);
    }

    private static JSONObject priceItem(long stationId, int n, LocalDate day, double price) throws JSONException {
        double withVat = Math.round(price * 1000) / 1000.0;
        return new JSONObject()
                .put("id_registro", stationId * 10 + n)
                .put("FechaRegistro", ISO.format(day.atTime(6, 0).toInstant(ZoneOffset.UTC)))
                .put("PrecioConIva", withVat)
                .put("PrecioSinIva", Math.round(withVat / 1.21 * 1000) / 1000.0)
                .put("Descuento", 0.0)
                .put("id_estacion", stationId);
    }

    JSONObject receiver(JSONObject document, String email) throws JSONException {
        JSONArray receivers = document.getJSONArray("receivers");
        for (int i = 0; i < receivers.length(); i++) {
            if (receivers.getJSONObject(i).getString("email").equalsIgnoreCase(email)) return receivers.getJSONObject(i);
        }
        return null;
    }

    JSONObject document(String id) {
        for (JSONObject d : documents) if (d.optString("_id").equals(id)) return d;
        return null;
    }

    /** The Document model: _id, created_at, file{name}, user, message, receivers[{email, status}]. */
    JSONObject documentJson(JSONObject seed) throws JSONException {
        JSONArray receivers = new JSONArray();
        JSONArray seeded = seed.getJSONArray("receivers");
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject r = seeded.getJSONObject(i);
            receivers.put(new JSONObject().put("email", r.getString("email")).put("status", r.getInt("status")));
        }
        return new JSONObject()
                .put("_id", seed.getString("_id"))
                .put("created_at", seed.getString("created_at"))
                .put("file", new JSONObject().put("name", seed.getString("file")))
                .put("user", seed.getString("user"))
                .put("message", seed.getString("message"))
                .put("receivers", receivers);
    }

    /** The Notification model: notification_user_id, read, created_at, notification{msg, type{type}}. */
    JSONObject notificationJson(JSONObject seed) throws JSONException {
        return new JSONObject()
                .put("notification_user_id", seed.getLong("notification_user_id"))
                .put("read", seed.getBoolean("read"))
                .put("created_at", seed.getString("created_at"))
                .put("notification", new JSONObject()
                        .put("msg", seed.getString("msg"))
                        .put("type", new JSONObject().put("type", seed.getString("type"))));
    }

    /** Stores a route as the Route model reads it, with a new favorite_routes_id and created_at. */
    JSONObject addRoute(User user, JSONObject body) throws JSONException {
        JSONObject route = new JSONObject()
                .put("favorite_routes_id", nextRouteId++)
                .put("name", body.optString("name"))
                .put("created_at", now())
                .put("request", body.optJSONObject("request"))
                .put("extra_data", body.optJSONObject("extra_data"));
        user.routes.add(route);
        return route;
    }
}
