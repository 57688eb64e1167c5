/*
 * Fingerprints an installed package's signing certificate. It finds the first APK entry whose name
 * ends in ".RSA", reads up to 512 bytes from it and hashes them: MD5 to hex, then SHA-256 of that
 * hex text to hex.
 */
package com.dorvira.alyac.common_utils.v1x_common;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AYCertVerify {

    private Context mContext;
    private String mPackName;
    private final int BUFFER = 512;

    public AYCertVerify(Context ctx, String PackName) {

        mContext = ctx;
        mPackName = PackName;
    }

    public String getCertHash() {

        // The MD5 hex string, not the raw bytes, is what getHexHash feeds to SHA-256.
        return AYHash.getHexHash(AYHash.getMd5(getPackageCert()));
    }

    /**
     * Swallows any failure, such as a missing package, an unreadable APK or no .RSA entry, and
     * returns the untouched zero-filled buffer. One read may fill fewer than 512 bytes, and the
     * rest stays zero.
     */
    private byte[] getPackageCert() {

        byte[] cert = new byte[BUFFER];

        try
        {
            String APKFilePath = mContext.getPackageManager().getPackageInfo(mPackName, 0).applicationInfo.sourceDir;
            FileInputStream fis = new FileInputStream(APKFilePath);
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));

            ZipEntry ze;

            while ((ze = zis.getNextEntry()) != null)
            {
                String name = ze.getName();
                if (name != null && name.endsWith(".RSA"))
                {
                    zis.read(cert, 0, cert.length);
                    break;
                }
            }
            zis.close();
            fis.close();
        } catch (Exception e){
        }

        return cert;
    }

}
