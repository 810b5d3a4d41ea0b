/*
 * Inflates the layout passed to the constructor and, once the view exists, calls setListeners,
 * which subclasses override to wire up their views.
 */
package com.briteto.p4bu.common.base

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/** A fragment with its layout; subclasses hook their views up in [setListeners]. */
abstract class BaseFragment(@LayoutRes layoutId: Int) : Fragment(layoutId) {
    lateinit var _mActivity: FragmentActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Set on attach, so it can be read from onCreateView onward. Reading it before attach
        // throws.
        _mActivity = requireActivity()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setListeners()
    }

    open fun setListeners() {}
}
