/*
 * Caches a view binding made by calling the binding class's static bind(View) by reflection on the
 * fragment's current view. It clears the cache when that view's lifecycle reaches ON_DESTROY, so a
 * recreated view gets a fresh binding instead of stale references.
 */
package viewbinding

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/** Binds the fragment's view with the generated binding class, once per view. */
class FragmentBindingDelegate<T : ViewBinding>(private val clazz: Class<T>, fragment: Fragment) :
    ReadOnlyProperty<Fragment, T> {
    private var binding: T? = null

    init {
        // A new observer is added for each view lifecycle the fragment creates. A null owner,
        // between views, adds nothing.
        fragment.viewLifecycleOwnerLiveData.observe(fragment) { owner ->
            owner?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) binding = null
            })
        }
    }

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        binding?.let { return it }
        @Suppress("UNCHECKED_CAST")
        val bound = clazz.getMethod("bind", View::class.java).invoke(null, thisRef.requireView()) as T
        binding = bound
        return bound
    }
}
