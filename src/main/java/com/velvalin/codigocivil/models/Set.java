/*
 * Holds process-wide search state in static fields: the search text, which reads as "" until set,
 * and a flag. It also builds menu labels that show a drawable in front of the title.
 * menuIconWithText works on the passed drawable itself, giving it its intrinsic size, and returns
 * a span-based label.
 */
package com.velvalin.codigocivil.models;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

public class Set {

    private static String pesquisa;
    private static boolean marcouSemPesquisa;

    public static String getPesquisa() {
        // Returns "" both before any set and after setPesquisa(null), so callers never receive
        // null.
        if (pesquisa == null) {
            pesquisa = "";
        }
        return pesquisa;
    }

    public static void setPesquisa(String pesquisa) {
        Set.pesquisa = pesquisa;
    }

    public static boolean isMarcouSemPesquisa() {
        return marcouSemPesquisa;
    }

    public static void setMarcouSemPesquisa(boolean marcouSemPesquisa) {
        Set.marcouSemPesquisa = marcouSemPesquisa;
    }


    public static CharSequence menuIconWithText(Drawable drawable, String title) {

        // ImageSpan draws using the drawable's bounds, which would otherwise be empty. This
        // changes the caller's drawable, so anyone sharing it sees the new bounds.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Four leading spaces are added. Only the first is covered by the image, and the other
        // three remain as a gap: for a title "X" the label reads image, three spaces, "X".
        SpannableString sb = new SpannableString("    " + title);
        // ALIGN_BOTTOM lines the image up with the bottom of the text line.
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
        sb.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

}
