package com.zenrania.sdkapp

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.AndroidKeyStore

@RunWith(RobolectricTestRunner::class)
class LauncherTest {
    companion object {
        @BeforeClass @JvmStatic fun keyStore() = AndroidKeyStore.install()
    }

    @Test fun shows() {
        val a = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        assertEquals("n/a", a.findViewById<TextView>(R.id.uuidTextView).text.toString())
    }
}
