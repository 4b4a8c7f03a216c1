/*
 * Inflates the splash screen layout for the holder's activity and returns it as a ViewGroup.
 */
package ui

import android.view.View
import android.view.ViewGroup
import com.nortator.app.R
import splash.SplashScreenImpl

class SplashViewFactory(val holder: SplashScreenImpl) : () -> ViewGroup {
    override fun invoke(): ViewGroup {
        val view = View.inflate(holder.activity, R.layout.splash_screen_view, null)
        return view as ViewGroup
    }
}
