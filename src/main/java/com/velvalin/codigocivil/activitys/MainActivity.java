/*
 * Runs the main screen of a civil code reader: a two-page pager with a home page and an article
 * view, a search box that filters article texts into a shared results list, and an options menu
 * for notes, bookmarked reading, favorites, ad removal, rating and contact. A purchase flag,
 * comprou, is set from Play Billing callbacks and gates interstitial ads and the ad-removal menu
 * item. Article texts come from static holders (Artigos, Listas, Set, Escolhas), while a local
 * SQLite database keeps favorites and per-article markings. Search result taps and the bookmark
 * item both go through selectArt, which fills the selected list, records the position and switches
 * the pager to page 1.
 */
package com.velvalin.codigocivil.activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvalin.codigocivil.R;
import com.velvalin.codigocivil.adapters.AdapterPesquisaArtigos;
import com.velvalin.codigocivil.fragments.ExibirArtigosFragment;
import com.velvalin.codigocivil.fragments.HomeCCFragment;
import com.velvalin.codigocivil.models.Artigos;
import com.velvalin.codigocivil.models.CustomViewPager;
import com.velvalin.codigocivil.models.Escolhas;
import com.velvalin.codigocivil.models.Listas;
import com.velvalin.codigocivil.models.ModelArtigosPesquisa;
import com.velvalin.codigocivil.models.ModelArtigosSelecionados;
import com.velvalin.codigocivil.models.Set;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Receives purchase results from the billing client through onPurchasesUpdated and result taps
 * from the search adapter through clickPesquisa.
 */
@SuppressWarnings("ConstantConditions")
public class MainActivity extends AppCompatActivity implements PurchasesUpdatedListener, AdapterPesquisaArtigos.OnClickListener {


    /**
     * Recomputed from the state of the first queried purchase whenever billing connects, and set
     * to true by onPurchasesUpdated.
     */
    private boolean comprou;
    /**
     * Static handle to the running activity, assigned at the end of onCreate; the bookmark toast
     * also uses it as its Context.
     */
    public static MainActivity instancia;
    private CustomViewPager viewPager;
    private SearchView searchView;
    private RecyclerView recyclerPesquisa;
    private AdapterPesquisaArtigos adapterPesquisaArtigos;
    /**
     * Kept from onCreateOptionsMenu so billing callbacks can later remove item 4; it stays null
     * until the menu is first built.
     */
    private Menu mMenu;
    private SQLiteDatabase database;
    private SharedPreferences prefs;
    private BillingClient client;
    /**
     * Details for the remove_ads product, filled asynchronously; while it is null, menu item 4
     * does nothing.
     */
    private SkuDetails produto;
    private InterstitialAd interstitialAd;
    /**
     * Created during construction on the UI thread, so it posts to the main looper; onDestroy
     * removes everything posted to it.
     */
    private final Handler handler = new Handler();

