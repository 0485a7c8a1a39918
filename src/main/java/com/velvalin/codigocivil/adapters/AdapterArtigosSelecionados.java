/*
 * Renders each selected article as a list row and forwards user actions through the Eventos
 * callbacks. The row text shows the stored highlight ranges, and the icons show the reading mark,
 * favorite and comment state. binder rebuilds every part of a row on each bind, reading shared
 * preferences for the reading mark, comment presence and a one-shot glow, so a recycled holder
 * does not keep the state of another article. A custom text-selection action mode replaces the
 * default menu with mark, unmark and copy items, and the Eventos implementation must switch on
 * their ids 1, 2 and 3.
 */
package com.velvalin.codigocivil.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvalin.codigocivil.R;
import com.velvalin.codigocivil.models.Escolhas;
import com.velvalin.codigocivil.models.ModelArtigosSelecionados;
import com.velvalin.codigocivil.models.Set;

import java.util.List;

public class AdapterArtigosSelecionados extends RecyclerView.Adapter<AdapterArtigosSelecionados.MyViewHolder> {

    /**
     * The constructor keeps this reference without copying it, so model changes made by the
     * Eventos implementation appear after a notifyDataSetChanged.
     */
    private List<ModelArtigosSelecionados> selecionadosList;
    /**
     * When true, each bind recomputes the reading-mark flag from the "unico" preference. When
     * false, the model's own flag is shown unchanged.
     */
    private boolean marcaLeitura;
    private AdapterArtigosSelecionados.Eventos eventos;

    /**
     * Callbacks the host implements. The selection offsets come from the TextView's current
     * selection, and tratarPesquisa is called on every touch of the text and each time the
     * selection menu is prepared.
     */
    public interface Eventos {
        void opcoesArtigo(ModelArtigosSelecionados mas, ImageView imageView, int posicaoView);
        void onActionItemClickedMarcador(ActionMode actionMode, MenuItem menuItem, ModelArtigosSelecionados selecionado, int selectStart, int selectEnd, int posicaoView);
        void tratarPesquisa();
    }

    public AdapterArtigosSelecionados(List<ModelArtigosSelecionados> selecionadosList, Eventos eventos, boolean marcaLeitura) {
        this.selecionadosList = selecionadosList;
        this.eventos = eventos;
        this.marcaLeitura = marcaLeitura;
    }

