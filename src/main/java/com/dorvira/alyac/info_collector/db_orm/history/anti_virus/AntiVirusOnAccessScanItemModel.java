/*
 * Stores one on-access scan record for an app and persists it through DBFlow, along with an
 * optional linked detected-item record. The detected item is either attached with the setter or
 * read lazily from the database by matching its container id to this record's id. save and both
 * insert variants write this row first, then point the detected item back at this record and write
 * that too. They return only this row's result.
 */
package com.dorvira.alyac.info_collector.db_orm.history.anti_virus;

import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class AntiVirusOnAccessScanItemModel extends BaseModel {

    public static final int TYPE_POST_INSTALLED     = 0;
    public static final int TYPE_PRE_INSTALLED      = 1;

    public static final int TYPE_RESULT_UNKNOWN     = 0;
    public static final int TYPE_RESULT_WHITELIST   = 1;
    public static final int TYPE_RESULT_BLACKLIST   = 2;
    public static final int TYPE_RESULT_EXCLUDE     = 3;

    /**
     * Package-private so the table adapter can assign it. It stays null until the row is inserted,
     * when updateAutoIncrement writes the generated key here.
     */
    Long                                id;

    public Long                         startDate;

    public Boolean                      scanCloud;

    public String                       packageName;

    public String                       label;

    public String                       appVersion;

    public Integer                      appVersionCode;

    public Integer                      scanType;

    public Integer                      result;

    /**
     * Cached detected item, filled by the setter or by the first successful lookup in
     * getOnAccessScanDetectedItem. It is not among this table's columns.
     */
    AntiVirusScanDetectedItemModel      virusOnAccessScanDetectedItem;

    public AntiVirusScanDetectedItemModel getOnAccessScanDetectedItem() {

        // The query runs only when nothing is cached. If no detected row exists, querySingle
        // yields null, so every later call queries again.
        if (virusOnAccessScanDetectedItem == null) {

            virusOnAccessScanDetectedItem = new Select().from(AntiVirusScanDetectedItemModel.class)
                    .where(AntiVirusScanDetectedItemModel_Table.virusOnAccessScanItemModelContainer_id.eq(id))
                    .querySingle();
        }

        return this.virusOnAccessScanDetectedItem;
    }

    public AntiVirusOnAccessScanItemModel() { super(); }

    /**
     * id and result are not set here and stay null, which the adapter binds as SQL NULL.
     */
    public AntiVirusOnAccessScanItemModel(
            long startDate,
            boolean scanCloud,
            String packageName,
            String label,
            String appVersion,
            int appVersionCode,
            int scanType)
    {
        this.startDate = startDate;
        this.scanCloud = scanCloud;
        this.packageName = packageName;
        this.label = label;
        this.appVersion = appVersion;
        this.appVersionCode = appVersionCode;
        this.scanType = scanType;
    }

    public void setAntiVirusOnAccessScanDetectedItemModel(AntiVirusScanDetectedItemModel detectedItem) {
        this.virusOnAccessScanDetectedItem = detectedItem;
    }

    /**
     * Unboxes id, so calling this before the record is inserted, while id is still null, throws
     * NullPointerException.
     */
    public long getID() {
        return id;
    }

    @Override
    public boolean save() {
        // This row is written before the child so the child's back-reference points at a persisted
        // record. The child's own save result is discarded.
        boolean successfullySaved = super.save();
        if (virusOnAccessScanDetectedItem == null)
            return successfullySaved;
        virusOnAccessScanDetectedItem.virusOnAccessScanItemModelContainer = AntiVirusOnAccessScanItemModel.this;
        virusOnAccessScanDetectedItem.save();
        return successfullySaved;
    }

    @Override
    public long insert() {
        // Same order as save: super.insert runs first, so the adapter has written the generated id
        // into this record before the child is inserted.
        long successfullyInserted = super.insert();
        if (virusOnAccessScanDetectedItem == null)
            return successfullyInserted;
        virusOnAccessScanDetectedItem.virusOnAccessScanItemModelContainer = AntiVirusOnAccessScanItemModel.this;
        virusOnAccessScanDetectedItem.insert();
        return successfullyInserted;
    }

    @Override
    public long insert(DatabaseWrapper wrapper) {
        // The child is inserted through the same wrapper as this row, so both writes go to the
        // same database connection.
        long successfullyInserted = super.insert(wrapper);
        if (virusOnAccessScanDetectedItem == null)
            return successfullyInserted;
        virusOnAccessScanDetectedItem.virusOnAccessScanItemModelContainer = AntiVirusOnAccessScanItemModel.this;
        virusOnAccessScanDetectedItem.insert(wrapper);
        return successfullyInserted;
    }

    /**
     * Only the super call runs, and nothing here touches the cached detected item or its row.
     */
    @Override
    public boolean delete() {
        return super.delete();
    }

}
