/*
 * Holds the strl LIST tag as ASCII bytes and its chunkSize field for the AVI stream list of the
 * AviWriter passed in.
 */
package com.peldevex.komadori.lite;

final class StreamListHeader {
	final AviWriter settings;
	public byte[] listFourcc = {'L','I','S','T'};
    public int chunkSize = 124;
    public byte[] strlFourcc = {'s','t','r','l'};

    public StreamListHeader(AviWriter settings) {
    	this.settings = settings;
    }
}
