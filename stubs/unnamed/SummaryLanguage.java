// Stand-in for ML Kit GenAI's summarizer language.
package unnamed;

public enum SummaryLanguage {
    SAPI_LANGUAGE_ENGLISH
}
