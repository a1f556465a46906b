package e.b.a;

import com.bumptech.glide.manager.RequestManagerRetriever;

import java.util.Set;

public abstract class a extends com.bumptech.glide.module.AppGlideModule {
    public abstract Set<Class<?>> getExcludedModuleClasses();

    /**
     * This default supplies no RequestManagerFactory; subclasses may override it to return one.
     */
    public RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return null;
    }

}
