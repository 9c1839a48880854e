// Stand-in for ShareSDK's Platform: a share target known by its name. There is no network and no
// social app here, so share() only hands the share back to the listener as done.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>(params));
        }
    }

    /** What is shared: title, text, url, imageUrl … */
    public static class ShareParams extends HashMap<String, Object> {

        public ShareParams(HashMap<String, Object> params) {
            super(params);
        }
    }
}
