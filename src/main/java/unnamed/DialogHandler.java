package unnamed;

import java.util.Locale;

import kotlin.jvm.functions.Function1;

/**
 * One lambda class the shrinker made for several call sites; kind picks the body and value is
 * what the lambda captured.
 */
public final class DialogHandler implements Function1 {
    public final int kind;
    public final Object value;

    public DialogHandler(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    /**
     * Kind 3: a desk handshake the phone refuses (value is the SecureChannel). The reason goes back
     * in a plain type 1 frame, {"v":1,"error":reason}, and the channel closes.
     */
    public final void fail(String reason) {
        SecureChannel channel = (SecureChannel) this.value;
        try {
            byte[] json = new org.json.JSONObject().put("v", 1).put("error", reason).toString().getBytes(ud.a);
            channel.outbox.invoke(ByteUtils.concatBytes(new byte[]{1}, json));
        } catch (Exception ignored) {
            // The channel closes all the same.
        }
        channel.close();
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.kind) {
            case 4: {
                // Group number arg of the safety number: five digest bytes from 5 * arg, read as
                // one number and shown as five digits. Six groups use the first 30 bytes.
                byte[] digest = (byte[]) ((RegexPattern) this.value).value;
                int start = ((Number) arg).intValue() * 5;
                long number = 0;
                for (int i = 0; i < 5; i++) {
                    number = (number << 8) | (digest[start + i] & 0xff);
                }
                return String.format(Locale.ROOT, "%05d", number % 100000);
            }
            case 6:
                // "lockBioAsk": the app lock prompt's outcome (Boolean) answers the call.
                ((MethodResult) this.value).success(arg);
                return kotlin.Unit.INSTANCE;
            default:
                throw new IllegalStateException("no lambda of kind " + this.kind);
        }
    }
}
