/*
 * Shows one document's details with a signature pad, then sends an encrypted signature package to
 * the server. onCreate loads the Document from Realm using the "document_id" argument, and
 * onCreateView binds the views and pad callbacks, which collect stroke points into `points`. Save
 * runs getPublicKey, which fetches a server key and calls createSignature. createSignature
 * encrypts the signature data and posts it, and on success the fragment pops back to the documents
 * list. The progress dialog stays on screen from the key request until the post succeeds, and it
 * shows the error text if either request fails.
 */
package com.quavibex.apetamcor.fragments.documents;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.quavibex.apetamcor.R;
import com.quavibex.apetamcor.fragments.BaseFragment;
import com.quavibex.apetamcor.fragments.ProgressDialogFragment;
import com.quavibex.apetamcor.models.Document;
import com.quavibex.apetamcor.util.Crypto;
import com.quavibex.apetamcor.util.NetworkManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentSignFragment extends BaseFragment {

    private ImageButton btn_clean, btn_save, img_toggle;
    private Group group_buttons;
    private ImageView img_sign_here;
    private SignaturePad signature_pad;
    private TextView txt_name, txt_email, txt_description;
    private boolean showAccountInfo = Boolean.TRUE;
    /**
     * Grows with each onSigned call and is emptied only by onClear. Its JSON form goes into
     * signature_data.
     */
    private ArrayList<JSONObject> points = new ArrayList<>();

    private Document document;

    /**
     * createSignature fills these four fields on each save, and they become the fields of the
     * posted body.
     */
    private String signature, signature_checksum, signature_key, signature_data;

    private ProgressDialogFragment progressDialogFragment;

    public DocumentSignFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is attached to the child fragment manager and is shown while the two network
        // calls run.
        progressDialogFragment = new ProgressDialogFragment(getChildFragmentManager());
        // findFirst returns null when no record matches. onCreateView reads the document without a
        // check, so the record must already be stored in Realm before this screen opens.
        document = realm.where(Document.class)
            .equalTo("_id", getArguments().getString("document_id"))
            .findFirst();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_document_sign, container, false);

        txt_name = view.findViewById(R.id.txt_name);
        txt_email = view.findViewById(R.id.txt_email);
        txt_description = view.findViewById(R.id.txt_description);

        img_toggle = view.findViewById(R.id.img_toggle);
        img_sign_here = view.findViewById(R.id.img_sign_here);
        btn_save = view.findViewById(R.id.btn_save);
        btn_clean = view.findViewById(R.id.btn_clean);

        group_buttons = view.findViewById(R.id.group_buttons);
        signature_pad = view.findViewById(R.id.signature_pad);

        img_toggle.setOnClickListener(v -> {
            // The arrow's rotation serves as the expanded state: 0 means collapsed, and 180 means
            // the full name, sender and description are shown.
            if (img_toggle.getRotation() == 0) {
                img_toggle.setRotation(180);
                txt_name.setSingleLine(false);
                txt_email.setSingleLine(false);
                txt_description.setVisibility(View.VISIBLE);
            } else {
                img_toggle.setRotation(0);
                txt_name.setSingleLine(true);
                txt_email.setSingleLine(true);
                txt_description.setVisibility(View.GONE);
            }
        });

        txt_name.setText(document.getFile().getName());
        txt_description.setText(getString(R.string.description_placeholder, document.getMessage()));
        txt_email.setText(getString(R.string.from_placeholder, document.getUser()));

        signature_pad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
                // Hides the hint and the save and clear buttons while a stroke is drawn, so they
                // cannot be tapped mid-stroke.
                img_sign_here.setVisibility(View.GONE);
                group_buttons.setVisibility(View.GONE);
            }

            @Override
            public void onSigned() {
                group_buttons.setVisibility(View.VISIBLE);
                // Appends the pad's current points to `points`. Earlier entries remain until
                // onClear runs.
                addToPoints(signature_pad.getPoints());
            }

            @Override
            public void onClear() {
                // Clearing the pad also drops the collected points, so a redrawn signature starts
                // with an empty trace.
                points.clear();
                img_sign_here.setVisibility(View.VISIBLE);
                group_buttons.setVisibility(View.GONE);
            }
        });

        // Save does not post directly. It first fetches the public key, which is needed to encrypt
        // the symmetric key.
        btn_save.setOnClickListener(v -> getPublicKey());
        btn_clean.setOnClickListener(v -> signature_pad.clear());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mainListener.showBackButton();
        mainListener.setCustomTitle(R.string.document);
    }

    private void getPublicKey() {
        progressDialogFragment.display();
        String url = "https://api.signature-service.example/signature/public-key";

        // On success, optString returns an empty string when "key" is absent. On error, the dialog
        // switches to the parsed error text and stays open.
        NetworkManager.get(url, object -> {
            String publicKey = object.optString("key");
            createSignature(publicKey);

        }, error -> {
            progressDialogFragment.setTitleAndMessage(getString(R.string.an_error_occurred), NetworkManager.parseVolleyError(error));
            Log.e("Document", error.toString());
        });
    }

    private void createSignature(String publicKey) {
        Crypto crypto = new Crypto();
        // Creates a fresh symmetric key and IV for each save. The key is Base64-encoded, the IV
        // bytes become a String in the default charset, and the two are joined with "+" before RSA
        // encryption with the server's key.
        Crypto.CryptoKey cryptoKey = crypto.generateKey();
        String key = Base64.encodeToString(cryptoKey.key.getEncoded(), Base64.DEFAULT);
        String iv = new String(cryptoKey.iv.getIV());
        String data = key + "+" + iv;

        showAccountInfo = Boolean.TRUE;

        signature_key = crypto.encryptRSAWithPublicKey(data, publicKey);

        // The checksum is taken over the exact data-URI string that is sent as "signature".
        signature = bitmapToBase64(signature_pad.getTransparentSignatureBitmap(Boolean.TRUE));
        signature_checksum = crypto.getChecksumMD5(signature);

        // The body of signature_data is the checksum, a space and the points JSON. It is encrypted
        // with the same key and IV that went into signature_key.
        String jsonstring = new JSONArray(points).toString();
        signature_data = signature_checksum + " " + jsonstring;
        signature_data = crypto.encryptAESWithIv(signature_data, cryptoKey);

        try {
            JSONObject param = new JSONObject();
            param.put("signature", signature);
            param.put("signature_data", signature_data);
            param.put("signature_key", signature_key);
            param.put("signature_checksum", signature_checksum);
            param.put("locale", "es");
            param.put("sendMail", "1");

            // With org.json, putting a null value removes the key, so these three location entries
            // are left out of the body.
            param.put("location[lat]", null);
            param.put("location[lon]", null);
            param.put("location[accuracy]", null);

            String endPoint = "https://api.signature-service.example/signature/:id/send/signature";
            // The ":id" placeholder is replaced with the document id to form the request path.
            endPoint = endPoint.replace(":id", document.get_id());

            Log.e("Document", signature_key + " - " + publicKey);

            Log.e("body", param.toString());

            NetworkManager.post(endPoint, param, response -> {
                progressDialogFragment.dismiss();
                Log.e("Document", response.toString());
                // Passing false keeps documentsFragment on the stack and removes only the screens
                // above it.
                navController.popBackStack(R.id.documentsFragment, Boolean.FALSE);
            }, error -> {
                // On failure the dialog is not dismissed. It shows the error so the user sees why
                // the save did not complete.
                progressDialogFragment.setTitleAndMessage(getString(R.string.an_error_occurred), NetworkManager.parseVolleyError(error));
                Log.e("Document", NetworkManager.parseVolleyError(error));
                Log.e("Document", error.toString());
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns each TimedPoint into an object with x, y, time and a fixed color. A JSONException
     * stops the rest of that batch.
     */
    private void addToPoints(List<com.github.gcacace.signaturepad.utils.TimedPoint> pointlist) {
        try {
            for (com.github.gcacace.signaturepad.utils.TimedPoint point : pointlist) {
                JSONObject json = new JSONObject();
                json.put("x", point.x);
                json.put("y", point.y);
                json.put("time", point.timestamp);
                json.put("color", "black");
                points.add(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value of 100 for this format.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        // Base64.DEFAULT inserts a line break every 76 characters. The breaks are removed so the
        // data URI is one unbroken string, and the checksum is computed on that string.
        String encoded = "data:image/png;base64," + Base64.encodeToString(byteArray, Base64.DEFAULT).replaceAll("\n", "");
        return encoded;
    }
}
