/*
 * Holds the display texts, title color and language, starting from English defaults.
 */
package com.solrovia.Momentos.entity;

public class PhotographerInfo {

	public String language = "en";

	public String txtSelected = "Selected";

	public String txtAll = "All";

	public String txtAddToCart = "Add to cart";

	public String txtselectUpFrom = "Select from {min} to {max} photos";

	public String txtShoppingCart = "Shopping cart";

	/**
	 * An opaque ARGB color (alpha 0xFF) used to tint top-bar icons.
	 */
	public int titleFontColor = 0xFF212121;

	/**
	 * Only exactly "en" counts as English; null or "EN" gives false.
	 */
	public boolean isEnglishVersion() {
		return "en".equals(language);
	}
}
