/*
 * Holds two public constant int arrays, of three and seventeen entries, as static fields for
 * shared use.
 */
package app.splash;

public final class AttrIds {
    public static final int[] attrSet = { 2130968784, 2130969249, 2130969316 };
    public static final int[] attrSetExtended = { 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232 };
}
