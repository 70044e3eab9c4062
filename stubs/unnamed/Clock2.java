// Stand-in for media3's Clock (renamed Clock2).
package unnamed;

public interface Clock2 {
    /** The system clock (media3's Clock.DEFAULT). */
    Clock2 SYSTEM = new Clock2() {
    };
}
