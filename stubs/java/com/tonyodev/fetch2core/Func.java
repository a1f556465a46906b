// Stand-in for the Fetch download manager's Func (com.tonyodev.fetch2core), which no registry serves.
package com.tonyodev.fetch2core;

public interface Func<R> {
    void call(R result);
}
