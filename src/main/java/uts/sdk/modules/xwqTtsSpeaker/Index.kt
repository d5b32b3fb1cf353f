/*
 * Module-level entry points that forward every call to one shared CreateTTSSpeaker, so all callers
 * drive the same engine and state. The ByJs variants wrap the JSON option's callbacks into an
 * Option and then reuse the plain functions.
 */
package uts.sdk.modules.xwqTtsSpeaker

import io.dcloud.uts.UTSArray

// 全局变量
var CreateTTSSpeakerManager: CreateTTSSpeaker = CreateTTSSpeaker();

/**
 *开始播报
 */
fun startSpeech(opt: Option) {
    CreateTTSSpeakerManager.startSpeaking(opt)
}

/**
 *暂停播报
 */
fun pauseSpeech() {
    CreateTTSSpeakerManager.pauseSpeaking()
}

/**
 *继续播报
 */
fun continueSpeech() {
    CreateTTSSpeakerManager.continueSpeaking()
}

/**
 *停止播报
 *用于停止播报
 */
fun stopSpeech() {
    // Uses the same stop() as pausing, so continueSpeech after stopSpeech still replays the stored
    // text.
    CreateTTSSpeakerManager.pauseSpeaking()
}

/**
 *获取已安装语音引擎
 */
fun getEngines(): UTSArray<String> {
    return CreateTTSSpeakerManager.getEngines()
}

/**
 *释放资源
 */
fun destroyTTS() {
    CreateTTSSpeakerManager.release()
}

fun startSpeechByJs(opt: OptionJSONObject) {
    // Each lambda forwards to the JSON object's callback, and a null callback there is skipped.
    startSpeech(
        Option(
        opt.content,
        opt.pitch,
        opt.enginesName,
        opt.speechRate,
        opt.language,
        { successRes ->
            opt.success?.invoke(successRes)
        },
        { failRes ->
            opt.fail?.invoke(failRes)
        },
        {
            opt.finish?.invoke()
        }
    ));
}

fun pauseSpeechByJs() {
    pauseSpeech();
}
 
fun continueSpeechByJs() {
    continueSpeech();
}

fun stopSpeechByJs() {
    stopSpeech();
}

fun getEnginesByJs(): UTSArray<String> {
    return getEngines();
}

fun destroyTTSByJs() {
    destroyTTS();
}
