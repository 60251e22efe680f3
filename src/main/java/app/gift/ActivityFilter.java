/*
 * One-method predicate that accepts or rejects a given Activity instance.
 */
package app.gift;

import android.app.Activity;

// 应用墙活动过滤器
public interface ActivityFilter {

    boolean accept(Activity activity);
}
