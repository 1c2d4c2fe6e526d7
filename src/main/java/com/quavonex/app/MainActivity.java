/*
 * Builds the only screen from activity_main, where the player view lies under the WebView. It
 * turns on JavaScript, makes the page see-through and gives page scripts an Exo built on the
 * activity and the player view.
 */
package com.quavonex.app;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.quavonex.app.players.Exo;

//Start: the page in a transparent WebView over the native player

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        PlayerView playerView = findViewById(R.id.playerView);
        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // the page draws its controls and subtitles over the video
        webView.setBackgroundColor(Color.TRANSPARENT);
        // An object added this way is visible to scripts only from the page's next load, so the
        // page must load after onCreate.
        webView.addJavascriptInterface(new Exo(this, playerView), "Exo");
    }
}
