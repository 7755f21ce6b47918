/*
 * Wraps the iFlytek SpeechRecognizer in a process-wide singleton for live dictation and for
 * recognising a saved audio file, with playback through the shared AudioPlayerHelper. init must
 * run first: it keeps the context and creates mIat, which startListen, playAndRecognizeAudio and
 * setParam use without null checks. Each recognition clears mIatResults, resets parameters through
 * setParam and collects partial results keyed by their sn field until the last one arrives, then
 * joins them in arrival order. Live dictation returns the text and the saved wav path through
 * IResponse, while file recognition plays the saved audio and passes the text to
 * PlayCallback.onBegin.
 */
package com.zz.voice;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.zz.voice.player.AudioPlayerHelper;
import com.zz.voice.player.IPlayCallBack;
import com.zz.voice.util.JsonParser;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Speech {
    private static final String TAG = "Speech";
    private static final String LANG_ZH = "zh_cn";
    // 用HashMap存储听写结果
    private final HashMap<String, String> mIatResults = new LinkedHashMap<>();
    private Context mContext;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile Speech speech;
    // 语音听写对象
    private SpeechRecognizer mIat;

    /**
     * The first check skips the lock once the instance exists; the second, inside the lock, stops
     * two racing threads from each creating one.
     */
    public static Speech getInstance() {
        if (speech == null) {
            synchronized (Speech.class) {
                if (speech == null) {
                    speech = new Speech();
                }
            }
        }
        return speech;
    }

    /**
     * 初始化
     */
    public void init(Context context, IResponse<Void> response) {
        mContext = context;
        // The recognizer's init code is passed on unchanged, with an empty message and no data.
        mIat = SpeechRecognizer.createRecognizer(mContext.getApplicationContext(), code -> {
            if (response != null) {
                response.onResponse(code, "", null);
            }
        });
    }


    /**
     * 开始听写
     *
     * @param language 识别语言，为空时使用简体中文 "zh_cn"
     */

    public void startListen(String language, IResponse<RecognizeResult> response) {
        // 清空结果
        mIatResults.clear();
        // Each call records to a new file named <external cache>/msc/<current millis>.wav, so
        // earlier recordings are not overwritten.
        String audioPath = mContext.getExternalCacheDir().getAbsolutePath() + "/msc/" + System.currentTimeMillis() + ".wav";
        // 设置参数
        setParam(TextUtils.isEmpty(language) ? LANG_ZH : language, audioPath);
        // 开始收听
        int ret = mIat.startListening(new RecognizerListener() {

            @Override
            public void onBeginOfSpeech() {
                Log.d(TAG, "前端点识别，开始说话");
            }

            @Override
            public void onError(SpeechError error) {
                if (response != null) {
                    response.onResponse(error.getErrorCode(), error.getErrorDescription(), null);
                }
            }

            @Override
            public void onEndOfSpeech() {
                Log.d(TAG, "后端点识别，结束说话");
            }

            @Override
            public void onResult(RecognizerResult results, boolean isLast) {
                parseResult(results);
                if (isLast) {
                    StringBuilder resultBuffer = new StringBuilder();
                    // Joins every partial result in arrival order into the final text.
                    for (String key : mIatResults.keySet()) {
                        resultBuffer.append(mIatResults.get(key));
                    }
                    if (response != null) {
                        // Success is reported with code 0, together with the text and the path of
                        // the recorded wav.
                        response.onResponse(0, "", new RecognizeResult(resultBuffer.toString(), audioPath));
                    }
                }
            }

            @Override
            public void onVolumeChanged(int volume, byte[] data) {
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            }
        });
        // A nonzero return means listening never started, and that code is reported with "start
        // fail".
        if (ret != 0 && response != null) {
            response.onResponse(ret, "start fail", null);
        }
    }


    public void cancel() {
        if (mIat != null) {
            mIat.cancel();
        }
    }

    public void stop() {
        if (mIat != null) {
            mIat.stopListening();
        }
    }

    /**
     * Returns the recognizer's destroy result, or false if init never ran; the shared player is
     * stopped and released either way.
     */
    public boolean onDestroy() {
        boolean destroyed = false;
        if (mIat != null) {
            destroyed = mIat.destroy();

        }
        if (!AudioPlayerHelper.getInstance().isStop()) {
            AudioPlayerHelper.getInstance().stopPlay();
        }
        AudioPlayerHelper.getInstance().release();
        return destroyed;
    }

    private void parseResult(RecognizerResult results) {
        // If the JSON cannot be parsed, sn stays null and the text is stored under a null key;
        // optString yields "" when sn is absent, so results without sn overwrite each other.
        String text = JsonParser.parseIatResult(results.getResultString());
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mIatResults.put(sn, text);
    }

    /**
     * 参数设置
     */
    private void setParam(String language, String audioPath) {
        // 清空参数
        mIat.setParameter("params", null);
        // 设置听写引擎
        mIat.setParameter("engine_type", "cloud");
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");
        // 设置语言
        mIat.setParameter("language", language);
        // Only zh_cn gets the mandarin accent; other languages keep the reset defaults.
        if (language.equals(LANG_ZH)) {
            // 设置语言区域，中文时选择普通话
            mIat.setParameter("accent", "mandarin");
        }
        Log.e(TAG, "last language:" + mIat.getParameter("language"));
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", "4000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，自动停止录音
        mIat.setParameter("vad_eos", "2500");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", "1");
        // 设置音频保存格式和路径
        mIat.setParameter("audio_format", "wav");
        mIat.setParameter("asr_audio_path", audioPath);
    }

    public void playAudio(String pathName, PlayCallback playCallback) {
        play(pathName, "", playCallback);
    }

    public void playAndRecognizeAudio(String pathName, PlayCallback playCallBack) {
        // One recognizer serves both modes, so an active session is cancelled before file
        // recognition starts.
        if (mIat.isListening()) {
            mIat.cancel();
        }
        // 清空结果
        mIatResults.clear();
        String audioPath = mContext.getExternalCacheDir().getAbsolutePath() + "/msc/" + System.currentTimeMillis() + ".wav";
        // 设置参数
        setParam(LANG_ZH, audioPath);
        // 设置音频来源为外部文件
        mIat.setParameter("audio_source", "-2");
        // 设置要识别的音频文件路径
        mIat.setParameter("asr_source_path", pathName);
        // 设置听写监听器
        int ret = mIat.startListening(new RecognizerListener() {
            @Override
            public void onBeginOfSpeech() {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onResult(RecognizerResult recognizerResult, boolean isLast) {
                parseResult(recognizerResult);
                if (isLast) {
                    StringBuilder resultBuffer = new StringBuilder();
                    for (String key : mIatResults.keySet()) {
                        resultBuffer.append(mIatResults.get(key));
                    }
                    Log.d(TAG, "音频文件识别结果:" + resultBuffer.toString());
                    // Plays audioPath, the wav the recognizer saved, not the input file, with the
                    // recognised text handed to onBegin.
                    play(audioPath, resultBuffer.toString(), playCallBack);
                }
            }

            @Override
            public void onError(SpeechError speechError) {
                Log.e(TAG, speechError.getLocalizedMessage());
                //识别失败播放原语音
                play(audioPath, null, playCallBack);
            }


            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            }

            @Override
            public void onVolumeChanged(int volume, byte[] data) {
            }
        });
        // A failed start saved nothing, so the original file plays, with null content.
        if (ret != 0) {
            //识别错误播放原语音
            play(pathName, null, playCallBack);
        }
    }

    private void play(String audioPath, String content, PlayCallback playCallback) {
        // Stopping any current clip first means only one clip plays at a time through the shared
        // player.
        if (!AudioPlayerHelper.getInstance().isStop()) {
            AudioPlayerHelper.getInstance().stopPlay();
        }
        AudioPlayerHelper.getInstance().play(audioPath, new IPlayCallBack() {
            @Override
            public void onBegin() {
                if (playCallback != null) {
                    playCallback.onBegin(content);
                }
            }

            @Override
            public void onComplete() {
                if (playCallback != null) {
                    playCallback.onComplete();
                }
            }

            @Override
            public void onError(int errorCode) {
                if (playCallback != null) {
                    playCallback.onError(errorCode);
                }
            }
        });

    }
}
