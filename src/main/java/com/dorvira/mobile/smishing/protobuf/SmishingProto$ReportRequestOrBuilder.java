/*
 * Read-only accessors for the four report fields: text getters, plus presence checks that tell an
 * unset field from one set to an empty string.
 */
package com.dorvira.mobile.smishing.protobuf;

import com.google.protobuf.MessageOrBuilder;

public abstract interface SmishingProto$ReportRequestOrBuilder extends MessageOrBuilder
{
  public abstract String getLabelTo();

  public abstract String getRealTo();

  public abstract String getSmsContent();

  public abstract String getUrl();

  public abstract boolean hasLabelTo();

  public abstract boolean hasRealTo();

  public abstract boolean hasSmsContent();

  public abstract boolean hasUrl();
}
