/*
 * Computes layout params that place fixed 120-pixel squares in a four-column grid, with rows 140
 * pixels apart.
 */
package com.cydeza.question.util;

import android.widget.RelativeLayout;

public class ButtonUtil {
    public RelativeLayout.LayoutParams getParams(int width, int i, int j){
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(120, 120);
        int margin = (width/4 - 120) / 2;
        // For example, width 720 gives a margin of (180 - 120) / 2 = 30, so i = 5, j = 1 lands in
        // column 1 at left 30 + 60 + 120 = 210 and top 40 + 140 = 180.
        lp.setMargins(margin + 2*margin*(i%4) + 120*(i%4), 40 + j*140, 0, 40);
        return lp;
    }
}
