/*
 * Lists search results, highlighting in cyan every occurrence of the current search term held in
 * Set, and reports a tapped result through OnClickListener. The term is read again on each bind,
 * so a row's highlights follow whatever term was set when it was last bound.
 */
package com.velvalin.codigocivil.adapters;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvalin.codigocivil.R;
import com.velvalin.codigocivil.models.ModelArtigosPesquisa;
import com.velvalin.codigocivil.models.Set;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdapterPesquisaArtigos extends RecyclerView.Adapter<AdapterPesquisaArtigos.MyViewHolder> {

    private List<ModelArtigosPesquisa> artigosPesquisa;
    private OnClickListener clickListener;

    public interface OnClickListener {
        void clickPesquisa(ModelArtigosPesquisa selecionado);
    }

    public AdapterPesquisaArtigos(List<ModelArtigosPesquisa> artigosPesquisa, OnClickListener clickListener) {
        this.artigosPesquisa = artigosPesquisa;
        this.clickListener = clickListener;
    }

    @Override
    public AdapterPesquisaArtigos.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLista = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_textos_pesquisa, parent, false);

        return new AdapterPesquisaArtigos.MyViewHolder(itemLista);
    }

    @Override
    public void onBindViewHolder(AdapterPesquisaArtigos.MyViewHolder holder, int position) {
        holder.binder(artigosPesquisa.get(position), clickListener);
    }

    @Override
    public int getItemCount() {
        return artigosPesquisa.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        TextView conteudo;

        public MyViewHolder(View itemView) {
            super(itemView);

            conteudo = itemView.findViewById(R.id.conteudoPesquisa);
        }

        public void binder(ModelArtigosPesquisa artigoPesquisa, OnClickListener clickListener){

            // Titulo 99 marks entries that are neither highlighted nor clickable
            if (artigoPesquisa.getTitulo() != 99) {

                Spannable spannable = new SpannableString(artigoPesquisa.getConteudo());

                // The search string is quoted, so it is matched as literal text, as the search
                // itself does. Matching runs on a lowercased copy, so only lowercase literals can
                // match, and the offsets found are applied to the original text.
                Pattern patternArtigo = Pattern.compile(Pattern.quote(Set.getPesquisa()));
                Matcher matcherArtigo = patternArtigo.matcher(artigoPesquisa.getConteudo().toLowerCase());

                // find() resumes after the previous match, so occurrences never overlap. With the
                // search "casa", the content "A Casa e a casa" lowercases to "a casa e a casa".
                // Both words, at 2..6 and 11..15, are highlighted, even though the first is
                // capitalised in the shown text.
                while (matcherArtigo.find()) {

                    spannable.setSpan(new ForegroundColorSpan(Color.BLACK), matcherArtigo.start(), matcherArtigo.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new BackgroundColorSpan(Color.CYAN), matcherArtigo.start(), matcherArtigo.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                conteudo.setText(spannable);

            } else {
                // Plain text replaces any spans left over from the holder's previous item.
                conteudo.setText(artigoPesquisa.getConteudo());
            }

            // The listener is set for every row, including titulo 99 rows where it does nothing.
            // This way a recycled holder cannot keep a listener that reports its previous item.
            itemView.setOnClickListener(v -> {
                if(artigoPesquisa.getTitulo() != 99)
                    clickListener.clickPesquisa(artigoPesquisa);
            });
        }
    }
}
