/*
 * Holds an icon's id, checksum, bitmap, size code and cache flag. The size always stays one of the
 * four ICON_DIMENSION_ codes, because setDimension ignores any other value; it starts at
 * ICON_DIMENSION_SMALL.
 */
package com.nd.commplatform.entry;

import android.graphics.Bitmap;

/** カードIcon */
public class NdIcon {
	
	/** Icon Size：小 */
	public static final int ICON_DIMENSION_TINY = 0;
	
	/** Icon Size：中 */
	public static final int ICON_DIMENSION_SMALL = 1;
	
	/** Icon Size：大 */
	public static final int ICON_DIMENSION_MIDDLE = 2;
	
	/** Icon Size：特大 */
	public static final int ICON_DIMENSION_BIG = 3;
	
	/**checksum of null icon*/
	public static final String CHECKSUM_null = "ffffffffffffffffffffffffffffffff";
	
	private String iconId; // アイコンID
	private String checkSum; // このコンテンツのcheckSum
	private int dimension = ICON_DIMENSION_SMALL; // 画像サイズ
	private Bitmap img; // 画像データ
	/**
	 * Starts as true and changes only when setCached(false) is called.
	 */
	private boolean cached = true;//Icon in cache

	public boolean isCached() {
		return cached;
	}

	public void setCached(boolean cached) {
		this.cached = cached;
	}

	public String getId() {
		return iconId;
	}

	public void setId(String id) {
		this.iconId = id;
	}

	public String getCheckSum() {
		return checkSum;
	}

	public void setCheckSum(String checkSum) {
		this.checkSum = checkSum;
	}

	public Bitmap getImg() {
		return img;
	}

	public void setImg(Bitmap img) {
		this.img = img;
	}

	public int getDimension() {
		return dimension;
	}

	public void setDimension(int dimension) {
		// An unknown code such as 5 matches no case, so the previous dimension is kept unchanged.
		switch (dimension){
		case ICON_DIMENSION_TINY:
		case ICON_DIMENSION_SMALL:
		case ICON_DIMENSION_MIDDLE:
		case ICON_DIMENSION_BIG:
			this.dimension = dimension;
			break;
		}	
	}
}
