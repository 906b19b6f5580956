/*
 * A VideoView that fills the space its parent offers, ignoring the video's aspect ratio.
 */
package com.elnotro.englishabc;

import android.content.Context;
import android.widget.VideoView;

//全屏播放视频，填满父布局给的空间
public class FullScreenVideoView extends VideoView {
    public FullScreenVideoView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns 0 for an UNSPECIFIED spec and the spec size otherwise.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
