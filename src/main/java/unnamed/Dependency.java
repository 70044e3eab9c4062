/*
 * Value object for a dependency on an interface, described by a requirement kind and an injection
 * kind, with equality and hashing over all three fields and a readable string form.
 */
package unnamed;

public final class Dependency {
    public final Class anInterface;
    public final int requirement;
    public final int injection;

    public Dependency(int requirement, int injection, Class anInterface) {
        this.anInterface = anInterface;
        this.requirement = requirement;
        this.injection = injection;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof Dependency)) {
            return false;
        } else {
            Dependency dependency = (Dependency)obj;
            return this.anInterface == dependency.anInterface && this.requirement == dependency.requirement && this.injection == dependency.injection;
        }
    }

    public int hashCode() {
        // Mixes the class hash with both ints, using the multiplier 1000003 at each step, so equal
        // dependencies always hash equally.
        return ((this.anInterface.hashCode() ^ 1000003) * 1000003 ^ this.requirement) * 1000003 ^ this.injection;
    }

    public String toString() {
        int requirementType = this.requirement;
        int injectionType = this.injection;
        Class type = this.anInterface;
        // A requirement of 1 reads required, 0 reads optional, and any other value reads set.
        String requirementName = (requirementType == 1) ? "required" : ((requirementType == 0) ? "optional" : "set");
        String injectionName;
        if (injectionType == 0) injectionName = "direct";
        else if (injectionType == 1) injectionName = "provider";
        else if (injectionType == 2) injectionName = "deferred";
        else {
            // Injection values outside 0 to 2 go to the dispatcher's assertion; the null return
            // after it is reached only if that call returns.
            RecorderDispatcher.throwAssertion(StringUtils.appendNumber(injectionType, "Unsupported injection: "));
            return null;
        }
        return "Dependency{anInterface=" + String.valueOf(type) + ", type=" + requirementName + ", injection=" + injectionName + "}";
    }
}
