package com.dorvira.alyac.trigger;

/**
 * Trigger가 발동했을 때, 알려준다. (Listener Pattern이다)
 */
public interface TriggerListener {
    /**
     * Trigger가 트리거했을 경우 호출된다.
     * @param trigger 트리거된 트리거의 인스턴스
     */
    void onTrigger(Trigger trigger);
}
