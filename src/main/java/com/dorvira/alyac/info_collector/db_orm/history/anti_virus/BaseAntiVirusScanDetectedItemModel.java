/*
 * Defines the columns shared by detected-item rows from a virus scan, plus the int codes used for
 * their report status, failure cause and clean state. The full constructor records a new
 * detection. It derives the file extension from the path, starts the clean state as unclean or
 * excluded depending on the score, and sets the detection and update times from the current clock.
 * The three state checks compare lastCleanType against those codes.
 */
package com.dorvira.alyac.info_collector.db_orm.history.anti_virus;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Virus Scan결과에 Detected된 item 컬럼
 * add, edit, delete할 때 사용한다.
 */
public class BaseAntiVirusScanDetectedItemModel extends BaseModel {
    /**
     * Values for reportStatus.
     */
    public static final int REPORT_NOT_REQUEST = 0;
    public static final int REPORT_SUCCESS = 1;
    public static final int REPORT_PROGRESSING = 2;

    /**
     * Values for failCause; -1 means no failure has been recorded, which is the constructor's
     * starting value.
     */
    public static final int FAIL_NOT_INITIALIZE = -1;
    public static final int FAIL_UNKNOWN = 0;
    public static final int FAIL_DEVICE_ADMIN = 1;
    public static final int FAIL_SDCARD_PERMISSION = 2;
    public static final int FAIL_DELETE_PERMISSION = 3;

    /**
     * Values for firstCleanType and lastCleanType; the scan model's all-clean check looks for
     * stored rows with TYPE_UNCLEAN.
     */
    public static final int TYPE_NOT_INITIALIZE = -1;
    public static final int TYPE_UNCLEAN = 0;
    public static final int TYPE_DELETE = 1;
    public static final int TYPE_EXCLUDE = 2;

    Long id;

    public Integer score;   //감염 정도

    public String malName;  //마스터 유해코드명

    public String packName;

    public String targetPath; //감염이 발견된 File (경로 포함)

    public String targetExtension; //file유형

    public Integer malType;

    public Integer firstCleanType;

    public Integer lastCleanType;

    public String engineName;

    public Boolean isInstalledPackage;

    public Long detectedTime;

    public Long updateTime;

    public Integer reportStatus;

    public Integer failCause;

    public BaseAntiVirusScanDetectedItemModel() {

    }

    public BaseAntiVirusScanDetectedItemModel(int score,
                                              String malName,
                                              String packName,
                                              String targetPath,
                                              String engineName,
                                              int malType,
                                              boolean isInstalledPackage) {
        this.score = score;
        this.malName = malName;
        this.packName = packName;
        this.targetPath = targetPath;
        this.targetExtension = getExtension(targetPath);
        this.malType = malType;
        // firstCleanType starts at TYPE_NOT_INITIALIZE, while lastCleanType is chosen from the
        // score below.
        this.firstCleanType = TYPE_NOT_INITIALIZE;
        // score -1은 제외 목록으로 처리
        this.lastCleanType = (this.score == -1)
            ? TYPE_EXCLUDE
            : TYPE_UNCLEAN;
        this.engineName = engineName;
        this.isInstalledPackage = isInstalledPackage;

        // Both times share one clock reading, so a new item has an updateTime equal to its
        // detectedTime.
        this.detectedTime = System.currentTimeMillis();
        this.updateTime = this.detectedTime;
        this.reportStatus = REPORT_NOT_REQUEST;
        this.failCause = FAIL_NOT_INITIALIZE;
    }

    public long getId(){
        return id;
    }

    /**
     *  확장자를 추출
     * @param path 해당 파일의 전체 경로
     * @return 확장자
     */
    protected String getExtension(String path) {
        String ext;
        int dot;
        int seperator;

        ext = "";

        // A null path or one without a dot keeps the empty result.
        if (path != null && path.contains(".")) {
            dot = path.lastIndexOf('.');
            seperator = path.lastIndexOf('/');

            // A dot before the last slash belongs to a directory, not the file. Examples:
            // /sdcard/a.apk gives apk, /sdcard/a.b/file gives an empty string, and a trailing dot
            // as in /sdcard/file. also gives an empty string.
            if (dot == -1 || seperator > dot)
                ext = "";
            else
                ext = path.substring(dot + 1, path.length());
        }

        return ext;
    }

    /**
     *  미처리 상태 여부
     * @return 결과
     */
    public boolean isUnClean() {
        // Each of these checks reads only lastCleanType; firstCleanType is not consulted.
        return lastCleanType == TYPE_UNCLEAN;
    }

    /**
     *  삭제 상태 여부
     * @return 결과
     */
    public boolean isDeleted() {
        return lastCleanType == TYPE_DELETE;
    }

    /**
     * 제외목록 등록 상태 여부
     * @return 결과
     */
    public boolean isExclude() {
        return lastCleanType == TYPE_EXCLUDE;
    }
}
