package app.download;

import e.j.b.n;

/**
 * Listener that ignores every callback; the shared INSTANCE is stateless, so one copy serves all
 * callers.
 */
public final class NoOpRequestListener implements n {
    public static final NoOpRequestListener INSTANCE = new NoOpRequestListener();

    private NoOpRequestListener() {
        super();
    }

    @Override
    public final void a(Object request) {}
}
