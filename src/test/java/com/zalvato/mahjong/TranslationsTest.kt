/*
 * Checks that each English string not marked translatable="false" exists in all three translated
 * strings.xml files, is not blank there, and keeps the same positional placeholders and the same
 * quoted leading and trailing spaces. The JDK's DOM parser reads each file into a name-to-element
 * map, and placeholders and edges reduce a text to the parts compared.
 */
package com.zalvato.mahjong

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.w3c.dom.Element
import java.io.File
import javax.xml.parsers.DocumentBuilderFactory

/** Every display string of values/strings.xml is translated, placeholders and edge spaces kept. */
class TranslationsTest {
    private fun strings(dir: String): Map<String, Element> {
        val doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(File("src/main/res/$dir/strings.xml"))
        val list = doc.getElementsByTagName("string")
        return (0 until list.length).map { list.item(it) as Element }.associateBy { it.getAttribute("name") }
    }

    /**
     * The result is sorted, so word order may differ between languages: "%1$d of %2$s" and "%2$s,
     * %1$d" both give [%1$d, %2$s].
     */
    private fun placeholders(s: String) = Regex("%\\d\\$[sd]").findAll(s).map { it.value }.sorted().toList()

    /** Leading and trailing spaces: aapt keeps them only inside quotes. */
    private fun edges(s: String): Pair<Boolean, Boolean> {
        // Unquoted text gives "" and so (false, false), and a lone quote character is too short to
        // count as quoted.
        val inner = if (s.length > 1 && s.startsWith("\"") && s.endsWith("\"")) s.substring(1, s.length - 1) else ""
        return inner.startsWith(" ") to inner.endsWith(" ")
    }

    @Test
    fun everyDisplayStringIsTranslated() {
        val english = strings("values").filterValues { it.getAttribute("translatable") != "false" }
        assertTrue(english.size > 400)
        for (dir in listOf("values-zh-rTW", "values-zh", "values-es")) {
            val tr = strings(dir)
            assertEquals(dir, emptyList<String>(), english.keys.filter { it !in tr })
            for ((name, en) in english) {
                val t = tr.getValue(name).textContent
                assertTrue("$dir $name", t.isNotBlank())
                assertEquals("$dir $name", placeholders(en.textContent), placeholders(t))
                assertEquals("$dir $name", edges(en.textContent), edges(t))
            }
        }
    }
}
