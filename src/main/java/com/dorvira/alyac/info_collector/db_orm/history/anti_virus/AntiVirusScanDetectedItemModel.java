/*
 * Defines a detected-item record whose fields and constructor arguments all come from
 * BaseAntiVirusScanDetectedItemModel. It adds two package-private back-references, one to a
 * regular scan item and one to an on-access scan item.
 */
package com.dorvira.alyac.info_collector.db_orm.history.anti_virus;

public class AntiVirusScanDetectedItemModel extends BaseAntiVirusScanDetectedItemModel {

    AntiVirusScanItemModel                              virusScanItemModelContainer;

    /**
     * AntiVirusOnAccessScanItemModel sets this before saving or inserting the record, and its
     * lookup matches rows on this link's id column.
     */
    AntiVirusOnAccessScanItemModel                      virusOnAccessScanItemModelContainer;

    public AntiVirusScanDetectedItemModel() { super(); }

    public AntiVirusScanDetectedItemModel(
            int scanTypePathAndNum,
            String pathAndNum,
            String packageName,
            String threatName,
            String productGroupId,
            int virusId,
            boolean spywareOnly)
    {
        super(scanTypePathAndNum, pathAndNum, packageName, threatName, productGroupId, virusId, spywareOnly);
    }
}
