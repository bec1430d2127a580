/*
 * Robolectric tests of the documents screen. Each test signs in against the back end through the
 * base class, builds MainActivity, opens the documents tab and waits for the four seeded rows.
 * Rows are read straight from the RecyclerView children as "status | name | sender". Clicks go
 * through click, which idles the main looper afterwards, while anything that waits on a network
 * answer is polled with waitFor. Downloads are checked in two places: the file in a public
 * Downloads folder that lives in one temporary directory, and the notification with id 0 in the
 * shadow NotificationManager.
 */
package com.quavibex.apetamcor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.quavibex.apetamcor.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Documents: list, filter, download, view and sign, on a tall screen so that every row is laid out. */
@Config(qualifiers = "w400dp-h1600dp")
public class DocumentsJobTest extends AppTestBase {

    /**
     * One external storage for all the tests, with the public folders in it as on a device:
     * FileProvider keeps the roots it read first for the rest of the run (robolectric#8773).
     */
    private static Path external;

    /**
     * Set by openDocuments, which every test calls first; click, row and rows all read through it.
     */
    private MainActivity activity;

    @Test
    public void listsAndFiltersDocuments() throws Exception {
        // The seed gives two pending documents, one signed and one rejected, so the card is shown
        // with a count of 2.
        openDocuments();
        assertEquals(Arrays.asList(
                "Pendiente | Normas de seguridad en carga | Prevención de Riesgos",
                "Pendiente | Contrato de transporte mayo | Transportes Ibéricos S.L.",
                "Firmado | Albarán de entrega 4512 | Logística Norte S.A.",
                "Rechazado | Parte de incidencias | Transportes Ibéricos S.L."), rows());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cdv_documents).getVisibility());
        assertEquals("Tienes 2 documentos pendientes de firma", text(activity.findViewById(R.id.txt_documents)));

        // btn_filter opens the filter panel, and the next click on it applies the choices; the
        // text " DE " still matches the lower-case "de" in each expected name.
        click(R.id.btn_filter);
        ((EditText) activity.findViewById(R.id.txt_search)).setText(" DE ");
        click(R.id.btn_status_pending);
        click(R.id.btn_status_rejected);
        // Descending reverses the default order of the rows kept: Normas, Contrato, Parte becomes
        // Parte, Contrato, Normas, and the signed Albarán is dropped by status.
        click(R.id.btn_sort_desc);
        click(R.id.btn_filter);
        List<String> filtered = Arrays.asList(
                "Rechazado | Parte de incidencias | Transportes Ibéricos S.L.",
                "Pendiente | Contrato de transporte mayo | Transportes Ibéricos S.L.",
                "Pendiente | Normas de seguridad en carga | Prevención de Riesgos");
        // The filtered list arrives after the click, so the rows are polled instead of being read
        // once.
        waitFor(() -> rows().equals(filtered));

        // Re-opened, the screen shows the filter applied; applying it unchanged keeps the order.
        click(R.id.btn_filter);
        assertEquals(" DE ", text(activity.findViewById(R.id.txt_search)));
        assertTrue(activity.findViewById(R.id.btn_status_pending).isActivated());
        assertFalse(activity.findViewById(R.id.btn_status_signed).isActivated());
        assertTrue(activity.findViewById(R.id.btn_status_rejected).isActivated());
        assertTrue(activity.findViewById(R.id.btn_sort_desc).isActivated());
        assertFalse(activity.findViewById(R.id.btn_sort_asc).isActivated());
        click(R.id.btn_filter);
        waitFor(() -> rows().equals(filtered));
    }

    @Test
    public void downloadsDocument() throws Exception {
        openDocuments();
        // Row 1 is the pending "Contrato de transporte mayo"; the file is saved under the
        // document's name plus ".pdf".
        row(1).findViewById(R.id.btn_download).performClick();
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Contrato de transporte mayo.pdf");
        waitFor(() -> "Descarga completada".equals(notificationTitle()));
        // ISO-8859-1 maps each byte to one char, so the PDF bytes can be searched as text without
        // any decoding failure.
        String pdf = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF") && pdf.contains("Contrato de transporte mayo") && !pdf.contains("Firmado por"));

        // The notification opens the file through the FileProvider URI, with the space encoded as
        // %20, and it grants only read permission.
        Intent open = shadowOf(notification().contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("content://com.quavibex.apetamcor.provider/downloads/Contrato%20de%20transporte%20mayo.pdf", open.getData().toString());
        assertEquals("application/pdf", open.getType());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, open.getFlags());
    }

    @Test
    public void viewsDocument() throws Exception {
        openDocuments();
        row(0).performClick();
        // The PDF view gets its content description only once the document has rendered, so a null
        // value means it is still loading.
        waitFor(() -> activity.findViewById(R.id.pdf_view).getContentDescription() != null);
        assertEquals("Normas de seguridad en carga", text(activity.findViewById(R.id.txt_name)));
        assertEquals("De: Prevención de Riesgos", text(activity.findViewById(R.id.txt_email)));
        TextView description = activity.findViewById(R.id.txt_description);
        assertEquals("Mensaje: Lectura obligatoria antes del próximo servicio.\nFirma al final del documento.", text(description));
        assertEquals("PDF · 1 página", activity.findViewById(R.id.pdf_view).getContentDescription());
        assertEquals("Firmar", text(activity.findViewById(R.id.btn_sign)));

        TextView name = activity.findViewById(R.id.txt_name);
        // Collapsed, the name has one line and the description is hidden; img_toggle expands the
        // header, and a second click collapses it again.
        assertEquals(1, name.getMaxLines());
        click(R.id.img_toggle);
        assertTrue(name.getMaxLines() > 1);
        assertEquals(View.VISIBLE, description.getVisibility());
        click(R.id.img_toggle);
        assertEquals(1, name.getMaxLines());
        assertEquals(View.GONE, description.getVisibility());
    }

    /** Native graphics: the legacy ones draw no pixels, and the app sends the trimmed signature image. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void signsDocument() throws Exception {
        openDocuments();
        row(0).performClick();
        waitFor(() -> activity.findViewById(R.id.pdf_view).getContentDescription() != null);
        click(R.id.btn_sign);
        SignaturePad pad = activity.findViewById(R.id.signature_pad);
        View buttons = activity.findViewById(R.id.group_buttons);
        View hint = activity.findViewById(R.id.img_sign_here);

        // A stroke shows the clean and save buttons and hides the sign-here hint; cleaning empties
        // the pad and reverses both.
        draw(pad);
        assertEquals(View.VISIBLE, buttons.getVisibility());
        assertEquals(View.GONE, hint.getVisibility());
        click(R.id.btn_clean);
        assertTrue(pad.isEmpty());
        assertEquals(View.GONE, buttons.getVisibility());
        assertEquals(View.VISIBLE, hint.getVisibility());

        draw(pad);
        click(R.id.btn_save);
        // After the save the list comes back with Normas still first, but its status is now
        // "Firmado".
        waitFor(() -> rows().size() == 4 && rows().get(0).startsWith("Firmado"));
        // The other receiver of this document has still to sign it: the card counts the user's own.
        assertEquals("Tienes 1 documentos pendientes de firma", text(activity.findViewById(R.id.txt_documents)));

        // The signed copy is downloaded, and it carries a "Firmado por" line with the signer's
        // address.
        row(0).findViewById(R.id.btn_download).performClick();
        waitFor(() -> "Descarga completada".equals(notificationTitle()));
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Normas de seguridad en carga.pdf");
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).contains("Firmado por driver@example.com"));
    }

    /** A status clicked twice is dropped, none selected lists all; the card counts the pending ones listed. */
    @Test
    public void filterChoicesAndPendingCard() throws Exception {
        openDocuments();
        click(R.id.btn_filter);
        // Signed is clicked twice, so only rejected is left selected; the pending card is hidden
        // because no pending row is listed.
        click(R.id.btn_status_rejected);
        click(R.id.btn_status_signed);
        click(R.id.btn_status_signed);
        click(R.id.btn_filter);
        waitFor(() -> rows().equals(Arrays.asList("Rechazado | Parte de incidencias | Transportes Ibéricos S.L.")));
        assertEquals(View.GONE, activity.findViewById(R.id.cdv_documents).getVisibility());

        click(R.id.btn_filter);
        // Confirms that the double click left signed unselected when the panel is reopened.
        assertFalse(activity.findViewById(R.id.btn_status_signed).isActivated());
        // The user's own status counts: another receiver's signature doesn't make a document signed.
        click(R.id.btn_status_rejected);
        // Clicking rejected again drops it and leaves signed alone, so only the signed Albarán row
        // matches.
        click(R.id.btn_status_signed);
        click(R.id.btn_filter);
        waitFor(() -> rows().size() == 1 && rows().get(0).startsWith("Firmado | Albarán"));

        click(R.id.btn_filter);
        // Deselecting signed leaves no status selected, so all four documents are listed again.
        click(R.id.btn_status_signed);
        click(R.id.btn_filter);
        // The card is counted again when the documents fetched on return arrive.
        waitFor(() -> rows().size() == 4 && "Tienes 2 documentos pendientes de firma".equals(text(activity.findViewById(R.id.txt_documents))));
    }

    /** The receiver entry is found whatever the capitals of the address the user typed. */
    @Test
    public void addressInOtherCapitalsFindsItsReceiver() throws Exception {
        // Signs in with a capital letter that the seeded receiver address lacks; the same rows and
        // count must still appear.
        openDocuments("Driver@example.com");
        assertEquals("Pendiente | Normas de seguridad en carga | Prevención de Riesgos", rows().get(0));
        assertEquals("Rechazado | Parte de incidencias | Transportes Ibéricos S.L.", rows().get(3));
        assertEquals("Tienes 2 documentos pendientes de firma", text(activity.findViewById(R.id.txt_documents)));
    }

    @Test
    public void failedPublicKeyRequestShowsTheError() throws Exception {
        openDocuments();
        row(0).performClick();
        waitFor(() -> activity.findViewById(R.id.pdf_view).getContentDescription() != null);
        click(R.id.btn_sign);
        draw(activity.findViewById(R.id.signature_pad));
        // The server stops after the page has loaded and the pad has been drawn, so the request
        // made on save fails and an error dialog appears.
        server.stop();
        click(R.id.btn_save);
        // The dialog's OK button becomes visible when the error is shown, and only then is its
        // title checked.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).getVisibility() == View.VISIBLE);
        assertEquals(context.getString(R.string.an_error_occurred), text(ShadowDialog.getLatestDialog().findViewById(R.id.txt_title)));
    }

    @Test
    public void failedDownloadIsNotified() throws Exception {
        openDocuments();
        // Stopping the server before the click makes the download fail, which must post the
        // failure notification.
        server.stop();
        row(0).findViewById(R.id.btn_download).performClick();
        waitFor(() -> "Error en la descarga".equals(notificationTitle()));
    }

    /** Signed: "download" saves the signed copy; rejected: no button. */
    @Test
    public void documentButtonFollowsTheStatus() throws Exception {
        openDocuments();
        // Row 2 is the signed Albarán, and its page button reads "Descargar" in place of "Firmar".
        row(2).performClick();
        waitFor(() -> activity.findViewById(R.id.pdf_view).getContentDescription() != null);
        assertEquals("Descargar", text(activity.findViewById(R.id.btn_sign)));
        click(R.id.btn_sign);
        // Checked without waitFor, so the notification must already be posted by the time the
        // click's idle returns.
        assertEquals("Descarga completada", notificationTitle());
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Albarán de entrega 4512.pdf");
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).contains("Firmado por driver@example.com"));

        // Back returns to the list, which is fetched again, so the rows are polled until all four
        // are there.
        activity.onBackPressed();
        waitFor(() -> rows().size() == 4);
        // Row 3 is the rejected document: it shows neither the button nor the description.
        row(3).performClick();
        waitFor(() -> activity.findViewById(R.id.pdf_view).getContentDescription() != null);
        assertEquals(View.GONE, activity.findViewById(R.id.btn_sign).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.txt_description).getVisibility());
    }

    private void openDocuments() throws Exception {
        openDocuments(EMAIL);
    }

    private void openDocuments(String email) throws Exception {
        // The folder is made once, on the first call, and reused by every later test in the run;
        // each test points both external and public storage at it.
        if (external == null) {
            external = Files.createTempDirectory("external");
        }
        ShadowEnvironment.setExternalStorageDirectory(external);
        ShadowEnvironment.setExternalStoragePublicDirectory(external);
        signIn(email);
        // setup() runs the activity through create, start and resume, so its views can be found.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicks the view with id documentsFragment to reach the documents screen, then waits for
        // the first fetch to fill the list.
        click(R.id.documentsFragment);
        waitFor(() -> rows().size() == 4);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling runs the main-thread work the click posted, so its effects show before the next
        // line; answers still on the network need waitFor.
        idle();
    }

    /** A stroke across the pad, as a finger draws it. */
    private static void draw(View pad) {
        // All events share the down time t and are 20 ms apart. x steps by 15 from 55 to 160,
        // while y alternates between 70 and 40, ending at (180, 60) at t + 200.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 40, 0));
        for (int i = 1; i <= 8; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 40 + 15 * i, 40 + (i % 2) * 30, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 180, 60, 0));
        idle();
    }

    private View row(int position) {
        // A child index equals the adapter position only while every row is laid out, which the
        // tall screen provides.
        return ((RecyclerView) activity.findViewById(R.id.rcv_documents)).getChildAt(position);
    }

    /** Each row shown as "status | name | sender". */
    private List<String> rows() {
        RecyclerView list = activity.findViewById(R.id.rcv_documents);
        List<String> rows = new ArrayList<>();
        // The list is null while another screen is shown, and rows then returns an empty list, so
        // waitFor keeps polling instead of failing.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row.findViewById(R.id.txt_status)) + " | " + text(row.findViewById(R.id.txt_name)) + " | " + text(row.findViewById(R.id.txt_email)));
        }
        return rows;
    }

    private Notification notification() {
        // Reads the notification posted with id 0; success and failure are both read from that id.
        return shadowOf(context.getSystemService(NotificationManager.class)).getNotification(0);
    }

    private String notificationTitle() {
        Notification notification = notification();
        // Returns null when nothing has been posted yet, so the comparisons in waitFor give false
        // and do not throw.
        return notification == null ? null : notification.extras.getString(Notification.EXTRA_TITLE);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
