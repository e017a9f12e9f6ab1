package np;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * android.widget.EditText with the font attributes of the "Fonts" styleable (see Fonts).
 */
public class EditText extends android.widget.EditText {

    private Fonts fonts;

    public EditText(Context context) {
        this(context, null);
    }

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        fonts = new Fonts(this, attrs);
    }

    public EditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fonts = new Fonts(this, attrs);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (fonts != null) {
            fonts.drawBorder(this, canvas, new Runnable() {
                @Override
                public void run() {
                    EditText.super.onDraw(canvas);
                }
            });
        }
        super.onDraw(canvas);
    }

    @Override
    public void invalidate() {
        if (fonts == null || !fonts.isDrawingBorder()) {
            super.invalidate();
        }
    }
}
