/*
 * Every show method goes through create, which detaches the content view, builds a focusable popup
 * of wrapped height and records it in current. The popup is then placed in one of three ways: as a
 * drop-down under an anchor, full width at the bottom, or centred on a parent view. The named
 * variants only forward to these three placements. The state is two static fields: current, the
 * last popup any method created, which dismissPopup closes; and addBookmarkPopup, which
 * hideAddBookmarkPopup closes.
 */
package ads.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tools.dminibrowser.R;

/**
 * The popups and menus of every screen: a content view shown under its anchor (menus), at the
 * bottom, or in the middle of the screen. A tap outside or Back closes them. app.common.PopupUtils
 * hands on to it.
 */
public class PopupHelper {
    /**
     * Set by create for every popup, including the bookmark note, so it is always the most recent
     * one, whether or not it is still showing.
     */
    private static PopupWindow current;
    private static PopupWindow addBookmarkPopup;

    public interface CloseCallback {
        void close();
    }

    private static PopupWindow create(View content, int width) {
        // A content view is built once and shown again: it leaves the popup that held it before.
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        // The focusable flag lets the popup take key events, which is how Back reaches it; the
        // height always wraps the content.
        PopupWindow popup = new PopupWindow(content, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable must be set for outside touches to dismiss the popup; a
        // transparent one keeps the content's own look.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        current = popup;
        return popup;
    }

    private static PopupWindow showAtCenter(View content, View parent) {
        PopupWindow popup = create(content, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
        return popup;
    }

    /**
     * The context argument is not used; the popup opens below the anchor, aligned to its left
     * edge.
     */
    public static PopupWindow showDropDownPopup(Context context, View anchor, View content) {
        PopupWindow popup = create(content, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.showAsDropDown(anchor);
        return popup;
    }

    public static PopupWindow showPopup(Activity activity, View anchor, View content) {
        return showDropDownPopup(activity, anchor, content);
    }

    public static PopupWindow showProPopup(Activity activity, View anchor, View content) {
        return showDropDownPopup(activity, anchor, content);
    }

    public static PopupWindow showBookmarkMenu(Activity activity, View anchor, View content) {
        return showDropDownPopup(activity, anchor, content);
    }

    public static PopupWindow showHistoryMenu(Activity activity, View anchor, View content) {
        return showDropDownPopup(activity, anchor, content);
    }

    /**
     * Full width, pinned to the bottom of the window that holds the anchor.
     */
    public static PopupWindow showBottomPopup(Context context, View anchor, View content) {
        PopupWindow popup = create(content, ViewGroup.LayoutParams.MATCH_PARENT);
        popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        return popup;
    }

    public static PopupWindow createPopup(Activity activity, View content) {
        return showAtCenter(content, activity.getWindow().getDecorView());
    }

    public static PopupWindow showPopupAt(Activity activity, View content, View parent) {
        return showAtCenter(content, parent);
    }

    public static PopupWindow showDefaultBrowserPopup(Activity activity, View content, View parent) {
        return showAtCenter(content, parent);
    }

    public static PopupWindow showClearDataPopup(Activity activity, View content, View parent) {
        return showAtCenter(content, parent);
    }

    /** Shown in the middle over a dimmed screen; closing it, however, calls back. */
    public static PopupWindow showDimmedPopup(final Activity activity, View anchor, View content, final CloseCallback callback) {
        // The whole activity window drops to half opacity while the popup shows; the dismiss
        // listener restores it.
        setWindowAlpha(activity, 0.5f);
        PopupWindow popup = showAtCenter(content, anchor);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Full opacity is restored before the callback runs. The callback must not be
                // null, or every dismissal throws after the alpha reset.
                setWindowAlpha(activity, 1f);
                callback.close();
            }
        });
        return popup;
    }

    private static void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    /** Closes the popup shown last. */
    public static void dismissPopup() {
        // Only the latest popup is closed; an earlier one that is still open stays open.
        if (current != null) {
            current.dismiss();
            current = null;
        }
    }

    /** A note above the anchor that the page was bookmarked. */
    public static PopupWindow showAddBookmarkPopup(Activity activity, View anchor) {
        TextView note = new TextView(activity);
        note.setText(R.string.bookmark_added);
        note.setTextColor(Color.WHITE);
        note.setBackgroundColor(0xCC333333);
        // Padding values are pixels, not dp.
        note.setPadding(32, 16, 32, 16);
        addBookmarkPopup = create(note, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With BOTTOM gravity the y offset counts up from the window's bottom edge, so the note
        // sits the anchor's height above that edge.
        addBookmarkPopup.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, anchor.getHeight());
        return addBookmarkPopup;
    }

    public static void hideAddBookmarkPopup() {
        if (addBookmarkPopup != null) {
            addBookmarkPopup.dismiss();
            addBookmarkPopup = null;
        }
    }
}
