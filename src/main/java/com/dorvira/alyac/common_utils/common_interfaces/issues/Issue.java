/*
 * Describes an issue by status, category and evaluator, with supporting enums and a None
 * placeholder. Status compares severities through its stored integer. Clarity splits a 0 to 100
 * score into five inclusive bands. None is one shared instance reporting Normal and Etc.
 */
package com.dorvira.alyac.common_utils.common_interfaces.issues;

import android.app.Application;
import android.content.Context;

public interface Issue {
    Issue None = new None();

    Status getStatus();

    Category getCategory();

    IssueEvaluable getEvaluator();

    void setAppContext(Application application);

    enum Status {
        Normal(0),
        Suggestion(1),
        Warning(2),
        Dangerous(3),
        Critical(4);

        private int mValue;

        Status(int value) {
            mValue = value;
        }

        /**
         * Strict comparison: Warning.moreSeriousThan(Warning) is false,
         * Dangerous.moreSeriousThan(Warning) is true.
         */
        public boolean moreSeriousThan(Status target) {
            return mValue > target.mValue;
        }

        public boolean equalMoreSeriousThan(Status target) {
            return mValue >= target.mValue;
        }
    }

    enum Category {
        AntiVirus,
        Battery,
        BatteryMode,
        File,
        Memory,
        AppManagement,
        WiFi,
        Spam,
        Smishing,
        Messenger,
        ScreenCover,
        AppLocker,
        SecurityNotice,
        UserInterface,
        Etc;

        /**
         * Exact, case-sensitive match on the constant name; any unknown or null name falls back to
         * AntiVirus, not Etc.
         */
        public static Category fromName(String name) {
            for (Category category : Category.values()) {
                if (category.name().equals(name)) {
                    return category;
                }
            }
            return AntiVirus;
        }
    }
    enum Clarity{

        VERY_BAD(0,20),         // 매우 불량
        BAD(21,40),             // 불량
        NORMAL(41,60),          // 보통
        CLEAN(61,80),           // 깨끗
        VERY_CLEAN(81,100);     // 매우 깨끗

        private int mMin;
        private int mMax;

        Clarity (int mMin, int mMax) {
            this.mMin = mMin;
            this.mMax = mMax;
        }

        /**
         * Bounds are inclusive and contiguous, so 40 is BAD and 41 is NORMAL; values below 0 or
         * above 100 match no constant.
         */
        public boolean isInRange(int clarity) {
            return (clarity >= mMin && clarity <= mMax);
        }
    }

    class None implements Issue{
        private None() {}

        @Override
        public Status getStatus() {
            return Status.Normal;
        }

        @Override
        public Category getCategory() {
            return Category.Etc;
        }

        @Override
        public BaseIssueEvaluator getEvaluator() {
            // Each call builds a fresh evaluator, so its manual status and last result are not
            // kept between calls.
            return new BaseIssueEvaluator() {
                @Override
                protected Status doEvaluateStatus(Context context) {
                    return Status.Normal;
                }
            };
        }

        @Override
        public void setAppContext(Application application) {

        }
    }
}
