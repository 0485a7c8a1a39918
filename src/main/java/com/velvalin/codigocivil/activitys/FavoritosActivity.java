/*
 * Lists the favorite articles held in Listas.getArtigosFavSelecionados() and handles the adapter's
 * events for them. A popup menu on each article removes it from favorites, shares its text or
 * opens its comment dialog. Text-selection actions add or remove highlighted character indices, or
 * copy the selection. Highlights are stored as a JSON list per article in the SQLite table
 * marcacoes, and favorites in the table favoritos, both in the database "dados" opened in
 * onCreate. Removals and highlight edits are also written into the matching entry of
 * Listas.getArtigosSelecionados(), and the boolean "attfav" in preferences "prefs" is set to true
 * when a matching entry is found, including from the comment dialog's callback.
 */
package com.velvalin.codigocivil.activitys;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velvalin.codigocivil.R;
import com.velvalin.codigocivil.adapters.AdapterArtigosSelecionados;
import com.velvalin.codigocivil.models.CustomAlertDialogComment;
import com.velvalin.codigocivil.models.Listas;
import com.velvalin.codigocivil.models.ModelArtigosSelecionados;
import com.velvalin.codigocivil.models.Set;

import java.util.Collections;
import java.util.Comparator;

public class FavoritosActivity extends AppCompatActivity implements AdapterArtigosSelecionados.Eventos {

