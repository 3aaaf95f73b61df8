package ads.manager;

/**
 * Another name of DefaultBrowserUtils.
 */
public class DefaultBrowserHelper extends DefaultBrowserUtils {
}
