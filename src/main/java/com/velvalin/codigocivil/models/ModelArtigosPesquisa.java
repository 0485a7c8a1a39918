/*
 * An immutable record of two ints and a text; each field is set once in the constructor and only
 * exposed through getters.
 */
package com.velvalin.codigocivil.models;

public class ModelArtigosPesquisa {

    private int titulo;
    private int posicao;
    private String conteudo;

    public ModelArtigosPesquisa(int titulo, int posicao, String conteudo) {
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
}
