/*
 * Holds three static lists shared across the whole process: search results, selected articles and
 * favourite selected articles. Each getter creates an empty ArrayList on first use, so it never
 * returns null. It always returns the stored list itself, so anything a caller adds or clears is
 * seen by every other caller.
 */
package com.velvalin.codigocivil.models;

import com.velvalin.codigocivil.activitys.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class Listas extends MainActivity {

    private static List<ModelArtigosPesquisa> artigosPesquisa;

    private static List<ModelArtigosSelecionados> artigosSelecionados;

    private static List<ModelArtigosSelecionados> artigosFavSelecionados;

    /**
     * Returns the live list rather than a copy, so callers change the shared contents directly.
     */
    public static List<ModelArtigosPesquisa> getArtigosPesquisa() {
        if (artigosPesquisa == null) {
            artigosPesquisa = new ArrayList<>();
        }
        return artigosPesquisa;
    }

    public static List<ModelArtigosSelecionados> getArtigosSelecionados() {
        if (artigosSelecionados == null) {
            artigosSelecionados = new ArrayList<>();
        }
        return artigosSelecionados;
    }

    public static List<ModelArtigosSelecionados> getArtigosFavSelecionados() {
        if (artigosFavSelecionados == null) {
            artigosFavSelecionados = new ArrayList<>();
        }
        return artigosFavSelecionados;
    }
}
