/*
 * Applies a custom typeface from XML attributes to the np text widgets. apply reads the Fonts
 * styleable from the view's attributes and, outside the layout editor, asks get for the named
 * asset font, applying it with the textStyle attribute (NORMAL by default). get keeps every name
 * it has tried in a static cache guarded by synchronization, failures included.
 */
package np;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.zalrazo.pixlui.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The "Fonts" attributes shared by np.TextView, np.EditText and np.CheckBox: typeface names a font
 * file in the assets (loaded once and kept), and android:textStyle applies to it.
 */
class Fonts {

    /**
     * Maps an asset name to its Typeface; a null value records a name whose load failed, so that
     * asset is not tried again.
     */
    private static final Map<String, Typeface> TYPEFACES = new HashMap<>();

    static void apply(TextView view, AttributeSet attrs) {
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.Fonts);
        try {
            String typeface = a.getString(R.styleable.Fonts_typeface);
            int style = a.getInt(R.styleable.Fonts_android_textStyle, Typeface.NORMAL);
            // With no typeface attribute, the widget keeps its default font; in edit mode, asset
            // loading is skipped.
            if (typeface != null && !view.isInEditMode()) {
                Typeface font = get(view.getContext(), typeface);
                if (font != null) {
                    view.setTypeface(font, style);
                }
            }
        } finally {
            // The TypedArray has to be recycled even if reading throws, hence the finally.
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
}
