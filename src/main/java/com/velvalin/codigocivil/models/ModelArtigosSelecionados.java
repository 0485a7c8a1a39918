/*
 * An article entry with a fixed titulo, posicao and conteudo, plus three mutable flags (favorito,
 * marcadoUnico, comentado) that start false, and a lazily created list of Integer marks. getId
 * cuts an identifier out of conteudo from index 4 up to the end index chosen by calculoId. It
 * therefore relies on the text having a fixed prefix and being long enough.
 */
package com.velvalin.codigocivil.models;

import java.util.ArrayList;
import java.util.List;

public class ModelArtigosSelecionados {

    private int titulo;
    private int posicao;
    private String conteudo;
    private boolean favorito;
    private boolean marcadoUnico;
    private boolean comentado;

    private List<Integer> marcacoes;

    public ModelArtigosSelecionados(int titulo, int posicao, String conteudo) {
        this.titulo = titulo;
        this.posicao = posicao;
        this.conteudo = conteudo;
    }

    public int getTitulo() {
        return titulo;
    }

    public int getPosicao() {
        return posicao;
    }

    public String getConteudo() {
        return conteudo;
    }

    public boolean isFavorito() {
        return favorito;
    }

    public boolean isMarcadoUnico() {
        return marcadoUnico;
    }

    /**
     * Example: for "ABCD123 x", chars 5 and 6 are not spaces and char 7 is a space, so calculoId
     * returns 7 and this returns "123". The text needs at least 6 characters, or 9 when no earlier
     * space is found; shorter text throws StringIndexOutOfBoundsException.
     */
    public String getId() {
        return getConteudo().substring(4, calculoId());
    }

    // Índice final do identificador: primeiro espaço (ou '°') a partir da posição 5, no máximo 9.
    private int calculoId() {
        // Only index 5 accepts '°' as a terminator. Indices 6 to 8 stop only at a plain space.
        if (getConteudo().charAt(5) == ' ' || getConteudo().charAt(5) == '°') {
            return 5;
        } else if (getConteudo().charAt(6) == ' ') {
            return 6;
        } else if (getConteudo().charAt(7) == ' ') {
            return 7;
        } else if (getConteudo().charAt(8) == ' ') {
            return 8;
        }
        // With no space found at indices 5 to 8, the identifier is cut to five characters, indices
        // 4 to 8.
        return 9;
    }

    public void setFavorito(boolean favorito) {
        this.favorito = favorito;
    }

    public void setMarcadoUnico(boolean marcadoUnico) {
        this.marcadoUnico = marcadoUnico;
    }

    public boolean isComentado() {
        return comentado;
    }

    public void setComentado(boolean comentado) {
        this.comentado = comentado;
    }

    /**
     * Created on first access, so this never returns null. After setMarcacoes(null), the next call
     * creates a new empty list.
     */
    public List<Integer> getMarcacoes() {
        if (marcacoes == null) {
            marcacoes = new ArrayList<>();
        }
        return marcacoes;
    }

    public void setMarcacoes(List<Integer> marcacoes) {
        this.marcacoes = marcacoes;
    }
}
