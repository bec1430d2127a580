/*
 * Lists the signed-in user's documents from Realm, syncs them from the server and shows a banner
 * with the user's pending count. onCreate sets up the adapter and a live, newest-first query whose
 * change listener refreshes the list and the banner. onViewCreated watches for a filter result,
 * rebuilds the query from it and swaps both the results and the listener. getDocuments writes the
 * server list into Realm, which also triggers that listener. A download stores the chosen document
 * in a field, asks for storage permission if needed, then writes the PDF to public Downloads and
 * updates one notification.
 */
package com.quavibex.apetamcor.fragments.documents;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavibex.apetamcor.R;
import com.quavibex.apetamcor.adapters.DocumentAdapter;
import com.quavibex.apetamcor.filters.DocumentFilter;
import com.quavibex.apetamcor.fragments.BaseFragment;
import com.quavibex.apetamcor.listeners.DocumentListener;
import com.quavibex.apetamcor.models.Document;
import com.quavibex.apetamcor.models.User;
import com.quavibex.apetamcor.util.GeneralItemDecoration;
import com.quavibex.apetamcor.util.Helpers;
import com.quavibex.apetamcor.util.NetworkManager;

import io.realm.Case;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class DocumentsFragment extends BaseFragment implements DocumentListener, EasyPermissions.PermissionCallbacks {

    private DocumentAdapter adapter;

    private Button btn_filter;
    private CardView cdv_documents;
    private TextView txt_documents;
    private RecyclerView rcv_documents;

    /**
     * Starts as a default filter and is replaced by each value the filter screen returns. It is
     * passed back when that screen opens, so it starts with the current settings.
     */
    private DocumentFilter filter;

    /**
     * The live results that the adapter, the change listener and the pending count all read. Each
     * filter change replaces it.
     */
    private RealmResults<Document> documents;
    private User user;
    /**
     * Holds the document chosen for download while the asynchronous permission request is pending.
     */
    private Document document;

    private final int RC_EXTERNAL_STORAGE_PERMISSION = 123457;

    public DocumentsFragment() {
        // Required empty public constructor
        filter = new DocumentFilter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user's email selects the receiver entry in later status checks. user is read right
        // away, so a signed-in user is required here.
        user = getAuthUser();
        adapter = new DocumentAdapter(context, this);
        documents = realm.where(Document.class)
                .sort("created_at", Sort.DESCENDING)
                .findAll();
        adapter.setEmail(user.getEmail());
        adapter.setDocuments(documents);
        // Any Realm change to these results refreshes the list and recomputes the banner count.
        documents.addChangeListener(results -> {
            adapter.setDocuments(results);
            getPendingDocuments();
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_documents, container, false);
        btn_filter = view.findViewById(R.id.btn_filter);
        txt_documents = view.findViewById(R.id.txt_documents);
        cdv_documents = view.findViewById(R.id.cdv_documents);
        rcv_documents = view.findViewById(R.id.rcv_documents);

        btn_filter.setOnClickListener(v -> {
            // Passes the current filter along so the filter screen opens with it.
            DocumentsFragmentDirections.ActionDocumentsFragmentToDocumentFilterFragment directions =
                    DocumentsFragmentDirections.actionDocumentsFragmentToDocumentFilterFragment(filter);
            navController.navigate(directions);
        });

        rcv_documents.setAdapter(adapter);
        rcv_documents.setLayoutManager(new LinearLayoutManager(context));
        GeneralItemDecoration decoration = new GeneralItemDecoration(context, R.dimen.list_item_spacing);
        rcv_documents.addItemDecoration(decoration);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reads the value stored under "document_filter" on this screen's back stack entry. It is
        // observed with the view lifecycle, so delivery stops once the view is destroyed.
        navController.getCurrentBackStackEntry().getSavedStateHandle()
                .getLiveData("document_filter")
                .observe(getViewLifecycleOwner(), o -> {
                    // When the value is null, no condition or sort is added, and the query returns
                    // every document in Realm's default order.
                    RealmQuery<Document> query = realm.where(Document.class);

                    if (o != null) {
                        filter = (DocumentFilter) o;

                        query.sort("created_at", filter.getSort());

                        // An empty or blank name adds no condition. Otherwise the trimmed name is
                        // matched as a substring, ignoring case.
                        if (!filter.getName().trim().isEmpty()) {
                            Log.e("Document", filter.getName());
                            query.and().contains("file.name", filter.getName().trim(), Case.INSENSITIVE);
                        }

                        if (filter.getStatus().length > 0) {
                            // The statuses are copied into an Integer array so that Arrays.asList
                            // gives a list of single values that contains() can test.
                            Integer[] status = new Integer[filter.getStatus().length];
                            for (int i = 0; i < filter.getStatus().length; i++) {
                                status[i] = filter.getStatus()[i];
                            }
                            // By the user's own receiver entry, as getPendingDocuments counts: a
                            // condition through the receivers list would match any receiver.
                            List<String> ids = new ArrayList<>();
                            // Scans every stored document and keeps the ids where the user's own
                            // receiver status is in the chosen set. The query is then limited to
                            // those ids.
                            for (Document document : realm.where(Document.class).findAll()) {
                                if (Arrays.asList(status).contains(document.getReceiver(user.getEmail()).getStatus())) ids.add(document.get_id());
                            }
                            query.and().in("_id", ids.toArray(new String[0]));
                        }
                    }

                    // The listener on the old results is removed first, so it no longer fires
                    // after they are replaced.
                    documents.removeAllChangeListeners();
                    documents = query.findAll();
                    documents.addChangeListener(results -> {
                        adapter.setDocuments(results);
                        getPendingDocuments();
                    });
                    // The adapter is set now because the new listener only fires on later changes.
                    adapter.setDocuments(documents);
                });
        // Starts the server sync and shows a count from local data right away.
        getDocuments();
        getPendingDocuments();
    }

    @Override
    public void onResume() {
        super.onResume();
        mainListener.resetToolbar();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == RC_EXTERNAL_STORAGE_PERMISSION) {
            // Uses the document stored by downloadFile, since the grant arrives later, in a
            // separate callback.
            downloadDocumentFile(document);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (requestCode == RC_EXTERNAL_STORAGE_PERMISSION) {
            // The settings dialog appears only when a permission is permanently denied. Any other
            // denial does nothing.
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                new AppSettingsDialog.Builder(this)
                        .setTitle(R.string.request_title)
                        .setRationale(getString(R.string.request_external_storage))
                        .setPositiveButton(R.string.ok)
                        .setNegativeButton(R.string.cancel)
                        .build()
                        .show();
            }
        }
    }

    @Override
    public void onDocumentSelected(Document document) {
        Bundle bundle = new Bundle();
        // The id goes under "document_id", the key the document screen's arguments use.
        bundle.putString("document_id", document.get_id());
        navController.navigate(R.id.action_documentsFragment_to_documentFragment, bundle);
    }

    @Override
    public void downloadFile(Document document) {
        // Stored before the permission check because that check may finish only in a later
        // callback.
        this.document = document;
        checkExternalStoragePermission();
    }

    @AfterPermissionGranted(RC_EXTERNAL_STORAGE_PERMISSION)
    private void checkExternalStoragePermission() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

        // Above Android 10 (API 29) the grant is not checked and the download starts directly.
        if (EasyPermissions.hasPermissions(context, perms) || Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            downloadDocumentFile(document);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.request_external_storage), RC_EXTERNAL_STORAGE_PERMISSION, perms);
        }
    }

    private void getDocuments() {
        String url = "https://api.signature-service.example/signature/documents";

        NetworkManager.get(url, object -> {

            // createOrUpdateAllFromJson upserts by primary key, so known documents are updated
            // rather than duplicated. The adapter and the count are also refreshed inside the
            // transaction.
            realm.executeTransaction(realm -> {
                realm.createOrUpdateAllFromJson(Document.class, object.optJSONArray("documents"));

                adapter.setDocuments(documents);
                getPendingDocuments();
            });

        }, error -> {
            Log.e("Documents", error.toString());
        });
    }

    private void getPendingDocuments() {
        // Counted by the user's own receiver entry: a query condition through the receivers list
        // would match any receiver, so documents pending for someone else would count.
        long count = 0;
        // Counts by the user's own receiver entry. A status of 0 is what this count treats as
        // pending.
        for (Document doc : documents) {
            if (doc.getReceiver(user.getEmail()).getStatus() == 0) count++;
        }

        // The change listener can fire before onCreateView or after the view is gone, when
        // txt_documents is null, so the banner is updated only when it exists.
        if (txt_documents != null) {
            if (count > 0) {
                txt_documents.setText(context.getString(R.string.pending_documents, count));
                cdv_documents.setVisibility(View.VISIBLE);
            } else {
                cdv_documents.setVisibility(View.GONE);
            }
        }
    }

    private void downloadDocumentFile(Document document) {
        String id = document.get_id();
        String url = "https://api.signature-service.example/signature/:id/document/file";

        // A receiver status of 2 switches the request to the signed-file endpoint.
        if (document.getReceiver(user.getEmail()).getStatus() == 2) {
            url = "https://api.signature-service.example/signature/:id/document/file/signed";
        }

        url = url.replace(":id", id);

        // Notification id 0 is reused throughout, so the finished or failed notice replaces this
        // ongoing, indeterminate progress notice.
        notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(getString(R.string.download_pdf, document.getFile().getName()))
                .setProgress(0, 0, true)
                .setOngoing(true);
        notifyManager.notify(0, notificationBuilder.build());

        NetworkManager.downloadFile(url,
                bytes -> {
                    // Only non-null bytes are written.
                    if (bytes != null) {
                        try {
                            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                            // The file is saved in public Downloads under the document's file name
                            // with ".pdf" added.
                            File outputFile = new File(path, document.getFile().getName() + ".pdf");

                            // Rejects names whose canonical path falls outside Downloads. For
                            // example, "../x" resolves to the parent folder, so it throws and
                            // leads to the failure notification.
                            if (!outputFile.getCanonicalPath().startsWith(path.getCanonicalPath() + File.separator)) {
                                throw new IOException("Invalid file name: " + document.getFile().getName());
                            }

                            if (!outputFile.exists()) {
                                // FileOutputStream truncates an existing file, so downloading
                                // again overwrites the earlier copy.
                                outputFile.createNewFile();
                            }

                            outputFile.setWritable(Boolean.TRUE);

                            try (FileOutputStream fos = new FileOutputStream(outputFile)) {
                                fos.write(bytes);
                            }

                            // The authority is the package name plus ".provider". It must match a
                            // FileProvider declared in the manifest, or this call throws.
                            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", outputFile);

                            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                                    0, openFile(uri), Helpers.getNotificationFlag());

                            notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                                    .setContentTitle(getString(R.string.download_complete))
                                    .setProgress(0, 0, false)
                                    .setContentIntent(pendingIntent)
                                    .setAutoCancel(true)
                                    .setOngoing(false);
                            notifyManager.notify(0, notificationBuilder.build());
                        } catch (Exception e) {
                            notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                                    .setContentTitle(getString(R.string.download_failed))
                                    .setProgress(0, 0, false)
                                    .setAutoCancel(true)
                                    .setOngoing(false);
                            notifyManager.notify(0, notificationBuilder.build());
                            Log.e("Document", e.getLocalizedMessage() + " " + e);
                        }
                    }
                },
                error -> {
                    // A network error ends the same way, with the progress notice replaced by a
                    // failure notice that clears on tap.
                    notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                            .setContentTitle(getString(R.string.download_failed))
                            .setProgress(0, 0, false)
                            .setAutoCancel(true)
                            .setOngoing(false);
                    notifyManager.notify(0, notificationBuilder.build());
                    Log.e("Document", error.toString());
                });
    }

    private Intent openFile(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The MIME type comes from the content resolver. The read grant lets the viewer app open
        // the content URI.
        intent.setDataAndType(uri, context.getContentResolver().getType(uri));
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
