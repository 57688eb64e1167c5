/*
 * Read-only accessors for the updatable flag and for whether it was set.
 */
package com.dorvira.mobile.smishing.protobuf;

import com.google.protobuf.MessageOrBuilder;

public abstract interface SmishingProto$CheckUpdateResponseOrBuilder extends MessageOrBuilder
{
  public abstract boolean getUpdatable();

  public abstract boolean hasUpdatable();
}
