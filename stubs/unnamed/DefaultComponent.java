// Stand-in for a firebase component that needs no dependencies (renamed DefaultComponent).
package unnamed;

public class DefaultComponent {
}
