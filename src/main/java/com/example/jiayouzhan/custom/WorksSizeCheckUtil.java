/*
 * Reports whether every watched field holds non-blank text, through one static listener.
 * addAllEditText attaches one shared watcher to the given fields. After any edit, the watcher
 * checks all of them and passes the result to the listener currently set.
 */
package com.example.jiayouzhan.custom;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Tells a screen whether all of its watched fields are filled, as they change.
 */
public class WorksSizeCheckUtil {
    /**
     * Static, so one listener serves every form. Setting it again replaces the last one, and edits
     * are reported only while a listener is set.
     */
    private static IEditTextChangeListener mChangeListener;

    public static void setChangeListener(IEditTextChangeListener changeListener) {
        mChangeListener = changeListener;
    }

    public interface IEditTextChangeListener {
        void textChange(boolean isHasContent);
    }

    /** Watches the fields that guard the button; the screen styles the button. */
    public static class layoutChangeListener {
        private EditText[] editTexts;

        public layoutChangeListener(View button) {
        }

        public layoutChangeListener addAllEditText(EditText... editTexts) {
            // Kept so that allFilled reads the fields given in the latest call.
            this.editTexts = editTexts;
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (mChangeListener != null) {
                        // Nothing is reported until a field changes, so the screen must set the
                        // button's initial state itself.
                        mChangeListener.textChange(allFilled());
                    }
                }
            };
            for (EditText editText : editTexts) {
                editText.addTextChangedListener(watcher);
            }
            return this;
        }

        private boolean allFilled() {
            for (EditText editText : editTexts) {
                // Whitespace-only text counts as empty. With no fields at all the loop finds none
                // empty and the result is true.
                if (editText.getText().toString().trim().isEmpty()) {
                    return false;
                }
            }
            return true;
        }
    }
}
