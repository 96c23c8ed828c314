// Stand-in for the video composer's fill mode, called by its minified name: z(mode) names the
// mode's value (1 fit, 2 crop, 3 custom), as the plugin logs it.
package a3;

public final class d_2 {
    private d_2() {
    }

    public static String z(int mode) {
        switch (mode) {
            case 1: return "PRESERVE_ASPECT_FIT";
            case 2: return "PRESERVE_ASPECT_CROP";
            case 3: return "CUSTOM";
            default: return "null";
        }
    }
}
