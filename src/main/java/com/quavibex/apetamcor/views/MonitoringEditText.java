/*
 * Extends EditText to report cut, copy and paste chosen from the text context menu to a single
 * registered listener. The overridden menu handler performs the normal action first, then calls
 * the matching notify method, which forwards to the listener.
 */
package com.quavibex.apetamcor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class MonitoringEditText extends EditText {

    private final Context context;
    private OnCutCopyPasteListener mOnCutCopyPasteListener;

    public MonitoringEditText(Context c)
    {
        super(c);
        this.context = c;
    }

    public MonitoringEditText(Context c, AttributeSet attrs) {
        super(c, attrs);
        this.context = c;
    }

    public MonitoringEditText(Context c, AttributeSet attrs, int defStyle) {
        super(c, attrs, defStyle);
        this.context = c;
    }

    public interface OnCutCopyPasteListener {
        void onCut();
        void onCopy();
        void onPaste();
    }

    // Runs the default action first, then notifies the listener
    @Override
    public boolean onTextContextMenuItem(int id) {
        // Default handling runs first, so when the listener is notified the text and clipboard
        // already reflect the action. The original result is returned unchanged.
        boolean consumed = super.onTextContextMenuItem(id);
        // Any other menu id, such as select all, passes through without notifying anyone.
        switch (id){
            case android.R.id.cut:
                onTextCut();
                break;
            case android.R.id.copy:
                onTextCopy();
                break;
            case android.R.id.paste:
                onTextPaste();
                break;
        }
        return consumed;
    }

    public void setOnCutCopyPasteListener(OnCutCopyPasteListener listener){
        mOnCutCopyPasteListener = listener;
    }

    /**
     * Calls the listener directly, so setOnCutCopyPasteListener must be called before any cut,
     * copy or paste reaches this view.
     */
    public void onTextCut(){
        mOnCutCopyPasteListener.onCut();
    }
    public void onTextCopy(){
        mOnCutCopyPasteListener.onCopy();
    }
    public void onTextPaste(){
        mOnCutCopyPasteListener.onPaste();
    }
}