    /**
     * Sets up billing, ads, the pager, the search list, the database tables and the rating prompt
     * in that order, and sets instancia last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        comprou = false;

        // The builder requires pending purchases to be enabled, and the listener passed here is
        // this activity, so purchase flows report back to onPurchasesUpdated.
        client = BillingClient.newBuilder(getApplicationContext()).enablePendingPurchases().setListener(this).build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    List<Purchase> purchases;
                    // queryPurchases is called once to test for a null list and again to read it;
                    // a null result becomes an empty list, so the isEmpty check below is reached
                    // without a null list.
                    if (client.queryPurchases("inapp").getPurchasesList() == null) {
                        purchases = new ArrayList<>();
                    } else {
                        purchases = client.queryPurchases("inapp").getPurchasesList();
                    }

                    // Only the first returned purchase decides the flag: an empty list leaves
                    // comprou unchanged, and a first entry in any state other than PURCHASED sets
                    // it to false.
                    if (!purchases.isEmpty()) {
                        comprou = purchases.get(0).getPurchaseState() == Purchase.PurchaseState.PURCHASED;
                    }

                    List<String> skuList = new ArrayList<>();
                    skuList.add("remove_ads");

                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

                    // The answer arrives asynchronously; produto is set only on an OK response
                    // with a non-null list containing the remove_ads SKU.
                    client.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                                for (SkuDetails skuDetails : list) {
                                    if ("remove_ads".equals(skuDetails.getSku())) {
                                        produto = skuDetails;
                                    }
                                }
                            }
                        }
                    });

                }
            }

            // No reconnect is attempted here; the client keeps the state it had when the
            // connection dropped.
            @Override
            public void onBillingServiceDisconnected() {

            }
        });

        // Ads are initialised and the first interstitial requested only when comprou is false at
        // this point.
        if (!comprou) {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }

        if (!comprou) {
            // Posted to the main-thread Handler, so run() executes on the UI thread.
            final Runnable refreshRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!interstitialAd.isLoaded() && !comprou) {
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                    if (!comprou) {
                        // Reschedules itself every 60000 ms (60 s), retrying the ad load while
                        // none is loaded. Once comprou becomes true, the next tick skips the load
                        // and stops reposting, which ends the chain; onDestroy ends it too.
                        handler.postDelayed(this, 60000);
                    }
                }
            };
            // The first tick is also delayed by 60000 ms, so no retry runs sooner than a minute
            // after onCreate.
            if (!comprou) {
                handler.postDelayed(refreshRunnable, 60000);
            }
        }

        // Page 0 is HomeCCFragment and page 1 is ExibirArtigosFragment; selectArt and
        // onBackPressed switch pages by these indices. The tab titles are empty strings.
        viewPager = findViewById(R.id.viewpager);
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), FragmentPagerItems.with(this)
                .add("", HomeCCFragment.class)
                .add("", ExibirArtigosFragment.class).create());
        viewPager.setAdapter(adapter);

        recyclerPesquisa = findViewById(R.id.recyclerSearchResult);
        recyclerPesquisa.setLayoutManager(new LinearLayoutManager(this));
        // The adapter holds the shared list from Listas.getArtigosPesquisa, which the search
        // listener changes in place before calling notifyDataSetChanged.
        adapterPesquisaArtigos = new AdapterPesquisaArtigos(Listas.getArtigosPesquisa(), this);
        recyclerPesquisa.setAdapter(adapterPesquisaArtigos);
        recyclerPesquisa.setHasFixedSize(true);

        prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);

        try {
            database = openOrCreateDatabase("dados", Context.MODE_PRIVATE, null);
            // The dados flag marks that the tables were created, so the CREATE statements run on
            // the first launch only; IF NOT EXISTS avoids an error if the flag is missing but the
            // tables exist.
            if (!prefs.contains("dados")) {
                // favoritos keeps one row per favorite with its title index, position and text;
                // marcacoes maps an article id to a JSON list of integers that Gson parses later.
                database.execSQL("CREATE TABLE IF NOT EXISTS favoritos (id VARCHAR, titulo INT(3), posicao INT(3), " +
                        "conteudo TEXT)");
                database.execSQL("CREATE TABLE IF NOT EXISTS marcacoes (id VARCHAR, lista TEXT)");
                prefs.edit().putBoolean("dados", true).apply();
            }
        } catch (Exception e) {
            // The exception is only logged; onDestroy checks database for null before closing it.
            e.printStackTrace();
        }

        // contador counts launches and stops at 5, since it only grows while it is 4 or less.
        // Example: launches give 1, 2, 3, then 4, which shows the dialog, then 5, where it stays.
        int contador = prefs.getInt("contador", 0);
        if (contador <= 4) {
            contador += 1;
            prefs.edit().putInt("contador", contador).apply();
        }

        // The prompt shows once at the fourth launch; Depois resets the count to 0, so it returns
        // four launches later, while the other two buttons leave it at 4, so the next launch makes
        // it 5 and the prompt stops.
        if (contador == 4) {
            View layout = getLayoutInflater().inflate(R.layout.avaliar_placa, null);
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);

            dialog.setCustomTitle(layout);
            // Not cancelable, so the dialog closes only through one of its three buttons.
            dialog.setCancelable(false);

            dialog.setPositiveButton("Avaliar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.velvalin.codigocivil"));
                    startActivity(intent);
                }
            });

            dialog.setNegativeButton("Depois", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    prefs.edit().putInt("contador", 0).apply();
                }
            });

            // A null listener only dismisses the dialog and leaves contador as it is.
            dialog.setNeutralButton("Não Avaliar", null);

            dialog.create().show();

        }
        // Assigned only after every setup step above has run.
        instancia = this;
    }

    /**
     * On an OK result with a non-null list, each purchase removes menu item 4, sets comprou and is
     * acknowledged with its purchase token. The acknowledgement result is not inspected, and any
     * other response code leaves everything unchanged.
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, @Nullable List<Purchase> purchases) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                mMenu.removeItem(4);
                comprou = true;

                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                AcknowledgePurchaseResponseListener ackPurchase = new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                    }
                };

                client.acknowledgePurchase(acknowledgePurchaseParams, ackPurchase);
            }
        }
    }

    /**
     * Shows the interstitial only while comprou is false and an ad has finished loading. The
     * comprou test comes first, so isLoaded is not reached while comprou is true, which is also
     * the case in which onCreate skips creating interstitialAd.
     */
    private void showInterstitialAd() {
        if (!comprou && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Removes every pending callback, including the ad refresh Runnable, before closing the
     * database.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (database != null) {
            database.close();
        }
        super.onDestroy();
    }

    /**
     * While comprou is false, builds a new billing client in place of the field and rechecks
     * purchases once it connects. produto is not queried again here.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!comprou) {
            client = BillingClient.newBuilder(getApplicationContext()).enablePendingPurchases().setListener(this).build();
            client.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                        List<Purchase> purchases;
                        if (client.queryPurchases("inapp").getPurchasesList() == null) {
                            purchases = new ArrayList<>();
                        } else {
                            purchases = client.queryPurchases("inapp").getPurchasesList();
                        }

                        // When a purchase is found, the flag is recomputed from the first entry
                        // and menu item 4 is removed if it is still in the menu.
                        if (!purchases.isEmpty()) {
                            comprou = purchases.get(0).getPurchaseState() == Purchase.PurchaseState.PURCHASED;
                            if (mMenu.findItem(4) != null) {
                                mMenu.removeItem(4);
                            }
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });
        }
    }

    /**
     * Adds items with ids 1 to 6, skipping 4 when comprou is already true, so
     * onOptionsItemSelected can switch on those ids. It then inflates the search menu and wires
     * its SearchView. Each label is built by Set.menuIconWithText from an icon and text.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu.FIRST equals 1, so each item's order matches its id.
        menu.add(Menu.NONE, 1, Menu.FIRST, Set.menuIconWithText(getResources().getDrawable(R.drawable.anotacoes), "Anotações"));
        menu.add(Menu.NONE, 2, 2, Set.menuIconWithText(getResources().getDrawable(R.drawable.livro_marcador), "Leitura marcada"));
        menu.add(Menu.NONE, 3, 3, Set.menuIconWithText(getResources().getDrawable(R.drawable.favoritos), "Favoritos"));
        if (!comprou) {
            menu.add(Menu.NONE, 4, 4, Set.menuIconWithText(getResources().getDrawable(R.drawable.bag), "Remover Anúncios"));
        }
        menu.add(Menu.NONE, 5, 5, Set.menuIconWithText(getResources().getDrawable(R.drawable.avaliacao), "Avaliar App"));
        menu.add(Menu.NONE, 6, 6, Set.menuIconWithText(getResources().getDrawable(R.drawable.email), "Contato"));
        // Stored before the search menu is inflated; the billing callbacks remove item 4 through
        // this reference.
        mMenu = menu;

        getMenuInflater().inflate(R.menu.search, menu);

        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        // Integer.MAX_VALUE lifts the width cap so the expanded search field can fill the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returns false so submit keeps its default handling; results already update on
                // every text change.
                return false;
            }

            // Updates the shared results list in place instead of rebuilding it. Every text of
            // every title in Artigos.getCodigoCivil is tested case-insensitively: matches not yet
            // listed are added and the list is resorted, while listed texts that no longer match
            // are removed. A blank query clears the list and the no-results flag.
            @Override
            public boolean onQueryTextChange(String s) {
                if (!s.trim().equals("")) {

                    // Records whether any text matched, so the no-results row is added only when
                    // none did.
                    boolean achou = false;
                    for (int i = 0; i < Artigos.getCodigoCivil().size(); i++) {
                        for (int j = 0; j < Artigos.getCodigoCivil().get(i).length; j++) {
                            if (Artigos.getCodigoCivil().get(i)[j].toLowerCase().contains(s.toLowerCase())) {
                                achou = true;
                                boolean existe = false;

                                String conteudo = Artigos.getCodigoCivil().get(i)[j];
                                // Duplicates are found by comparing full text, so two identical
                                // texts at different places appear only once.
                                for (int z = 0; z < Listas.getArtigosPesquisa().size(); z++) {
                                    if (Listas.getArtigosPesquisa().get(z).getConteudo().equals(conteudo)) {
                                        existe = true;
                                    }
                                }

                                if (!existe) {

                                    // A placeholder row from an earlier search with no results is
                                    // cleared before the first real match is added, and its flag
                                    // is reset.
                                    if (Set.isMarcouSemPesquisa()) {
                                        Listas.getArtigosPesquisa().clear();
                                        Set.setMarcouSemPesquisa(false);
                                    }

                                    // i is the title index and j the position inside that title,
                                    // the same pair that clickPesquisa later passes to selectArt.
                                    ModelArtigosPesquisa artigoPesquisa = new ModelArtigosPesquisa(i, j, conteudo);

                                    Listas.getArtigosPesquisa().add(artigoPesquisa);
                                    // Orders by title index, then by position, and returns 0 only
                                    // when both are equal. Example: (2, 5) sorts before (3, 0),
                                    // and (3, 1) before (3, 4).
                                    Collections.sort(Listas.getArtigosPesquisa(), new Comparator<ModelArtigosPesquisa>() {
                                        @Override
                                        public int compare(ModelArtigosPesquisa artigos, ModelArtigosPesquisa t1) {
                                            if (artigos.getTitulo() > t1.getTitulo()) {
                                                return 1;
                                            }
                                            if (artigos.getTitulo() < t1.getTitulo()) {
                                                return -1;
                                            }
                                            if (artigos.getPosicao() > t1.getPosicao()) {
                                                return 1;
                                            }
                                            if (artigos.getPosicao() < t1.getPosicao()) {
                                                return -1;
                                            }
                                            return 0;
                                        }
                                    });
                                }

                            } else {
                                // A text that stops matching is taken out of the list, which is
                                // how a longer query narrows the results.
                                String conteudo = Artigos.getCodigoCivil().get(i)[j];
                                for (int z = 0; z < Listas.getArtigosPesquisa().size(); z++) {
                                    if (Listas.getArtigosPesquisa().get(z).getConteudo().equals(conteudo)) {
                                        Listas.getArtigosPesquisa().remove(z);
                                        Collections.sort(Listas.getArtigosPesquisa(), new Comparator<ModelArtigosPesquisa>() {
                                            @Override
                                            public int compare(ModelArtigosPesquisa artigos, ModelArtigosPesquisa t1) {
                                                if (artigos.getTitulo() > t1.getTitulo()) {
                                                    return 1;
                                                }
                                                if (artigos.getTitulo() < t1.getTitulo()) {
                                                    return -1;
                                                }
                                                if (artigos.getPosicao() > t1.getPosicao()) {
                                                    return 1;
                                                }
                                                if (artigos.getPosicao() < t1.getPosicao()) {
                                                    return -1;
                                                }
                                                return 0;
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                    // With no match and an empty list, a placeholder row with title 99, position 0
                    // and the text Sem resultados is added, and the flag is set so the next real
                    // match clears it.
                    if (!achou) {
                        if (Listas.getArtigosPesquisa().isEmpty()) {
                            Listas.getArtigosPesquisa().add(new ModelArtigosPesquisa(99, 0, "Sem resultados"));
                            Set.setMarcouSemPesquisa(true);
                        }
                    }
                } else {
                    if (!Listas.getArtigosPesquisa().isEmpty()) {
                        Listas.getArtigosPesquisa().clear();
                    }
                    if (Set.isMarcouSemPesquisa()) {
                        Set.setMarcouSemPesquisa(false);
                    }
                }

                // The lowercased query is stored in Set even when it is blank; tratarPesquisa
                // later resets it to an empty string.
                Set.setPesquisa(s.toLowerCase());
                if (adapterPesquisaArtigos != null) {
                    adapterPesquisaArtigos.notifyDataSetChanged();
                }
                return false;
            }
        });
        // Returning true makes the menu show.
        return true;
    }

    /**
     * Switches on the ids added in onCreateOptionsMenu. Items 1 and 3 may show an interstitial
     * after opening their screens, and item 2 reaches one through selectArt.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                startActivity(new Intent(this, AnotacoesActivity.class));
                showInterstitialAd();
                break;
            case 2:
                // A bookmark exists once the key unico is present; its title and position fall
                // back to 0 if their own keys are missing.
                if (prefs.contains("unico")) {
                    int titulo = prefs.getInt("unicotitulo", 0);
                    int posicao = prefs.getInt("unicoposicao", 0);
                    selectArt(titulo, posicao);
                } else {
                    Toast.makeText(instancia, "Sem artigo marcado", Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                try {
                    // Rebuilds the favorites list from the favoritos table, attaches each
                    // favorite's markings, sorts by title and then position, and opens
                    // FavoritosActivity. The old list is cleared only when at least one row
                    // exists; with no rows it is left as it was and a toast is shown.
                    Cursor cursor = database.rawQuery("SELECT * FROM favoritos", null);

                    if (cursor != null && cursor.moveToFirst()) {
                        if (!Listas.getArtigosFavSelecionados().isEmpty()) {
                            Listas.getArtigosFavSelecionados().clear();
                        }
                        do {
                            int titulo = cursor.getInt(cursor.getColumnIndex("titulo"));
                            int posicao = cursor.getInt(cursor.getColumnIndex("posicao"));
                            String conteudo = cursor.getString(cursor.getColumnIndex("conteudo"));

                            ModelArtigosSelecionados selecionados = new ModelArtigosSelecionados(titulo, posicao, conteudo);

                            // marcacoes is read once for each favorite row, and the inner loop
                            // stops at the first row whose id matches the model's id.
                            Cursor cursorMarcacoes = database.rawQuery("SELECT * FROM marcacoes", null);
                            if (cursorMarcacoes != null && cursorMarcacoes.moveToFirst()) {
                                do {
                                    if (cursorMarcacoes.getString(cursorMarcacoes.getColumnIndex("id")).equals(selecionados.getId())) {
                                        String stringLista = cursorMarcacoes.getString(cursorMarcacoes.getColumnIndex("lista"));
                                        // The anonymous TypeToken subclass keeps the generic type
                                        // ArrayList<Integer> for Gson, which a plain class literal
                                        // would lose.
                                        List<Integer> lista = new Gson().fromJson(stringLista, new TypeToken<ArrayList<Integer>>() {
                                        }.getType());
                                        selecionados.setMarcacoes(lista);
                                        break;
                                    }
                                } while (cursorMarcacoes.moveToNext());
                            }
                            cursorMarcacoes.close();

                            Listas.getArtigosFavSelecionados().add(selecionados);

                        } while (cursor.moveToNext());

                        Collections.sort(Listas.getArtigosFavSelecionados(), new Comparator<ModelArtigosSelecionados>() {
                            @Override
                            public int compare(ModelArtigosSelecionados artigos, ModelArtigosSelecionados t1) {
                                if (artigos.getTitulo() > t1.getTitulo()) {
                                    return 1;
                                }
                                if (artigos.getTitulo() < t1.getTitulo()) {
                                    return -1;
                                }
                                if (artigos.getPosicao() > t1.getPosicao()) {
                                    return 1;
                                }
                                if (artigos.getPosicao() < t1.getPosicao()) {
                                    return -1;
                                }
                                return 0;
                            }
                        });

                        // Started only after the list is filled and sorted, so the new screen
                        // finds the data in Listas.
                        startActivity(new Intent(this, FavoritosActivity.class));
                        showInterstitialAd();
                    } else {
                        Toast.makeText(this, "Sem favoritos", Toast.LENGTH_SHORT).show();
                    }

                    cursor.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                // If the product details have not come back yet, the tap does nothing; the outcome
                // of the flow arrives later in onPurchasesUpdated.
                if (produto != null) {
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(produto)
                            .build();
                    client.launchBillingFlow(this, flowParams);
                }
                break;
            case 5:
                // Opens the same store page as the rating dialog's positive button.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.velvalin.codigocivil"));
                startActivity(intent);
                break;
            case 6:
                Intent email = new Intent(Intent.ACTION_SEND);
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@example.com"});
                email.putExtra(Intent.EXTRA_SUBJECT, "Código Civil");
                // The message/rfc822 type limits the chooser to apps that handle email.
                email.setType("message/rfc822");
                startActivity(Intent.createChooser(email, null));
                break;
        }
        // Returns true for every id, so the selection is treated as handled.
        return true;
    }

    /**
     * Fills Listas.getArtigosSelecionados with every text of title titulo at positions 0 to n-1,
     * adding markings from marcacoes and the favorite flag from favoritos by matching ids. It then
     * stores posicao through Escolhas, sets the att flag and shows page 1. An open search is
     * closed first, and titulo must be a valid index into Artigos.getCodigoCivil.
     */
    public void selectArt(int titulo, int posicao) {
        tratarPesquisa();

        // Cleared before refilling, so the list holds only the texts of the chosen title.
        if (!Listas.getArtigosSelecionados().isEmpty()) {
            Listas.getArtigosSelecionados().clear();
        }

        for (int i = 0; i < Artigos.getCodigoCivil().get(titulo).length; i++) {

            String conteudo = Artigos.getCodigoCivil().get(titulo)[i];
            ModelArtigosSelecionados selecionados = new ModelArtigosSelecionados(titulo, i, conteudo);

            // Both tables are read in full for each text. An exception is only logged, and that
            // text is still added, possibly without its markings or favorite flag.
            try {

                Cursor cursor = database.rawQuery("SELECT * FROM marcacoes", null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        if (cursor.getString(cursor.getColumnIndex("id")).equals(selecionados.getId())) {
                            String stringLista = cursor.getString(cursor.getColumnIndex("lista"));
                            List<Integer> lista = new Gson().fromJson(stringLista, new TypeToken<ArrayList<Integer>>() {
                            }.getType());
                            selecionados.setMarcacoes(lista);
                            break;
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();

                Cursor cursorFavoritos = database.rawQuery("SELECT id FROM favoritos", null);
                if (cursorFavoritos != null && cursorFavoritos.moveToFirst()) {
                    do {
                        if (cursorFavoritos.getString(cursorFavoritos.getColumnIndex("id")).equals(selecionados.getId())) {
                            selecionados.setFavorito(true);
                            break;
                        }
                    } while (cursorFavoritos.moveToNext());
                }
                cursorFavoritos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Listas.getArtigosSelecionados().add(selecionados);
        }

        // posicao is recorded through Escolhas rather than used to trim the list, which always
        // holds the whole title.
        Escolhas.setPosicaoView(posicao);

        // att is written before the page switch, so it is set by the time page 1 is shown.
        prefs.edit().putBoolean("att", true).apply();
        if (viewPager.getCurrentItem() != 1) {
            viewPager.setCurrentItem(1);
        }

        showInterstitialAd();
    }

    /**
     * Called by the adapter when a result is tapped: closes the search, sets the brilhar flag and
     * opens the tapped result's title and position.
     */
    @Override
    public void clickPesquisa(ModelArtigosPesquisa artigoPesquisa) {
        tratarPesquisa();
        prefs.edit().putBoolean("brilhar", true).apply();
        selectArt(artigoPesquisa.getTitulo(), artigoPesquisa.getPosicao());
    }

    /**
     * The search counts as open while the SearchView is expanded, meaning not iconified.
     */
    public boolean emPesquisa() {
        return !searchView.isIconified();
    }

    /**
     * Resets the stored query and collapses the SearchView if it is expanded. It needs searchView,
     * which is assigned in onCreateOptionsMenu.
     */
    public void tratarPesquisa() {
        if (!Set.getPesquisa().equals("")) {
            Set.setPesquisa("");
        }
        if (!searchView.isIconified()) {
            searchView.onActionViewCollapsed();
        }
    }

    /**
     * Back first closes an open search, then goes from page 1 back to page 0, and finishes the
     * activity only from page 0.
     */
    @Override
    public void onBackPressed() {
        if (emPesquisa()) {
            tratarPesquisa();
        } else {
            if (viewPager.getCurrentItem() == 1) {
                viewPager.setCurrentItem(0);
            } else {
                finish();
            }
        }
    }
}
