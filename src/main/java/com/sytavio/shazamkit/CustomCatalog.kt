/*
 * Lets other modules implement sealed Catalog through this open subtype.
 */
package com.sytavio.shazamkit

public interface CustomCatalog : Catalog
