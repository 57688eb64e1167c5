/*
 * Persists one anti-virus scan run as a DBFlow row and carries its detected items as a lazily
 * loaded child list. The list is read from the child table by container id on first use, or
 * supplied through setVirusScanDetectedItemList. The save and insert overrides write the parent
 * row first and then each child, pointing every child at this parent. The range flag is a bit mask
 * with one bit per ScanRangeFlag ordinal, built and read by the static helpers.
 */
package com.dorvira.alyac.info_collector.db_orm.history.anti_virus;

import android.support.annotation.NonNull;

import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class AntiVirusScanItemModel extends BaseModel {

    /**
     * Primary key; null on a newly constructed object until the table adapter sets it after an
     * insert or while loading a row.
     */
    Long id;

    public Long startDate;

    public Long endDate;

    /**
     * Bit mask of ScanRangeFlag ordinals as produced by convertScanRangeFlag; neither constructor
     * sets it.
     */
    public Integer rangeFlag;

    public Long fileCount;

    public Long appCount;

    /**
     * Neither this nor cloudAppCount is set by any constructor here, so each stays null unless
     * assigned and is then stored as NULL.
     */
    public Long cloudFileCount;

    public Long cloudAppCount;            

    public Boolean isCancel;

    public Integer type;

    /**
     * Cache for the child rows; null means not loaded yet, and the table adapter's delete resets
     * it to null.
     */
    List<AntiVirusScanDetectedItemModel> virusScanDetectedItemList;

    /**
     * Queries only on the first call, or after the cache was reset, and then keeps returning the
     * same list; later database changes are not seen until the cache is replaced.
     */
    protected List<AntiVirusScanDetectedItemModel> getScanDetectedItemList() {
        if(virusScanDetectedItemList == null) {
            virusScanDetectedItemList = new Select().from(AntiVirusScanDetectedItemModel.class)
                    .where(AntiVirusScanDetectedItemModel_Table.virusScanItemModelContainer_id.eq(
                            this.id)).queryList();
        }

        return virusScanDetectedItemList;
    }

    public long getScanDetectedItemListWithoutExcludedCount(){
        List<AntiVirusScanDetectedItemModel> detectedItemList = getScanDetectedItemList();

        long count = 0L;

        // An empty or missing list yields 0 without iterating.
        if (detectedItemList == null || detectedItemList.isEmpty()) {
            return count;
        } else {
            // Counts items with a score of 0 or above; a score of -1 marks an excluded item, as
            // the detected-item constructor sets it. Example: scores 3, -1 and 0 give a count of
            // 2.
            for(AntiVirusScanDetectedItemModel itemModel : detectedItemList){
                // 제외된 목록(score < 0)이 아닌 경우
                if(itemModel.score > -1) {
                    count++;
                }
            }
            return count;
        }
    }

    /**
     * 제외된 목록(score < 0)이 아닌 내역을 반환
     * @return List
     */
    public List<AntiVirusScanDetectedItemModel> getScanDetectedItemListWithoutExcluded() {
        List<AntiVirusScanDetectedItemModel> detectedItemList = getScanDetectedItemList();

        if (detectedItemList == null || detectedItemList.isEmpty()) {
            // Returns the same empty list, or null, that came from the cache rather than a new
            // list.
            return detectedItemList;
        } else {
            // The non-empty case builds a fresh list, so adding to or removing from the result
            // leaves the cached list unchanged.
            List<AntiVirusScanDetectedItemModel> scanDetectedItemListWithoutExcluded = new ArrayList<>();

            // 제외된 목록(score < 0)이 아닌 항목만 분리
            for(AntiVirusScanDetectedItemModel itemModel : detectedItemList){
                // 제외된 목록(score < 0)이 아닌 경우
                if(itemModel.score > -1) {
                    scanDetectedItemListWithoutExcluded.add(itemModel);
                }
            }

            return scanDetectedItemListWithoutExcluded;
        }
    }

    /**
     * Goes to the database on each call instead of using the cached list, so it reflects clean
     * states saved after the list was loaded; the result is true when no such row is left,
     * including when the scan has no detected items.
     */
    public boolean isScanDetectedItemAllClean()
    {
        // It counts the stored rows whose lastCleanType is 0 (TYPE_UNCLEAN), not the items in memory.
        return new Select().from(AntiVirusScanDetectedItemModel.class)
            .where(AntiVirusScanDetectedItemModel_Table.virusScanItemModelContainer_id.eq(this.id))
                                     .and(AntiVirusScanDetectedItemModel_Table.lastCleanType.eq(0)).count() <= 0;

    }

    /**
     * Replaces the cache; the next save or insert writes these items as children of this scan.
     */
    public void setVirusScanDetectedItemList(List<AntiVirusScanDetectedItemModel> virusScanDetectedItemList){
        this.virusScanDetectedItemList = virusScanDetectedItemList;
    }

    public AntiVirusScanItemModel() {
    }

    /**
     * Starts a record with only the start time; the end time and both counts become 0.
     */
    public AntiVirusScanItemModel(long startDate) {
        this(startDate, 0L, 0L, 0L);
    }

    public AntiVirusScanItemModel(long startDate, long endDate, long fileCount, long appCount) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.fileCount = fileCount;
        this.appCount = appCount;
    }

    /**
     * id getter
     * @return 현재 id
     */
    public long getID() {
        return id;
    }

    /**
     * 스캔목록 저장
     */
    @Override
    public boolean save() {
        // The && short-circuits, so the children are saved only when the parent save succeeds.
        return super.save() && saveDetectedItemList();
    }

    @Override
    public boolean save(@NonNull DatabaseWrapper databaseWrapper) {
        // Same order as save(): the parent goes through the wrapper first, and only on success are
        // the children saved, with their own save() that does not use the wrapper.
        return super.save(databaseWrapper) && saveDetectedItemList();
    }

    /**
     *  스캔목록 insert
     * @return 결과
     */
    @Override
    public long insert() {
        long result;

        AntiVirusScanDetectedItemModel virusScanItem;

        // The parent row is inserted first so that its id is set before the children reference it.
        // A result of 0 or a null list skips the children; otherwise the parent's result is
        // returned unchanged, whatever the child inserts return.
        result = super.insert();
        if (result == 0) {
            return result;
        } else if(virusScanDetectedItemList == null) {
            return result;
        } else {
            for (int i = 0; i < virusScanDetectedItemList.size(); i++) {

                virusScanItem = virusScanDetectedItemList.get(i);
                // Links the child to this scan so its container column receives this row's id.
                virusScanItem.virusScanItemModelContainer = this;
                virusScanItem.insert();
            }

            return result;
        }
    }

    @Override
    public long insert(DatabaseWrapper databaseWrapper) {
        long result;

        AntiVirusScanDetectedItemModel virusScanItem;

        // Same flow as insert(), with the parent and each child written through the given wrapper.
        result = super.insert(databaseWrapper);
        if (result == 0) {
            return result;
        } else if(virusScanDetectedItemList == null) {
            return result;
        } else {
            for (int i = 0; i < virusScanDetectedItemList.size(); i++) {

                virusScanItem = virusScanDetectedItemList.get(i);
                virusScanItem.virusScanItemModelContainer = this;
                virusScanItem.insert(databaseWrapper);
            }

            return result;
        }
    }

    /**
     *  스캔목록 delete
     * @return 결과
     */
    @Override
    public boolean delete() {
        // Child rows are removed by the table adapter's delete, not here.
        return super.delete();
    }

    private boolean saveDetectedItemList(){
        // With no cached list there is nothing to write, which counts as success; the list is not
        // loaded from the database here.
        if(virusScanDetectedItemList == null) {
            return true;
        }

        boolean result = true;
        for (int i = 0; i < virusScanDetectedItemList.size(); i++) {
            AntiVirusScanDetectedItemModel virusScanItem = virusScanDetectedItemList.get(i);
            virusScanItem.virusScanItemModelContainer = this;
            // save() is called before result is read, so every child is attempted even after a
            // failure; the return is false if any child failed.
            result = virusScanItem.save() && result;
        }

        return result;
    }

    /**
     * 스캔을 실행한 대상 범위
    */
    public enum ScanRangeFlag {
        /**
         * Ordinals define the stored bit values (OnApps 1, OnFiles 2, CloudScan 4, OnAPKFiles 8),
         * so reordering or inserting constants changes the meaning of saved rangeFlag values.
         */
        OnApps,
        OnFiles,
        CloudScan,
        OnAPKFiles
    }

    /**
     * enumset을 스캔 너비 param으로 변환
     * @param rangeFlagEnumSet ScanRangeFlag으로 정의된 enumSet객체
     * @return 변환된 값
     */
    public static int convertScanRangeFlag(EnumSet<ScanRangeFlag> rangeFlagEnumSet) {
        int result = 0;

        for(ScanRangeFlag rangeFlag : rangeFlagEnumSet) {
            // Sets the bit for each ordinal; for example {OnApps, OnAPKFiles} gives 1 | 8 = 9, and
            // an empty set gives 0.
            result = result | (1 << rangeFlag.ordinal());
        }

        return result;
    }

    /**
     * 스캔 너비 param을 enumset 타입으로 변환
     * @param sourceRangeFlag 스캔 너비 param
     * @return 변환된 enumset
     */
    public static EnumSet<ScanRangeFlag> convertScanRangeEnumSet(int sourceRangeFlag) {
        EnumSet<ScanRangeFlag> result = EnumSet.noneOf(ScanRangeFlag.class);

        for (ScanRangeFlag rangeFlag : ScanRangeFlag.values()) {
            // Tests each defined bit; for example 9 yields {OnApps, OnAPKFiles}, and bits above
            // the last ordinal are ignored.
            if( ( sourceRangeFlag & (1 << rangeFlag.ordinal() ) ) > 0) {
                result.add(rangeFlag);
            }
        }

        return result;
    }

    /**
     * 스캔에 전체 파일이 포함되었는지 결과
     * @param sourceRangeFlag 스캔 너비 param
     * @return 결과
     */
    public static boolean containScanTotalFile(int sourceRangeFlag) {
        // Checks the bit with value 2; for example 9 gives false and 11 gives true.
        return (sourceRangeFlag & (1 << ScanRangeFlag.OnFiles.ordinal()) ) > 0;
    }

    /**
     * 스캔에 앱 설치파일(APK)이 포함되었는지 결과
     * @param sourceRangeFlag 스캔 너비 param
     * @return 결과
     */
    public static boolean containScanAPKFile(int sourceRangeFlag) {
        // Checks the bit with value 8; for example 9 gives true and 3 gives false.
        return (sourceRangeFlag & (1 << ScanRangeFlag.OnAPKFiles.ordinal() ) ) > 0;
    }

}
