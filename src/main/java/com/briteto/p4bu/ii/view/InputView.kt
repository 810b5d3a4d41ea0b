/*
 * An EditText that hands its whole text to a plain callback after every edit, hiding the two
 * TextWatcher methods the form does not use.
 */
package com.briteto.p4bu.ii.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText

/** A text field of the login form. */
class InputView(context: Context, attrs: AttributeSet?) : EditText(context, attrs) {
    /**
     * Each call adds another watcher, so calling it twice makes both listeners fire; the value
     * passed is the Editable itself, or null.
     */
    fun setTextChangeListener(listener: (CharSequence?) -> Unit) {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = listener(s)
        })
    }
}
