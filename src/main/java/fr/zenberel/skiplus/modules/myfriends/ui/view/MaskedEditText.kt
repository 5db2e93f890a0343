/*
 * Reshapes its text against mask after every edit and whenever the mask changes, then puts the
 * cursor just after the last digit placed.
 */
package fr.zenberel.skiplus.modules.myfriends.ui.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * A text field shaped by a mask: each 9 of the mask takes a digit, shown as _ until typed; the
 * other characters of the mask stay as they are.
 */
class MaskedEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatEditText(context, attrs) {

    private var formatting = false

    var mask: String = ""
        set(value) {
            field = value
            format()
        }

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (!formatting) format()
            }
        })
    }

    private fun format() {
        // Example: mask 99/99 with text 123 gives 12/3_ and end 4, so the cursor sits after the 3.
        // Digits beyond the mask's 9s are dropped, and with no digits the cursor goes to 0.
        val digits = text.toString().filter { it.isDigit() }.iterator()
        var end = 0
        val shaped = mask.mapIndexed { index, c ->
            if (c != '9') c
            else if (digits.hasNext()) digits.next().also { end = index + 1 }
            else '_'
        }.joinToString("")
        if (shaped != text.toString()) {
            // setText fires afterTextChanged again, and the formatting flag stops that call from
            // reformatting in a loop.
            formatting = true
            setText(shaped)
            formatting = false
        }
        setSelection(end)
    }
}
