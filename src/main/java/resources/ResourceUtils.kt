/*
 * Resolves drawables and colours through a fragment's context; requireContext throws
 * IllegalStateException when the fragment is not attached, so call these only while it is.
 */
package resources

import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

object ResourceUtils {
    fun getDrawable(fragment: Fragment, @DrawableRes res: Int): Drawable? =
        ContextCompat.getDrawable(fragment.requireContext(), res)

    fun getColor(fragment: Fragment, @ColorRes res: Int): Int = ContextCompat.getColor(fragment.requireContext(), res)
}
