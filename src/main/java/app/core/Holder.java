/*
 * Mutable box holding one public int that any reference holder can change.
 */
package app.core;

public final class Holder {
   public int value;

   public Holder() {
   }
}
