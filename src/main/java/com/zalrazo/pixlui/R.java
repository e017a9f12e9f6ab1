package com.zalrazo.pixlui;

public final class R {
    public static final class attr {
        public static final int _BorderColor = 0x7f040000;
        public static final int _BorderWidth = 0x7f040001;
        /**  Fonts name. 
         */
        public static final int typeface = 0x7f0401e4;
    }
    public static final class id {
        public static final int _FontsExtraData = 0x7f0a000a;
    }
    public static final class styleable {
        /**  Attributes that can be used with a Fonts.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <tr><th>Attribute</th></tr>
           <tr><td><code>{@link #Fonts__BorderColor com.zalrazo.pixlui:_BorderColor}</code></td></tr>
           <tr><td><code>{@link #Fonts__BorderWidth com.zalrazo.pixlui:_BorderWidth}</code></td></tr>
           <tr><td><code>{@link #Fonts_android_textStyle android:textStyle}</code></td></tr>
           <tr><td><code>{@link #Fonts_typeface com.zalrazo.pixlui:typeface}</code></td></tr>
           </table>
           @see #Fonts__BorderColor
           @see #Fonts__BorderWidth
           @see #Fonts_android_textStyle
           @see #Fonts_typeface
         */
        public static final int[] Fonts = {
        		0x01010097, 0x7f040000, 0x7f040001, 0x7f0401e4 };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#textStyle}
          attribute's value can be found in the {@link #Fonts} array.
          
          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#textStyle}.
          
          @attr name android:textStyle
        */
        public static final int Fonts_android_textStyle = 0;
        /**
          <p>This symbol is the offset where the {@link com.zalrazo.pixlui.R.attr#_BorderColor}
          attribute's value can be found in the {@link #Fonts} array.
          
          @attr name com.zalrazo.pixlui:_BorderColor
        */
        public static final int Fonts__BorderColor = 1;
        /**
          <p>This symbol is the offset where the {@link com.zalrazo.pixlui.R.attr#_BorderWidth}
          attribute's value can be found in the {@link #Fonts} array.
          
          @attr name com.zalrazo.pixlui:_BorderWidth
        */
        public static final int Fonts__BorderWidth = 2;
        /**
          <p>This symbol is the offset where the {@link com.zalrazo.pixlui.R.attr#typeface}
          attribute's value can be found in the {@link #Fonts} array.
          
          @attr name com.zalrazo.pixlui:typeface
        */
        public static final int Fonts_typeface = 3;
    }
}
