/*
 * The contract through which the drag-and-drop grid gets piece views and the grid size, and
 * reports swap and release events.
 */
package com.dalreza.jigsaw.adapter;

import android.view.View;

public interface PagedDragDropGridAdapter { 
    View view(int index);
    int rowCount();
    int columnCount();
    int itemCount();
    void swapItems(int itemIndexA, int itemIndexB);
    void released();
}
