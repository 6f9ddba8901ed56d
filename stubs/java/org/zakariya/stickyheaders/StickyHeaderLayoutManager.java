// Stand-in for StickyHeaderLayoutManager (org.zakariya.stickyheaders), a UI library that the
// registry does not serve: a plain vertical list, in which section headers scroll with their items
// instead of sticking to the top.
package org.zakariya.stickyheaders;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class StickyHeaderLayoutManager extends LinearLayoutManager {

    public StickyHeaderLayoutManager() {
        // LinearLayoutManager does not use the context.
        super(null, RecyclerView.VERTICAL, false);
    }
}
