package unnamed;

import kotlin.jvm.functions.Function0;

/** Makes Desk's lazily built parts. Kind 2: the handler of a paired computer's commands. */
public final class DeskFactory implements Function0 {
    public final int kind;

    public DeskFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        return new CommandDispatcher(new Host(Desk.requireContext()));
    }
}
