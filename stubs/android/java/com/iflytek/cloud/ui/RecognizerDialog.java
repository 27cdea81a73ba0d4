// Stand-in for the speech SDK's RecognizerDialog (not served by any registry): no speech is
// recognised; the words are typed (the field's hint is 语音内容), and 确定 hands them on in the SDK's
// JSON shape, each word (split at spaces) as a result numbered by "sn", the last one as the last result.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecognizerDialog extends Dialog {
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener initListener) {
        super(context);
        setTitle("语音输入");
        final EditText input = new EditText(context);
        input.setHint("语音内容");
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String[] words = input.getText().toString().split(" ");
                    for (int sn = 1; sn <= words.length; sn++) {
                        JSONObject word = new JSONObject().put("w", words[sn - 1]);
                        JSONObject ws = new JSONObject().put("cw", new JSONArray().put(word));
                        boolean last = sn == words.length;
                        String json = new JSONObject().put("sn", sn).put("ls", last)
                                .put("ws", new JSONArray().put(ws)).toString();
                        listener.onResult(new RecognizerResult(json), last);
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                dismiss();
            }
        });
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(cancel);
        buttons.addView(ok);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(input);
        root.addView(buttons);
        setContentView(root);
        initListener.onInit(0);
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }
}