    private RecyclerView rvFavoritos;
    private AdapterArtigosSelecionados adapterArtigosFav;
    private SQLiteDatabase db;
    /**
     * Private preferences file "prefs", used here only for the "attfav" flag.
     */
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favoritos);
        getSupportActionBar().setTitle("Código Civil :  Favoritos");
        rvFavoritos=findViewById(R.id.recyclerFavoritos);
        rvFavoritos.setLayoutManager(new LinearLayoutManager(this));//aqui vem o tipo de layout manager
        // Removals and highlight changes below edit the favorites list and its models in place,
        // then call notifyDataSetChanged on this adapter to redraw.
        adapterArtigosFav=new AdapterArtigosSelecionados(Listas.getArtigosFavSelecionados(),FavoritosActivity.this,false);
        rvFavoritos.setAdapter(adapterArtigosFav);
        prefs=getSharedPreferences("prefs",MODE_PRIVATE);
        try {
            db = openOrCreateDatabase("dados", MODE_PRIVATE, null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void tratarPesquisa() {

    }

    @Override
    public void opcoesArtigo(final ModelArtigosSelecionados mas, ImageView item, final int posicaoView) {
        // Item ids 1, 5 and 6 are the cases handled in the switch below. The label of item 6
        // depends on whether the article already has a comment, but both labels open the same
        // dialog.
        PopupMenu popupMenu=new PopupMenu(FavoritosActivity.this,item);
        popupMenu.getMenu().add(Menu.NONE,1,1, Set.menuIconWithText(getResources().getDrawable(R.drawable.remover_favoritos_icon),"Remover de favoritos") );
        popupMenu.getMenu().add(Menu.NONE,5,5,Set.menuIconWithText(getResources().getDrawable(R.drawable.shared),"Compartilhar artigo") );
        if(mas.isComentado()){
            popupMenu.getMenu().add(Menu.NONE, 6, 6, Set.menuIconWithText(getResources().getDrawable(R.drawable.comments), "Ver comentário"));
        }else{
            popupMenu.getMenu().add(Menu.NONE, 6, 6, Set.menuIconWithText(getResources().getDrawable(R.drawable.comments), "Adicionar comentário"));
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()){
                    case 1:
                    try {
                        // The database row is deleted first. If execSQL throws, the catch below
                        // skips every in-memory change, so the list still shows the article.
                        db.execSQL("DELETE FROM favoritos WHERE id='" + mas.getId() + "'");
                        mas.setFavorito(false);
                        // The main list's entry with the same id is replaced by this object, now
                        // marked not favorite, and "attfav" is set once. The loop stops at the
                        // first match.
                        if(!Listas.getArtigosSelecionados().isEmpty()) {
                            for (int i = 0; i < Listas.getArtigosSelecionados().size(); i++) {
                                if (mas.getId().equals(Listas.getArtigosSelecionados().get(i).getId())) {
                                    Listas.getArtigosSelecionados().set(i, mas);
                                    if(!prefs.getBoolean("attfav",false)){//atualização necessaria comparando com a lista atual
                                        prefs.edit().putBoolean("attfav",true).apply();
                                    }
                                    break;
                                }
                            }
                        }
                        // Drops this model from the favorites list. When the last one is removed,
                        // finish closes the screen.
                        Listas.getArtigosFavSelecionados().remove(mas);
                        adapterArtigosFav.notifyDataSetChanged();
                        if(Listas.getArtigosFavSelecionados().isEmpty()){
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                        break;

                        case 5:
                            Intent intentShare=new Intent();
                            intentShare.setAction(Intent.ACTION_SEND);
                            intentShare.putExtra(Intent.EXTRA_TEXT,mas.getConteudo());
                            intentShare.setType("text/plain");
                            startActivity(Intent.createChooser(intentShare,"Escolha"));
                            break;

                        case 6:
                            // The dialog receives only the article id. Its atualizar callback
                            // redraws this list and sets "attfav" if the article is also in the
                            // main list.
                            new CustomAlertDialogComment(FavoritosActivity.this,mas.getId(), new CustomAlertDialogComment.Evento() {
                                @Override
                                public void atualizar() {
                                    adapterArtigosFav.notifyDataSetChanged();
                                    if(!Listas.getArtigosSelecionados().isEmpty()) {
                                        for (int i = 0; i <Listas.getArtigosSelecionados().size(); i++) {
                                            if (mas.getId().equals(Listas.getArtigosSelecionados().get(i).getId())) {
                                                if(!prefs.getBoolean("attfav",false)){
                                                    prefs.edit().putBoolean("attfav",true).apply();
                                                }
                                                break;
                                            }
                                        }
                                    }

                                }
                            }).show();
                            break;

                }
                return false;
            }
        });
        popupMenu.show();
    }

    @Override
    public void onActionItemClickedMarcador( ActionMode action, MenuItem itemAction, ModelArtigosSelecionados modelMarcacoes, int inicioSelecao, int fimSelecao, int posicaoView) {
        switch (itemAction.getItemId()) {
            case 1:
                // Highlights are a list of character indices. An empty list is taken to mean the
                // article has no row in marcacoes yet, so the whole range is inserted. Case 2
                // deletes the row whenever it empties the list, which keeps this rule. Both ends
                // are included: selecting 3 to 5 adds 3, 4 and 5.
                if (modelMarcacoes.getMarcacoes().isEmpty()) {
                    for (int a = inicioSelecao; a <= fimSelecao; a++) {
                        modelMarcacoes.getMarcacoes().add(a);
                    }
                    String toJson = new Gson().toJson(modelMarcacoes.getMarcacoes());
                    try {
                        db.execSQL("INSERT INTO marcacoes (id, lista) VALUES ('" + modelMarcacoes.getId() + "', '" + toJson + "')");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // When highlights already exist, only indices not yet present are added.
                    // Sorting then keeps the list ascending before it is saved with UPDATE.
                    for (int a = inicioSelecao; a <= fimSelecao; a++) {
                        if (!modelMarcacoes.getMarcacoes().contains(a)) {
                            modelMarcacoes.getMarcacoes().add(a);
                        }
                    }
                    Collections.sort(modelMarcacoes.getMarcacoes(), new Comparator<Integer>() {
                        @Override
                        public int compare(Integer t1, Integer t2) {
                            if (t1 > t2) return 1;
                            if (t1 < t2) return -1;

                            return 0;
                        }
                    });
                    String toJson = new Gson().toJson(modelMarcacoes.getMarcacoes());
                    try {
                        db.execSQL("UPDATE marcacoes SET lista ='" + toJson + "' WHERE id='" + modelMarcacoes.getId() + "'");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The entry with the same id in the main list gets this highlight list through
                // setMarcacoes, and "attfav" is set once.
                if(!Listas.getArtigosSelecionados().isEmpty()) {
                    for (int l = 0; l < Listas.getArtigosSelecionados().size(); l++) {
                        if (modelMarcacoes.getId().equals(Listas.getArtigosSelecionados().get(l).getId())) {
                            Listas.getArtigosSelecionados().get(l).setMarcacoes(modelMarcacoes.getMarcacoes());
                            //atualização necessaria comparando com a lista atual
                            if(!prefs.getBoolean("attfav",false)){
                                prefs.edit().putBoolean("attfav",true).apply();
                            }
                            break;
                        }
                    }
                }
                adapterArtigosFav.notifyDataSetChanged();
                break;

            case 2:
                // A selection one index long, such as 4 to 5, removes just its start index. A
                // longer one removes only the indices strictly between the ends, so 3 to 7 removes
                // 4, 5 and 6 and keeps 3 and 7.
                if (fimSelecao - inicioSelecao == 1) {
                    for (int n = inicioSelecao; n < fimSelecao; n++) {
                        if (modelMarcacoes.getMarcacoes().contains(n)) {
                            // The Integer cast makes remove delete the value n rather than the
                            // element at position n.
                            modelMarcacoes.getMarcacoes().remove((Integer) n);
                        }
                    }
                } else {
                    for (int n = inicioSelecao + 1; n < fimSelecao; n++) {
                        if (modelMarcacoes.getMarcacoes().contains(n)) {
                            modelMarcacoes.getMarcacoes().remove((Integer) n);
                        }
                    }
                }
                // If no index has its successor in the list, no two adjacent characters remain
                // highlighted, so the leftovers are cleared and the row is deleted. For example,
                // after removing 4 to 6 from {3,4,5,6,7}, the remaining {3,7} has no adjacent pair
                // and is cleared. By contrast, {3,4,9} keeps its row and is saved with UPDATE.
                boolean remover = true;
                for (int w = 0; w < modelMarcacoes.getMarcacoes().size(); w++) {
                    if (modelMarcacoes.getMarcacoes().contains(modelMarcacoes.getMarcacoes().get(w) + 1)) {
                        remover = false;
                        break;
                    }
                }
                if (remover) {
                    modelMarcacoes.getMarcacoes().clear();
                    try {
                        db.execSQL("DELETE FROM marcacoes WHERE id='" + modelMarcacoes.getId() + "'");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        String toJson = new Gson().toJson(modelMarcacoes.getMarcacoes());
                        try {
                            db.execSQL("UPDATE marcacoes SET lista ='" + toJson + "' WHERE id='" + modelMarcacoes.getId() + "'");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Unlike case 1, this loop does not stop at the first match, and it sets "attfav"
                // on each matching entry without checking it first.
                if(!Listas.getArtigosSelecionados().isEmpty()) {
                    for (int j = 0; j < Listas.getArtigosSelecionados().size(); j++) {
                            if (modelMarcacoes.getId().equals(Listas.getArtigosSelecionados().get(j).getId())) {
                                Listas.getArtigosSelecionados().get(j).setMarcacoes(modelMarcacoes.getMarcacoes());
                                //atualização necessaria comparando com a lista atual
                                    prefs.edit().putBoolean("attfav",true).apply();
                            }
                    }
                }
                adapterArtigosFav.notifyDataSetChanged();
                break;
            case 3:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // substring excludes fimSelecao, so a selection from 2 to 6 copies the
                    // characters at 2, 3, 4 and 5.
                    ClipData clip = ClipData.newPlainText("", modelMarcacoes.getConteudo().substring(inicioSelecao, fimSelecao));
                    try {
                        clipboard.setPrimaryClip(clip);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                // The toast is shown even when setPrimaryClip threw and the exception was caught.
                Toast.makeText(this, "Copiado", Toast.LENGTH_SHORT).show();
                break;


        }
    }

    @Override
    protected void onDestroy() {
        // The database opened in onCreate is closed when the screen goes, by back or by finish.
        db.close();
        super.onDestroy();
    }
}
