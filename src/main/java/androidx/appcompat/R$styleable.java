/*
 * Defines only constant int arrays in static final fields, with no methods or instance state;
 * callers read an entry by field name and index, and every non-empty array lists its values in
 * ascending order.
 */
package androidx.appcompat;

public final class R$styleable {
   /**
    * Several fields, such as a, f, j and k, are empty arrays, so any index into them, even 0,
    * throws ArrayIndexOutOfBoundsException.
    */
   public static final int[] a = new int[0];
   public static final int[] b = new int[]{16842931};
   public static final int[] c = new int[]{16843071};
   /**
    * Six entries, so valid indexes run from 0 to 5, and index 6 throws.
    */
   public static final int[] d = new int[]{2130903099, 2130903100, 2130903136, 2130903247, 2130903391, 2130903436};
   public static final int[] e = new int[]{2130903221, 2130903260};
   public static final int[] f = new int[0];
   public static final int[] g = new int[]{16843033, 2130903381, 2130903425, 2130903426};
   public static final int[] h = new int[]{16843074, 2130903422, 2130903423, 2130903424};
   public static final int[] i = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
   public static final int[] j = new int[0];
   public static final int[] k = new int[0];
   public static final int[] l = new int[]{2130903086};
   public static final int[] m = new int[]{16843016, 2130903128, 2130903129, 2130903130};
   public static final int[] n = new int[]{16843015, 2130903111, 2130903118, 2130903119};
   public static final int[] o = new int[0];
   public static final int[] p = new int[]{16843436, 16843437};
   /**
    * The value 16842960 is at index 1 here and also at index 0 of C, so the same value sits at a
    * different index in each array.
    */
   public static final int[] q = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
   public static final int[] r = new int[0];
   public static final int[] s = new int[0];
   public static final int[] t = new int[]{16843126, 16843465, 2130903310};
   public static final int[] u = new int[]{2130903311, 2130903314};
   public static final int[] v = new int[0];
   public static final int[] w = new int[]{16842930, 16843126, 16843131, 16843362, 2130903321};
   public static final int[] x = new int[0];
   public static final int[] y = new int[0];
   public static final int[] z = new int[0];
   /**
    * Five entries, the largest of which, 2130903417, is at index 4.
    */
   public static final int[] A = new int[]{16842752, 16842970, 2130903312, 2130903313, 2130903417};
   public static final int[] B = new int[]{16842964, 2130903102, 2130903103};
   public static final int[] C = new int[]{16842960, 16842994, 16842995};
}
