// Stand-in for SectioningAdapter (org.zakariya.stickyheaders), a UI library that the registry does
// not serve: a RecyclerView adapter over sections, each an optional header row followed by its
// item rows. The layout is read from the subclass on first use and again on
// notifyAllSectionsDataSetChanged. Footers and ghost headers are not laid out: with the plain
// StickyHeaderLayoutManager stand-in headers stay in the list.
package org.zakariya.stickyheaders;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class SectioningAdapter extends RecyclerView.Adapter<SectioningAdapter.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /** Per adapter position: its section, and its item in the section (-1 for the header). */
    private int[] sectionOfRow;
    private int[] itemOfRow;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class HeaderViewHolder extends ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemViewHolder extends ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class GhostHeaderViewHolder extends ViewHolder {
        public GhostHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public int getNumberOfSections() {
        return 0;
    }

    public int getNumberOfItemsInSection(int sectionIndex) {
        return 0;
    }

    public boolean doesSectionHaveHeader(int sectionIndex) {
        return false;
    }

    public boolean doesSectionHaveFooter(int sectionIndex) {
        return false;
    }

    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemUserType) {
        return null;
    }

    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerUserType) {
        return null;
    }

    public GhostHeaderViewHolder onCreateGhostHeaderViewHolder(ViewGroup parent) {
        return new GhostHeaderViewHolder(new View(parent.getContext()));
    }

    public void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemUserType) {
    }

    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex, int headerUserType) {
    }

    /**
     * Re-reads the sections and redraws the whole list.
     */
    public void notifyAllSectionsDataSetChanged() {
        sectionOfRow = null;
        notifyDataSetChanged();
    }

    private void buildRows() {
        int rows = 0;
        int sections = getNumberOfSections();
        for (int s = 0; s < sections; s++) {
            rows += (doesSectionHaveHeader(s) ? 1 : 0) + getNumberOfItemsInSection(s);
        }
        sectionOfRow = new int[rows];
        itemOfRow = new int[rows];
        int row = 0;
        for (int s = 0; s < sections; s++) {
            if (doesSectionHaveHeader(s)) {
                sectionOfRow[row] = s;
                itemOfRow[row++] = -1;
            }
            for (int i = 0, items = getNumberOfItemsInSection(s); i < items; i++) {
                sectionOfRow[row] = s;
                itemOfRow[row++] = i;
            }
        }
    }

    @Override
    public int getItemCount() {
        if (sectionOfRow == null) {
            buildRows();
        }
        return sectionOfRow.length;
    }

    @Override
    public int getItemViewType(int position) {
        getItemCount();
        return itemOfRow[position] == -1 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_HEADER ? onCreateHeaderViewHolder(parent, 0) : onCreateItemViewHolder(parent, 0);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        getItemCount();
        if (itemOfRow[position] == -1) {
            onBindHeaderViewHolder((HeaderViewHolder) holder, sectionOfRow[position], 0);
        } else {
            onBindItemViewHolder((ItemViewHolder) holder, sectionOfRow[position], itemOfRow[position], 0);
        }
    }
}
