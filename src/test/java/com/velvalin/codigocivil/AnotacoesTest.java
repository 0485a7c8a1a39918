/*
 * Opens the notes screen from menu item 1 of the main screen and follows its edit cycle. The
 * floating button toggles between reading and editing, and typed text goes to the "preferencias"
 * file under "anotacoes". A second tap shows "Salvo", and closeA finishes the activity.
 */
package com.velvalin.codigocivil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.velvalin.codigocivil.activitys.AnotacoesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AnotacoesTest extends TesteApp {

    @Test
    public void anotacaoEditadaGuardadaEFechada() {
        iniciar();
        opcao(1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AnotacoesActivity.class.getName(), intent.getComponent().getClassName());
        AnotacoesActivity anotacoes = Robolectric.buildActivity(AnotacoesActivity.class, intent).setup().get();
        EditText entrada = anotacoes.findViewById(R.id.entrada);
        // A null key listener is how the box shows it is read-only here, before the first tap.
        assertNull(entrada.getKeyListener());

        anotacoes.findViewById(R.id.floatingActionButton).performClick();
        assertNotNull(entrada.getKeyListener());
        entrada.setText("Ler o artigo 5");
        // The text is already stored before the second tap, so storing follows each change rather
        // than the save tap.
        assertEquals("Ler o artigo 5", anotacoes.getSharedPreferences("preferencias", 0).getString("anotacoes", null));
        anotacoes.findViewById(R.id.floatingActionButton).performClick();
        assertEquals("Salvo", ShadowToast.getTextOfLatestToast());
        assertNull(entrada.getKeyListener());

        anotacoes.findViewById(R.id.closeA).performClick();
        assertTrue(anotacoes.isFinishing());
    }
}
