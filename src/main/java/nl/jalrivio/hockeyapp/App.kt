/*
 * Process-wide entry point that builds the framework and app components once, plants a Timber
 * debug tree at start, and gives WorkManager a default configuration on request.
 */
package nl.jalrivio.hockeyapp

import android.app.Application

import androidx.work.Configuration

import nl.jalrivio.framework.FrameworkComponent

import timber.log.Timber

class App : Application(), Configuration.Provider {
    private val frameworkComponent = FrameworkComponent(this)
    val appComponent = AppComponent(this)

    override val workManagerConfiguration get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        Timber.plant(Timber.DebugTree())
    }

    fun provideFrameworkComponent() = frameworkComponent
}
