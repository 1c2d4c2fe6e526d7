// Stand-in for the player library's PlayerView: a FrameLayout that keeps the player and the resize
// mode and holds a SubtitleView. It draws no video.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.Sd;

public class PlayerView extends FrameLayout {

    private final SubtitleView subtitleView;
    private Sd player;
    private int resizeMode;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        subtitleView = new SubtitleView(context);
        addView(subtitleView);
    }

    public Sd getPlayer() {
        return player;
    }

    public void setPlayer(Sd player) {
        // Only stores the player; the library's PlayerView also attaches its views and listeners
        // to it.
        this.player = player;
    }

    public int getResizeMode() {
        return resizeMode;
    }

    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
    }

    public SubtitleView getSubtitleView() {
        return subtitleView;
    }
}
