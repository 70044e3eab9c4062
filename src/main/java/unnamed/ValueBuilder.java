/*
 * Declares a chainable builder: withParameter adds a named MessageSender and returns a builder,
 * and build produces the result.
 */
package unnamed;

public abstract class ValueBuilder {

    public abstract ValueBuilder withParameter(String parameter, MessageSender value);

    public abstract Object build();
}
