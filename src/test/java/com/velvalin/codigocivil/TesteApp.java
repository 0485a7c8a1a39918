/*
 * Base of the Robolectric tests: each test calls iniciar for a fresh MainActivity and then acts
 * only through these helpers. Robolectric's main looper runs posted work only when told, so each
 * helper that triggers UI work ends with esperar. Rows are found in RecyclerViews by adapter
 * position, the menu and search view by walking the view tree, and stored data is read straight
 * from the "dados" database.
 */
package com.velvalin.codigocivil;

import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.text.Selection;
import android.text.Spannable;
import android.view.ActionMode;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.velvalin.codigocivil.activitys.MainActivity;
import com.velvalin.codigocivil.models.Listas;
import com.velvalin.codigocivil.models.Set;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * What a user does on the app's screens, for the tests: start, tap, choose, select and wait.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TesteApp {

    /**
     * Kept so tests can drive main's lifecycle: pause, stop, restart, recreate and destroy.
     */
    protected ActivityController<MainActivity> controle;
    protected MainActivity main;

    /** A new launch, in a new process: the shared static lists start empty. */
    protected MainActivity iniciar() {
        // The static lists and Set flags outlive one test in the same JVM, so they are reset
        // before the activity is built; otherwise a previous search or selection would leak in.
        Listas.getArtigosPesquisa().clear();
        Listas.getArtigosSelecionados().clear();
        Set.setPesquisa("");
        Set.setMarcouSemPesquisa(false);
        controle = Robolectric.buildActivity(MainActivity.class).setup();
        main = controle.get();
        // Runs the work posted during setup before the test reads the screen.
        esperar(0);
        return main;
    }

    protected static void esperar(long ms) {
        // idleFor advances the looper's clock by ms and runs every task due by then; 0 runs only
        // what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected void abrirTitulo(int botao) {
        main.findViewById(botao).performClick();
        esperar(200);
    }

    protected static View linha(View tela, int lista, int posicao) {
        RecyclerView recycler = tela.findViewById(lista);
        // Scrolling first and then waiting lets the RecyclerView bind the row; a position never
        // laid out has no view holder.
        recycler.scrollToPosition(posicao);
        esperar(100);
        return recycler.findViewHolderForAdapterPosition(posicao).itemView;
    }

    protected View linha(int posicao) {
        return linha(main.getWindow().getDecorView(), R.id.recyclerExibirArtigos, posicao);
    }

    protected static String texto(View linha) {
        return ((TextView) linha.findViewById(R.id.textoItem)).getText().toString();
    }

    /** The comment dialog that is showing. */
    protected static View dialogo() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Types the text into the comment dialog and taps its save button. */
    protected static void comentar(String texto) {
        ((EditText) dialogo().findViewById(R.id.caixaDeTextoComment)).setText(texto);
        dialogo().findViewById(R.id.positiveButton).performClick();
        esperar(100);
    }

    protected static boolean visivel(View linha, int icone) {
        return linha.findViewById(icone).getVisibility() == View.VISIBLE;
    }

    /**
     * Depth first, children in index order; returns the first view of the type, the root itself
     * included, or null when there is none.
     */
    protected static <T extends View> T achar(View raiz, Class<T> tipo) {
        if (tipo.isInstance(raiz)) {
            return tipo.cast(raiz);
        }
        if (raiz instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) raiz).getChildCount(); i++) {
                T achado = achar(((ViewGroup) raiz).getChildAt(i), tipo);
                if (achado != null) {
                    return achado;
                }
            }
        }
        return null;
    }

    protected Menu menu() {
        return achar(main.getWindow().getDecorView(), ActionMenuView.class).getMenu();
    }

    protected SearchView busca() {
        return achar(main.getWindow().getDecorView(), SearchView.class);
    }

    protected void opcao(int id) {
        // Calls the handler directly instead of tapping, using the item from the inflated menu.
        main.onOptionsItemSelected(menu().findItem(id));
        esperar(100);
    }

    /** Taps the row's options icon and the popup item whose title ends with texto. */
    protected static void popup(View linha, String texto) {
        linha.findViewById(R.id.optionsIcon).performClick();
        esperar(0);
        // The popup is the latest one the application shadow recorded, and its ListView holds the
        // items.
        ListView lista = achar(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        for (int i = 0; i < lista.getCount(); i++) {
            if (lista.getItemAtPosition(i).toString().endsWith(texto)) {
                lista.performItemClick(null, i, lista.getItemIdAtPosition(i));
                esperar(100);
                return;
            }
        }
        // Fails the test, naming the item, when no entry ends with texto.
        throw new AssertionError("sem o item " + texto);
    }

    /** Selects [inicio, fim) of the row's text; the action mode's menu offers what it offers. */
    protected static ActionMode selecionar(View linha, int inicio, int fim) {
        TextView texto = linha.findViewById(R.id.textoItem);
        Selection.setSelection((Spannable) texto.getText(), inicio, fim);
        // Uses the view's own selection callback, so the menu offered is the one the app builds
        // for that selection.
        ActionMode modo = texto.startActionMode(texto.getCustomSelectionActionModeCallback());
        esperar(0);
        return modo;
    }

    protected static void acaoTexto(View linha, int inicio, int fim, int item) {
        TextView texto = linha.findViewById(R.id.textoItem);
        ActionMode modo = selecionar(linha, inicio, fim);
        // Calls the callback's click handler with the menu item of that id, as a tap on it would.
        texto.getCustomSelectionActionModeCallback().onActionItemClicked(modo, modo.getMenu().findItem(item));
        esperar(100);
    }

    protected static SQLiteDatabase banco() {
        // The same "dados" database the app writes; each call opens it again.
        return RuntimeEnvironment.getApplication().openOrCreateDatabase("dados", 0, null);
    }

    protected static void gravar(String sql) {
        banco().execSQL(sql);
    }

    protected static int contar(String sql) {
        try (Cursor cursor = banco().rawQuery(sql, null)) {
            // The number of rows the query returns, not a value read from them.
            return cursor.getCount();
        }
    }
}