    @Override
    public AdapterArtigosSelecionados.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLista = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_textos, parent, false);

        return new AdapterArtigosSelecionados.MyViewHolder(itemLista);
    }

    @Override
    public void onBindViewHolder(AdapterArtigosSelecionados.MyViewHolder holder, int position) {
        // The adapter position is captured at bind time and handed to the callbacks so they can
        // report which row was acted on.
        holder.binder(selecionadosList.get(position), eventos, position);
    }

    @Override
    public int getItemCount() {
        return selecionadosList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView textoArtigo;
        ImageView marcadoUnico, favorito, comment, options;

        public MyViewHolder(View itemView) {
            super(itemView);

            textoArtigo = itemView.findViewById(R.id.textoItem);
            marcadoUnico = itemView.findViewById(R.id.marcador);
            favorito = itemView.findViewById(R.id.starFavorito);
            comment = itemView.findViewById(R.id.commentIcon);
            options = itemView.findViewById(R.id.optionsIcon);
        }

        public void binder(ModelArtigosSelecionados mas, AdapterArtigosSelecionados.Eventos eventos, int posicao) {

            final SharedPreferences prefs = itemView.getContext().getSharedPreferences("prefs", Context.MODE_PRIVATE);

            // Highlights each character whose following index is also marked
            Spannable spannable = new SpannableString(mas.getConteudo());
            // Marks hold start..end inclusive. A range stored as 3, 4, 5, 6 highlights characters
            // 3, 4 and 5, because index 6 has no successor and only closes the range, which
            // matches the TextView selection [3, 6).
            for (int i = 0; i < mas.getMarcacoes().size(); i++) {

                int seleciona = mas.getMarcacoes().get(i);

                int proximo = seleciona + 1;
                if (mas.getMarcacoes().contains(proximo)) {
                    spannable.setSpan(new ForegroundColorSpan(Color.BLACK), seleciona, proximo, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new BackgroundColorSpan(Color.YELLOW), seleciona, proximo, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            textoArtigo.setText(spannable);

            ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {

                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    // The search is handled before the selection menu appears, and clearing the
                    // menu drops the platform's default items.
                    eventos.tratarPesquisa();
                    menu.clear();

                    int selectStart = textoArtigo.getSelectionStart();
                    int selectEnd = textoArtigo.getSelectionEnd();

                    // The end index is included because stored marks include it. Selecting 3..6
                    // over marks 3, 4, 5, 6 finds every index present and offers removal.
                    // Selecting 3..7 finds 7 missing and offers marking.
                    boolean marcar = false;

                    for (int i = selectStart; i <= selectEnd; i++) {
                        if (!mas.getMarcacoes().contains(i)) {
                            marcar = true;
                            break;
                        }
                    }

                    if (marcar) {
                        menu.add(Menu.NONE, 1, 1, Set.menuIconWithText(itemView.getContext().getDrawable(R.drawable.marcador_texto_icon), "Marcar texto"));
                    } else {
                        menu.add(Menu.NONE, 2, 2, Set.menuIconWithText(itemView.getContext().getDrawable(R.drawable.borracha_icon), "Remover marcação"));
                    }
                    menu.add(Menu.NONE, 3, 3, Set.menuIconWithText(itemView.getContext().getDrawable(R.drawable.copy), "Copiar"));

                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

                    // Offsets are read again at click time rather than kept from preparation, and
                    // finishing the mode afterwards closes the menu.
                    eventos.onActionItemClickedMarcador(mode, item, mas, textoArtigo.getSelectionStart(), textoArtigo.getSelectionEnd(), posicao);
                    mode.finish();

                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {

                }
            };

            textoArtigo.setCustomSelectionActionModeCallback(actionModeCallback);
            options.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    eventos.opcoesArtigo(mas, options, posicao);
                }
            });

            // Only the row whose posicao equals the shared Escolhas view position glows, and only
            // while "brilhar" is set. The runnable clears that flag, so the full rebind 6000 ms
            // later takes the else branch and restores the normal style.
            if (prefs.getBoolean("brilhar", false) && mas.getPosicao() == Escolhas.getPosicaoView()) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        textoArtigo.setTextColor(Color.BLACK);
                        textoArtigo.setTypeface(null, Typeface.BOLD);
                        prefs.edit().putBoolean("brilhar", false).apply();

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                            }
                        }, 6000);
                    }
                });
            } else {
                // Resetting color and weight here is needed because holders are recycled and may
                // still be bold from an earlier glow.
                textoArtigo.setTextColor(itemView.getResources().getColor(R.color.corcinzaEscuro));
                textoArtigo.setTypeface(null, Typeface.NORMAL);
            }

            // A single stored id under "unico" decides which row shows the reading mark.
            if (marcaLeitura)
                mas.setMarcadoUnico(prefs.getString("unico", "").equals(mas.getId()));
            // Only the presence of the key counts; its stored value is not read here.
            mas.setComentado(prefs.contains("comment" + mas.getId()));

            // Each icon is switched only between GONE and VISIBLE, and both branches are needed so
            // a recycled row drops the icons of its previous article. Any other visibility is left
            // as it is.
            if (mas.isMarcadoUnico() && marcadoUnico.getVisibility() == View.GONE) {
                marcadoUnico.setVisibility(View.VISIBLE);
            } else if (!mas.isMarcadoUnico() && marcadoUnico.getVisibility() == View.VISIBLE) {
                marcadoUnico.setVisibility(View.GONE);
            }

            if (mas.isFavorito() && favorito.getVisibility() == View.GONE) {
                favorito.setVisibility(View.VISIBLE);
            } else if (!mas.isFavorito() && favorito.getVisibility() == View.VISIBLE) {
                favorito.setVisibility(View.GONE);
            }

            if (mas.isComentado() && comment.getVisibility() == View.GONE) {
                comment.setVisibility(View.VISIBLE);
            } else if (!mas.isComentado() && comment.getVisibility() == View.VISIBLE) {
                comment.setVisibility(View.GONE);
            }

            textoArtigo.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    eventos.tratarPesquisa();
                    // Returning false leaves the touch to the TextView, so selection and scrolling
                    // still work after the search is handled.
                    return false;
                }
            });
        }
    }
}
