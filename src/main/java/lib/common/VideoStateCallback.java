package lib.common;

import g.c.VideoCallbackAdapter;

/** Another name of g.c.VideoCallbackAdapter. */
public class VideoStateCallback extends VideoCallbackAdapter {
}
