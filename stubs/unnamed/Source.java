// Stand-in for a media3 track source (renamed Source) that renderer entries come from.
package unnamed;

public class Source {
}
