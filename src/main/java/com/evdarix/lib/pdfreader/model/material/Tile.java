/*
 * Record of one image tile in a TileSet: its source, format, pixel width and height, and
 * encryption flag. Row and column start at -1.
 */
package com.evdarix.lib.pdfreader.model.material;

public class Tile {

	private TileSet tileSet;

	private String format;

	private String src;

	private int width;

	private int height;

	private Boolean encrypted;

	private int row;

	private int column;

	public Tile(TileSet tileSet, String format, String src, int width,
			int height, Boolean encrypted) {
		this.tileSet = tileSet;
		this.format = format;
		this.src = src;
		this.width = width;
		this.height = height;
		this.row = -1;
		this.column = -1;
		this.encrypted = encrypted;
	}

}
