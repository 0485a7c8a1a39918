/*
 * Drives the main screen through its article features: opening a title, search, reading mark,
 * comments, text marks with copying, sharing, and the uniqueness of article ids. Each test starts
 * a fresh launch with iniciar and uses the inherited helpers to tap, pick popup items and read
 * rows. Results are checked on screen, in the "dados" database or in the "prefs" file. The local
 * helpers read row state: a highlight is any BackgroundColorSpan, bold is the typeface style, and
 * marcacoes reads the stored mark list.
 */
package com.velvalin.codigocivil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.ActionMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvalin.codigocivil.models.Artigos;
import com.velvalin.codigocivil.models.CustomViewPager;
import com.velvalin.codigocivil.models.Listas;
import com.velvalin.codigocivil.models.ModelArtigosPesquisa;
import com.velvalin.codigocivil.models.ModelArtigosSelecionados;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;

public class ArtigosTest extends TesteApp {

    private static boolean realcado(View linha) {
        Spanned texto = (Spanned) ((TextView) linha.findViewById(R.id.textoItem)).getText();
        return texto.getSpans(0, texto.length(), BackgroundColorSpan.class).length > 0;
    }

    private static boolean negrito(TextView texto) {
        return texto.getTypeface() != null && texto.getTypeface().getStyle() == Typeface.BOLD;
    }

    private int itens(int lista) {
        return ((RecyclerView) main.findViewById(lista)).getAdapter().getItemCount();
    }

