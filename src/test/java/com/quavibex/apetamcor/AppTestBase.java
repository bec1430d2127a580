package com.quavibex.apetamcor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.work.WorkManager;

import com.android.volley.RequestQueue;
import com.quavibex.apetamcor.models.User;
import com.quavibex.apetamcor.util.NetworkManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import io.realm.Realm;

/**
 * Base of the tests: each test gets the back-end replacement from stubs/ on a loopback port, and
 * the app is pointed at it through the apetamcor.api setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** A receiver of the seeded documents and notifications. */
    protected static final String EMAIL = "driver@example.com";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected BackendServer server;
    protected Context context;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(0, null, folder.newFolder("outbox"));
        System.setProperty("apetamcor.api", server.getBaseUrl());
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopBackend() throws Exception {
        // Requests a test leaves running are dropped, so their answers don't reach the next test.
        queue().cancelAll(request -> true);
        // Work a test enqueued is dropped too, so it doesn't run or show in the next test.
        WorkManager workManager = WorkManager.getInstance(context);
        workManager.cancelAllWork().getResult().get();
        workManager.pruneWork().getResult().get();
        server.stop();
        System.clearProperty("apetamcor.api");
    }

    /** Runs the main looper until the condition holds (network answers arrive on it), or fails. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Signs the address in on the server as the login screens do (account, mailed code, token),
     * then stores the token and the user as LoginCodeFragment does.
     */
    protected void signIn(String email) throws Exception {
        call("POST", "/user", new JSONObject().put("email", email).put("device", new JSONObject().put("device_id", "test")), null);
        String code = server.lastCode(email).trim();
        String token = call("POST", "/login", new JSONObject().put("email", email).put("otp", code), null).getString("token");
        context.getSharedPreferences(context.getString(R.string.shared_preferences), Context.MODE_PRIVATE)
                .edit().putString("user_token", token).apply();
        JSONObject user = call("GET", "/user", null, token);
        Realm.getDefaultInstance().executeTransaction(r -> r.createOrUpdateObjectFromJson(User.class, user));
    }

    /** A plain HTTP call to the back end, outside the app. */
    protected JSONObject call(String method, String path, JSONObject body, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }

    /** The app's one Volley queue (NetworkManager's). */
    protected static RequestQueue queue() throws Exception {
        Method getRequestQueue = NetworkManager.class.getDeclaredMethod("getRequestQueue");
        getRequestQueue.setAccessible(true);
        return (RequestQueue) getRequestQueue.invoke(null);
    }

    /** The NavController of an activity's nav_host_fragment. */
    protected static NavController navController(FragmentActivity activity) {
        return ((NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).getNavController();
    }
}
