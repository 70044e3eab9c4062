// Stand-in for ML Kit's logging options of one library, named by the library.
package unnamed;

public final class LibraryOptions {
    public final String name;

    private LibraryOptions(String name) {
        this.name = name;
    }

    public static Builder builder(String name) {
        return new Builder(name);
    }

    public static final class Builder {
        private final String name;

        Builder(String name) {
            this.name = name;
        }

        public LibraryOptions build() {
            return new LibraryOptions(name);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LibraryOptions && ((LibraryOptions) other).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
