/*
 * Checks favourites across the main screen and FavoritosActivity: the toast when none exist,
 * adding from a row's popup, listing, removal, and that marks and comments made in the favourites
 * screen reach the main list. abrirFavoritos stops the main activity and builds the favourites one
 * from the started intent. voltarAoPrincipal brings main back, and rows of main are read only
 * after it.
 */
package com.velvalin.codigocivil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.velvalin.codigocivil.activitys.FavoritosActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FavoritosTest extends TesteApp {

    /**
     * Set by abrirFavoritos; favorito reads its rows.
     */
    private FavoritosActivity favoritos;

    private View favorito(int posicao) {
        return linha(favoritos.getWindow().getDecorView(), R.id.recyclerFavoritos, posicao);
    }

    /** Menu "Favoritos" from the main screen, which stops while the favourites show. */
    private void abrirFavoritos() {
        opcao(3);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FavoritosActivity.class.getName(), intent.getComponent().getClassName());
        controle.pause().stop();
        favoritos = Robolectric.buildActivity(FavoritosActivity.class, intent).setup().get();
        esperar(100);
    }

    /**
     * Undoes the pause and stop of abrirFavoritos in lifecycle order; the wait lets main redraw
     * its rows before they are read.
     */
    private void voltarAoPrincipal() {
        controle.restart().start().resume();
        esperar(200);
    }

    @Test
    public void semFavoritos() {
        iniciar();
        opcao(3);
        assertEquals("Sem favoritos", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favoritoAdicionadoListadoERemovido() {
        iniciar();
        abrirTitulo(R.id.botaoT3);
        popup(linha(5), "Adicionar a favoritos");
        // Row 5 is added before row 1, yet the list shows Art.71 before Art.75, so favourites are
        // listed in article order, not the order they were added.
        popup(linha(1), "Adicionar a favoritos");
        assertTrue(visivel(linha(1), R.id.starFavorito));
        assertEquals(2, contar("SELECT * FROM favoritos"));

        abrirFavoritos();
        assertTrue(texto(favorito(0)).startsWith("Art.71. "));
        assertTrue(texto(favorito(1)).startsWith("Art.75. "));
        popup(favorito(0), "Remover de favoritos");
        // Removing one of two favourites leaves the screen open; removing the last one finishes
        // it.
        assertFalse(favoritos.isFinishing());
        popup(favorito(0), "Remover de favoritos");
        assertTrue(favoritos.isFinishing());
        assertEquals(0, contar("SELECT * FROM favoritos"));

        voltarAoPrincipal();
        assertFalse(visivel(linha(1), R.id.starFavorito));
        assertFalse(visivel(linha(5), R.id.starFavorito));
    }

    @Test
    public void marcarNosFavoritosMantemAEstrela() {
        iniciar();
        abrirTitulo(R.id.botaoT1);
        popup(linha(1), "Adicionar a favoritos");
        abrirFavoritos();
        // Marks positions 4 to 9 of the favourite's text from the favourites screen.
        acaoTexto(favorito(0), 4, 9, 1);
        favoritos.onBackPressed();
        voltarAoPrincipal();

        assertTrue(visivel(linha(1), R.id.starFavorito));
        Spanned texto = (Spanned) ((TextView) linha(1).findViewById(R.id.textoItem)).getText();
        // The same article in main shows five highlight spans and keeps its star after the mark.
        assertEquals(5, texto.getSpans(0, texto.length(), BackgroundColorSpan.class).length);
        popup(linha(1), "Remover de favoritos");
        assertEquals(0, contar("SELECT * FROM favoritos"));
    }

    @Test
    public void comentarNosFavoritosChegaALista() {
        iniciar();
        abrirTitulo(R.id.botaoT1);
        popup(linha(3), "Adicionar a favoritos");
        abrirFavoritos();
        popup(favorito(0), "Adicionar comentário");
        comentar("Ver depois");
        assertTrue(visivel(favorito(0), R.id.commentIcon));
        favoritos.onBackPressed();
        voltarAoPrincipal();
        // The comment added in favourites shows its icon on main's row too.
        assertTrue(visivel(linha(3), R.id.commentIcon));
    }
}
