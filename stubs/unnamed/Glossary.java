// Stand-in data for ML Kit's language models, which this build does not ship: a few common words
// of eight languages, one meaning a row. The language identifier stand-in counts them in a text,
// and a downloaded translation model (ModelManager) is one language's column, which the native
// translator stand-in (TranslateJni) swaps word for word.
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Glossary {
    public static final String[] LANGUAGES = {"en", "de", "fr", "es", "it", "pt", "nl", "sv"};

    private static final String[] ROWS = {
            "the der le el il o de den",
            "and und et y e e en och",
            "is ist est es è é is är",
            "are sind sont son sono são zijn är",
            "i ich je yo io eu ik jag",
            "you du tu tú tu você jij du",
            "we wir nous nosotros noi nós wij vi",
            "not nicht pas no non não niet inte",
            "yes ja oui sí sì sim ja ja",
            "good gut bon bueno buono bom goed bra",
            "morning morgen matin mañana mattina manhã ochtend morgon",
            "day tag jour día giorno dia dag dag",
            "night nacht nuit noche notte noite nacht natt",
            "today heute aujourd'hui hoy oggi hoje vandaag idag",
            "thanks danke merci gracias grazie obrigado bedankt tack",
            "hello hallo bonjour hola ciao olá hallo hej",
            "how wie comment cómo come como hoe hur",
            "what was quoi qué che que wat vad",
            "where wo où dónde dove onde waar var",
            "when wann quand cuándo quando quando wanneer när",
            "with mit avec con con com met med",
            "for für pour para per para voor för",
            "it es ça eso esso isso het det",
            "have habe ai tengo ho tenho heb har",
            "my mein mon mi mio meu mijn min",
            "your dein ton tu tuo teu jouw din",
            "this dies ce esto questo isto dit detta",
            "very sehr très muy molto muito erg mycket",
            "friend freund ami amigo amico amigo vriend vän",
            "dinner abendessen dîner cena cena jantar diner middag",
            "goes geht va va va vai gaat går",
            "hope hoffe espère espero spero espero hoop hoppas",
            "of von de de di de van av",
            "a ein un un un um een en",
            "to zu à a a para naar till",
    };

    /** Letters that, in this list, only one of the languages writes. */
    public static final String[] LETTERS = {"", "äöüß", "çœêèâîôûëï", "ñ¿¡", "ìò", "ãõ", "", "å"};

    // Each language's column, split from the rows once: the identifier looks words up per word.
    private static final List<List<String>> COLUMNS = new ArrayList<>();

    static {
        for (int column = 0; column < LANGUAGES.length; column++) {
            List<String> words = new ArrayList<>();
            for (String row : ROWS) {
                words.add(row.split(" ")[column]);
            }
            COLUMNS.add(Collections.unmodifiableList(words));
        }
    }

    private Glossary() {
    }

    /** The language's words, one a row, or an empty list for a language not in the glossary. */
    public static List<String> words(String language) {
        int column = Arrays.asList(LANGUAGES).indexOf(language);
        return column >= 0 ? COLUMNS.get(column) : Collections.emptyList();
    }
}
