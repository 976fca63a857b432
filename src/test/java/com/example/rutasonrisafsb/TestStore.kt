package com.example.rutasonrisafsb

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import com.example.rutasonrisafsb.data.adventureDataStore
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource

/** The DataStore is one per process: each test starts from an empty one, before the Activity. */
class ClearStore : ExternalResource() {
    override fun before() = runBlocking {
        ApplicationProvider.getApplicationContext<Context>().adventureDataStore.edit { it.clear() }
        Unit
    }
}
