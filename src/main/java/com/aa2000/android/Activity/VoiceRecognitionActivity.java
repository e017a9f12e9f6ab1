package com.aa2000.android.Activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.widget.Toast;

import com.aa2000.android.R;
import com.aa2000.android.Util.Utils;

/**
 * Asks the device's speech recognizer for one spoken phrase, in the app's language, and hands its
 * result back to the caller unchanged (RecognizerIntent.EXTRA_RESULTS, first item the best match).
 */
public class VoiceRecognitionActivity extends Activity {

    private static final int REQUEST_SPEECH = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Utils.getLanguageKey(this));
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.voice_recognition_prompt));
        try {
            startActivityForResult(intent, REQUEST_SPEECH);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.voice_recognition_unavailable), Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SPEECH) {
            setResult(resultCode, data);
            finish();
        }
    }
}
