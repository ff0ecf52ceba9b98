/*
 * Maps any non-negative index onto twelve fixed colours in a cycle: colorAt(13) returns entry 1,
 * and a negative index throws.
 */
package unnamed;

public class ColorPalette {

    private static final int[] COLORS = {
        -9001575, -8545642, -9467768,
        -8216149, -8350559, -9141364,
        -4807032, -6384511, -7499873,
        -5862253, -6913144, -8486773
    };

    public static int colorAt(int i) {
        return COLORS[i % COLORS.length];
    }

}
