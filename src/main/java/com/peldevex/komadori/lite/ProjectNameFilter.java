/*
 * Input filter for the MakeProject screen that keeps every edit as typed.
 */
package com.peldevex.komadori.lite;

import android.text.InputFilter;
import android.text.Spanned;

public final class ProjectNameFilter implements InputFilter{
	final MakeProject activity;
	
	public ProjectNameFilter(MakeProject activity) {
		this.activity = activity;
	}
	
    /**
     * 入力をそのまま通す
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end,
            Spanned dest, int dstart, int dend) {
        // Returning source keeps the inserted text unchanged; under the InputFilter contract,
        // returning null would have the same effect.
        return source;
    }
}
