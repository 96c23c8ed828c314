/*
 * Holds two constant int arrays, each in ascending order, of 2 and 7 entries.
 */
package androidx.coordinatorlayout;

public final class R$styleable {
   public static final int[] a = new int[]{2130903266, 2130903384};
   public static final int[] b = new int[]{16842931, 2130903271, 2130903272, 2130903273, 2130903274, 2130903275, 2130903276};
}
