// Stand-in for firebase-encoders' EncoderConfig (renamed): registerEncoder(Class, ObjectEncoder) is a(...).
package unnamed;

public interface rs {
    void a(Class<?> type, Object encoder);
}
