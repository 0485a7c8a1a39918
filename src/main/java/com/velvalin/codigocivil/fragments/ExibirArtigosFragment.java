/*
 * Shows the articles in the shared selected-articles list and carries out what the adapter
 * reports: the per-article options menu, highlight marking and unmarking, and copying selected
 * text. Favorites and highlight ranges are persisted in the SQLite database "dados", in the tables
 * favoritos and marcacoes. The single reading mark is kept in shared preferences. After each
 * change the whole list is rebound, and the adapter re-derives icons and highlights from the
 * models and preferences. Refreshes requested through the "att" and "attfav" flags are picked up
 * by a 100 ms polling loop and by onResume.
 */
package com.velvalin.codigocivil.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velvalin.codigocivil.R;
import com.velvalin.codigocivil.activitys.MainActivity;
import com.velvalin.codigocivil.adapters.AdapterArtigosSelecionados;
import com.velvalin.codigocivil.models.CustomAlertDialogComment;
import com.velvalin.codigocivil.models.Escolhas;
import com.velvalin.codigocivil.models.Listas;
import com.velvalin.codigocivil.models.ModelArtigosSelecionados;
import com.velvalin.codigocivil.models.Set;

import java.util.Collections;
import java.util.Comparator;

public class ExibirArtigosFragment extends Fragment implements AdapterArtigosSelecionados.Eventos {

    /**
     * Opened in onCreateView and closed in onDestroyView; it stays null if opening failed.
     */
    private SQLiteDatabase database;
    private SharedPreferences prefs;

