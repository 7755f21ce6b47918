/*
 * Checks the voice module's listening and playback through a host activity. SpeechRecognizer
 * answers each session from the parts given to hear, and the media player shadow plays only files
 * on disk. Recognizer and player callbacks are posted to the main looper, so each step runs the
 * looper for two seconds before the host's recorded codes, results and play events are read.
 */
package com.zz.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.zz.example.HostTest;
import com.zz.voice.util.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

public class VoiceTest extends HostTest {
    private File clip;

    @Before
    public void files() throws Exception {
        // The device plays what is on disk: one second of audio for each file there.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            for (File dir : new File[] {host.getCacheDir(), new File(host.getExternalCacheDir(), "msc")}) {
                // listFiles gives null when the folder does not exist, and that is read as no
                // files.
                for (File file : dir.listFiles() == null ? new File[0] : dir.listFiles()) {
                    if (DataSource.toDataSource(file.getPath()).equals(source)) {
                        return new ShadowMediaPlayer.MediaInfo(1000, 0);
                    }
                }
            }
            return null;
        });
        clip = new File(host.getCacheDir(), "clip.wav");
        assertTrue(clip.createNewFile());
    }

    /** Runs the main looper for two seconds of the host's clock. */
    private static void settle() {
        // Two seconds covers a one-second clip playing to its end and runs every callback the
        // recognizer has posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void listen(String... parts) {
        SpeechRecognizer.hear(parts);
        host.startListen();
        // Stopping ends the session, which saves the audio and posts one result for each part,
        // with the last one flagged as last.
        Speech.getInstance().stop();
        settle();
    }

    @Test
    public void initAnswersTheRecognizersInitCode() {
        settle();
        // The init code is posted to the main looper, so it arrives only after settle; 0 means the
        // speech utility exists.
        assertEquals(0, host.voiceInitCode);
    }

    @Test
    public void listeningJoinsThePartsInOrderAndSavesTheAudio() {
        listen("今天", "天气", "很好");
        assertEquals(0, host.voiceCode);
        assertEquals("今天天气很好", host.voiceResult.getText());
        assertTrue(new File(host.voiceResult.getAudioPath()).isFile());
        // The next session's text is its own parts only.
        listen("好");
        assertEquals("好", host.voiceResult.getText());
    }

    @Test
    public void listeningErrorsAndFailedStart() {
        // A session with no parts ends in NO_SPEECH, carrying the recognizer's own message.
        listen();
        assertEquals(SpeechError.NO_SPEECH, host.voiceCode);
        assertEquals("no speech heard", host.voiceMsg);
        host.startListen();
        // The first session is never stopped, so the second start meets a running session and
        // fails with BUSY.
        host.startListen();
        assertEquals(SpeechError.BUSY, host.voiceCode);
        assertEquals("start fail", host.voiceMsg);
    }

    @Test
    public void cancelEndsTheSessionWithoutAnAnswer() {
        SpeechRecognizer.hear("你好");
        host.startListen();
        // Cancel drops the session and removes every callback not yet delivered, so the code stays
        // at its starting value.
        Speech.getInstance().cancel();
        settle();
        assertEquals(Integer.MIN_VALUE, host.voiceCode);
        listen("再见");
        assertEquals("再见", host.voiceResult.getText());
    }

    @Test
    public void playAudioTellsBeginAndCompletionOrError() {
        host.playAudio(clip.getPath());
        settle();
        host.playAudio(new File(host.getCacheDir(), "missing.wav").getPath());
        // The clip is on disk and plays to completion; missing.wav gets no media info and is
        // reported as error -1004.
        assertEquals(Arrays.asList("begin:", "complete", "error:-1004"), host.playEvents);
    }

    @Test
    public void playAndRecognizePlaysTheSavedAudioWithTheText() {
        SpeechRecognizer.hear("早上", "好");
        host.playAndRecognizeAudio(clip.getPath());
        settle();
        // Recognition that fails still plays the audio, with null for the text.
        host.playAndRecognizeAudio(clip.getPath());
        settle();
        assertEquals(Arrays.asList("begin:早上好", "complete", "begin:null", "complete"), host.playEvents);
    }

    @Test
    public void onDestroyStopsThePlayerAndTheRecognizer() {
        host.playAudio(clip.getPath());
        // Destroying the activity stops playback before it completes and destroys the recognizer.
        controller.pause().stop().destroy();
        settle();
        assertEquals(Arrays.asList("begin:"), host.playEvents);
        host.startListen();
        // A destroyed recognizer refuses to start and answers NOT_READY.
        assertEquals(SpeechError.NOT_READY, host.voiceCode);
        // A recognition that doesn't start plays the original file, with null for the text.
        host.playAndRecognizeAudio(clip.getPath());
        settle();
        assertEquals(Arrays.asList("begin:", "begin:null", "complete"), host.playEvents);
    }

    @Test
    public void jsonParserTakesEachWordsBestCandidate() {
        // Only the first candidate of each word is kept: 打开 from the first word, skipping 大开, then
        // 灯.
        assertEquals("打开灯", JsonParser.parseIatResult("{\"sn\":1,\"ls\":true,\"ws\":["
                + "{\"cw\":[{\"w\":\"打开\"},{\"w\":\"大开\"}]},{\"cw\":[{\"w\":\"灯\"}]}]}"));
        // Text that is not JSON gives an empty string.
        assertEquals("", JsonParser.parseIatResult("not json"));
    }
}
