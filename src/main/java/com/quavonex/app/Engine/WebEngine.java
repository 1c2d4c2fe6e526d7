/*
 * Sends player events to the page in the activity's WebView as JavaScript calls. Each public
 * method names one page function and hands its arguments to call. call builds the source text and
 * has the WebView evaluate it on the UI thread. The WebView is looked up once, in the constructor,
 * so the activity's layout must already be set by then.
 */
package com.quavonex.app.Engine;

import android.app.Activity;
import android.webkit.WebView;

import com.quavonex.app.R;

import org.json.JSONObject;

//Reports to the page: each method calls the page's JavaScript function of the same name

public class WebEngine {

    private final Activity activity;
    private final WebView webView;

    public WebEngine(Activity activity){
        this.activity = activity;
        // findViewById gives null before setContentView has run, and every later call would then
        // fail on webView.
        this.webView = activity.findViewById(R.id.webView);
    }

    public void tracksDetected(){
        call("tracksDetected");
    }

    public void onSubtitleTextChanged(String text){
        call("onSubtitleTextChanged", text);
    }

    public void streamEnded(){
        call("streamEnded");
    }

    public void buffering(int percent, long positionMs){
        call("buffering", percent, positionMs);
    }

    public void isPlayingChanged(boolean isPlaying){
        call("isPlayingChanged", isPlaying);
    }

    public void playerError(int code, String title, String message){
        call("playerError", code, title, message);
    }

    public void sendResolution(String size){
        call("sendResolution", size);
    }

    public void vout(){
        call("vout");
    }

    public void androidPlayerTimeUpdate(){
        call("androidPlayerTimeUpdate");
    }

    /**
     * Arguments become JavaScript literals: strings quoted and escaped, the rest as written.
     */
    private void call(String function, Object... args){
        StringBuilder script = new StringBuilder(function).append('(');
        for (int i = 0; i < args.length; i++) {
            if(i > 0){ script.append(", ");}
            // A null argument is not a String, so it is written as the bare word null.
            // JSONObject.quote escapes quotes and line breaks, so the text Say "hi" followed by a
            // new line and now becomes "Say \"hi\"\nnow". buffering(50, 1000) comes out as
            // buffering(50, 1000).
            script.append(args[i] instanceof String ? JSONObject.quote((String) args[i]) : String.valueOf(args[i]));
        }
        String call = script.append(')').toString();
        // A WebView must be used on the thread it was made on, so posting to the UI thread lets
        // call be used from any thread. The script text is final, so the lambda captures a fixed
        // string, and the script's result is dropped.
        activity.runOnUiThread(() -> webView.evaluateJavascript(call, null));
    }
}
