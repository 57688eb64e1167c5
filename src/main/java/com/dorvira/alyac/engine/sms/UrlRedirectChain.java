/*
 * Holds a URL's text and parsed form together with an ALYacSmishing instance, a list of redirect
 * URLs and a counter, the list and counter both starting empty.
 */
package com.dorvira.alyac.engine.sms;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

final class UrlRedirectChain {
    String urlText;
    URL url;
    final ALYacSmishing smishing;
    List<String> redirectUrls;
    int redirectCount;

    private UrlRedirectChain(final ALYacSmishing smishing) {
        this.smishing = smishing;
        this.redirectUrls = new ArrayList<>();
        this.redirectCount = 0;
    }

    /**
     * The byte argument is ignored; the call only delegates to the private constructor.
     */
    UrlRedirectChain(final ALYacSmishing smishing, byte unused) {
        this(smishing);
    }
}
