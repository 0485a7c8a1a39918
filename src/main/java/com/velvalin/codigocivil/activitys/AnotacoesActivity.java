/*
 * Shows one free-text note kept in the private preferences file "preferencias" under the key
 * "anotacoes". The saved text is loaded into the field first, and then a text watcher writes every
 * change back, so saving does not depend on the edit button. The field starts read-only because
 * its key listener is removed. The floating button toggles the editando flag: one press restores
 * the listener, focus and keyboard, the next press removes them, and the icon is swapped to match.
 */
package com.velvalin.codigocivil.activitys;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velvalin.codigocivil.R;

public class AnotacoesActivity extends AppCompatActivity {

    /**
     * False means read-only. Only the floating button changes it, and each press flips it.
     */
    boolean editando=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anotacoes);
        getSupportActionBar().hide();
        final EditText text=findViewById(R.id.entrada);
        // Kept before the listener is removed below, so edit mode can give typing back to the
        // field.
        final KeyListener kl=text.getKeyListener();
        final FloatingActionButton fb=findViewById(R.id.floatingActionButton);
        final InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        final SharedPreferences pref=getSharedPreferences("preferencias",MODE_PRIVATE);
        final SharedPreferences.Editor editor=pref.edit();

        Button fecharA=findViewById(R.id.closeA);
        fecharA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    onBackPressed();
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
            }
        });

        // Loaded before the watcher is attached, so filling the field does not save the same text
        // again.
        if(pref.contains("anotacoes")) {
            text.setText(pref.getString("anotacoes", null));
        }

        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every change, so the note is stored even if the screen is left while
                // still in edit mode.
                editor.putString("anotacoes",text.getText().toString());
                editor.apply();

            }
        });


        // Without a key listener the field still shows its text but ignores typing.
        text.setKeyListener(null);

        fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!editando) {
                    text.setKeyListener(kl);
                    text.requestFocus();
                    try {
                        // Puts the cursor after the last character, at 12 for a 12-character note,
                        // so typing continues the text.
                        text.setSelection(text.getText().toString().length());
                        imm.showSoftInput(text, InputMethodManager.SHOW_IMPLICIT);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                    fb.setImageResource(R.drawable.checked);
                    editando = true;
                }else{
                    fb.setImageResource(R.drawable.ic_mode_edit_black_24dp);
                    text.setKeyListener(null);
                    try {
                        imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    editando=false;
                    // The toast only reports, because the watcher has already saved the text. An
                    // empty note shows no message.
                    if(!text.getText().toString().isEmpty()){
                        Toast.makeText(AnotacoesActivity.this, "Salvo",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
