/*
 * Checks the Nullability helpers that run a lambda and turn a broken chain of non-null assertions
 * into null or a default, along with its emptiness checks. A two-node chain supplies a present
 * value, a missing link that makes !! throw, and a name that is simply null.
 */
package com.landavik.nullability

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class NullabilityTest {

    private class Node(val next: Node?, val name: String?)

    /**
     * The first node is named first, and its next node has neither a next nor a name.
     */
    private val chain = Node(Node(null, null), "first")

    @Test
    fun aBrokenChainGivesNullOrTheDefault() {
        assertEquals("first", Nullability.safe { chain.name })
        /**
         * The !! on the missing next throws, and the helper returns null instead.
         */
        assertNull(Nullability.safe { chain.next!!.next!!.name })
        assertEquals("none", Nullability.valueOrDefault({ chain.next!!.next!!.name }, "none"))
        /**
         * No exception here: the name is only null, and the default is still given.
         */
        assertEquals("none", Nullability.valueOrDefault({ chain.next!!.name }, "none"))
    }

    @Test
    fun theDefaultProviderRunsOnlyWhenNeeded() {
        var calls = 0
        // The provider counts its calls, which shows it runs only when the value is missing.
        val provider = Nullability.DefaultProvider { calls++; "none" }
        assertEquals("first", Nullability.valueOrDefault({ chain.name }, provider))
        assertEquals(0, calls)
        assertEquals("none", Nullability.valueOrDefault({ chain.next!!.name }, provider))
        assertEquals(1, calls)
    }

    @Test
    fun onlyNullAndNoCharactersAreEmpty() {
        assertTrue(Nullability.isEmpty(null as String?))
        assertTrue(Nullability.isEmpty(""))
        // A space counts as content, so only null and the empty string are empty.
        assertFalse(Nullability.isEmpty(" "))
        assertTrue(Nullability.isProviderEmpty { chain.next!!.name })
        assertFalse(Nullability.isProviderEmpty { chain.name })
    }
}
