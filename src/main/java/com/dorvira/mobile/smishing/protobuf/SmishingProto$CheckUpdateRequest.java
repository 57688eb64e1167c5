/*
 * Holds a single required 64-bit timestamp as a protobuf message, and every parse entry point runs
 * through a fresh builder and ends in buildParsed. Bit 0 of bitField0_ records whether the
 * timestamp is present. That bit decides what isInitialized reports and whether getSerializedSize
 * counts the field and writeTo writes it. The serialized size and the initialization check are
 * each computed once and then cached in their memo fields.
 */
package com.dorvira.mobile.smishing.protobuf;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

public final class SmishingProto$CheckUpdateRequest
  extends GeneratedMessage
  implements SmishingProto$CheckUpdateRequestOrBuilder
{
  public static final int TIMESTAMP_FIELD_NUMBER = 1;
  private static final long serialVersionUID = 0L;
  private static final SmishingProto$CheckUpdateRequest defaultInstance;
  /**
   * Bit 0 set means the timestamp was assigned; only bit 0 is read in this class.
   */
  int bitField0_;
  /**
   * -1 means the size has not been computed yet; any other value is the cached byte count.
   */
  private int memoizedSerializedSize = -1;
  /**
   * -1 means not yet checked, 0 means cached as missing a required field, and 1 means cached as
   * complete.
   */
  private byte memoizedIsInitialized = -1;
  long timeStamp_;
  
  static
  {
    // The shared default instance bypasses the builder, so bitField0_ stays 0: it reports no
    // timestamp and fails isInitialized.
    defaultInstance = new SmishingProto$CheckUpdateRequest(true);
    defaultInstance.initFields();
  }
  
  private SmishingProto$CheckUpdateRequest(SmishingProto$CheckUpdateRequest$Builder builder)
  {
    super(builder);
  }
  
  private SmishingProto$CheckUpdateRequest(boolean noInit) {}
  
  public static SmishingProto$CheckUpdateRequest getDefaultInstance()
  {
    return defaultInstance;
  }
  
  public static final Descriptors.Descriptor getDescriptor()
  {
    return SmishingProto.internal_static_com_dorvira_mobile_smishing_protobuf_CheckUpdateRequest_descriptor;
  }
  
  private void initFields()
  {
    this.timeStamp_ = 0L;
  }
  
  public static SmishingProto$CheckUpdateRequest$Builder newBuilder()
  {
    return SmishingProto$CheckUpdateRequest$Builder.create();
  }
  
  public static SmishingProto$CheckUpdateRequest$Builder newBuilder(SmishingProto$CheckUpdateRequest prototype)
  {
    return newBuilder().mergeFrom(prototype);
  }
  
  /**
   * Returns null instead of a message when mergeDelimitedFrom reports false, so callers reading a
   * stream of length-prefixed requests must check for null.
   */
  public static SmishingProto$CheckUpdateRequest parseDelimitedFrom(InputStream input)
    throws IOException
  {
    SmishingProto$CheckUpdateRequest$Builder builder = newBuilder();
    if (builder.mergeDelimitedFrom(input)) {
      return builder.buildParsed();
    }
    return null;
  }
  
  public static SmishingProto$CheckUpdateRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    SmishingProto$CheckUpdateRequest$Builder builder = newBuilder();
    if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
      return builder.buildParsed();
    }
    return null;
  }
  
  public static SmishingProto$CheckUpdateRequest parseFrom(ByteString data)
    throws InvalidProtocolBufferException
  {
    return ((SmishingProto$CheckUpdateRequest$Builder)newBuilder().mergeFrom(data)).buildParsed();
  }
  
  public static SmishingProto$CheckUpdateRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return ((SmishingProto$CheckUpdateRequest$Builder)newBuilder().mergeFrom(data, extensionRegistry)).buildParsed();
  }
  
  public static SmishingProto$CheckUpdateRequest parseFrom(CodedInputStream input)
    throws IOException
  {
    return ((SmishingProto$CheckUpdateRequest$Builder)newBuilder().mergeFrom(input)).buildParsed();
  }
  
  public static SmishingProto$CheckUpdateRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    return newBuilder().mergeFrom(input, extensionRegistry).buildParsed();
  }
  
  public static SmishingProto$CheckUpdateRequest parseFrom(InputStream input)
    throws IOException
  {
    return ((SmishingProto$CheckUpdateRequest$Builder)newBuilder().mergeFrom(input)).buildParsed();
  }
  
  public static SmishingProto$CheckUpdateRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    return ((SmishingProto$CheckUpdateRequest$Builder)newBuilder().mergeFrom(input, extensionRegistry)).buildParsed();
  }
  
  public static SmishingProto$CheckUpdateRequest parseFrom(byte[] data)
    throws InvalidProtocolBufferException
  {
    return ((SmishingProto$CheckUpdateRequest$Builder)newBuilder().mergeFrom(data)).buildParsed();
  }
  
  public static SmishingProto$CheckUpdateRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return ((SmishingProto$CheckUpdateRequest$Builder)newBuilder().mergeFrom(data, extensionRegistry)).buildParsed();
  }
  
  public final SmishingProto$CheckUpdateRequest getDefaultInstanceForType()
  {
    return defaultInstance;
  }
  
  public final int getSerializedSize()
  {
    int size = this.memoizedSerializedSize;
    if (size != -1) {
      return size;
    }
    size = 0;
    if ((0x1 & this.bitField0_) == 1) {
      // Example: a timestamp of 1 costs one tag byte plus one varint byte, 2 in total; a negative
      // timestamp takes a 10-byte varint, since int64 is not zigzag-encoded.
      size += CodedOutputStream.computeInt64Size(1, this.timeStamp_);
    }
    // Unknown fields kept from parsing are counted too, so they survive a parse and re-serialize
    // round trip.
    size += getUnknownFields().getSerializedSize();
    this.memoizedSerializedSize = size;
    return size;
  }
  
  public final long getTimeStamp()
  {
    // Returns the stored value even when the field was never set, so use hasTimeStamp to tell an
    // explicit 0 from an absent field.
    return this.timeStamp_;
  }
  
  public final boolean hasTimeStamp()
  {
    if ((0x1 & this.bitField0_) == 1) {
      return true;
    }
    return false;
  }
  
  protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
  {
    return SmishingProto.internal_static_com_dorvira_mobile_smishing_protobuf_CheckUpdateRequest_fieldAccessorTable;
  }
  
  public final boolean isInitialized()
  {
    byte isInitialized = this.memoizedIsInitialized;
    if (isInitialized != -1) {
      return isInitialized == 1;
    }
    // The timestamp is the only required field, so its absence alone marks the message as
    // incomplete.
    if (!hasTimeStamp())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    this.memoizedIsInitialized = 1;
    return true;
  }
  
  public final SmishingProto$CheckUpdateRequest$Builder newBuilderForType()
  {
    return newBuilder();
  }
  
  protected final SmishingProto$CheckUpdateRequest$Builder newBuilderForType(GeneratedMessage.BuilderParent parent)
  {
    return new SmishingProto$CheckUpdateRequest$Builder(parent);
  }
  
  public final SmishingProto$CheckUpdateRequest$Builder toBuilder()
  {
    return newBuilder(this);
  }
  
  protected final Object writeReplace()
    throws ObjectStreamException
  {
    return super.writeReplace();
  }
  
  public final void writeTo(CodedOutputStream output)
    throws IOException
  {
    // Called first so that the size cache is filled before any bytes are written.
    getSerializedSize();
    if ((0x1 & this.bitField0_) == 1) {
      output.writeInt64(1, this.timeStamp_);
    }
    // Unknown fields are written after the timestamp, in the same order that getSerializedSize
    // counted them.
    getUnknownFields().writeTo(output);
  }
}
