/*
 * Covers the launch of the main screen and its menu: the starting index page, the six menu titles,
 * the tables made at start and back navigation. It also covers the store and e-mail intents, the
 * rating prompt counted in "prefs", ad removal after a purchase and the cleanup of pending
 * main-looper work. Purchases come in either through onPurchasesUpdated or through
 * BillingClient.definirComprasDeTeste, which the app reads on resume.
 */
package com.velvalin.codigocivil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Menu;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.velvalin.codigocivil.models.CustomViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

public class InicioTest extends TesteApp {

    private CustomViewPager pager() {
        return main.findViewById(R.id.viewpager);
    }

    @Test
    public void iniciaNoIndiceComMenuEBusca() {
        iniciar();
        assertEquals(0, pager().getCurrentItem());
        assertNotNull(main.findViewById(R.id.botao2TU));
        // Menu ids 1 to 6 in this order; titles are trimmed before comparing.
        String[] titulos = {"Anotações", "Leitura marcada", "Favoritos", "Remover Anúncios", "Avaliar App", "Contato"};
        for (int id = 1; id <= 6; id++) {
            assertEquals(titulos[id - 1], menu().findItem(id).getTitle().toString().trim());
        }
        assertNotNull(busca());
        // Both tables exist right after launch, before any favourite or mark is made.
        assertEquals(2, contar("SELECT name FROM sqlite_master WHERE name IN ('favoritos', 'marcacoes')"));
    }

    @Test
    public void voltarFechaBuscaDepoisPaginaDepoisApp() {
        iniciar();
        abrirTitulo(R.id.botaoT1);
        busca().setIconified(false);
        // Back first closes an open search, then goes from page 1 to page 0, and only on the index
        // does it finish the app.
        main.onBackPressed();
        assertTrue(busca().isIconified());
        assertEquals(1, pager().getCurrentItem());
        main.onBackPressed();
        assertEquals(0, pager().getCurrentItem());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void avaliarAbreALoja() {
        iniciar();
        opcao(5);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.velvalin.codigocivil", intent.getDataString());
    }

    @Test
    public void contadorMostraAvaliacaoSoNaQuartaAbertura() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Every launch shares the same "prefs" file, so the counter grows across iniciar calls;
        // launches 1 to 3 show no dialog.
        for (int abertura = 1; abertura <= 3; abertura++) {
            iniciar();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
        iniciar();
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialogo.isShowing());
        // The negative button resets "contador" to 0; esperar(0) runs the posted work before the
        // value is read.
        dialogo.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        esperar(0);
        assertEquals(0, prefs.getInt("contador", -1));

        // Setting 3 makes the next launch a fourth again, so the dialog shows.
        prefs.edit().putInt("contador", 3).apply();
        iniciar();
        dialogo = ShadowAlertDialog.getLatestAlertDialog();
        dialogo.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        esperar(0);
        // Clearing the record means a null below proves the two following launches showed no new
        // dialog, not merely an old one.
        ShadowAlertDialog.reset();
        iniciar();
        iniciar();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(5, prefs.getInt("contador", -1));
    }

    @Test
    public void contatoAbreEmail() {
        iniciar();
        opcao(6);
        Intent escolha = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
        Intent email = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());
    }

    @Test
    public void removerAnunciosSemPagarMantemOItem() {
        iniciar();
        opcao(4);
        Menu menu = menu();
        assertNotNull(menu.findItem(4));
        // A result of OK with a PURCHASED purchase removes menu item 4 once the posted work has
        // run.
        main.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK),
                Collections.singletonList(new Purchase("token", Purchase.PurchaseState.PURCHASED)));
        esperar(100);
        assertNull(menu.findItem(4));
    }

    @Test
    public void voltarAoAppConfereCompras() {
        iniciar();
        // The finally block restores an empty list, so later tests start without this purchase.
        BillingClient.definirComprasDeTeste(Collections.singletonList(new Purchase("token", Purchase.PurchaseState.PURCHASED)));
        try {
            // Pausing and resuming alone makes the app check purchases, which removes item 4.
            controle.pause().resume();
            esperar(100);
            assertNull(menu().findItem(4));
        } finally {
            BillingClient.definirComprasDeTeste(new ArrayList<Purchase>());
        }
    }

    @Test
    public void fecharOAppEncerraAsEsperas() {
        iniciar();
        // Recreating and then destroying must leave nothing queued: Duration.ZERO as the next task
        // time means the main looper holds no scheduled work, so no timer outlives the activity.
        controle.recreate();
        esperar(0);
        controle.pause().stop().destroy();
        esperar(0);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void anuncioSemCarregarNaoAtrapalhaANavegacao() {
        iniciar();
        // 61 seconds pass with no ad loaded; opening a title still moves to page 1 and no other
        // activity is started.
        esperar(61000);
        abrirTitulo(R.id.botaoT3);
        assertEquals(1, pager().getCurrentItem());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
