/*
 * User whitelist manager whose load and save do no I/O and always return true, so nothing is read
 * from or written to storage here.
 */
package com.dorvira.alyac.engine.cleaner.process.whitelist;

public class ManualUserWhiteListManager extends AbstractUserWhiteListManager {

    public ManualUserWhiteListManager() {
        super();
    }

    @Override
    public boolean load() {
        // 별다른 로딩 없음

        return true;
    }

    @Override
    public boolean save() {
        // 별다른 저장 없음

        return true;
    }
}
