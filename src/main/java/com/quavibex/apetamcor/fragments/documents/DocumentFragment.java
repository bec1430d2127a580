/*
 * Shows one document's PDF to the signed-in user and offers the action that matches that user's
 * receiver status. onCreate loads the Document from Realm by the "document_id" argument and picks
 * the current user's Receiver entry. onCreateView fills the header and starts downloading the PDF
 * bytes into documentBytes. The download button passes through the storage permission check to
 * saveDocumentFile, which writes those bytes into the public Downloads folder and posts a
 * notification whose tap opens the file.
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
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.github.barteksc.pdfviewer.PDFView;
import com.quavibex.apetamcor.R;
import com.quavibex.apetamcor.fragments.BaseFragment;
import com.quavibex.apetamcor.fragments.ProgressDialogFragment;
import com.quavibex.apetamcor.models.Document;
import com.quavibex.apetamcor.models.Receiver;
import com.quavibex.apetamcor.models.User;
import com.quavibex.apetamcor.util.NetworkManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class DocumentFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {
    // Save external storage permission request code
    private static final int RC_EXTERNAL_STORAGE_PERMISSION = 123450;

    private TextView txt_name;
    private TextView txt_email;
    private TextView txt_description;
    private Button btn_sign;
    private ImageButton img_toggle;
    private PDFView pdf_view;
    private ProgressDialogFragment progressDialogFragment;

    private Document document;
    private User user;
    private Receiver receiver;

    /**
     * Last downloaded PDF. It stays empty until a download succeeds, and saveDocumentFile writes
     * whatever is here at that moment.
     */
    private byte[] documentBytes = new byte[0];

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = getAuthUser();
        // Requires a document with this id in Realm and a receiver entry for the current user's
        // email, since both results are dereferenced right away. The id is read straight from the
        // arguments Bundle rather than through DocumentFragmentArgs.
        document = realm.where(Document.class).equalTo("_id", getArguments().getString("document_id")).findFirst();
        receiver = document.getReceiver(user.getEmail());
        // The dialog is attached to the child fragment manager, so it belongs to this fragment.
        progressDialogFragment = new ProgressDialogFragment(getChildFragmentManager());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_document, container, false);

        txt_name = v.findViewById(R.id.txt_name);
        txt_email = v.findViewById(R.id.txt_email);
        txt_description = v.findViewById(R.id.txt_description);
        img_toggle = v.findViewById(R.id.img_toggle);
        btn_sign = v.findViewById(R.id.btn_sign);
        pdf_view = v.findViewById(R.id.pdf_view);

        // Button text according to status
        switch (receiver.getStatus()) {
            case 6: // Rejected
                btn_sign.setVisibility(View.GONE);
                break;
            case 2: // Signed
                btn_sign.setText(R.string.download);
                break;
            // Codes other than 2 and 6 show the sign text, but the click handler below acts only
            // on 0 and 2.
            default: // Pending
                btn_sign.setText(R.string.sign);

        }

        // The arrow's rotation doubles as the expanded flag. At 0 a tap expands the name and
        // sender to several lines and shows the message, and at 180 a tap collapses them. The
        // message view is toggled only when the message is not blank, matching the visibility set
        // below.
        img_toggle.setOnClickListener(v1 -> {
            if (img_toggle.getRotation() == 0) {
                img_toggle.setRotation(180);
                txt_name.setSingleLine(false);
                txt_email.setSingleLine(false);
                if (!document.getMessage().trim().isEmpty()) {
                    txt_description.setVisibility(View.VISIBLE);
                }
            } else {
                img_toggle.setRotation(0);
                txt_name.setSingleLine(true);
                txt_email.setSingleLine(true);
                if (!document.getMessage().trim().isEmpty()) {
                    txt_description.setVisibility(View.GONE);
                }
            }

        });
        txt_name.setText(document.getFile().getName());
        // The description text is set even when blank; the visibility line below is what hides it.
        txt_description.setText(getString(R.string.description_placeholder, document.getMessage()));
        txt_description.setVisibility(document.getMessage().trim().isEmpty() ? View.GONE : View.VISIBLE);
        txt_email.setText(getString(R.string.from_placeholder, document.getUser()));
        btn_sign.setOnClickListener(v1 -> {
            if (receiver.getStatus() == 0) {
                // Forwards this fragment's own arguments, so the sign screen receives the same
                // "document_id".
                navController.navigate(R.id.action_documentFragment_to_documentSignFragment, getArguments());
            } else if (receiver.getStatus() == 2) {
                checkExternalStoragePermission();
            }
        });
        // Runs on every view creation, so returning to this screen downloads the file again.
        getDocumentFile();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        mainListener.showBackButton();
        mainListener.setCustomTitle(R.string.document);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions routes the result to onPermissionsGranted or onPermissionsDenied, and to
        // any method annotated with @AfterPermissionGranted for this request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == RC_EXTERNAL_STORAGE_PERMISSION) {
            saveDocumentFile();
        }
    }

    /*
     * If a permission was permanently denied, we point the user to the app settings.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only the storage request is handled here. A denial that can still be asked again shows
        // nothing.
        if (requestCode == RC_EXTERNAL_STORAGE_PERMISSION && EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle(R.string.request_title)
                    .setRationale(getString(R.string.request_external_storage))
                    .setRequestCode(RC_EXTERNAL_STORAGE_PERMISSION)
                    .setPositiveButton(R.string.ok)
                    .setNegativeButton(R.string.cancel)
                    .build()
                    .show();
        }
    }

    /**
     * Write and read storage are requested together, so the check passes only when both are held.
     */
    private List<String> getPermissionList() {
        List<String> perms = new ArrayList<>();
        perms.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        perms.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        return perms;
    }

    /*
     * We check whether the app can access the Storage
     */
    @AfterPermissionGranted(RC_EXTERNAL_STORAGE_PERMISSION)
    private void checkExternalStoragePermission() {
        // Only worry about external storage up to api 29
        List<String> perms = getPermissionList();
        // On API 29 or lower with a permission missing, the request dialog is shown and saving
        // waits for the grant. Above API 29 saving goes ahead whatever the permission state.
        if (!EasyPermissions.hasPermissions(context, perms.toArray(new String[0])) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            EasyPermissions.requestPermissions(this, getString(R.string.request_external_storage), RC_EXTERNAL_STORAGE_PERMISSION, perms.toArray(new String[0]));
        } else {
            saveDocumentFile();
        }
    }

    /**
     * We get the document's file
     */
    private void getDocumentFile() {
        progressDialogFragment.display();
        // The signed-file endpoint is chosen when the current user's receiver status is 2
        // (signed); otherwise the plain file endpoint is used. The ":id" placeholder is then
        // replaced with the document id.
        String url = document.getReceiver(user.getEmail()).getStatus() == 2 ? "https://backend.example/signature/:id/document/file/signed" : "https://backend.example/signature/:id/document/file";
        url = url.replace(":id", document.get_id());
        Log.i("Document", url);
        // The lambda parameter shadows the field. Bytes are stored and rendered only when not
        // null, and the dialog is dismissed in either case.
        NetworkManager.downloadFile(url, documentBytes -> {
            if (documentBytes != null) {
                this.documentBytes = documentBytes;
                pdf_view.fromBytes(documentBytes).load();
            }
            progressDialogFragment.dismiss();
        }, error -> {
            Log.e("Document", error.toString());
            // On error the dialog is not dismissed; it stays open showing the error text.
            progressDialogFragment.setTitleAndMessage(getString(R.string.an_error_occurred), error.toString());
        });
    }

    /**
     * We save the signed document on the device
     */
    private void saveDocumentFile() {
        try {
            // Save the document
            File dwnDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // The file is named after the document's file name plus ".pdf". An existing file with
            // that name is overwritten, not renamed.
            File file = new File(dwnDir, document.getFile().getName() + ".pdf");
            if (!file.exists()) {
                file.createNewFile();
            }
            file.setWritable(true);

            // try-with-resources closes the stream even when the write throws, and the exception
            // still reaches the catch below.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(documentBytes);
            }

            // The authority, package name plus ".provider", must match a FileProvider in the
            // manifest whose paths cover the Downloads folder. Otherwise getUriForFile throws and
            // the failure notification is shown.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);

            // Android 12 and later reject a PendingIntent that declares neither FLAG_IMMUTABLE nor
            // FLAG_MUTABLE.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, openFile(uri), PendingIntent.FLAG_IMMUTABLE);
            // We notify the user with a push notification
            notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                    .setContentTitle(getString(R.string.download_complete))
                    .setProgress(0, 0, false).setContentIntent(pendingIntent)
                    .setAutoCancel(true).setOngoing(false);
            // Both outcomes use notification id 0, so each save replaces the previous
            // notification.
            notifyManager.notify(0, notificationBuilder.build());

        } catch (Exception e) {
            // Any exception from creating the file, writing it, looking up the URI or building the
            // intent ends here. The failure notification carries no tap action.
            notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                    .setContentTitle(getString(R.string.download_failed))
                    .setProgress(0, 0, false).setAutoCancel(true).setOngoing(false);
            notifyManager.notify(0, notificationBuilder.build());
            Log.e("Document", e.toString());
        }
    }

    private Intent openFile(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The MIME type comes from the FileProvider, which derives it from the file extension, so
        // the ".pdf" suffix lets PDF viewers match the intent.
        intent.setDataAndType(uri, context.getContentResolver().getType(uri));
        // Grants the receiving app read access to the content URI; without it the viewer could not
        // open the file.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
