// Stand-in for the library registrar MessageSender's kind 11 is made from (renamed Registrar).
package unnamed;

public interface Registrar {
}
