/*
 * Picks one of three placeholder cover images at random from a shared Random.
 */
package com.fenvidor.excel.utils;

import com.lxd.cybfdtgfrauyt.R;

import java.util.Random;

public class Utils {
    private static final int[] COVERS = {R.mipmap.aa_cover_1, R.mipmap.aa_cover_2, R.mipmap.aa_cover_3};
    private static final Random random = new Random();

    /** One of the plain covers shown while a template's image loads. */
    public static int getRandomCover() {
        // nextInt(COVERS.length) yields 0 to 2, so every index is in range.
        return COVERS[random.nextInt(COVERS.length)];
    }
}
