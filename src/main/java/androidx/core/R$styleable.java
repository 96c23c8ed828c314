/*
 * Holds three constant int arrays; b lists eight consecutive values, 2130903233 through
 * 2130903240, and c is empty.
 */
package androidx.core;

public final class R$styleable {
   public static final int[] a = new int[]{16843173, 16843551, 16844359, 2130903087, 2130903267};
   public static final int[] b = new int[]{2130903233, 2130903234, 2130903235, 2130903236, 2130903237, 2130903238, 2130903239, 2130903240};
   public static final int[] c = new int[0];
}
