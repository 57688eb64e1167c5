/*
 * Read access to the timestamp and its presence, shared by the request message and its builder.
 */
package com.dorvira.mobile.smishing.protobuf;

import com.google.protobuf.MessageOrBuilder;

public abstract interface SmishingProto$CheckUpdateRequestOrBuilder
  extends MessageOrBuilder
{
  public abstract long getTimeStamp();
  
  public abstract boolean hasTimeStamp();
}