    private AdapterArtigosSelecionados adapterArtigosSelecionados;
    private RecyclerView recyclerView;
    /**
     * Drives the polling loop; all its callbacks are removed in onDestroyView.
     */
    private Handler handler;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_exibir_artigos, container, false);

        recyclerView = view.findViewById(R.id.recyclerExibirArtigos);
        // Passing true makes the adapter derive each row's reading mark from the "unico"
        // preference written by the options menu below.
        adapterArtigosSelecionados = new AdapterArtigosSelecionados(Listas.getArtigosSelecionados(), this, true);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapterArtigosSelecionados);

        prefs = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);

        try {
            database = getContext().openOrCreateDatabase("dados", Context.MODE_PRIVATE, null);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Keeps polling the "att" flag and refreshes the list when it is set, until the view is
        // destroyed
        handler = new Handler();
        handler.post(new Runnable() {

            @Override
            public void run() {

                // This runs on the main thread.
                if (getActivity() != null) {
                    if (prefs.getBoolean("att", false)) {
                        adapterArtigosSelecionados.notifyDataSetChanged();
                        // Scrolls to the same shared position the adapter uses to pick the glowing
                        // row. Clearing the flag afterwards makes each request refresh once.
                        recyclerView.getLayoutManager().scrollToPosition(Escolhas.getPosicaoView());
                        prefs.edit().putBoolean("att", false).apply();
                    }
                }
                // Reposting keeps the loop polling every 100 ms, whether or not an activity is
                // attached. onDestroyView removes it.
                handler.postDelayed(this, 100);
            }
        });

        // Any touch on the list handles an open search, and returning false lets the RecyclerView
        // still scroll.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MainActivity.instancia.tratarPesquisa();
                return false;
            }
        });

        return view;
    }

    @Override
    public void opcoesArtigo(ModelArtigosSelecionados mas, ImageView options, int posicaoView) {

        // While a search is open, a tap on the options icon only handles the search and shows no
        // menu.
        if (MainActivity.instancia.emPesquisa()) {

            MainActivity.instancia.tratarPesquisa();

        } else {

            PopupMenu popupMenu = new PopupMenu(getContext(), options);

            // Item ids depend on current state: 1 or 2 for favorites, 3 or 4 for the reading mark,
            // 5 for sharing and 6 for the comment. The switch below matches these ids.
            if (mas.isFavorito()) {
                popupMenu.getMenu().add(Menu.NONE, 1, 1, Set.menuIconWithText(getResources().getDrawable(R.drawable.remover_favoritos_icon), "Remover de favoritos"));
            } else {
                popupMenu.getMenu().add(Menu.NONE, 2, 2, Set.menuIconWithText(getResources().getDrawable(R.drawable.estrela), "Adicionar a favoritos"));
            }

            if (mas.isMarcadoUnico()) {
                popupMenu.getMenu().add(Menu.NONE, 3, 3, Set.menuIconWithText(getResources().getDrawable(R.drawable.remover_fita_marcado), "Remover marcação de leitura"));
            } else {
                popupMenu.getMenu().add(Menu.NONE, 4, 4, Set.menuIconWithText(getResources().getDrawable(R.drawable.fita_marcado), "Marcar leitura"));
            }

            popupMenu.getMenu().add(Menu.NONE, 5, 5, Set.menuIconWithText(getResources().getDrawable(R.drawable.shared), "Compartilhar artigo"));

            if (mas.isComentado()) {
                popupMenu.getMenu().add(Menu.NONE, 6, 6, Set.menuIconWithText(getResources().getDrawable(R.drawable.comments), "Ver comentário"));
            } else {
                popupMenu.getMenu().add(Menu.NONE, 6, 6, Set.menuIconWithText(getResources().getDrawable(R.drawable.comments), "Adicionar comentário"));
            }

            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    switch (item.getItemId()) {
                        case 1:
                            try {
                                // The model flag changes only after the SQL succeeds, so a failed
                                // delete leaves the star shown.
                                database.execSQL("DELETE FROM favoritos WHERE id=?", new Object[]{mas.getId()});
                                mas.setFavorito(false);
                                adapterArtigosSelecionados.notifyDataSetChanged();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;

                        case 2:
                            try {
                                // The model is marked as a favorite only if this insert does not
                                // throw.
                                database.execSQL("INSERT INTO favoritos (" +
                                        "id, titulo, posicao, conteudo) VALUES (?, ?, ?, ?)",
                                        new Object[]{
                                                mas.getId(),
                                                mas.getTitulo(),
                                                mas.getPosicao(),
                                                mas.getConteudo()});

                                mas.setFavorito(true);
                                adapterArtigosSelecionados.notifyDataSetChanged();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;

                        case 3:
                            // Removing the key unmarks whichever article held it, and the rebind
                            // lets the adapter hide its ribbon.
                            prefs.edit().remove("unico").apply();
                            adapterArtigosSelecionados.notifyDataSetChanged();
                            break;

                        case 4:
                            // There is a single "unico" key, so marking this article replaces any
                            // earlier reading mark. The rebind hides the old ribbon and shows the
                            // new one. Title and position are stored alongside the id.
                            prefs.edit().putString("unico", mas.getId()).apply();
                            prefs.edit().putInt("unicotitulo", mas.getTitulo()).apply();
                            prefs.edit().putInt("unicoposicao", mas.getPosicao()).apply();
                            adapterArtigosSelecionados.notifyDataSetChanged();
                            break;

                        case 5:
                            Intent intentShare = new Intent();
                            intentShare.setAction(Intent.ACTION_SEND);
                            intentShare.putExtra(Intent.EXTRA_TEXT, mas.getConteudo());
                            intentShare.setType("text/plain");
                            // The chooser lets the user pick which app receives the article text.
                            startActivity(Intent.createChooser(intentShare, "Escolha"));
                            break;

                        case 6:
                            // The callback rebinds the list, so the comment icon follows the
                            // presence of the "comment" + id preference.
                            new CustomAlertDialogComment(getContext(), mas.getId(), new CustomAlertDialogComment.Evento() {
                                @Override
                                public void atualizar() {
                                    adapterArtigosSelecionados.notifyDataSetChanged();
                                }
                            }).show();

                            break;
                    }
                    return false;
                }
            });

            popupMenu.show();
        }
    }


    @Override
    public void onActionItemClickedMarcador(ActionMode actionMode, MenuItem menuItem, ModelArtigosSelecionados selecionado, int selectStart, int selectEnd, int posicaoView) {

        switch (menuItem.getItemId()) {
            case 1:

                // An empty list is taken to mean no stored row exists yet, so a row is inserted;
                // otherwise the row is updated. The removal branch keeps this true by deleting the
                // row whenever it empties the list.
                if (selecionado.getMarcacoes().isEmpty()) {

                    // The end index is stored too, so the adapter's successor check highlights
                    // through the last selected character.
                    for (int i = selectStart; i <= selectEnd; i++)
                        selecionado.getMarcacoes().add(i);

                    String itensSelecionadosTexto = new Gson().toJson(selecionado.getMarcacoes());


                    try {
                        database.execSQL("INSERT INTO marcacoes (id, lista) VALUES (?, ?)", new Object[]{selecionado.getId(), itensSelecionadosTexto});

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // Only missing indices are added, so overlapping selections create no
                    // duplicates. For example, marks 3..6 plus a selection 10..12 give 3, 4, 5, 6,
                    // 10, 11, 12, which highlights characters 3..5 and 10..11.
                    for (int i = selectStart; i <= selectEnd; i++) {

                        if (!selecionado.getMarcacoes().contains(i))
                            selecionado.getMarcacoes().add(i);
                    }

                    // Sorting keeps the stored JSON list ascending after new indices were appended
                    // at its end.
                    Collections.sort(selecionado.getMarcacoes(), new Comparator<Integer>() {
                        @Override
                        public int compare(Integer o1, Integer o2) {

                            if (o1 > o2)
                                return 1;
                            else if (o1 < o2)
                                return -1;
                            else return 0;
                        }
                    });

                    String itensSelecionadosTexto = new Gson().toJson(selecionado.getMarcacoes());

                    try {
                        database.execSQL("UPDATE marcacoes SET lista =? WHERE id=?", new Object[]{itensSelecionadosTexto, selecionado.getId()});

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                adapterArtigosSelecionados.notifyDataSetChanged();
                break;

            case 2:

                // A one-character selection removes only selectStart.
                if (selectEnd - selectStart == 1) {

                    for (int i = selectStart; i < selectEnd; i++) {
                        if (selecionado.getMarcacoes().contains(i))
                            selecionado.getMarcacoes().remove(Integer.valueOf(i));
                    }
                } else {

                    // Longer selections keep both endpoints. For example, marks 3..10 and a
                    // selection 5..8 remove 6 and 7, leaving 3, 4, 5, 8, 9, 10. Characters 3, 4, 8
                    // and 9 stay highlighted while 5..7 are cleared, because keeping 5 preserves
                    // character 4 and keeping 8 preserves character 8.
                    for (int i = selectStart + 1; i < selectEnd; i++) {
                        if (selecionado.getMarcacoes().contains(i))
                            selecionado.getMarcacoes().remove(Integer.valueOf(i));
                    }
                }

                // Drop the stored row when no two consecutive positions remain marked
                boolean apagarBanco = true;
                for (int i = 0; i < selecionado.getMarcacoes().size(); i++) {

                    int seleciona = selecionado.getMarcacoes().get(i) + 1;
                    if (selecionado.getMarcacoes().contains(seleciona)) {

                        apagarBanco = false;
                        break;
                    }
                }

                if (apagarBanco) {

                    // Clearing drops isolated indices left behind, so an empty list again matches
                    // a deleted row, as the marking branch expects. For example, leftovers 5 and 8
                    // form no pair and are both cleared.
                    selecionado.getMarcacoes().clear();

                    try {
                        database.execSQL("DELETE FROM marcacoes WHERE id=?", new Object[]{selecionado.getId()});

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {

                    try {
                        String itensSelecionadosTexto = new Gson().toJson(selecionado.getMarcacoes());

                        try {
                            database.execSQL("UPDATE marcacoes SET lista =? WHERE id=?", new Object[]{itensSelecionadosTexto, selecionado.getId()});

                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                adapterArtigosSelecionados.notifyDataSetChanged();
                break;

            case 3:
                ClipboardManager clipboardManager = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);

                // Copies the selected characters [selectStart, selectEnd). The toast is shown even
                // if setting the clip throws.
                ClipData clipData = ClipData.newPlainText("", selecionado.getConteudo().substring(selectStart, selectEnd));

                try {
                    clipboardManager.setPrimaryClip(clipData);

                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                Toast.makeText(getContext(), "Copiado", Toast.LENGTH_SHORT).show();

                break;
        }
    }

    @Override
    public void tratarPesquisa() {
        // Forwards to the activity, as the list's own touch listener does.
        MainActivity.instancia.tratarPesquisa();
    }

    @Override
    public void onDestroyView() {
        // Passing null removes every pending callback, which stops the polling loop.
        handler.removeCallbacksAndMessages(null);
        // The database is null when opening failed in onCreateView.
        if (database != null) {
            database.close();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Refreshes once when "attfav" is set, then clears it so later resumes skip the refresh.
        if (prefs.getBoolean("attfav", false)) {
            adapterArtigosSelecionados.notifyDataSetChanged();
            prefs.edit().putBoolean("attfav", false).apply();
        }

        super.onResume();
    }
}
