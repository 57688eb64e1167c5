/*
 * Builds a revisioned CDN URL by requesting url + "/info" through the connector, parsing the
 * "revision,checksum" reply, and appending the revision as the last path segment.
 */
package com.dorvira.alyac.update.cdn;

import com.dorvira.alyac.common_utils.debugger.DebugLog;
import com.dorvira.alyac.common_utils.v1x_common.satellite.SatelliteConnector;

public class CDNUrlWrapper {
    /**
     * If the request or parse fails, the revision stays -1, giving base + "/-1".
     */
    public static String getWrapper(SatelliteConnector connector, String url) {
        final CDNUpdateFileInfo info = getCDNUpdateFileInfo(connector, url);
        return url + "/" + info.getRevision();
    }

    private static CDNUpdateFileInfo getCDNUpdateFileInfo(final SatelliteConnector connector, final String url) {
        CDNUpdateFileInfo info = new CDNUpdateFileInfo();
        try {
            byte[] result = connector.request(url + "/info", true);
            // Decoded with the platform default charset.
            String wrapperInfoStr = new String(result);
            info.parse(wrapperInfoStr);
        } catch (Exception e) {
            DebugLog.exception(e);
        }


        return info;
    }
}
