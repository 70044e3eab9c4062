// Stand-in for ML Kit's bundled language-identifier creator: LanguageIdentifier only checks that
// it has one before making the identifier itself.
package unnamed;

public final class LanguageSettings {
}
