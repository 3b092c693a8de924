package com.obravik.maint.ui.order.view

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.obravik.maint.R
import com.obravik.maint.base.BaseMvpActivity
import com.obravik.maint.ui.order.presenter.IOrderContract

class IssueOrderNextActivity1 : BaseMvpActivity<IOrderContract.Presenter>(), IOrderContract.View {

    private var watcherSurcharge3: TextWatcher? = null
    private var beforeSurcharge3: String? = null
    private var cursorSurcharge3: Int = 0

    /**
     * Validates the surcharge3 input as a money amount and recalculates the amounts.
     * Invalid edits are reverted to the previous text and cursor position.
     */
    private inner class MyTextChanged3 : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // Capture the text and cursor before every edit, so a rejected edit can be undone to
            // exactly this state.
            beforeSurcharge3 = findViewById<EditText>(R.id.et_surcharge3).text.toString()
            cursorSurcharge3 = findViewById<EditText>(R.id.et_surcharge3).selectionStart
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val temp = s.toString()
            // A leading dot is not allowed
            if (temp.startsWith(".")) {
                // Detach the watcher before setText, because setText fires this watcher again and
                // would re-run validation on the restored text. Reattach only after the cursor is
                // set.
                findViewById<EditText>(R.id.et_surcharge3).removeTextChangedListener(watcherSurcharge3)
                findViewById<EditText>(R.id.et_surcharge3).setText(beforeSurcharge3)
                // The saved cursor came from the restored text, so it lies within its length.
                findViewById<EditText>(R.id.et_surcharge3).setSelection(cursorSurcharge3)
                findViewById<EditText>(R.id.et_surcharge3).addTextChangedListener(watcherSurcharge3)
            } else if (temp.startsWith("0") && temp.length > 1 && !temp.startsWith("0.")) {
                // A leading zero must be followed by a dot
                findViewById<EditText>(R.id.et_surcharge3).removeTextChangedListener(watcherSurcharge3)
                // "05" is rejected here, while "0" alone and "0.5" pass.
                findViewById<EditText>(R.id.et_surcharge3).setText(beforeSurcharge3)
                findViewById<EditText>(R.id.et_surcharge3).setSelection(cursorSurcharge3)
                findViewById<EditText>(R.id.et_surcharge3).addTextChangedListener(watcherSurcharge3)
            } else {
                if (temp.contains(".")) {
                    // Only one dot is allowed
                    if (temp.indexOf(".") != temp.lastIndexOf(".")) {
                        findViewById<EditText>(R.id.et_surcharge3).removeTextChangedListener(watcherSurcharge3)
                        findViewById<EditText>(R.id.et_surcharge3).setText(beforeSurcharge3)
                        findViewById<EditText>(R.id.et_surcharge3).setSelection(cursorSurcharge3)
                        findViewById<EditText>(R.id.et_surcharge3).addTextChangedListener(watcherSurcharge3)
                    } else {
                        // At most two decimal places
                        if (temp.length - temp.indexOf(".") > 3) {
                            // Reject when more than two characters follow the dot. For example,
                            // "1.234" has length 5 and the dot at index 1, and 5 - 1 = 4 > 3, so
                            // it is rejected. "1.23" gives 3 and is kept.
                            findViewById<EditText>(R.id.et_surcharge3).removeTextChangedListener(watcherSurcharge3)
                            findViewById<EditText>(R.id.et_surcharge3).setText(beforeSurcharge3)
                            findViewById<EditText>(R.id.et_surcharge3).setSelection(cursorSurcharge3)
                            findViewById<EditText>(R.id.et_surcharge3).addTextChangedListener(watcherSurcharge3)
                        }
                    }
                }
            }
            // Totals are recalculated on every change, accepted or reverted, using whatever text
            // the field now holds.
            getSurchargeMoney()
            getTotalMoney()
        }

        override fun afterTextChanged(s: Editable?) {

        }
    }
}
