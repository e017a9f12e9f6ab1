/*
 * Checks that when the ad server refuses the configured key, getContentBySpace calls error instead
 * of success, and the error carries the server's own message. The listener records either outcome,
 * so the test can wait for whichever arrives and compare it with the expected text.
 */
package com.obrinex.adserver.controller;

import static com.obrinex.ttadserver.AdTests.until;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.obrinex.adserver.TTAdServerManager;
import com.obrinex.adserver.model.TTAdContentDTO;
import com.obrinex.adserver.model.TTError;
import com.obrinex.adserver.util.TTResultListener;
import com.obrinex.ttadserver.AdTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TTAdServerControllerTest {

    @Test
    public void aRefusedKeyIsAnErrorWithTheServersMessage() throws Exception {
        AdTests.reset();
        Application app = RuntimeEnvironment.getApplication();
        // Initializes with a key other than AdTests.API_KEY, after reset, so the request below is
        // sent with a key the server refuses.
        TTAdServerManager.getInstance().initialize("otra-clave", app);
        List<String> heard = new ArrayList<>();
        // Records "success" or the error message, so a wrong branch shows up as a mismatched
        // string rather than a timeout.
        new TTAdServerController(app).getContentBySpace("11", "", 5, new TTResultListener<List<TTAdContentDTO>>() {
            public void success(List<TTAdContentDTO> object) { heard.add("success"); }
            public void error(TTError error) { heard.add(error.getMessage()); }
        });
        // The request completes asynchronously, so the test polls until one callback has fired.
        until(() -> !heard.isEmpty());
        assertEquals("[API key inválida]", heard.toString());
    }
}
