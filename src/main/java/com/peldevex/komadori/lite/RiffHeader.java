/*
 * Holds the opening RIFF "AVI " chunk tags and the hdrl LIST tag of an AVI file as ASCII byte
 * arrays, together with their size fields, for the AviWriter passed in.
 */
package com.peldevex.komadori.lite;

final class RiffHeader {
	final AviWriter settings;
    public byte[] riffFourcc = {'R','I','F','F'};
    public int riffSize = 0;
    public byte[] aviFourcc = {'A','V','I',' '};
    
    public byte[] listFourcc = {'L','I','S','T'};
    public int reservedSize = 200;
    public byte[] hdrlFourcc = {'h','d','r','l'};

    public RiffHeader(AviWriter settings) {
    	this.settings = settings;
    }
}
