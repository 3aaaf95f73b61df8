package ads.manager;

/**
 * Another name of StatusBarUtils.
 */
public class StatusBarUtil extends StatusBarUtils {
}
