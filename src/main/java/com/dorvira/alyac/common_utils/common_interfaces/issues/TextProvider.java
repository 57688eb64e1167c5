/*
 * Builds text from a Context and exposes a comma constant, TEXT_DELIMITER.
 */
package com.dorvira.alyac.common_utils.common_interfaces.issues;

import android.content.Context;

public interface TextProvider {
    String TEXT_DELIMITER = ",";

    String getText(Context context);
}
