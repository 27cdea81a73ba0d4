/*
 * Runs one speech dictation session with the iFlytek SDK dialog and writes the recognized text
 * into an EditText. createUtility initializes the SDK with the app id. startTalk builds a
 * recognizer and a RecognizerDialog, applies fixed parameters and shows the dialog. Each result
 * goes to printResult, which parses it, files it under its sn field and rewrites the field. All
 * state lives in static fields, so only one session exists at a time; it is torn down in onResult
 * on the last result, or else in the dismiss listener.
 */
package com.lorverex.xunfei;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.util.Log;
import android.widget.EditText;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class XunfeiUtil {
    private static final String TAG = "SPEECH_TAG";
    /**
     * Created in startTalk; released with cancel and then destroy when the session ends.
     */
    private static SpeechRecognizer mIat;
    private static RecognizerDialog mIatDialog;
    //用LinkedHashMap存储听写结果，按到达的顺序
    private static LinkedHashMap<String, String> mIatResults = new LinkedHashMap<>();
    /**
     * Set in startTalk and nulled at session end; printResult needs it set.
     */
    private static EditText mResultText;
    /**
     * Text the field held when dictation began; every rewrite puts it in front of the dictated
     * text.
     */
    private static String mPreText;
    //初始化监听。
    private static InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            // Zero means init succeeded. Any other code is only logged, and nothing else reacts to
            // it.
            if (code != 0) {
                Log.e(TAG, "初始化失败，错误码：" + code);
            }
        }
    };

    /**
     * Merges one result into the transcript and redraws the whole field. Example: prefix "abc", sn
     * 1 gives "x", sn 2 gives "y", and the field reads "abcxy". If an sn repeats, the new text
     * replaces the old entry and keeps its position, because re-putting a key into a LinkedHashMap
     * keeps its first insertion order. If sn is missing or the JSON fails to parse, sn stays "",
     * and all such results share one slot.
     */
    private static void printResult(RecognizerResult results) {
        String text = new JsonParser().parseIatResult(results.getResultString());
        String sn = "";
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mIatResults.put(sn, text);
        StringBuilder resultBuffer = new StringBuilder();
        // Rebuilds the text from every stored entry instead of appending, so a replaced entry
        // leaves no stale text behind.
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        mResultText.setText(mPreText + resultBuffer.toString());
        mResultText.setSelection(mResultText.length());
    }


    /**
     * Takes the ws array, which holds one object per word, and from each word's cw array keeps
     * only the first candidate's w. Example: {"ws":[{"cw":[{"w":"a"}]},{"cw":[{"w":"b"}]}]} gives
     * "ab". On any exception it prints the stack trace and returns the text gathered so far, which
     * may be partial or empty.
     */
    private static class JsonParser {
        String parseIatResult(String json) {
            StringBuilder ret = new StringBuilder();
            try {
                JSONTokener tokener = new JSONTokener(json);
                JSONObject joResult = new JSONObject(tokener);
                JSONArray words = joResult.getJSONArray("ws");
                for (int i = 0; i < words.length(); i++) {
                    JSONArray wordArray = words.getJSONObject(i).getJSONArray("cw");
                    JSONObject wordObj = wordArray.getJSONObject(0);
                    ret.append(wordObj.getString("w"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret.toString();
        }
    }

    /**
     * 听写UI监听器
     */
    private static RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            printResult(results);
            // Setting mIatDialog to null here makes the later dismiss check fail, so the
            // recognizer is cancelled and destroyed only once.
            if (isLast) {
                mIatDialog = null;
                mResultText = null;
                mPreText = null;
                mIat.cancel();
                mIat.destroy();
            }
        }

        /**
         * 识别回调错误.
         */
        @Override
        public void onError(SpeechError error) {
            // Only logs the error; nothing is released here.
            Log.e(TAG, error.getPlainDescription(true));
        }

    };

    public static void createUtility(Context context) {
        // Passes the xf_app_id string resource to the SDK as an "appid=" parameter string.
        SpeechUtility.createUtility(context, "appid=" + context.getString(R.string.xf_app_id));
    }

    public static void startTalk(EditText resultText) {
        mResultText = resultText;
        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        mIat = SpeechRecognizer.createRecognizer(resultText.getContext(), mInitListener);

        // 使用UI听写功能，请根据sdk文件目录下的notice.txt,放置布局文件和图片资源
        mIatDialog = new RecognizerDialog(resultText.getContext(), mInitListener);
        // The prefix is captured before any result arrives, so dictated text is added after the
        // existing content.
        mPreText = mResultText.getText().toString();
        // Drops results left from an earlier session.
        mIatResults.clear();
        // Must follow createRecognizer, because setParam configures mIat.
        setParam();
        mIatDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Clears the target field. The recognizer is released in onResult after a last
                // result, else here (a cancel or an error).
                mResultText = null;
                mPreText = null;
                // After a last result, mIatDialog is null. After a newer startTalk, it is a
                // different dialog. In both cases this dialog leaves the recognizer alone.
                if (mIatDialog == dialogInterface) {
                    mIat.cancel();
                    mIat.destroy();
                }
            }
        });
        mIatDialog.setListener(mRecognizerDialogListener);
        mIatDialog.show();
    }

    /**
     * 参数设置
     */
    private static void setParam() {
        // 清空参数
        mIat.setParameter("params", null);
        // 设置听写引擎
        mIat.setParameter("engine_type", "cloud");
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");

        // 设置语言
        mIat.setParameter("language", "zh_cn");

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", "4000");

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter("vad_eos", "800");

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", "0");

        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        mIat.setParameter("audio_format", "wav");
        // The path is fixed, so every session names the same file under the external storage root.
        mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory().toString() + "/msc/iat.wav");
    }

}
