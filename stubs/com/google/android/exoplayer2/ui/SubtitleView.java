// Stand-in for the player library's SubtitleView: it keeps the caption style it is given.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.view.View;

import unnamed.f6;

public class SubtitleView extends View {

    private f6 style;

    public SubtitleView(Context context) {
        super(context);
    }

    public f6 getStyle() {
        return style;
    }

    public void setStyle(f6 style) {
        // Only stores the style; the library's SubtitleView redraws its cues with it.
        this.style = style;
    }
}
