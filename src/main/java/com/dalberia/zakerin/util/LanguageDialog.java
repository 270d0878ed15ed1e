/*
 * Dialog that offers two languages. A tap saves the choice through PreferenceManager, tells the
 * listener and then closes the dialog.
 */
package com.dalberia.zakerin.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;

import com.dalberia.zakerin.R;

public class LanguageDialog extends Dialog {

    public interface OnLanguageSelectedListener {
        void onLanguageSelected(String lang);
    }

    private final OnLanguageSelectedListener listener;

    /**
     * When mustAnswer is true the dialog can't be cancelled, so it closes only after a choice.
     */
    public LanguageDialog(@NonNull Context context, OnLanguageSelectedListener listener, boolean mustAnswer) {
        super(context);
        this.listener = listener;
        setCancelable(!mustAnswer);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features can't be requested once the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_language);
        findViewById(R.id.lang_fa).setOnClickListener(view -> select("fa"));
        findViewById(R.id.lang_en).setOnClickListener(view -> select("en"));
    }

    private void select(String lang) {
        // Saved first, so the listener already finds the new language stored when it reads the
        // preferences.
        PreferenceManager.getInstance(getContext()).setLanguage(lang);
        listener.onLanguageSelected(lang);
        // Dismissed last, after the listener has run.
        dismiss();
    }
}
