/*
 * Stand-in for the CyPlayer video player's VideoViewParams: what CyVideoPlayerActivity plays,
 * handed over as the "VideoViewParam" extra.
 */
package com.CyPlayer;

import java.io.Serializable;

public class VideoViewParams implements Serializable {
    private static final long serialVersionUID = 1L;

    /** A local file path or a URL. */
    public String videoPath;
}
