package com.zalrazo.pixlui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The R classes the first commit holds keep their ids in the app's generated R (res/values/public.xml). */
public class ResourceIdsTest {
    @Test
    public void committedIdsMatchTheAppResources() {
        assertEquals(R.attr._BorderColor, com.aa2000.android.R.attr._BorderColor);
        assertEquals(R.attr._BorderWidth, com.aa2000.android.R.attr._BorderWidth);
        assertEquals(R.attr.typeface, com.aa2000.android.R.attr.typeface);
        assertEquals(R.id._FontsExtraData, com.aa2000.android.R.id._FontsExtraData);
        assertEquals(com.obrinex.instagramapi.R.string.app_name, com.aa2000.android.R.string.app_name);
    }
}
