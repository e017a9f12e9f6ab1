package np;

import android.content.Context;
import android.util.AttributeSet;

/**
 * android.widget.CheckBox with the font attributes of the "Fonts" styleable (see Fonts).
 */
public class CheckBox extends android.widget.CheckBox {

    public CheckBox(Context context) {
        this(context, null);
    }

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        Fonts.apply(this, attrs);
    }

    public CheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Fonts.apply(this, attrs);
    }
}
