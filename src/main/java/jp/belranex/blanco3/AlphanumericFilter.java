/*
 * An input filter that accepts an inserted chunk only if every character is an ASCII letter or
 * digit; otherwise the whole chunk is dropped.
 */
package jp.belranex.blanco3;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 文字入力チェック
 */
class AlphanumericFilter implements InputFilter {
	final _InputName activity;

	AlphanumericFilter(_InputName inputActivity) {
		activity = inputActivity;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// 英数字のみ可
		return source.toString().matches("^[a-zA-Z0-9]+$") ? source : "";
	}
}
