/*
 * Marker interface extending Component with no members of its own.
 */
package unnamed;

public interface Component2 extends Component {
}
