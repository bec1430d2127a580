// Stand-in for the app's back-end server (the hosts its NetworkManager calls): one HTTP server on
// 127.0.0.1 that routes by path only and keeps its state in memory (BackendState).
//
// Settings, as system properties for main() or as arguments of start():
//   backend.port    port to listen on (main: default 8089; 0 = any free port)
//   backend.seed    seed file (JSON); default the class path resource /backend/seed.json
//   backend.outbox  folder of the "mail": each code is written to <outbox>/<email>.txt and logged;
//                   default <java.io.tmpdir>/apetamcor-outbox
// Alone: java -Dbackend.port=8089 -cp <classes>:<android-all jar> backend.BackendServer
// In a test: BackendServer server = BackendServer.start(0, null, dir);
//            System.setProperty("apetamcor.api", server.getBaseUrl()); ... server.lastCode(email) ... server.stop();
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {

    private static final double CORRIDOR_KM = 5;
    private static final Pattern NOTIFICATION_READ = Pattern.compile("/user/notifications/([^/]+)/read");
    private static final Pattern DOCUMENT = Pattern.compile("/signature/([^/]+)/(document/file|document/file/signed|send/signature)");

    private final HttpServer server;
    private final BackendState state;
    private final File outbox;
    private final KeyPair keyPair;

    /** A reply: HTTP status, content type and body. */
    private static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static Reply json(int status, JSONObject body) {
        return new Reply(status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply message(int status, String message) {
        try {
            return json(status, new JSONObject().put("message", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private BackendServer(int port, BackendState state, File outbox) throws IOException, NoSuchAlgorithmException {
        this.state = state;
        this.outbox = outbox;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keyPair = generator.generateKeyPair();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
    }

    public static BackendServer start(int port, String seedPath, File outbox) throws IOException {
        try (InputStream in = seedPath != null ? new FileInputStream(seedPath) : BackendServer.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) throw new IOException("seed /backend/seed.json not on the class path");
            BackendState state = new BackendState(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            File box = outbox != null ? outbox : new File(System.getProperty("java.io.tmpdir"), "apetamcor-outbox");
            BackendServer backend = new BackendServer(port, state, box);
            backend.server.start();
            System.out.println("backend: listening on " + backend.getBaseUrl() + ", outbox " + box.getAbsolutePath());
            return backend;
        } catch (JSONException | NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        String outbox = System.getProperty("backend.outbox");
        start(Integer.getInteger("backend.port", 8089), System.getProperty("backend.seed"), outbox != null ? new File(outbox) : null);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last code mailed to email (the content of its outbox file), or null when none was. */
    public String lastCode(String email) throws IOException {
        File file = new File(outbox, email.trim() + ".txt");
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim() : null;
    }

    private void mailCode(BackendState.User user) throws IOException {
        user.otp = state.newCode();
        outbox.mkdirs();
        Files.write(new File(outbox, user.email + ".txt").toPath(), (user.otp + "\n").getBytes(StandardCharsets.UTF_8));
        System.out.println("backend: mail to " + user.email + ": code " + user.otp);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Reply reply;
        try {
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            reply = route(method, path, body, exchange.getRequestHeaders().getFirst("Authorization"));
        } catch (JSONException e) {
            reply = message(400, "Petición no válida: " + e.getMessage());
        } catch (Exception e) {
            reply = message(500, e.toString());
        }
        System.out.println("backend: " + method + " " + path + " -> " + reply.status);
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(String method, String path, JSONObject body, String authorization) throws Exception {
        boolean post = method.equals("POST");
        if (post && path.equals("/user")) return createUser(body);
        if (post && path.equals("/user/new-otp")) return newOtp(body);
        if (post && path.equals("/login")) return login(body);

        BackendState.User user = null;
        if (authorization != null && authorization.startsWith("Bearer ")) {
            user = state.tokens.get(authorization.substring(7).trim());
        }
        if (user == null) return message(401, "No autorizado");

        if (post && path.equals("/user/edit")) {
            if (body.has("phone")) user.phone = body.optString("phone");
            state.putDevice(user, body.optJSONObject("device"));
            return json(200, state.userJson(user));
        }
        if (!post && path.equals("/user")) return json(200, state.userJson(user));
        if (post && path.equals("/user/settings")) {
            JSONObject settings = body.getJSONObject("settings");
            for (Iterator<String> keys = settings.keys(); keys.hasNext(); ) {
                String key = keys.next();
                user.settings.put(key, settings.get(key).toString());
            }
            return json(200, state.userJson(user));
        }
        if (post && path.equals("/user/favorites")) {
            state.setFavorites(user, body.getJSONArray("ids"));
            return json(200, state.userJson(user));
        }
        if (post && path.equals("/gas-stations/list")) return gasStations(user, body.optJSONObject("filter_by"));
        if (post && path.equals("/routes/gas-stations")) return routeStations(user, body);
        if (post && path.equals("/routes/favorites")) return json(200, state.addRoute(user, body));
        if (!post && path.equals("/user/notifications")) {
            JSONArray list = new JSONArray();
            for (JSONObject n : state.notifications) {
                if (n.getString("email").equalsIgnoreCase(user.email)) list.put(state.notificationJson(n));
            }
            return json(200, new JSONObject().put("notifications", list));
        }
        Matcher read = NOTIFICATION_READ.matcher(path);
        if (post && read.matches()) {
            for (JSONObject n : state.notifications) {
                if (n.optString("notification_user_id").equals(read.group(1)) && n.getString("email").equalsIgnoreCase(user.email)) {
                    n.put("read", true);
                    return json(200, state.notificationJson(n));
                }
            }
            return message(404, "Notificación no encontrada");
        }
        if (!post && path.equals("/signature/documents")) {
            JSONArray list = new JSONArray();
            for (JSONObject d : state.documents) {
                if (state.receiver(d, user.email) != null) list.put(state.documentJson(d));
            }
            return json(200, new JSONObject().put("documents", list));
        }
        if (!post && path.equals("/signature/public-key")) {
            return json(200, new JSONObject().put("key", Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded())));
        }
        Matcher document = DOCUMENT.matcher(path);
        if (document.matches()) {
            JSONObject d = state.document(document.group(1));
            JSONObject receiver = d == null ? null : state.receiver(d, user.email);
            if (receiver == null) return message(404, "Documento no encontrado");
            if (post && document.group(2).equals("send/signature")) return sign(receiver, body, d);
            if (!post && document.group(2).equals("document/file")) return documentFile(d, false);
            if (!post && document.group(2).equals("document/file/signed")) {
                return receiver.getInt("status") == 2 ? documentFile(d, true) : message(404, "El documento no está firmado");
            }
        }
        return message(404, "No encontrado: " + method + " " + path);
    }

    private Reply createUser(JSONObject body) throws Exception {
        String email = body.optString("email").trim();
        if (state.findUser(email) != null) return message(400, "El usuario ya existe");
        BackendState.User user = state.createUser(email);
        user.phone = body.optString("phone");
        state.putDevice(user, body.optJSONObject("device"));
        mailCode(user);
        return json(200, new JSONObject().put("message", "Código enviado a " + email).put("email", email));
    }

    private Reply newOtp(JSONObject body) throws Exception {
        BackendState.User user = state.findUser(body.optString("email"));
        if (user == null) return message(404, "Usuario no encontrado");
        mailCode(user);
        return json(200, new JSONObject().put("message", "Código enviado a " + user.email).put("email", user.email));
    }

    private Reply login(JSONObject body) throws Exception {
        BackendState.User user = state.findUser(body.optString("email"));
        if (user == null || user.otp == null || !user.otp.equals(body.optString("otp").trim())) {
            return message(400, "El código no es correcto");
        }
        user.otp = null;
        return json(200, new JSONObject().put("token", state.newToken(user)));
    }

    private Reply gasStations(BackendState.User user, JSONObject filter) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        if (filter != null && filter.has("ids")) {
            JSONArray ids = filter.getJSONArray("ids");
            for (int i = 0; i < ids.length(); i++) {
                for (JSONObject s : state.stations) if (s.getLong("id_estacion") == ids.getLong(i)) found.add(s);
            }
        } else if (filter != null && filter.has("bounds")) {
            JSONObject ne = filter.getJSONObject("bounds").getJSONObject("NE");
            JSONObject sw = filter.getJSONObject("bounds").getJSONObject("SW");
            for (JSONObject s : state.stations) {
                double lat = s.getDouble("CordX"), lng = s.getDouble("CordY");
                if (lat >= sw.getDouble("lat") && lat <= ne.getDouble("lat") && lng >= sw.getDouble("lng") && lng <= ne.getDouble("lng")) found.add(s);
            }
        } else if (filter != null && filter.has("ubicaciones")) {
            JSONArray places = filter.getJSONArray("ubicaciones");
            for (JSONObject s : state.stations) {
                for (int i = 0; i < places.length(); i++) {
                    JSONObject p = places.getJSONObject(i);
                    if (Geo.distanceKm(p.getDouble("lat"), p.getDouble("lng"), s.getDouble("CordX"), s.getDouble("CordY")) <= p.getDouble("distance_km")) {
                        found.add(s);
                        break;
                    }
                }
            }
        } else {
            found.addAll(state.stations);
        }
        JSONArray list = new JSONArray();
        for (JSONObject s : found) list.put(state.stationJson(s, user));
        return json(200, new JSONObject().put("gasstations", list));
    }

    /** A straight route from -> to and the stations within CORRIDOR_KM of it, in the order met. */
    private Reply routeStations(BackendState.User user, JSONObject body) throws JSONException {
        JSONObject from = body.getJSONObject("from"), to = body.getJSONObject("to");
        double aLat = from.getDouble("lat"), aLng = from.getDouble("lng"), bLat = to.getDouble("lat"), bLng = to.getDouble("lng");
        List<double[]> near = new ArrayList<>();
        for (int i = 0; i < state.stations.size(); i++) {
            JSONObject s = state.stations.get(i);
            double[] where = Geo.toSegment(s.getDouble("CordX"), s.getDouble("CordY"), aLat, aLng, bLat, bLng);
            if (where[1] <= CORRIDOR_KM) near.add(new double[]{where[0], i});
        }
        near.sort((x, y) -> Double.compare(x[0], y[0]));
        JSONArray stations = new JSONArray();
        for (double[] n : near) stations.put(state.stationJson(state.stations.get((int) n[1]), user));

        double km = Geo.distanceKm(aLat, aLng, bLat, bLng);
        // The app collapses each doubled backslash of the points back into one.
        String points = Geo.encodePolyline(aLat, aLng, bLat, bLng).replace("\\", "\\\\");
        JSONObject leg = new JSONObject()
                .put("distance", new JSONObject().put("text", Geo.distanceText(km)))
                .put("duration", new JSONObject().put("text", Geo.durationText(km, 90)));
        JSONObject route = new JSONObject()
                .put("overview_polyline", new JSONObject().put("points", points))
                .put("legs", new JSONArray().put(leg));
        return json(200, new JSONObject().put("route", route).put("gas-stations", stations));
    }

    private Reply documentFile(JSONObject d, boolean signed) throws JSONException {
        List<String> lines = new ArrayList<>();
        lines.add("De: " + d.getString("user"));
        lines.add("Fecha: " + d.getString("created_at"));
        if (!d.getString("message").isEmpty()) lines.add(d.getString("message"));
        if (signed) {
            JSONArray receivers = d.getJSONArray("receivers");
            for (int i = 0; i < receivers.length(); i++) {
                JSONObject r = receivers.getJSONObject(i);
                if (r.getInt("status") == 2) lines.add("Firmado por " + r.getString("email") + " el " + r.optString("signed_at"));
            }
        }
        return new Reply(200, "application/pdf", Pdf.page(d.getString("file"), lines));
    }

    /**
     * Checks a signature as the app builds it: signature_key is RSA of "<Base64 AES key>+<16-char IV>",
     * signature_data is AES/CBC of "<checksum> <points JSON>", and the checksum is the MD5 hex of
     * signature. A valid one sets the receiver's status to 2 and is kept with it.
     */
    private Reply sign(JSONObject receiver, JSONObject body, JSONObject d) throws Exception {
        if (receiver.getInt("status") != 0) return message(400, "El documento no está pendiente de firma");
        String signature = body.optString("signature");
        String checksum = body.optString("signature_checksum");
        JSONArray points;
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            String keyText = new String(rsa.doFinal(Base64.getMimeDecoder().decode(body.optString("signature_key"))), StandardCharsets.UTF_8);
            String iv = keyText.substring(keyText.length() - 16);
            byte[] key = Base64.getMimeDecoder().decode(keyText.substring(0, keyText.lastIndexOf('+')).trim());
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            String data = new String(aes.doFinal(Base64.getMimeDecoder().decode(body.optString("signature_data"))), StandardCharsets.UTF_8);
            String md5 = md5Hex(signature);
            if (!md5.equalsIgnoreCase(checksum) || !data.regionMatches(true, 0, md5 + " ", 0, md5.length() + 1)) {
                return message(400, "La firma no es válida");
            }
            points = new JSONArray(data.substring(md5.length() + 1));
        } catch (Exception e) {
            System.out.println("backend: bad signature: " + e);
            return message(400, "La firma no es válida");
        }
        receiver.put("status", 2).put("signed_at", BackendState.now()).put("signature", signature).put("signature_points", points);
        return json(200, new JSONObject().put("message", "Documento firmado").put("document", state.documentJson(d)));
    }

    private static String md5Hex(String text) throws NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
