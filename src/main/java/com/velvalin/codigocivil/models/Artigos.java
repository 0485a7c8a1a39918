/*
 * Builds, once, the list of every article string of the Civil Code grouped by title, from the
 * table of title names and article ranges. getCodigoCivil walks the table in order and expands
 * each range into strings, using numero for the number spelling and artigo for the text. Lettered
 * ranges expand over letters instead of integers. The result has 44 arrays and 2046 + 6 articles,
 * the six being 980A and 1510A to 1510E.
 */
package com.velvalin.codigocivil.models;

import java.util.ArrayList;
import java.util.List;

/**
 * The Civil Code by title: index = title, in the order of HomeCCFragment's buttons, and each
 * array holds that title's articles in order. The text of each article is a placeholder naming its
 * title. The list is created on first access, and every call returns the same instance.
 */
public class Artigos {

    // Name, first and last article of each title. A lettered range (980A; 1510A to 1510E) runs
    // over the letters of one article number.
    private static final String[][] titulos = {
            {"Das Pessoas Naturais", "1", "39"},
            {"Das Pessoas Jurídicas", "40", "69"},
            {"Do Domicílio", "70", "78"},
            {"Das Diferentes Classes de Bens", "79", "103"},
            {"Do Negócio Jurídico", "104", "184"},
            {"Dos Atos Jurídicos Lícitos", "185", "185"},
            {"Dos Atos Ilícitos", "186", "188"},
            {"Da Prescrição e da Decadência", "189", "211"},
            {"Da Prova", "212", "232"},
            {"Das Modalidades das Obrigações", "233", "285"},
            {"Da Transmissão das Obrigações", "286", "303"},
            {"Do Adimplemento e Extinção das Obrigações", "304", "388"},
            {"Do Inadimplemento das Obrigações", "389", "420"},
            {"Dos Contratos em Geral", "421", "480"},
            {"Das Várias Espécies de Contrato", "481", "853"},
            {"Dos Atos Unilaterais", "854", "886"},
            {"Dos Títulos de Crédito", "887", "926"},
            {"Da Responsabilidade Civil", "927", "954"},
            {"Das Preferências e Privilégios Creditórios", "955", "965"},
            {"Do Empresário", "966", "980"},
            {"Da Empresa Individual de Responsabilidade Limitada", "980A", "980A"},
            {"Da Sociedade", "981", "1141"},
            {"Do Estabelecimento", "1142", "1149"},
            {"Dos Institutos Complementares", "1150", "1195"},
            {"Da Posse", "1196", "1224"},
            {"Dos Direitos Reais", "1225", "1227"},
            {"Da Propriedade", "1228", "1368"},
            {"Da Superfície", "1369", "1377"},
            {"Das Servidões", "1378", "1389"},
            {"Do Usufruto", "1390", "1411"},
            {"Do Uso", "1412", "1413"},
            {"Da Habitação", "1414", "1416"},
            {"Do Direito do Promitente Comprador", "1417", "1418"},
            {"Do Penhor, da Hipoteca e da Anticrese", "1419", "1510"},
            {"Da Laje", "1510A", "1510E"},
            {"Do Direito Pessoal", "1511", "1638"},
            {"Do Direito Patrimonial", "1639", "1722"},
            {"Da União Estável", "1723", "1727"},
            {"Da Tutela, da Curatela e da Tomada de Decisão Apoiada", "1728", "1783"},
            {"Da Sucessão em Geral", "1784", "1828"},
            {"Da Sucessão Legítima", "1829", "1856"},
            {"Da Sucessão Testamentária", "1857", "1990"},
            {"Do Inventário e da Partilha", "1991", "2027"},
            {"Das Disposições Finais e Transitórias", "2028", "2046"}
    };

    /**
     * Stays null until the first getCodigoCivil call and is never replaced afterwards, so every
     * caller shares one list.
     */
    private static List<String[]> codigoCivil;

    /**
     * Every title yields one array, even a one-article title such as "Dos Atos Jurídicos Lícitos"
     * (185 to 185), so list index and title index always match.
     */
    public static List<String[]> getCodigoCivil() {
        if (codigoCivil == null) {
            codigoCivil = new ArrayList<>();
            for (String[] titulo : titulos) {
                List<String> artigos = new ArrayList<>();
                // Only the last character of the first number decides the kind of range: "1510A"
                // ends in a letter, "1419" does not.
                char letra = titulo[1].charAt(titulo[1].length() - 1);
                if (Character.isLetter(letra)) {
                    // The prefix is the first number without its letter, and the loop keeps it
                    // while stepping the letter up to the last character of the end number;
                    // "1510A" to "1510E" gives "1510A." through "1510E.", five articles.
                    String numero = titulo[1].substring(0, titulo[1].length() - 1);
                    for (; letra <= titulo[2].charAt(titulo[2].length() - 1); letra++) {
                        artigos.add(artigo(numero + letra + ".", titulo[0]));
                    }
                } else {
                    // Plain ranges include both ends: "70" to "78" gives nine articles, 70 through
                    // 78.
                    for (int n = Integer.parseInt(titulo[1]); n <= Integer.parseInt(titulo[2]); n++) {
                        artigos.add(artigo(numero(n), titulo[0]));
                    }
                }
                codigoCivil.add(artigos.toArray(new String[0]));
            }
        }
        return codigoCivil;
    }

    /**
     * The spelling that ModelArtigosSelecionados.getId() cuts the id from: "1°" up to 9, then
     * "10.", and "1.196." from 1000 on, so that every id is unique.
     */
    private static String numero(int n) {
        // Examples: 5 gives "5°", 74 gives "74.", 1196 gives "1.196.", and 1005 gives "1.005.",
        // where the %03d padding keeps the zeros that n % 1000 alone would drop, which would give
        // "1.5.".
        if (n < 10) {
            return n + "°";
        } else if (n < 1000) {
            return n + ".";
        }
        return n / 1000 + "." + String.format("%03d", n % 1000) + ".";
    }

    private static String artigo(String numero, String titulo) {
        // For numero "40." and title "Das Pessoas Jurídicas" the result begins "Art.40. Das
        // Pessoas Jurídicas", which is what the first row of that title shows.
        return "Art." + numero + " " + titulo + ": texto provisório deste artigo.";
    }
}
