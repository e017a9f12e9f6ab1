package np;

import android.content.Context;
import android.util.AttributeSet;

/**
 * android.widget.EditText with the font attributes of the "Fonts" styleable (see Fonts).
 */
public class EditText extends android.widget.EditText {

    public EditText(Context context) {
        this(context, null);
    }

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        Fonts.apply(this, attrs);
    }

    public EditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Fonts.apply(this, attrs);
    }
}
