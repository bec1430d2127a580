package com.quavibex.apetamcor.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.Arrays;

/**
 * Watches one box of the login code. A box that gets text passes the focus to the next box, and a
 * box emptied by delete passes it back to the previous one. The text itself is left as typed.
 */
public class CodeTextWatcher implements TextWatcher {
    private final EditText current;
    private final EditText[] editTexts;

    /**
     * editTexts holds every box in display order, current among them.
     */
    public CodeTextWatcher(EditText current, EditText[] editTexts) {
        this.current = current;
        this.editTexts = editTexts;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int index = Arrays.asList(editTexts).indexOf(current);
        if (s.length() > 0) {
            if (index < editTexts.length - 1) {
                editTexts[index + 1].requestFocus();
            }
        } else if (index > 0) {
            editTexts[index - 1].requestFocus();
        }
    }
}
