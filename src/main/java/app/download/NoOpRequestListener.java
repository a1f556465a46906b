/*
 * A stateless Func that ignores its argument, shared through INSTANCE as an empty Fetch callback.
 */
package app.download;

import com.tonyodev.fetch2core.Func;

public final class NoOpRequestListener implements Func {
    public static final NoOpRequestListener INSTANCE = new NoOpRequestListener();

    private NoOpRequestListener() {
        super();
    }

    @Override
    public final void call(Object request) {}
}
