/*
 * Grid of tiles for one page: the column and row counts come from the tileset element, and tiles
 * are kept in the order addTile receives them.
 */
package com.evdarix.lib.pdfreader.model.material;

import java.util.ArrayList;

public class TileSet {

	private Page page;

	private ArrayList<Tile> tiles;

	private int xCount;

	private int yCount;

	public TileSet(Page page, int xCount, int yCount) {
		this.page = page;
		this.tiles = new ArrayList<Tile>();
		this.xCount = xCount;
		this.yCount = yCount;
	}

	public void addTile(Tile tile) {
		this.tiles.add(tile);
	}

}
