package np;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.zalrazo.pixlui.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The "Fonts" attributes shared by np.TextView, np.EditText and np.CheckBox: typeface names a font
 * file in the assets (loaded once and kept), android:textStyle applies to it, and _BorderColor /
 * _BorderWidth draw an outline around the text.
 */
class Fonts {

    private static final Map<String, Typeface> TYPEFACES = new HashMap<>();

    final int borderColor;
    final float borderWidth;
    private boolean drawingBorder;

    Fonts(TextView view, AttributeSet attrs) {
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.Fonts);
        try {
            String typeface = a.getString(R.styleable.Fonts_typeface);
            int style = a.getInt(R.styleable.Fonts_android_textStyle, Typeface.NORMAL);
            borderColor = a.getColor(R.styleable.Fonts__BorderColor, view.getCurrentTextColor());
            borderWidth = a.getDimension(R.styleable.Fonts__BorderWidth, 0);
            if (typeface != null && !view.isInEditMode()) {
                Typeface font = get(view.getContext(), typeface);
                if (font != null) {
                    view.setTypeface(font, style);
                }
            }
        } finally {
            a.recycle();
        }
    }

    static synchronized Typeface get(Context context, String name) {
        if (!TYPEFACES.containsKey(name)) {
            Typeface font = null;
            try {
                font = Typeface.createFromAsset(context.getAssets(), name);
            } catch (RuntimeException e) {
                Log.e("np.Fonts", "font not found in assets: " + name);
            }
            TYPEFACES.put(name, font);
        }
        return TYPEFACES.get(name);
    }

    /**
     * Draws the outline first (text stroked in the border colour), then lets the view draw its
     * text as usual. Returns false when there is no border to draw.
     */
    boolean drawBorder(TextView view, Canvas canvas, Runnable superDraw) {
        if (borderWidth <= 0) {
            return false;
        }
        android.content.res.ColorStateList colors = view.getTextColors();
        drawingBorder = true;
        view.getPaint().setStyle(Paint.Style.STROKE);
        view.getPaint().setStrokeWidth(borderWidth);
        view.setTextColor(borderColor);
        superDraw.run();
        view.getPaint().setStyle(Paint.Style.FILL);
        view.setTextColor(colors);
        drawingBorder = false;
        return true;
    }

    /** Colour changes made while drawing the outline must not schedule another draw. */
    boolean isDrawingBorder() {
        return drawingBorder;
    }
}
