/*
 * Describes the LIST header of type movi that AviWriter writes, with a size of 0, just before the
 * frame chunks.
 */
package com.peldevex.komadori.lite;

final class AviMovieList
{
    public byte[] listId;
    public int listSize;
    public byte[] listType;
    final AviWriter owner;
    
    public AviMovieList(final AviWriter owner) {
        this.owner = owner;
        this.listId = new byte[] { 'L', 'I', 'S', 'T' };
        this.listSize = 0;
        this.listType = new byte[] { 'm', 'o', 'v', 'i' };
    }
}
