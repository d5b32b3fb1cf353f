/*
 * Wraps one Android TextToSpeech engine to start, stop, resume, list engines and release.
 * startSpeaking hands its speak step to init, which either reuses the live engine or builds a new
 * one whose InitListener runs that step after setting the language. The engine, the last text, the
 * utterance id and the last range start are shared state that release clears. After a release or a
 * failed init, tts is null, so pause, continue, rate and engine calls do nothing until the next
 * start.
 */
package uts.sdk.modules.xwqTtsSpeaker

import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import io.dcloud.uts.Date
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.console
import io.dcloud.uts.toString
import java.util.Locale

//实现类
class CreateTTSSpeaker {
    /**
     * Utterance id of the last start, a decimal millisecond count, reused when speech continues.
     */
    private var id: String = "";
    private var txt: String = "";
    /**
     * Start offset of the span the engine last reported as being spoken, or null before any report
     * and after release.
     */
    private var currentPlaybackPosition: Int? = null;
    private var tts: TextToSpeech? = null;

    // 抽象化公共代码
    private fun init(opt: Option, cb: () -> Unit) {
        // When an engine already exists, only the progress listener is replaced, so finish goes to
        // the newest options. Language, rate and pitch keep the values set when the engine was
        // created, and cb runs at once.
        if (tts != null) {
            tts!!.setOnUtteranceProgressListener(object :
                UtteranceProgressListener() {
                override fun onRangeStart(
                    utteranceId: String,
                    start: Int,
                    end: Int,
                    frame: Int
                ) {
                    currentPlaybackPosition = start
                }

                override fun onStart(utteranceId: String) {
                }

                override fun onDone(utteranceId: String) {
                    opt.finish?.invoke()
                }

                override fun onError(utteranceId: String) {
                    console.log("播报错误---", utteranceId)
                }
            })
            cb()
        } else {
            val activity = UTSAndroid.getUniActivity()!!;
            // The engine binds asynchronously; the speak callback runs only from onInit after
            // success, so nothing is spoken before the engine is ready. Without any engine, onInit
            // fails inside the constructor, before tts is set.
            val initListener = InitListener(opt, cb)
            // A null enginesName lets Android pick its default engine.
            tts = TextToSpeech(activity, initListener, opt.enginesName)
            // When onInit fails inside the constructor, its release runs while tts is still null.
            // This release shuts down the engine the constructor just returned.
            if (initListener.failed) {
                release()
                return
            }
            tts!!.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                override fun onRangeStart(utteranceId: String, start: Int, end: Int, frame: Int) {
                    currentPlaybackPosition = start
                }

                override fun onStart(utteranceId: String) {
                }

                override fun onDone(utteranceId: String) {
                    opt.finish?.invoke()
                }

                override fun onError(utteranceId: String) {
                    console.log("播报错误---", utteranceId)
                }
            })
            // 初始化设置
            if (opt.speechRate != null) {
                tts?.setSpeechRate(opt.speechRate!!.toFloat())
            }
            // Pitch defaults to 1.0, the normal pitch. The rate is also set again in onInit once
            // the engine is ready.
            tts?.setPitch((opt.pitch ?: 1).toFloat());
        }
    }

    // 初始化完成后设置语言和语速，成功时执行回调
    internal inner class InitListener(
        private val opt: Option,
        private val cb: () -> Unit
    ) : TextToSpeech.OnInitListener {
        var failed = false

        override fun onInit(status: Int) {
            if (status == TextToSpeech.SUCCESS) {
                // 设置语言，未指定时为中文
                val languageResult = tts?.setLanguage(opt.language?.let { Locale.forLanguageTag(it) } ?: Locale.CHINA)
                if (opt.speechRate != null) {
                    tts?.setSpeechRate(opt.speechRate!!.toFloat())
                }
                // Missing or unsupported language data reports fail and the pending speak never
                // runs. A failed engine is released, so the next start builds and sets up a new one.
                if (languageResult == TextToSpeech.LANG_MISSING_DATA ||
                    languageResult == TextToSpeech.LANG_NOT_SUPPORTED
                ) {
                    release()
                    opt.fail?.invoke(Info("error", "语言数据缺失或不支持"))
                } else {
                    cb()
                }
            } else {
                // Lets init detect a failure that happened synchronously inside the TextToSpeech
                // constructor.
                failed = true
                release()
                opt.fail?.invoke(Info("error", "TTS初始化失败"))
            }
        }
    }

    fun startSpeaking(opt: Option) {
        init(opt) {
            txt = opt.content
            // 播放
            if (tts != null) {
                val params = Bundle()
                // Date.now() in base 10, so a millisecond count of 1234 becomes "1234".
                // QUEUE_FLUSH drops anything already queued.
                id = Date.now().toString(10)
                params.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, id)
                tts?.speak(opt.content, TextToSpeech.QUEUE_FLUSH, params, id)
            }
        }
    };

    fun pauseSpeaking() {
        if (tts != null) {
            // stop() discards the current and queued utterances and keeps no position.
            tts?.stop()
        }
    }

    fun continueSpeaking() {
        if (tts != null) {
            val params = Bundle();
            params.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, id)
            // Re-queues the whole stored text under the same id, so speech restarts from the
            // beginning of txt, not from currentPlaybackPosition. QUEUE_ADD places it after
            // anything still queued, and onDone calls finish again.
            tts?.speak(txt, TextToSpeech.QUEUE_ADD, params, id)
        }
    }

    fun getEngines(): UTSArray<String> {
        val res: UTSArray<String> = UTSArray<String>();
        // Returns an empty array until an engine has been created.
        if (tts != null) {
            val engines = tts?.getEngines()
            for (engine in engines!!) {
                res.push(engine.name);
            }
        }
        return res;
    };

    fun setSpeechRate(rate: Number) {
        if (null != tts) {
            tts?.setSpeechRate(rate.toFloat())
        }
    }

    /**
     * Besides freeing the engine, this makes the next startSpeaking construct and configure a new
     * one.
     */
    fun release() {
        if (null != tts) {
            tts?.shutdown()
            tts = null
            txt = ""
            // 清空设置的属性
            currentPlaybackPosition = null
            id = ""
        }
    }
}
