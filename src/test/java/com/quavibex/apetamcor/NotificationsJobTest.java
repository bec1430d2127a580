/*
 * Robolectric tests of the notifications screen for the signed-in EMAIL user and its five seeded
 * messages. Setup adds a Volley request listener to the inherited queue, signs in, opens
 * MainActivity and switches to the notifications tab, then waits until five rows are laid out;
 * teardown removes the listener from the queue. The listener records the paths of queued and
 * finished requests, which is how the tests prove that a read mark was or was not sent. rows
 * measures and lays out the RecyclerView by hand so its children exist, and messages reads each
 * row's text in screen order.
 */
package com.quavibex.apetamcor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.quavibex.apetamcor.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The notifications list, marking one read, and the filter. */
public class NotificationsJobTest extends AppTestBase {

    // Seeded messages of driver@example.com, by id.
    private static final String N501 = "Tienes un documento pendiente de firma: Contrato de transporte mayo";
    private static final String N502 = "Hay 3 gasolineras a menos de 1 km de tu posición";
    private static final String N503 = "Has firmado el documento Albarán de entrega 4512";
    private static final String N504 = "Nuevos precios de gasóleo disponibles en tu ruta habitual";
    private static final String N505 = "Bienvenido al servicio de firma y repostaje";

    private MainActivity activity;
    /** Paths of the app's requests as they are queued and as their answers arrive. */
    private final List<String> queued = new CopyOnWriteArrayList<>();
    /**
     * Both lists are CopyOnWriteArrayList because Volley may report events from its own threads
     * while waitFor reads them on the test thread.
     */
    private final List<String> answered = new CopyOnWriteArrayList<>();
    private final RequestQueue.RequestEventListener recorder = (request, event) -> {
        // Only the URL path is kept, so assertions do not depend on the server's host or port.
        String path = URI.create(request.getUrl()).getPath();
        if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) queued.add(path);
        if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) answered.add(path);
    };

    @Before
    public void openNotifications() throws Exception {
        // The listener is added before sign-in and the first fetch, so the initial
        // /user/notifications request is recorded as well.
        queue().addRequestEventListener(recorder);
        signIn(EMAIL);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.notificationsFragment);
        // The list loads from the server, so setup waits until all five seeded rows are laid out.
        waitFor(() -> rows().size() == 5);
    }

    @After
    public void removeRecorder() throws Exception {
        // Removes the listener from the queue once each test ends.
        queue().removeRequestEventListener(recorder);
    }

    @Test
    public void listsNewestFirstWithUnreadMarkedAndTypeIcons() {
        // The default order lists ids 504, 501, 502, 503 and 505.
        assertEquals(Arrays.asList(N504, N501, N502, N503, N505), messages());
        List<View> rows = rows();
        // Unread rows are drawn activated.
        boolean[] unread = {true, true, false, false, true};
        // signature → documents icon, gasolineras and general → gas station icon.
        int[] icons = {R.drawable.ic_gas_station_active, R.drawable.ic_documents_active, R.drawable.ic_gas_station_active,
                R.drawable.ic_documents_active, R.drawable.ic_gas_station_active};
        // Each row is checked against the same index in both arrays. getCreatedFromResId reports
        // which drawable resource the icon was loaded from.
        for (int i = 0; i < 5; i++) {
            assertEquals(unread[i], rows.get(i).isActivated());
            ImageView icon = rows.get(i).findViewById(R.id.img_type);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void tappingAnUnreadRowMarksItReadOnTheServerAndStaysReadAfterAFetch() {
        // Row 0 holds message 504, which is unread; the wait ends once the row is redrawn as read.
        rows().get(0).performClick();
        waitFor(() -> !rows().get(0).isActivated());
        assertTrue(answered.contains("/user/notifications/504/read"));

        // Leaving and opening the list again fetches it anew.
        int fetches = Collections.frequency(answered, "/user/notifications");
        activity.onBackPressed();
        idle();
        shadowOf(activity).clickMenuItem(R.id.notificationsFragment);
        // Both conditions are needed: the fetch count proves the list was reloaded, and the row
        // count proves it was laid out again.
        waitFor(() -> Collections.frequency(answered, "/user/notifications") == fetches + 1 && rows().size() == 5);
        assertEquals(N504, messages().get(0));
        // The row stays read after a fresh fetch, which shows the read mark was stored by the
        // server and not only on the local row.
        assertFalse(rows().get(0).isActivated());
    }

    @Test
    public void tappingAReadRowPostsNothing() {
        rows().get(2).performClick(); // 502, read
        rows().get(1).performClick(); // 501, unread
        // The wait on row 1 gives the request for message 501 time to finish.
        waitFor(() -> !rows().get(1).isActivated());
        // A tap queues its request at once, so the read row's would be in the list.
        assertFalse(queued.contains("/user/notifications/502/read"));
        // Finished only for 501, while nothing was ever queued for 502.
        assertTrue(answered.contains("/user/notifications/501/read"));
    }

    @Test
    public void filterNarrowsAndSortsTheListAndReopensWithItsChoices() {
        openFilter();
        click(R.id.btn_unread);
        click(R.id.btn_sort_desc); // "oldest first"
        apply();
        // Unread only, oldest first: 505, 501, 504, the reverse of the default order of these
        // three messages.
        assertEquals(Arrays.asList(N505, N501, N504), messages());

        openFilter();
        // Reopening the filter shows the chosen buttons activated and the others not.
        assertTrue(activity.findViewById(R.id.btn_unread).isActivated());
        assertFalse(activity.findViewById(R.id.btn_read).isActivated());
        assertTrue(activity.findViewById(R.id.btn_sort_desc).isActivated());
        assertFalse(activity.findViewById(R.id.btn_sort_asc).isActivated());
    }

    @Test
    public void eachFilterDimension() {
        // Read only.
        openFilter();
        // Read alone keeps 502 and 503.
        click(R.id.btn_read);
        apply();
        assertEquals(Arrays.asList(N502, N503), messages());

        // Both statuses chosen restrict nothing.
        openFilter();
        // With read still chosen, adding unread restores all five messages in the default order.
        click(R.id.btn_unread);
        apply();
        assertEquals(Arrays.asList(N504, N501, N502, N503, N505), messages());

        // Types: any of the chosen ones.
        openFilter();
        // Documents or general keeps 501, 503 and 505; the gas-station messages 502 and 504 drop
        // out.
        click(R.id.btn_documents);
        click(R.id.btn_general);
        apply();
        assertEquals(Arrays.asList(N501, N503, N505), messages());

        // A type toggled again is dropped.
        openFilter();
        assertTrue(activity.findViewById(R.id.btn_documents).isActivated());
        assertTrue(activity.findViewById(R.id.btn_general).isActivated());
        assertFalse(activity.findViewById(R.id.btn_gas_stations).isActivated());
        // Turning general off and gas stations on leaves documents and gas stations, so only 505
        // drops out.
        click(R.id.btn_general);
        click(R.id.btn_gas_stations);
        apply();
        assertEquals(Arrays.asList(N504, N501, N502, N503), messages());
    }

    private void openFilter() {
        click(R.id.btn_filter);
        // The filter button on the list screen must open the filter destination.
        assertEquals(R.id.notificationsFilterFragment, navController(activity).getCurrentDestination().getId());
    }

    /** The filter screen's own btn_filter applies it and goes back to the list. */
    private void apply() {
        click(R.id.btn_filter);
        assertEquals(R.id.notificationsFragment, navController(activity).getCurrentDestination().getId());
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling after each click lets navigation and list updates run before the next step.
        idle();
    }

    private List<View> rows() {
        RecyclerView list = activity.findViewById(R.id.rcv_notifications);
        List<View> rows = new ArrayList<>();
        // Before the list view exists, for example while navigation is in progress, an empty list
        // is returned so waitFor keeps polling.
        if (list == null) {
            return rows;
        }
        // The list is measured and laid out by hand at 1080 by 5000 pixels, so its adapter
        // attaches rows as children; the tall height leaves room for all five.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private List<String> messages() {
        List<String> messages = new ArrayList<>();
        for (View row : rows()) {
            // Text is read from each row's txt_message, in the order of its children.
            messages.add(((TextView) row.findViewById(R.id.txt_message)).getText().toString());
        }
        return messages;
    }
}
