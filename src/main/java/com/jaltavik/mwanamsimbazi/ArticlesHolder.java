package com.jaltavik.mwanamsimbazi;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one news row, kept in the row's tag so that a recycled row is not looked up again.
 */
class ArticlesHolder {
    ImageView image;
    TextView title;
    TextView section;
    TextView time;
}
