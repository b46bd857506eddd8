/*
 * Static helpers for UI tests: clicking followed by a short idle, waiting for a view found by id
 * and optional text, reading text, and finding the RecyclerView row that holds a view.
 */
package com.zenvafen.elves;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import host.Host;

import static org.junit.Assert.assertTrue;

/** 测试里的点击与查找：按 id 和文字找视图，找到所在的列表行 */
public final class Ui {

    private Ui() {
    }

    //点一下，等一帧的布局
    public static void tap(View view) {
        view.performClick();
        Host.idle(50);
    }

    //在 parent 里找 id 为 id、文字为 text（null 为任意）的视图，最多等10秒
    public static View find(View parent, int id, String text) {
        // A one-element array carries the match out of the polled lambda, and the text doubles as
        // the assertion message.
        View[] found = new View[1];
        assertTrue(text, Host.await(() -> (found[0] = search(parent, id, text)) != null));
        return found[0];
    }

    public static View find(Activity activity, int id, String text) {
        return find(activity.getWindow().getDecorView(), id, text);
    }

    //view 所在的列表行
    public static View item(View view) {
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    public static String text(View parent, int id) {
        // The view must exist and be a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static View search(View view, int id, String text) {
        // Searches depth-first and checks a view before its children, so the first match in layout
        // order wins; when text is given, the view with that id must be a TextView.
        if (view.getId() == id && (text == null || text.equals(((TextView) view).getText().toString()))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = search(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
