// Stand-in for the iFlytek speech SDK (not served here): only the members this project calls.
// The recognizer engine, the microphone and the cloud can't be had. What the next session hears
// is given through hear(...), the stand-in's one input; each part given comes back as one
// dictation result in the SDK's JSON form (sn, ls, ws/cw/w), and a session that hears nothing
// ends in a SpeechError. A microphone session ends on stopListening and saves silence as a WAV
// file at asr_audio_path; a file session (audio_source -2) copies asr_source_path there and ends
// at once. Callbacks come on the main thread, as the SDK's do.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private static final int SAMPLE_RATE = 16000;
    private static String[] heard = {};

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private RecognizerListener session;
    private boolean destroyed;

    /** The stand-in's input: the parts of speech the next session hears, in order. */
    public static void hear(String... parts) {
        heard = parts;
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        int code = SpeechUtility.getUtility() == null ? SpeechError.NOT_READY : 0;
        recognizer.main.post(() -> listener.onInit(code));
        return recognizer;
    }

    /** Key "params" with null clears every parameter; null removes one. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    public int startListening(RecognizerListener listener) {
        if (destroyed || SpeechUtility.getUtility() == null) {
            return SpeechError.NOT_READY;
        }
        if (session != null) {
            return SpeechError.BUSY;
        }
        boolean fromFile = "-2".equals(params.get("audio_source"));
        String source = params.get("asr_source_path");
        if (fromFile && (source == null || !new File(source).isFile())) {
            return SpeechError.AUDIO_FILE;
        }
        session = listener;
        main.post(listener::onBeginOfSpeech);
        if (fromFile) {
            finish();
        }
        return 0;
    }

    public void stopListening() {
        if (session != null) {
            finish();
        }
    }

    /** Ends the session with no answer; answers not yet delivered are dropped. */
    public void cancel() {
        session = null;
        main.removeCallbacksAndMessages(null);
    }

    public boolean isListening() {
        return session != null;
    }

    public boolean destroy() {
        cancel();
        destroyed = true;
        return true;
    }

    private void finish() {
        RecognizerListener listener = session;
        session = null;
        String[] parts = heard;
        heard = new String[0];
        main.post(listener::onEndOfSpeech);
        try {
            saveAudio();
        } catch (IOException e) {
            main.post(() -> listener.onError(new SpeechError(SpeechError.AUDIO_FILE, e.toString())));
            return;
        }
        if (parts.length == 0) {
            main.post(() -> listener.onError(new SpeechError(SpeechError.NO_SPEECH, "no speech heard")));
        }
        for (int i = 0; i < parts.length; i++) {
            boolean last = i == parts.length - 1;
            RecognizerResult result = new RecognizerResult(toJson(i + 1, last, parts[i]));
            main.post(() -> listener.onResult(result, last));
        }
    }

    private void saveAudio() throws IOException {
        String path = params.get("asr_audio_path");
        if (path == null) {
            return;
        }
        File target = new File(path);
        target.getParentFile().mkdirs();
        if ("-2".equals(params.get("audio_source"))) {
            Files.copy(new File(params.get("asr_source_path")).toPath(), target.toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
            return;
        }
        // A tenth of a second of silence: 16 kHz, 16-bit mono PCM in a WAV container.
        int dataSize = SAMPLE_RATE / 10 * 2;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVEfmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE)
                .putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(dataSize);
        try (OutputStream out = new FileOutputStream(target)) {
            out.write(header.array());
            out.write(new byte[dataSize]);
        }
    }

    private static String toJson(int sn, boolean last, String text) {
        try {
            JSONArray cw = new JSONArray().put(new JSONObject().put("w", text));
            JSONArray ws = new JSONArray().put(new JSONObject().put("cw", cw));
            return new JSONObject().put("sn", sn).put("ls", last).put("ws", ws).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
