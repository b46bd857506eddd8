// 替身：BaseRecyclerViewAdapterHelper 2.x 的 AbstractExpandableItem，可展开项及其子项
package com.chad.library.adapter.base.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's class, this one implements no IExpandable, so expand and collapse act only
 * on subclasses of this class.
 */
public abstract class AbstractExpandableItem<T> {
    private boolean mExpanded = false;
    private List<T> mSubItems;

    public abstract int getLevel();

    public boolean isExpanded() {
        return mExpanded;
    }

    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    public List<T> getSubItems() {
        return mSubItems;
    }

    public boolean hasSubItem() {
        return mSubItems != null && !mSubItems.isEmpty();
    }

    public T getSubItem(int position) {
        return hasSubItem() && position >= 0 && position < mSubItems.size() ? mSubItems.get(position) : null;
    }

    public void addSubItem(T subItem) {
        if (mSubItems == null) mSubItems = new ArrayList<>();
        mSubItems.add(subItem);
    }
}
