package e.b.a;

import e.b.a.n.l;

import java.util.Set;

public abstract class a extends e.b.a.o.a {
    public abstract Set<Class<?>> d();

    /**
     * This default supplies no l.b; subclasses may override it to return one.
     */
    public l.b e() {
        return null;
    }

}
