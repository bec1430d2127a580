/*
 * Shows a list of documents from Realm results, with each row's status badge taken from the
 * receiver entry that matches a stored email. The host supplies the email through setEmail and the
 * results through setDocuments, and setDocuments redraws every row. A row tap goes through
 * onClick, which reads the row position back from the view tag and passes that document to the
 * listener. Each row's download button calls the listener's downloadFile with the document bound
 * to that row.
 */
package com.quavibex.apetamcor.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quavibex.apetamcor.R;
import com.quavibex.apetamcor.listeners.DocumentListener;
import com.quavibex.apetamcor.models.Document;
import com.quavibex.apetamcor.models.Receiver;
import com.quavibex.apetamcor.util.Helpers;

import io.realm.RealmResults;

public class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.ViewHolder> implements View.OnClickListener {

    private final Context context;
    private final LayoutInflater layoutInflater;
    private final DocumentListener listener;
    private RealmResults<Document> documents;
    /**
     * Key passed to Document.getReceiver on every bind; setEmail does not redraw, so it has to be
     * set before setDocuments for the first bind to look up the right receiver.
     */
    private String email;

    public DocumentAdapter(Context context, DocumentListener listener) {
        this.context = context;
        this.listener = listener;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public DocumentAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.row_document, parent, false);
        view.setTag(viewType);
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull DocumentAdapter.ViewHolder holder, int position) {
        Document document = documents.get(position);

        // The receiver's status decides the badge below, so this lookup ties each row's appearance
        // to the email set through setEmail.
        Receiver receiver = document.getReceiver(email);
        holder.txt_name.setText(document.getFile().getName());
        holder.txt_date.setText(Helpers.dateToString(document.getCreated_at()));
        holder.txt_email.setText(document.getUser());
        // A new lambda is installed on every bind and captures this position's document, so a
        // rebind replaces the earlier handler instead of adding a second one.
        holder.btn_download.setOnClickListener(view -> listener.downloadFile(document));

        // Status 2 gets the signed text, green colour and signed background, and status 6 gets the
        // rejected set in orange. Every other value falls to the pending set in yellow.
        switch (receiver.getStatus()) {
            case 2:
                holder.txt_status.setText(R.string.document_signed);
                holder.txt_status.setTextColor(ContextCompat.getColor(context, R.color.green));
                holder.txt_status.setBackgroundResource(R.drawable.bg_document_signed);
                break;
            case 6:
                holder.txt_status.setText(R.string.document_rejected);
                holder.txt_status.setTextColor(ContextCompat.getColor(context, R.color.orange));
                holder.txt_status.setBackgroundResource(R.drawable.bg_document_rejected);
                break;
            default:
                holder.txt_status.setText(R.string.document_pending);
                holder.txt_status.setTextColor(ContextCompat.getColor(context, R.color.yellow));
                holder.txt_status.setBackgroundResource(R.drawable.bg_document_pending);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 until setDocuments has supplied results, so no row is bound while documents is
        // still null.
        return documents != null ? documents.size() : 0;
    }

    // One view type per position, so the view tag set in onCreateViewHolder is the row position
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onClick(View v) {
        // The tag holds the Integer view type, which equals the position. toString and parseInt
        // turn it back into an index, so a tag of 3 selects documents.get(3).
        listener.onDocumentSelected(documents.get(Integer.parseInt(v.getTag().toString())));
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * notifyDataSetChanged rebinds every row rather than working out single changes, and this is
     * how a newly set email or list reaches the screen.
     */
    public void setDocuments(RealmResults<Document> documents) {
        this.documents = documents;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView txt_status;
        protected TextView txt_date;
        protected TextView txt_name;
        protected TextView txt_email;
        protected ImageButton btn_download;

        public ViewHolder(View v) {
            super(v);
            txt_status = v.findViewById(R.id.txt_status);
            txt_date = v.findViewById(R.id.txt_date);
            txt_name = v.findViewById(R.id.txt_name);
            txt_email = v.findViewById(R.id.txt_email);
            btn_download = v.findViewById(R.id.btn_download);
        }

    }

}
