/*
 * Supplies the home icon through one shared instance; the icon is the fixed resource
 * R.mipmap.ic_home.
 */
package app.common;

import com.tools.dminibrowser.R;

/** The home page's settings: the icon a tab shows while it is on its home page. */
public class HomeConfig {
    private static final HomeConfig INSTANCE = new HomeConfig();

    public static HomeConfig getInstance() {
        return INSTANCE;
    }

    public int getHomeIcon() {
        return R.mipmap.ic_home;
    }
}
