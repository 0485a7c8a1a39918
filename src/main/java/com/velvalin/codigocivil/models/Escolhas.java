/*
 * Keeps one process-wide int position in a static field; it reads as 0 until set.
 */
package com.velvalin.codigocivil.models;

public class Escolhas {

    private static int posicaoView;

    public static int getPosicaoView() {
        return posicaoView;
    }

    public static void setPosicaoView(int posicaoView) {
        Escolhas.posicaoView = posicaoView;
    }
}
