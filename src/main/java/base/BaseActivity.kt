package base

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity

/** A screen with its layout; subclasses set themselves up in [initView]. */
abstract class BaseActivity(@LayoutRes private val layoutId: Int) : AppCompatActivity() {
    private var handlingBack = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        initView()
    }

    abstract fun initView()

    /** Back first goes to [handleBackPressed]; a super.onBackPressed() from there leaves. */
    override fun onBackPressed() {
        if (handlingBack) {
            super.onBackPressed()
            return
        }
        handlingBack = true
        try {
            handleBackPressed()
        } finally {
            handlingBack = false
        }
    }

    /** Back cancels the screen unless a subclass decides otherwise. */
    open fun handleBackPressed() {
        onCancel()
    }

    open fun onCancel() {
        finish()
    }
}
