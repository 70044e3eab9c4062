/*
 * Holds a frame with id "COMM" that carries a language, a description and an optional text, with
 * value equality over those three fields.
 */
package unnamed;

import java.util.Objects;

public final class CommentFrame extends Frame {
    public final String description;
    public final String language;
    public final String text;

    public CommentFrame(String language, String description, String text) {
        super("COMM");
        this.language = language;
        this.description = description;
        this.text = text;
    }

    /**
     * Only another CommentFrame of the exact same class can be equal. Language and description are
     * compared with equals, and text with Objects.equals, so two null texts match. A null language
     * or description on this side throws NullPointerException.
     */
    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o == null) {
                return false;
            }
            Class otherClass = o.getClass();
            if (CommentFrame.class == otherClass) {
                CommentFrame other = (CommentFrame) o;
                if (!this.description.equals(other.description) || !this.language.equals(other.language) || !Objects.equals(this.text, other.text)) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Folds language and description through IntSets.hash and then adds the text's hash, 0 for
     * null text, so frames that equals accepts get the same hash.
     */
    @Override
    public final int hashCode() {
        int hash = IntSets.hash(this.language, 527, 31);
        int combined = IntSets.hash(this.description, hash, 31);
        String text = this.text;
        if (text != null) {
            hash = text.hashCode();
        } else {
            hash = 0;
        }
        return combined + hash;
    }

    /**
     * id comes from Frame and is set to "COMM" by the constructor.
     */
    @Override
    public final String toString() {
        return this.id + ": language=" + this.language + ", description=" + this.description + ", text=" + this.text;
    }
}
