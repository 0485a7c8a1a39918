/*
 * Runs a comment dialog in one of two modes, chosen once in onCreate by whether SharedPreferences
 * already holds a comment for this id. In view mode the stored text is shown read-only with
 * EXCLUIR and Editar. Tapping Editar swaps in a save handler, makes the text editable and starts
 * watching it so that a blank text turns the positive button into a delete. In new mode the save
 * button stays hidden until the text is non-blank. Every save or delete dismisses the dialog,
 * writes with apply() and then calls evento.atualizar. Cancel writes nothing and does not call it.
 */
package com.velvalin.codigocivil.models;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velvalin.codigocivil.R;

/**
 * Dialog that shows, creates, edits or deletes the comment for one article. The comment is stored
 * in SharedPreferences "prefs" under the key "comment" + id.
 */
public class CustomAlertDialogComment extends Dialog {

    /**
     * These views are bound in onCreate and stay null until the dialog has been created.
     */
    private Button btnNegative;
    private Button btnPositive;
    private TextView textMessage;
    private EditText caixaEntrada;

    private String id;

    private SharedPreferences prefs;
    /**
     * Holds the EditText's original key listener so editing can be restored after view mode sets
     * it to null.
     */
    private KeyListener keyListener;
    private InputMethodManager inputMethodManager;

    public interface Evento {
        public void atualizar();
    }

    /**
     * Called with no null check after every save or delete, so a null evento would throw at that
     * point.
     */
    private Evento evento;

    /**
     * The id becomes the key suffix. evento.atualizar runs after every save or delete so the
     * caller can refresh.
     */
    public CustomAlertDialogComment(Context context, String id, Evento evento) {
        super(context);
        this.id = id;
        this.evento = evento;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform rejects window feature requests
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_of_custom_alertdialog);

        btnNegative = findViewById(R.id.negativeButton);
        btnPositive = findViewById(R.id.positiveButton);
        textMessage = findViewById(R.id.textMessage);
        caixaEntrada = findViewById(R.id.caixaDeTextoComment);

        // Captured before view mode clears the listener. Otherwise there would be nothing to
        // restore when Editar is tapped.
        keyListener = caixaEntrada.getKeyListener();
        // The transparent background hides the default dialog frame, so only what the layout draws
        // is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        prefs = getContext().getSharedPreferences("prefs", Context.MODE_PRIVATE);

        // The choice rests on whether the key exists, not on its value, so a stored empty string
        // still opens in view mode.
        if (prefs.contains("comment" + id)) {
            textMessage.setText("Comentário");
            caixaEntrada.setText(prefs.getString("comment" + id, ""));
            // A null key listener blocks typing while the stored text stays displayed.
            caixaEntrada.setKeyListener(null);
            btnNegative.setText("EXCLUIR");
            btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    prefs.edit().remove("comment" + id).apply();
                    Toast.makeText(getContext(), "Comentário excluído", Toast.LENGTH_SHORT).show();
                    evento.atualizar();
                }
            });

            btnPositive.setText("Editar");
            // The first tap on Editar replaces this listener with the save handler, so the same
            // button saves on the next tap.
            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    btnPositive.setText("SALVAR");
                    btnPositive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                            Toast.makeText(getContext(), "Salvo", Toast.LENGTH_SHORT).show();
                            prefs.edit().putString("comment" + id, caixaEntrada.getText().toString()).apply();
                            evento.atualizar();
                        }
                    });

                    // Restores typing, places the cursor after the last character and asks for the
                    // keyboard.
                    caixaEntrada.setKeyListener(keyListener);
                    caixaEntrada.setSelection(caixaEntrada.getText().toString().length());
                    caixaEntrada.requestFocus();
                    // Posting with a 50 ms delay requests the soft keyboard after the focus
                    // request has been processed, not in the same pass.
                    caixaEntrada.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            inputMethodManager.showSoftInput(caixaEntrada, 0);
                        }
                    }, 50);

                    // This watcher is added only on the first Editar tap, because that tap
                    // replaces the Editar handler itself.
                    caixaEntrada.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // The visibility checks limit swaps to blank/non-blank transitions, so
                            // the handler is not rebuilt on every keystroke. Example: "abc" erased
                            // to "" hides EXCLUIR, and the positive button now removes the key;
                            // typing "x" shows EXCLUIR again, and the button saves "x".
                            if (s.toString().trim().equals("") && btnNegative.getVisibility() == View.VISIBLE) {
                                btnNegative.setVisibility(View.GONE);
                                // While the text is blank, the positive button deletes the stored
                                // comment instead of saving an empty one. It shows no toast.
                                btnPositive.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dismiss();
                                        prefs.edit().remove("comment" + id).apply();
                                        evento.atualizar();
                                    }
                                });
                            } else if (!s.toString().trim().equals("") && btnNegative.getVisibility() == View.GONE) {
                                btnNegative.setVisibility(View.VISIBLE);
                                btnPositive.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dismiss();
                                        Toast.makeText(getContext(), "Salvo", Toast.LENGTH_SHORT).show();
                                        prefs.edit().putString("comment" + id, caixaEntrada.getText().toString()).apply();
                                        evento.atualizar();
                                    }
                                });
                            }
                        }
                    });
                }
            });
        } else {
            // New-comment mode: no key exists yet, so the dialog starts editable with an empty box
            // and a hidden save button.
            textMessage.setText("Escreva seu comentário");
            btnNegative.setText("CANCELAR");
            btnPositive.setText("SALVAR");
            btnPositive.setVisibility(View.GONE);
            caixaEntrada.requestFocus();
            try {
                caixaEntrada.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        inputMethodManager.showSoftInput(caixaEntrada, 0);
                    }
                }, 50);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cancel only closes the dialog. Nothing is written and evento.atualizar is not
            // called.
            btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            caixaEntrada.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The blank test uses trim(), so "   " keeps SALVAR hidden. The value saved
                    // below is untrimmed, though, so " a " is stored with its spaces.
                    if (!s.toString().trim().equals("")) {
                        if (btnPositive.getVisibility() == View.GONE) {
                            btnPositive.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (btnPositive.getVisibility() == View.VISIBLE) {
                            btnPositive.setVisibility(View.GONE);
                        }
                    }
                }
            });
            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are only possible while the button is visible, so this always stores
                    // a non-blank text.
                    dismiss();
                    Toast.makeText(getContext(), "Salvo", Toast.LENGTH_SHORT).show();
                    prefs.edit().putString("comment" + id, caixaEntrada.getText().toString()).apply();
                    evento.atualizar();
                }
            });
        }

    }

    @Override
    public Window getWindow() {
        return super.getWindow();
    }
}
