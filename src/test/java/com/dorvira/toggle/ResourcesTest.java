/*
 * Robolectric checks that the app's compiled resources load. One test reads an XML resource by an
 * id that must equal a fixed number; the other inflates a layout through com.bradator.global.R and
 * finds two of its views.
 */
package com.dorvira.toggle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.res.XmlResourceParser;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

/** The resource step: aapt's package is what Robolectric loads, and ids the code holds as numbers keep their values. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void pinnedPowerProfileIdReadsTheCompiledXml() throws Exception {
        // If the id moves, this fails before any parsing, so a failure points at the number and
        // not at the XML.
        assertEquals(2131820545, R.xml.defulat_power_profile);
        XmlResourceParser parser = RuntimeEnvironment.getApplication().getResources()
                .getXml(R.xml.defulat_power_profile);
        // Skips the document start and anything else before the first element, whose name must be
        // device.
        while (parser.next() != XmlPullParser.START_TAG) { }
        assertEquals("device", parser.getName());
    }

    @Test
    public void screenLayoutInflatesThroughTheAppR() {
        // With a null parent the layout is inflated alone, attached to nothing.
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(com.bradator.global.R.layout.atv_toolbar_container_and_empty_view, null);
        assertNotNull(root.findViewById(com.bradator.global.R.id.container));
        assertNotNull(root.findViewById(com.bradator.global.R.id.toolbarContainer));
    }
}