    /**
     * Reads only the first row, which suits tests that mark a single article; null means the table
     * is empty.
     */
    private static String marcacoes() {
        try (Cursor cursor = banco().rawQuery("SELECT lista FROM marcacoes", null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Test
    public void tituloListaSeusArtigosComEstrelaEMarcacoes() {
        iniciar();
        // The id uses the "41." spelling of Artigos.numero; titulo 1 and posicao 1 point at
        // Art.41, the second row of "Das Pessoas Jurídicas", which should show the star.
        gravar("INSERT INTO favoritos (id, titulo, posicao, conteudo) VALUES ('41.', 1, 1, 'x')");
        // Marks only Art.42, row 2, so the star row and the highlighted row stay apart and each
        // flag is checked on its own.
        gravar("INSERT INTO marcacoes (id, lista) VALUES ('42.', '[3,4,5]')");
        abrirTitulo(R.id.botaoT2);
        assertEquals(1, ((CustomViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        // 30 rows are articles 40 to 69 inclusive.
        assertEquals(30, itens(R.id.recyclerExibirArtigos));
        assertTrue(texto(linha(0)).startsWith("Art.40. Das Pessoas Jurídicas"));
        assertTrue(visivel(linha(1), R.id.starFavorito));
        assertFalse(visivel(linha(2), R.id.starFavorito));
        assertTrue(realcado(linha(2)));
        assertFalse(realcado(linha(1)));
    }

    @Test
    public void pesquisaListaRealcaEAbreOArtigo() {
        iniciar();
        busca().setIconified(false);
        busca().setQuery("DOMICÍLIO", false);
        // The upper-case query still matches the title "Do Domicílio", so matching ignores case,
        // and all nine of its articles, 70 to 78, are found; result 4 is Art.74.
        assertEquals(9, itens(R.id.recyclerSearchResult));
        TextView resultado = (TextView) linha(main.getWindow().getDecorView(), R.id.recyclerSearchResult, 4);
        assertTrue(resultado.getText().toString().startsWith("Art.74. "));
        Spanned realce = (Spanned) resultado.getText();
        assertEquals(1, realce.getSpans(0, realce.length(), BackgroundColorSpan.class).length);

        resultado.performClick();
        // The wait lets the tap collapse the search and move the pager to page 1 with the chosen
        // row in bold.
        esperar(200);
        assertTrue(busca().isIconified());
        assertEquals(1, ((CustomViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(negrito(linha(4).findViewById(R.id.textoItem)));
        // After 6 seconds no visible row is bold, so the bold emphasis on the opened article is
        // temporary.
        esperar(6000);
        RecyclerView lista = main.findViewById(R.id.recyclerExibirArtigos);
        for (int i = 0; i < lista.getChildCount(); i++) {
            assertFalse(negrito(lista.getChildAt(i).findViewById(R.id.textoItem)));
        }

        busca().setIconified(false);
        // In the first result the only "o." is the closing "artigo.", so exactly one span marks
        // it.
        busca().setQuery("o.", false);
        resultado = (TextView) linha(main.getWindow().getDecorView(), R.id.recyclerSearchResult, 0);
        realce = (Spanned) resultado.getText();
        assertEquals(1, realce.getSpans(0, realce.length(), BackgroundColorSpan.class).length);
        assertTrue(resultado.getText().toString().endsWith("artigo."));
    }

    @Test
    public void pesquisaSemResultadoOuEmBranco() {
        iniciar();
        busca().setIconified(false);
        busca().setQuery("inexistente", false);
        // No match gives one placeholder row whose conteudo is "Sem resultados", not an empty
        // list; a blank query then clears the list to zero rows.
        assertEquals(1, itens(R.id.recyclerSearchResult));
        assertEquals("Sem resultados", Listas.getArtigosPesquisa().get(0).getConteudo());
        busca().setQuery("  ", false);
        assertEquals(0, itens(R.id.recyclerSearchResult));
    }

    @Test
    public void pesquisaMantemOrdemETrocaOAviso() {
        iniciar();
        busca().setIconified(false);
        // "zzz" leaves the placeholder, so the next query must replace it rather than add to it;
        // the count of 30 shows no placeholder row remains.
        busca().setQuery("zzz", false);
        busca().setQuery("pessoas jurídicas", false);
        assertEquals(30, Listas.getArtigosPesquisa().size());
        busca().setQuery("pessoas", false);
        List<ModelArtigosPesquisa> lista = Listas.getArtigosPesquisa();
        // 69 is the 39 articles of title 0 (1 to 39) plus the 30 of title 1 (40 to 69), ordered by
        // title then position, so index 39 is position 0 of title 1.
        assertEquals(69, lista.size());
        for (int i = 0; i < lista.size(); i++) {
            assertEquals(i < 39 ? 0 : 1, lista.get(i).getTitulo());
            assertEquals(i < 39 ? i : i - 39, lista.get(i).getPosicao());
        }
    }

    @Test
    public void leituraMarcadaNumaSoLinhaEAbertaPeloMenu() {
        iniciar();
        opcao(2);
        // With nothing marked, menu item 2 only shows a toast.
        assertEquals("Sem artigo marcado", ShadowToast.getTextOfLatestToast());
        abrirTitulo(R.id.botaoT21);
        popup(linha(4), "Marcar leitura");
        assertTrue(visivel(linha(4), R.id.marcador));
        // Marking one row puts the marker only on that row; its neighbour stays unmarked.
        assertFalse(visivel(linha(3), R.id.marcador));
        main.onBackPressed();
        abrirTitulo(R.id.botaoT1);
        // Menu item 2 reopens the marked article even after another title was opened: row 4 again
        // shows Art.83 with its marker.
        opcao(2);
        assertTrue(texto(linha(4)).startsWith("Art.83. "));
        assertTrue(visivel(linha(4), R.id.marcador));
        popup(linha(4), "Remover marcação de leitura");
        assertFalse(visivel(linha(4), R.id.marcador));
    }

    @Test
    public void comentarioAdicionadoVistoEExcluido() {
        iniciar();
        abrirTitulo(R.id.botaoT1);
        popup(linha(2), "Adicionar comentário");
        // The save button stays hidden while the box is empty.
        assertEquals(View.GONE, dialogo().findViewById(R.id.positiveButton).getVisibility());
        comentar("Nota");
        // Row 2 of the first title is Art.3, and the comment is stored under "comment3", so the
        // key follows the article number, not the row index.
        assertEquals("Nota", RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("comment3", null));
        assertTrue(visivel(linha(2), R.id.commentIcon));

        popup(linha(2), "Ver comentário");
        // Viewing opens the text read-only, and the negative button becomes EXCLUIR, which deletes
        // the comment and its icon.
        assertNull(((EditText) dialogo().findViewById(R.id.caixaDeTextoComment)).getKeyListener());
        Button excluir = dialogo().findViewById(R.id.negativeButton);
        assertEquals("EXCLUIR", excluir.getText().toString());
        excluir.performClick();
        esperar(100);
        assertFalse(visivel(linha(2), R.id.commentIcon));
    }

    @Test
    public void comentarioEmBrancoNuncaGuardado() {
        iniciar();
        abrirTitulo(R.id.botaoT1);
        popup(linha(0), "Adicionar comentário");
        ((EditText) dialogo().findViewById(R.id.caixaDeTextoComment)).setText("   ");
        // Blank text counts as empty, so spaces alone keep the save button hidden.
        assertEquals(View.GONE, dialogo().findViewById(R.id.positiveButton).getVisibility());
        comentar("Nota");

        popup(linha(0), "Ver comentário");
        Button editar = dialogo().findViewById(R.id.positiveButton);
        editar.performClick();
        // The first tap on the positive button turns viewing into editing and relabels it SALVAR.
        assertEquals("SALVAR", editar.getText().toString());
        ((EditText) dialogo().findViewById(R.id.caixaDeTextoComment)).setText(" ");
        assertEquals(View.GONE, dialogo().findViewById(R.id.negativeButton).getVisibility());
        // Saving blank text removes the comment1 key altogether, and the delete button is hidden
        // meanwhile, so a blank comment is never kept.
        editar.performClick();
        esperar(100);
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).contains("comment1"));
        assertFalse(visivel(linha(0), R.id.commentIcon));
    }

    @Test
    public void marcarTextoECopiar() {
        iniciar();
        abrirTitulo(R.id.botaoT1);
        // The range [7, 10) of "Art.1° Das Pessoas Naturais" covers "Das", the text copied further
        // down.
        ActionMode modo = selecionar(linha(0), 7, 10);
        // Before marking, items 1 and 3 are offered; once the range is marked, item 1 is gone and
        // item 2 appears.
        assertNotNull(modo.getMenu().findItem(1));
        assertNotNull(modo.getMenu().findItem(3));
        modo.finish();
        acaoTexto(linha(0), 7, 10, 1);
        // The stored list holds 7 through 10, four positions for the three selected characters.
        assertEquals("[7,8,9,10]", marcacoes());
        assertTrue(realcado(linha(0)));
        modo = selecionar(linha(0), 7, 10);
        assertNull(modo.getMenu().findItem(1));
        assertNotNull(modo.getMenu().findItem(2));
        modo.finish();

        acaoTexto(linha(0), 7, 10, 3);
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Das", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copiado", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void regrasDasMarcacoes() {
        iniciar();
        abrirTitulo(R.id.botaoT1);
        acaoTexto(linha(0), 10, 12, 1);
        assertEquals("[10,11,12]", marcacoes());
        acaoTexto(linha(0), 4, 6, 1);
        // Each mark action merges into one sorted list per article: [10,11,12] plus 4 to 6 gives
        // [4,5,6,10,11,12].
        assertEquals("[4,5,6,10,11,12]", marcacoes());
        acaoTexto(linha(0), 10, 11, 2);
        assertEquals("[4,5,6,11,12]", marcacoes());
        acaoTexto(linha(0), 4, 6, 2);
        assertEquals("[4,6,11,12]", marcacoes());
        acaoTexto(linha(0), 11, 12, 2);
        // When unmarking empties the list, the row itself is removed, so marcacoes returns null
        // and the highlight is gone.
        assertNull(marcacoes());
        assertFalse(realcado(linha(0)));
    }

    @Test
    public void compartilharArtigo() {
        iniciar();
        abrirTitulo(R.id.botaoT3);
        popup(linha(0), "Compartilhar artigo");
        Intent escolha = shadowOf(main).getNextStartedActivity();
        // The share goes through a chooser; the wrapped ACTION_SEND carries the whole article
        // string, here the first of title index 2.
        Intent envio = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertEquals("text/plain", envio.getType());
        assertEquals(Artigos.getCodigoCivil().get(2)[0], envio.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void idsUnicosEmTodoOCodigo() {
        HashSet<String> ids = new HashSet<>();
        int artigos = 0;
        for (int titulo = 0; titulo < Artigos.getCodigoCivil().size(); titulo++) {
            for (String conteudo : Artigos.getCodigoCivil().get(titulo)) {
                // Every article of the code goes through getId, and the set must end with one
                // entry per article.
                ids.add(new ModelArtigosSelecionados(titulo, 0, conteudo).getId());
                artigos++;
            }
        }
        assertEquals(44, Artigos.getCodigoCivil().size());
        // The 6 extra articles are 980A and 1510A to 1510E.
        assertEquals(2046 + 6, artigos);
        assertEquals(artigos, ids.size());
    }
}
