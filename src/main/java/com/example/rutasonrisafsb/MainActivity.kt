/*
 * Builds the app's object graph when the activity is created. One DataStore, taken from the
 * application context, feeds the progress, student profile and sound settings repositories. One
 * LocalUserSession is handed to both view models, so they see the same user mode. The view models
 * come from a ViewModelProvider factory, and setContent then renders AdventureEntry inside
 * AdventureTheme with them.
 */
package com.example.rutasonrisafsb

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.example.rutasonrisafsb.admin.LocalUserSession
import com.example.rutasonrisafsb.data.LocalProgressRepository
import com.example.rutasonrisafsb.data.LocalSoundSettingsRepository
import com.example.rutasonrisafsb.data.LocalStudentProfileRepository
import com.example.rutasonrisafsb.data.adventureDataStore
import com.example.rutasonrisafsb.ui.AdventureEntry
import com.example.rutasonrisafsb.ui.AdventureTheme
import com.example.rutasonrisafsb.ui.AdventureViewModel
import com.example.rutasonrisafsb.ui.StudentProfileViewModel

/** Joins the app: one DataStore, its three repositories, one session shared by both view models. */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The store is read through applicationContext rather than through the activity, so it is
        // not tied to this activity instance.
        val store = applicationContext.adventureDataStore
        // The view models outlive a recreation; they keep the session they were created with.
        val session = LocalUserSession()
        // An initializer runs only when the provider holds no instance of its class. On a
        // recreation the existing models come back and the new session above is not used.
        val models = ViewModelProvider(this, viewModelFactory {
            initializer { AdventureViewModel(LocalProgressRepository(store), session) }
            initializer { StudentProfileViewModel(LocalStudentProfileRepository(store), session) }
        })
        // Indexing by class picks the matching initializer from the factory.
        val model = models[AdventureViewModel::class.java]
        val profiles = models[StudentProfileViewModel::class.java]
        // This repository is built again on every onCreate, and no view model holds it.
        val soundSettings = LocalSoundSettingsRepository(store)
        setContent {
            AdventureTheme { AdventureEntry(model, profiles, soundSettings) }
        }
    }
}
