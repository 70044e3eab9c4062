// Stand-in for a renamed clock interface (a library Clock: currentTimeMillis is e()).
package unnamed;

public interface ea {
    long e();
}
