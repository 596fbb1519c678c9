/*
 * Holds the current tile order in the very list passed to setItems, which is not copied, so
 * swapItems reorders that same list in place and anyone else holding it sees the swap.
 */
package com.dalreza.jigsaw;

import java.util.Collections;
import java.util.List;

/**
 * The page of tiles, in the order they stand on the board.
 */
public class Screen {
	private List<Item> items;

	public void setItems(List<Item> items) {
		this.items = items;
	}

	public List<Item> getItems() {
		return items;
	}

	public void swapItems(int itemIndexA, int itemIndexB) {
		Collections.swap(items, itemIndexA, itemIndexB);
	}
}
